package cigb.app.impl.r0000.data.view;

import cigb.app.data.view.NetworkElementView;
import cigb.app.data.view.VisualElementsSelector;
import cigb.client.data.util.Indexable;
import cigb.client.impl.r0000.data.util.IndexedSet;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An implementation of a <code>VisualElementsSelector</code> that uses an
 * <code>IndexedSet</code> as a metadata support.
 */
public class DefaultVisualElementsSelector<T extends NetworkElementView<?>> implements
        VisualElementsSelector<T> {
    /**
     * Wrappers are looked up by the index of the element model; it stays null until the first
     * addAll.
     */
    protected IndexedSet<ViewWrapper<T>> m_visualElems;

    /**
     * Creates an instance of <code>DefaultVisualElementsSelector</code>
     */
    public DefaultVisualElementsSelector() {
    }

    /**
     * Add a <code>Collection</code> of visual elements to the selector in an
     * unselected state.
     * 
     * @param visualElems
     *            a <code>Collection</code> of visual elements to be added to
     *            the selector.
     */
    public void addAll(Collection<? extends T> visualElems) {
        if (visualElems != null) {
            if (m_visualElems == null) {
                // The first collection passed only sizes the initial set.
                m_visualElems = new IndexedSet<ViewWrapper<T>>(visualElems.size());
            }
            for (T visualElem : visualElems) {
                m_visualElems.add(createWrapper(visualElem));
            }
        }
    }

    /**
     * @param visualElems
     * @see cigb.app.data.view.VisualElementsSelector#removeAll(java.util.Collection)
     */
    public void removeAll(Collection<? extends T> visualElems) {
        if (m_visualElems != null && visualElems != null) {
            for (T visualElem : visualElems) {
                final int itemIndex = visualElem.getModel().getIndex();
                final ViewWrapper<T> wrapper = m_visualElems.get(itemIndex);
                // The wrapper is removed only if it wraps this same view object, not another
                // element that now holds the same index.
                if (wrapper != null && wrapper.visualElement == visualElem) {
                    m_visualElems.remove(wrapper);
                }
            }
        }
    }

    /**
     * @see cigb.app.data.view.VisualElementsSelector#clear()
     */
    public void clear() {
        // Nothing to clear if nothing was ever added, since the set is created lazily.
        if (m_visualElems != null) {
            m_visualElems.clear();
        }
    }

    public void reindex() {
        if (m_visualElems != null) {
            // Wrappers cache the model index, so they need reindexing after the model indexes
            // change.
            m_visualElems.reindex();
        }
    }

    /**
     * @param elem
     * @param selection
     * @see cigb.app.data.view.VisualElementsSelector#setSelected(cigb.app.data.view.NetworkElementView,
     *      boolean)
     */
    public void setSelected(T elem, boolean selection) {
        final int itemIndex = elem.getModel().getIndex();
        final ViewWrapper<T> viewWraper = m_visualElems.get(itemIndex);
        if (viewWraper != null) {
            setSelected(viewWraper, selection);
        }
    }

    /**
     * @param visualElem
     * @see cigb.app.data.view.VisualElementsSelector#isSelected(cigb.app.data.view.NetworkElementView)
     */
    public boolean isSelected(T visualElem) {
        final int indx = visualElem.getModel().getIndex();
        final ViewWrapper<T> viewWrapper = m_visualElems.get(indx);
        if (viewWrapper != null) {
            // Selection is counted: an element stays selected until every select call is matched
            // by a deselect.
            return viewWrapper.selCount.get() > 0;
        }
        return false;
    }

    /**
     * @param visualElem
     * @see cigb.app.data.view.VisualElementsSelector#contains(cigb.app.data.view.NetworkElementView)
     */
    public boolean contains(T visualElem) {
        final int indx = visualElem.getModel().getIndex();
        return m_visualElems.get(indx) != null;
    }

    protected void setSelected(ViewWrapper<T> wrapper, boolean selected) {
        final boolean selStateChanged;
        if (selected) {
            // The view is told only on the 0 to 1 and 1 to 0 steps; a deselect with no select
            // leaves the count at zero.
            selStateChanged = wrapper.selCount.getAndIncrement() == 0;
        }
        else {
            selStateChanged = decrementToZero(wrapper.selCount);
        }
        
        if (selStateChanged) {
            wrapper.visualElement.setSelected(selected);
        }

    }

    /**
     * Clears view and counter together so the two cannot disagree.
     */
    protected void reset(ViewWrapper<T> wrapper) {
        wrapper.visualElement.setSelected(false);
        wrapper.selCount.set(0);
    }

    /**
     * Decrements the count unless it is already zero.
     * @return true when the count stepped from 1 to 0.
     */
    protected static boolean decrementToZero(AtomicInteger count) {
        int value;
        do {
            value = count.get();
        } while (value > 0 && !count.compareAndSet(value, value - 1));
        return value == 1;
    }

    public void reset() {
        if (m_visualElems == null) {
            return;
        }
        final Iterator<ViewWrapper<T>> it = m_visualElems.iterator();
        while (it.hasNext()) {
            reset(it.next());
        }
    }

    protected ViewWrapper<T> createWrapper(T visualElem) {
        return new ViewWrapper<T>(visualElem);
    }

    // Is static to avoid creating unnecessary references to the instance of
    // DefaultVisualElementsSelector.
    protected static class ViewWrapper<T extends NetworkElementView<?>> implements
            Indexable {
        private int m_index;
        public final T visualElement;
        public AtomicInteger selCount = new AtomicInteger();

        public ViewWrapper(T visElem) {
            visualElement = visElem;
            reloadIndex();
        }

        /*
         * (non-Javadoc)
         * @see cigb.client.data.util.Indexable#getIndex()
         */
        public int getIndex() {
            return m_index;
        }

        /**
         * Caches the model index; it must be reloaded when the model is reindexed or lookups find
         * the wrong wrapper.
         */
        final public void reloadIndex() {
            m_index = visualElement.getModel().getIndex();
        }
    }
}
