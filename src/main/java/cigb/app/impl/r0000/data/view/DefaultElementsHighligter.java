/*
 * Extends the counted selector with a second counted state, highlighting, shown by swapping the
 * paint in the element's selection slot. While highlighting mode is on, selection requests become
 * highlight requests. Each wrapper counts outstanding highlights, and only the 0 to 1 and 1 to 0
 * steps repaint the element and add or remove one selection count through the parent. Resetting a
 * wrapper clears both counts and restores the selection paint.
 */
package cigb.app.impl.r0000.data.view;

import cigb.app.data.view.ComponentPaint;
import cigb.app.data.view.NetworkElementView;
import cigb.app.data.view.VisualElementsHighlighter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A <code>VisualElementsSelector</code> with capabilities to do
 * temporal highlighting of elements
 */
public class DefaultElementsHighligter<T extends NetworkElementView<?>> extends
        DefaultVisualElementsSelector<T> implements VisualElementsHighlighter<T> {
    /**
     * Paint put back in the selection slot when an element's last highlight is removed, and on
     * reset.
     */
    private ComponentPaint m_selPaint;
    private ComponentPaint m_highlightPaint;
    /**
     * Switching the mode changes how later requests are routed only; highlights already counted
     * stay.
     */
    private boolean m_highlightActive;

    /*
     * (non-Javadoc)
     * @see cigb.app.impl.r0000.data.view.DefaultVisualElementsSelector#createWrapper(cigb.app.data.view.NetworkElementView)
     */
    @Override
    protected ViewWrapper<T> createWrapper(T visualElem) {
        return new ExtViewWrapper<T>(visualElem);
    }

    /* (non-Javadoc)
     * @see cigb.app.impl.r0000.data.view.DefaultVisualElementsSelector#setSelected(cigb.app.data.view.NetworkElementView, boolean)
     */
    @Override
    public void setSelected(T elem, boolean selection) {   
        // In highlighting mode an ordinary select or deselect call only raises or lowers the
        // highlight count.
        if (m_highlightActive) {
            setHighlighted(elem, selection);
        }
        else {
            super.setSelected(elem, selection);
        }
    }

    public void setHighlighted(T elem, boolean highlighted) {
        if (m_visualElems == null) {
            return;
        }

        // Wrappers are looked up by the model's index, the same key the parent uses when adding
        // them.
        final int index = elem.getModel().getIndex();
        // The cast holds because createWrapper always builds ExtViewWrapper; an unknown element
        // has no wrapper and is ignored.
        final ExtViewWrapper<T> viewWrapper = (ExtViewWrapper<T>) m_visualElems.get(index);
        if (viewWrapper == null) {
            return;
        }

        final boolean stateChanged; 
        
        if (highlighted) {
            // Only the first of several overlapping highlight requests repaints the element.
            stateChanged = viewWrapper.highlightCount.getAndIncrement() == 0;
        }
        else {
            // A request for an element that is not highlighted leaves the count at zero.
            stateChanged = decrementToZero(viewWrapper.highlightCount);
        }
        
        if (stateChanged) {
            // Repeated requests only move the counter. Two highlights then one removal leave the
            // element highlighted.
            setHighlighted(viewWrapper, highlighted);
        }
    }

    /**
     * Besides the paint swap, this adds or removes one selection count through the parent.
     * Example: an element selected once has count 1; highlighting raises it to 2, and removing the
     * highlight brings it back to 1, so it stays selected with the selection paint.
     */
    protected void setHighlighted(ExtViewWrapper<T> viewWrapper, boolean highlighted) {
        final ComponentPaint newPaint;
        if (highlighted) {
            newPaint = getHighlightingPaint();
        }
        else {
            newPaint = getSelectionPaint();
        }

        viewWrapper.visualElement.setPaint(newPaint, ComponentPaint.SelectionMask.SelectionPaint);
        super.setSelected(viewWrapper, highlighted);
    }

    public boolean isHighlightingActive() {
        return m_highlightActive;
    }

    public void setHighlightingActive(boolean active) {
        m_highlightActive = active;
    }

    public ComponentPaint getHighlightingPaint() {
        return m_highlightPaint;
    }

    public void setHighlightingPaint(ComponentPaint highlightingPaint) {
        this.m_highlightPaint = highlightingPaint;
    }

    public ComponentPaint getSelectionPaint() {
        return m_selPaint;
    }

    public void setSelectionPaint(ComponentPaint selPaint) {
        this.m_selPaint = selPaint;
    }

    /* (non-Javadoc)
     * @see cigb.app.impl.r0000.data.view.DefaultVisualElementsSelector#reset(cigb.app.impl.r0000.data.view.DefaultVisualElementsSelector.ViewWrapper)
     */
    @Override
    protected void reset(ViewWrapper<T> viewWrapper) {
        super.reset(viewWrapper);
        
        ((ExtViewWrapper) viewWrapper).highlightCount.set(0);
        viewWrapper.visualElement.setPaint(getSelectionPaint(), ComponentPaint.SelectionMask.SelectionPaint);
    }

    protected static class ExtViewWrapper<T extends NetworkElementView<?>> 
                                                extends ViewWrapper<T> {
        /**
         * Counts outstanding highlight requests; zero means the element shows the selection paint.
         */
        public AtomicInteger highlightCount = new AtomicInteger();

        public ExtViewWrapper(T visElem) {
            super(visElem);
        }
    } // ExtViewWrapper
} // DefaultElementsHighligter
