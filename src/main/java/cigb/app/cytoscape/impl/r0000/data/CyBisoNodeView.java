/*
 * Wraps a Cytoscape node view and moves its visual properties between three paint slots, fill,
 * border and label, for the selected and unselected states. loadPaint fills both slot arrays.
 * applySelIndependantCyPaints writes the fill back to the selected or the unselected fill
 * property. applySelDependantCyPaints writes the label and border paints and the transparencies
 * derived from alpha values. hasCyModelSelDependantPaint asks for the dependent pass when the
 * border or label slot differs, and mirrorPosition copies x and y coordinates from another node
 * view.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.data.view.BisoNodeView;

import java.awt.Color;
import java.awt.Paint;

import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;

/**
 * Represents all Cytoscape node data/paints, encapsulates all these data/paints
 * that can be reflected to the corresponding cyNode.
 */
public class CyBisoNodeView extends AbstractNetworkElementView<CyBisoNode, CyNode>
        implements BisoNodeView<CyBisoNode> {

    /**
     * Paint slots, for selected and unselected nodes: 0: fill paint 1: border
     * paint 2: label paint
     */
    static class NodePaint extends CyComponentPaint {
        /**
         * Sizes both arrays built in loadPaint; FILL_COLOR, BORDER_COLOR and LABEL_COLOR must stay
         * below it.
         */
        public static final int COLORS_SIZE = 3;

        public static final int FILL_COLOR = 0;

        public static final int BORDER_COLOR = 1;

        public static final int LABEL_COLOR = 2;

        NodePaint(Color[] selColor, Color[] unselColor) {
            super(selColor, unselColor);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean hasCyModelSelDependantPaint(CyComponentPaint paint) {
        // We sync the label color and border color only when they needs to ...
        return paint.differs(NodePaint.BORDER_COLOR)
                || paint.differs(NodePaint.LABEL_COLOR)
                ;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isSelected(View<CyNode> nodeView) {
        // The property value is cast and unboxed, so it must be a non-null Boolean for this to
        // return.
        if ((Boolean) nodeView.getVisualProperty(BasicVisualLexicon.NODE_SELECTED))
            return true;
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected CyComponentPaint loadPaint(View<CyNode> cyNodeView) {
        // Border and label read the same property for both states; only the fill slot differs,
        // taken from NODE_SELECTED_PAINT here and NODE_FILL_COLOR below.
        final Paint paints[] = new Paint[NodePaint.COLORS_SIZE];

        paints[NodePaint.BORDER_COLOR] = (Paint) cyNodeView
                .getVisualProperty(BasicVisualLexicon.NODE_BORDER_PAINT);
        
        paints[NodePaint.FILL_COLOR] = (Paint) cyNodeView
                .getVisualProperty(BasicVisualLexicon.NODE_SELECTED_PAINT);
        paints[NodePaint.LABEL_COLOR] = (Paint) cyNodeView
                .getVisualProperty(BasicVisualLexicon.NODE_LABEL_COLOR);

        final Paint notSelpaints[] = new Paint[NodePaint.COLORS_SIZE];
        notSelpaints[NodePaint.BORDER_COLOR] = (Paint) cyNodeView
                .getVisualProperty(BasicVisualLexicon.NODE_BORDER_PAINT);
        notSelpaints[NodePaint.FILL_COLOR] = (Paint) cyNodeView
                .getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);
        notSelpaints[NodePaint.LABEL_COLOR] = (Paint) cyNodeView
                .getVisualProperty(BasicVisualLexicon.NODE_LABEL_COLOR);

        // A plain CyComponentPaint is returned; the NodePaint constants serve only as slot
        // indices.
        return new CyComponentPaint(paints, notSelpaints);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applySelDependantCyPaints(View<CyNode> cyNodeView, CyComponentPaint.Paints paints) {
        // Label and border are written only when their slot is non-null, so an empty slot leaves
        // the view's current value; the fill slot below is read without this guard.
        final Color labelColor = (Color) paints.get(NodePaint.LABEL_COLOR);
        if (labelColor != null) {
            cyNodeView.setVisualProperty(BasicVisualLexicon.NODE_LABEL_COLOR,
                    labelColor);
            // Transparency equals the Color alpha, 0 to 255; a label color of (255, 0, 0, 64) sets
            // NODE_LABEL_TRANSPARENCY to 64.
            cyNodeView.setVisualProperty(BasicVisualLexicon.NODE_LABEL_TRANSPARENCY,
                    labelColor.getAlpha());
        }

        final Color borderColor = (Color) paints.get(NodePaint.BORDER_COLOR);
        if (borderColor != null) {
            cyNodeView.setVisualProperty(BasicVisualLexicon.NODE_BORDER_PAINT,
                    borderColor);
            cyNodeView.setVisualProperty(BasicVisualLexicon.NODE_BORDER_TRANSPARENCY,
                    borderColor.getAlpha());
        }
        // Only the fill transparency is set here; the fill paint itself goes through
        // applySelIndependantCyPaints.
        Color fillColor = (Color) paints.get(NodePaint.FILL_COLOR);
        cyNodeView.setVisualProperty(BasicVisualLexicon.NODE_TRANSPARENCY,
                fillColor.getAlpha());

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applySelIndependantCyPaints(View<CyNode> cyNodeView, CyComponentPaint.Paints paints,
            boolean selection) {
        final Color fillColor = (Color) paints.get(NodePaint.FILL_COLOR);
        // The flag picks NODE_SELECTED_PAINT or NODE_FILL_COLOR, the same two sources loadPaint
        // reads the fill slot from.
        if (selection) {
            cyNodeView.setVisualProperty(BasicVisualLexicon.NODE_SELECTED_PAINT,
                    fillColor);
        } else {
            cyNodeView.setVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR,
                    fillColor);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void notifySelChangeToNetwork(CyBisoNetworkView bisoNetView) {
        // Hands this node view to the network view's node sync.
        bisoNetView.sync(this);
    }

    /**
     * Creates a new node view
     * 
     * @param cyNodeView
     * @param node
     * @param viewMaster
     */
    public CyBisoNodeView(View<CyNode> cyNodeView, CyBisoNode node,
            CyBisoNetworkView viewMaster) {
        super(node, cyNodeView, viewMaster);
    }

    /**
     * Reflect source node view position to the target bisoNodeView
     * {@inheritDoc}
     */
    @Override
    public void mirrorPosition(BisoNodeView<CyBisoNode> origNodeView) {
        // Another BisoNodeView implementation is ignored, and so is a wrapper with no Cytoscape
        // view; in both cases the position stays unchanged.
        if (origNodeView instanceof CyBisoNodeView) {
            View<CyNode> anotherCyNodeView = ((CyBisoNodeView) origNodeView)
                    .getCyModel();
            if (anotherCyNodeView != null) {
                // Only the x and y locations are copied; any other node property keeps its value.
                m_cyData
                        .setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION,
                                anotherCyNodeView
                                        .getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION));
                m_cyData
                        .setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION,
                                anotherCyNodeView
                                        .getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION));
            }
        }
    }
}
