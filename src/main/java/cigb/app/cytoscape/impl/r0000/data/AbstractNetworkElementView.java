/*
 * Base for Cytoscape views of network elements that track selection and paint. A paint is a pair
 * of indexed paint arrays: one for the selected state and one for the unselected state. setPaint
 * merges a masked paint into the current one and writes the changed arrays to the Cytoscape View.
 * setSelected rewrites only the selection-dependent parts. reload, which setCyData calls, rebuilds
 * the paint, the selection flag and the selection-dependency flag from the View. It must run
 * before setPaint is given a paint, since applyPaint dereferences m_paint. Subclasses supply
 * reading and writing of paints and the network notification.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.data.view.ComponentPaint;
import cigb.app.data.view.NetworkElementView;
import cigb.client.data.NetworkElement;
import cigb.client.data.util.Indexable;

import java.awt.Color;
import java.awt.Paint;
import java.util.Arrays;

import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.view.model.View;

/**
 * Abstract base for all elements.
 * <ul>
 * <li>The graphical appearance of the element is represented by a paint,
 *     setting the appearance for the selected and the unselected cases.</li>
 * <li>The current selection state and modifications to it are handled.</li>
 *</ul>
 */
public abstract class AbstractNetworkElementView<T extends NetworkElement<?>, C extends CyIdentifiable>
       extends AbstractBisoDataView<T, C>
       implements NetworkElementView<T>, Indexable
{
    ///////////////////////////////////
    // Protected Types and Constants //
    ///////////////////////////////////
    protected static class CyComponentPaint implements ComponentPaint
    {
        /**
         * Wraps a paint array without copying it. The slot meanings are set by the concrete
         * paints; for example, ColorsUtility builds three slots for nodes and four for edges.
         */
        public static class Paints
        {
            private final Paint[] m_paints;
            Paints(Paint[] paints)
            {
                m_paints = paints;
            }

            public Paint get(int paintId)
            {
                // An id at or past the end of the array, such as 3 on a three-slot array, gives
                // null, and so does a null array.
                if (m_paints != null && paintId < m_paints.length) {
                    return m_paints[paintId];
                }
                return null;
            }

            @Override
            public Paints clone()
            {
                // Copies the array but shares the Paint objects it holds.
                Paint[] paints = (m_paints != null) ? Arrays.copyOf(m_paints, m_paints.length) : null;
                return new Paints(paints);
            }
        }

        /**
         * Either side may be null, meaning no paint is given for that selection state.
         */
        private Paints m_selPaints;
        private Paints m_unselPaints;


        CyComponentPaint(Paint[] selPaints, Paint[] unselPaints)
        {
            // A null array leaves the field null instead of wrapping null.
            if (selPaints != null) {
                m_selPaints = new Paints(selPaints);
            }
            if (unselPaints != null) {
                m_unselPaints = new Paints(unselPaints);
            }
        }

        private CyComponentPaint(Paints selPaints, Paints unselPaints)
        {
            m_selPaints   = selPaints;
            m_unselPaints = unselPaints;
        }

        final public Paints getSelPaints()
        {
            return m_selPaints;
        }

        final public Paints getUnselPaints()
        {
            return m_unselPaints;
        }

        final public boolean setSelColors(Paints colors)
        {
            // Compared by reference, so a different Paints with equal contents still counts as a
            // change; null never replaces the current side. applyPaint writes to the View only
            // when this returns true.
            if (colors != null && m_selPaints != colors) {
                m_selPaints = colors;
                return true;
            }
            return false;
        }
        final public boolean setUnselColors(Paints colors)
        {
            if (colors != null && m_unselPaints != colors) {
                m_unselPaints = colors;
                return true;
            }
            return false;
        }

        final public boolean differs(int colorId)
        {
            // If exactly one side is missing the states differ; if both are missing they do not.
            if ((m_selPaints == null) || (m_unselPaints == null)) {
                return m_selPaints != m_unselPaints;
            }
            else {
                // With both sides present, the paints at that slot are compared with equals; red
                // against red gives false.
                return !m_selPaints.get(colorId)
                    .equals(m_unselPaints.get(colorId));
            }
        }

        @Override
        public ComponentPaint clone()
        {
            // Copies each non-null side's array; the Paint objects themselves are shared with the
            // clone.
            Paints selPaints = (m_selPaints != null)
                               ? m_selPaints.clone() : null;
            Paints unselPaints = (m_unselPaints != null)
                               ? m_unselPaints.clone() : null;
            return new CyComponentPaint(selPaints, unselPaints);
        }

        @Override
        public ComponentPaint
        getMaskedPaint(ComponentPaint.SelectionMask selMask)
        {
            // All returns this instance itself rather than a copy, and None returns null.
            if (selMask == ComponentPaint.SelectionMask.All) {
                return this;
            }
            if (selMask == ComponentPaint.SelectionMask.None) {
                return null;
            }
            // Keeps only the selected side. If the unselected side is already absent, this paint
            // already matches the mask and is returned as is.
            if (selMask == ComponentPaint.SelectionMask.SelectionPaint) {
                if (m_selPaints == null)
                    return null;
                if (m_unselPaints == null)
                    return this;
                return new CyComponentPaint(m_selPaints, null);
            }
            // This is for the opposite: unselection mask
            if (m_unselPaints == null)
                return null;
            if (m_selPaints == null)
                return this;
            return new CyComponentPaint(null, m_unselPaints);
        }

        @Override
        public ComponentPaint setTranslucency(int translucency)
        {
            // Create a translucency-edited clone of this detailed paint
            Paints selColors = null;
            if (m_selPaints != null) {
                selColors = transluminate(m_selPaints, translucency);
            }

            Paints unselColors = null;
            if (m_unselPaints != null) {
                unselColors = transluminate(m_unselPaints, translucency);
            }

            return new CyComponentPaint(selColors, unselColors);
        }

        private static Paints transluminate(final Paints paints, final int translucency)
        {
            // The result keeps the original length, so slot indices stay aligned with the source.
            Paint[] newColor = new Paint[paints.m_paints.length];
            final int length = paints.m_paints.length;
            for (int i = 0; i < length; i++) {
                if (paints.m_paints[i] == null) {
                    // Empty slots stay empty
                    continue;
                }
                // Each Color gets its alpha scaled by ColorsUtility.transilluminate; a
                // translucency of 50 halves it.
                try {
                    newColor[i] = ColorsUtility
                        .transilluminate((Color)paints.m_paints[i], translucency);
                }
                catch (ClassCastException ex) {
                    // Non-color paints are kept unchanged
                    newColor[i] = paints.m_paints[i];
                }
            }
            return new Paints(newColor);
        }
    }

    //////////////////////
    // Instance Members //
    //////////////////////
    protected CyBisoNetworkView m_networkView;
    /**
     * Null means no View is attached; setSelected then does nothing and setPaint applies nothing.
     */
    protected View<C>           m_cyData;
    /**
     * Null until reload finds a View; applyPaint stores the changed sides here.
     */
    protected CyComponentPaint  m_paint;
    /**
     * Cached state: reload refreshes it from the View, applySelChange changes it, and isSelected()
     * reads it instead of asking the View.
     */
    private boolean             m_selected = false;
    /**
     * Decides whether a selection change has to repaint anything.
     */
    private boolean             m_hasCyModelSelDepColors = false; // Whether the cy model has parts of its paint that
                                                                  // depends on the selection state

    ////////////////////
    // Constructor(s) //
    ////////////////////
    public AbstractNetworkElementView(T model, View<C> cyData,
                                      CyBisoNetworkView netView)
    {
        super(model);
        m_networkView = netView;
        m_cyData = cyData;
    }

    @Override
    public void setSelected(boolean selected)
    {
        // Returns early when the state is unchanged, so the network is notified only on a real
        // transition. With no View attached, even the flag stays as it was.
        if (m_cyData != null && m_selected != selected) {
            applySelChange(selected);
            if (m_networkView != null) {
                notifySelChangeToNetwork(m_networkView);
            }
        }
    }

    /*package*/ void applySelChange(boolean selected)
    {
        m_selected = selected;

        // When no part of the paint depends on selection, only the flag changes and nothing is
        // written to the View.
        if (m_hasCyModelSelDepColors) {
            CyComponentPaint.Paints paints =
                    selected ? m_paint.getSelPaints() : m_paint.getUnselPaints();
            // A missing side, such as no unselected paints, leaves the View as it is.
            if (paints != null) {
                applySelDependantCyPaints(m_cyData, paints);
            }
        }
    }

    /**
     * Reads the selection state from the View itself; in this class only reload calls it.
     */
    abstract protected boolean isSelected(final View<C> cyData);

    abstract protected void notifySelChangeToNetwork(
        CyBisoNetworkView m_networkView);


    @Override
    public ComponentPaint getPaint()
    {
        return m_paint;
    }

    @Override
    public void setPaint(final ComponentPaint paint,
                         final ComponentPaint.SelectionMask selMask)
    {
        // The argument must be a CyComponentPaint or null; the cast runs before the null and View
        // checks.
        CyComponentPaint cyCompPaint = (CyComponentPaint) paint;

        if (paint != null && m_cyData != null) {
            applyPaint((CyComponentPaint) cyCompPaint.getMaskedPaint(selMask));
        }
        // Recomputed even when nothing was applied, so the flag follows whatever m_paint now
        // holds.
        m_hasCyModelSelDepColors = hasCyModelSelDependantPaint(m_paint);
    }

    /**
     * Applies the selection and unselection paints of the given paint to the
     * cy data, storing those that changed in this view's paint.
     */
    private void applyPaint(CyComponentPaint paint)
    {
        // A None mask yields null from getMaskedPaint, so nothing changes.
        if (paint == null) {
            return;
        }

        // Selected paint
        CyComponentPaint.Paints selPaints = paint.getSelPaints();
        if (selPaints != null) {
            // Set selection paints regardless selection/unselection to cyData
            if (m_paint.setSelColors(selPaints)) {
                applySelIndependantCyPaints(m_cyData, selPaints, true);
                // Selection-dependent parts show the selected side only while the element is
                // selected. Otherwise that side is applied on a later switch to selected through
                // applySelChange.
                if (isSelected()) {
                    applySelDependantCyPaints(m_cyData, selPaints);
                }
            }
        }

        // Un-selected paint
        CyComponentPaint.Paints unselPaints = paint.getUnselPaints();
        if (unselPaints != null) {
            // Set unselection paints regardless selection/unselection to cyData
            if (m_paint.setUnselColors(unselPaints)) {
                applySelIndependantCyPaints(m_cyData, unselPaints, false);
                // Mirrors the selected branch: unselected dependent parts are written only while
                // the element is not selected.
                if (!isSelected()) {
                    applySelDependantCyPaints(m_cyData, unselPaints);
                }
            }
        }
    }

    /**
     * Applies paints to parts that does not depend on selection state.
     */
    protected abstract void applySelIndependantCyPaints(View<C> cyData, CyComponentPaint.Paints paints, boolean selection);

    /**
     * Applies paints to parts that depend on selection
     */
    protected abstract void applySelDependantCyPaints(View<C> cyData, CyComponentPaint.Paints paints);

    @Override
    public boolean isSelected() {
        return m_selected;
    }

    ///////////////
    // Indexable //
    ///////////////
    public int getIndex()
    {
        // The index comes from the wrapped model, not from this view.
        return (((NetworkElement)m_model).getIndex());
    }

    ////////////////////////////
    // CyDataWrapper<View<C>> //
    ////////////////////////////
    public void reload()
    {
        // Reads paint and selection back from the View, discarding any paint set earlier. A null
        // View resets all three fields to empty defaults.
        if (m_cyData != null) {
            m_paint = loadPaint(m_cyData);
            m_hasCyModelSelDepColors = hasCyModelSelDependantPaint(m_paint);
            m_selected = isSelected(m_cyData);
        }
        else {
            m_paint = null;
            m_hasCyModelSelDepColors = false;
            m_selected = false;
        }
    }

    public View<C> getCyModel()
    {
        return m_cyData;
    }

    public void setCyData(View<C> cyData)
    {
        // Setting the View always runs reload, even when the same View is passed again.
        m_cyData = cyData;
        reload();
    }

    abstract protected CyComponentPaint loadPaint(View<C> cyData);

    abstract protected boolean hasCyModelSelDependantPaint(CyComponentPaint paint);

    @Override
    public String toString()
    {
        return ((NetworkElement) getModel()).toString();
    }
}
