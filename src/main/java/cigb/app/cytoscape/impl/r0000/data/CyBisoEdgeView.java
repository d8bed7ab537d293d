/*
 * Wraps a Cytoscape edge view together with the views of its source and target nodes, and moves
 * edge paints between four slots and Cytoscape visual properties. loadPaint reads the selected and
 * unselected properties into two paint arrays. applySelIndependantCyPaints writes the stroke paint
 * back for one selection state. applySelDependantCyPaints pushes the selection flag, the label
 * color and the transparencies taken from alpha values. hasCyModelSelDependantPaint asks for that
 * dependent pass only through the label slot, and mirrorShape copies bend handles from another
 * edge view.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.data.view.BisoEdgeView;
import cigb.app.data.view.BisoNodeView;

import java.awt.Color;
import java.awt.Paint;

import org.cytoscape.model.CyEdge;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.values.Bend;
import org.cytoscape.view.presentation.property.values.Handle;

public class CyBisoEdgeView extends AbstractNetworkElementView<CyBisoEdge, CyEdge>
        implements BisoEdgeView<CyBisoEdge> {

    // Source node view of an edge
    BisoNodeView<?> m_source;

    // Target node view of an edge
    BisoNodeView<?> m_dest;

    /**
     * Paint slots, for selected and unselected edges: 0: edge color 1: target
     * end color 2: source end color 3: edge label color
     */
    static class EdgePaint extends CyComponentPaint {
        /**
         * Sizes both arrays built in loadPaint; each slot index below must stay under this value.
         */
        public static final int COLORS_SIZE = 4;

        public static final int EDGE_COLOR = 0;

        public static final int TARGET_END_COLOR = 1;

        public static final int SOURCE_END_COLOR = 2;

        public static final int LABEL_COLOR = 3;

        EdgePaint(Color[] selColor, Color[] unselColor) {
            super(selColor, unselColor);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean hasCyModelSelDependantPaint(CyComponentPaint paint) {
        // We sync the label color only when it needs to ...
        return paint.differs(EdgePaint.LABEL_COLOR);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isSelected(View<CyEdge> cyEdgeView) {
        // The property value is cast and unboxed, so it must be a non-null Boolean for this to
        // return.
        if ((Boolean) cyEdgeView.getVisualProperty(BasicVisualLexicon.EDGE_SELECTED))
            return true;
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected CyComponentPaint loadPaint(View<CyEdge> cyEdgeView) {
        // In the selected array the edge slot and both end slots read the same selected stroke
        // paint, so those three are equal by construction.
        Paint[] selPaints = new Paint[EdgePaint.COLORS_SIZE];
        selPaints[EdgePaint.EDGE_COLOR] = (Paint) cyEdgeView
                .getVisualProperty(BasicVisualLexicon.EDGE_STROKE_SELECTED_PAINT);
        // The edge ends use the stroke paint
        selPaints[EdgePaint.SOURCE_END_COLOR] = (Paint) cyEdgeView
                .getVisualProperty(BasicVisualLexicon.EDGE_STROKE_SELECTED_PAINT);
        selPaints[EdgePaint.TARGET_END_COLOR] = (Paint) cyEdgeView
                .getVisualProperty(BasicVisualLexicon.EDGE_STROKE_SELECTED_PAINT);        
        // Label color has no selected or unselected variant, so the same EDGE_LABEL_COLOR value
        // goes into both arrays.
        selPaints[EdgePaint.LABEL_COLOR] = (Paint) cyEdgeView
                .getVisualProperty(BasicVisualLexicon.EDGE_LABEL_COLOR);

        Paint[] unselPaints = new Paint[EdgePaint.COLORS_SIZE];
        unselPaints[EdgePaint.EDGE_COLOR] = (Paint) cyEdgeView
                .getVisualProperty(BasicVisualLexicon.EDGE_STROKE_UNSELECTED_PAINT);
        unselPaints[EdgePaint.SOURCE_END_COLOR] = (Paint) cyEdgeView
                .getVisualProperty(BasicVisualLexicon.EDGE_STROKE_UNSELECTED_PAINT);
        unselPaints[EdgePaint.TARGET_END_COLOR] = (Paint) cyEdgeView
                .getVisualProperty(BasicVisualLexicon.EDGE_STROKE_UNSELECTED_PAINT);
        
        unselPaints[EdgePaint.LABEL_COLOR] = (Paint) cyEdgeView
                .getVisualProperty(BasicVisualLexicon.EDGE_LABEL_COLOR);

        // A plain CyComponentPaint is returned; the EdgePaint constants serve only as slot
        // indices.
        return new CyComponentPaint(selPaints, unselPaints);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applySelDependantCyPaints(View<CyEdge> cyEdgeView, CyComponentPaint.Paints paints) {
        // The wrapper's own selection state is written into the Cytoscape view before the label
        // paint for that state.
        cyEdgeView.setVisualProperty(BasicVisualLexicon.EDGE_SELECTED, isSelected());
        cyEdgeView.setVisualProperty(BasicVisualLexicon.EDGE_LABEL_COLOR,
                paints.get(EdgePaint.LABEL_COLOR));
        // Transparency comes from the Color alpha in the range 0 to 255; a label color with alpha
        // 128 gives EDGE_LABEL_TRANSPARENCY 128. The cast requires the slot to hold a
        // java.awt.Color.
        cyEdgeView.setVisualProperty(BasicVisualLexicon.EDGE_LABEL_TRANSPARENCY,
                ((Color) paints.get(EdgePaint.LABEL_COLOR)).getAlpha());
        // Only the edge transparency is taken from the edge slot here; the stroke paint itself is
        // written in applySelIndependantCyPaints.
        Color fillColor = (Color) paints.get(EdgePaint.EDGE_COLOR);
        cyEdgeView.setVisualProperty(BasicVisualLexicon.EDGE_TRANSPARENCY,
                fillColor.getAlpha());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applySelIndependantCyPaints(View<CyEdge> cyEdgeView, CyComponentPaint.Paints paints,
            boolean selection) {
        // The flag picks which of the two stroke properties receives the edge slot; the end-color
        // slots are never written back.
        if (selection) {
            cyEdgeView.setVisualProperty(BasicVisualLexicon.EDGE_STROKE_SELECTED_PAINT,
                    paints.get(EdgePaint.EDGE_COLOR));
        } else {
            cyEdgeView.setVisualProperty(BasicVisualLexicon.EDGE_STROKE_UNSELECTED_PAINT,
                    paints.get(EdgePaint.EDGE_COLOR));
        }
    }

    /**
     * Creates a new edge view
     * 
     * @param cyEdgeView
     * @param edge
     * @param source
     * @param dest
     * @param viewMaster
     */
    /* package */CyBisoEdgeView(View<CyEdge> cyEdgeView, CyBisoEdge edge,
            BisoNodeView<?> source, BisoNodeView<?> dest, CyBisoNetworkView viewMaster) {
        // The source and target views are stored as given, with no check against the edge's own
        // nodes.
        super(edge, cyEdgeView, viewMaster);
        m_source = source;
        m_dest = dest;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BisoNodeView<?> getSourceEntityView() {
        return m_source;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BisoNodeView<?> getTargetEntityView() {
        return m_dest;
    }

    /**
     * Mirrors the bend handles of the given edge view onto this one.
     * {@inheritDoc}
     */
    @Override
    public void mirrorShape(BisoEdgeView<?> origEdgeView) {
        // Any other BisoEdgeView implementation is ignored, and this edge keeps its current bends.
        if (origEdgeView instanceof CyBisoEdgeView) {
            View<CyEdge> seedCyEdgeView = ((CyBisoEdgeView) origEdgeView)
                    .getCyModel();
            ((Bend) m_cyData.getVisualProperty(BasicVisualLexicon.EDGE_BEND))
                    .removeAllHandles();
            // Handles are cleared first and then inserted at indices 0, 1, 2 and so on, so a seed
            // with three handles leaves exactly those three, in the same order, at positions 0 to
            // 2.
            int i = 0;
            for (Handle handle : ((Bend) seedCyEdgeView
                    .getVisualProperty(BasicVisualLexicon.EDGE_BEND))
                    .getAllHandles()) {
                ((Bend) m_cyData.getVisualProperty(BasicVisualLexicon.EDGE_BEND))
                        .insertHandleAt(i++, handle);
            }
        }
    }

    @Override
    protected void notifySelChangeToNetwork(CyBisoNetworkView bisoNetView) {
        // Hands this edge view to the network view's edge sync.
        bisoNetView.sync(this);
    }
}
