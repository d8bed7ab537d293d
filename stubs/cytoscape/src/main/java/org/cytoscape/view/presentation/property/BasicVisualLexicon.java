// Stands in for the Cytoscape 3 API type org.cytoscape.view.presentation.property.BasicVisualLexicon (only the members this project uses).
package org.cytoscape.view.presentation.property;

import java.awt.Color;
import java.awt.Paint;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.property.values.Bend;

/**
 * Each property here keeps only an id, a default and a target type, with no display name, value
 * range or parent tree, unlike Cytoscape's lexicon, which builds its properties into a tree under
 * a root.
 */
public class BasicVisualLexicon {
    public static final VisualProperty<Boolean> NODE_SELECTED =
        new VisualProperty<>("NODE_SELECTED", false, CyNode.class);
    public static final VisualProperty<Boolean> EDGE_SELECTED =
        new VisualProperty<>("EDGE_SELECTED", false, CyEdge.class);
    public static final VisualProperty<Paint> NODE_FILL_COLOR =
        new VisualProperty<>("NODE_FILL_COLOR", new Color(137, 208, 245), CyNode.class);
    public static final VisualProperty<Paint> NODE_SELECTED_PAINT =
        new VisualProperty<>("NODE_SELECTED_PAINT", Color.YELLOW, CyNode.class);
    public static final VisualProperty<Paint> NODE_BORDER_PAINT =
        new VisualProperty<>("NODE_BORDER_PAINT", Color.DARK_GRAY, CyNode.class);
    public static final VisualProperty<Paint> NODE_LABEL_COLOR =
        new VisualProperty<>("NODE_LABEL_COLOR", Color.BLACK, CyNode.class);
    public static final VisualProperty<Integer> NODE_TRANSPARENCY =
        new VisualProperty<>("NODE_TRANSPARENCY", 255, CyNode.class);
    public static final VisualProperty<Integer> NODE_BORDER_TRANSPARENCY =
        new VisualProperty<>("NODE_BORDER_TRANSPARENCY", 255, CyNode.class);
    public static final VisualProperty<Integer> NODE_LABEL_TRANSPARENCY =
        new VisualProperty<>("NODE_LABEL_TRANSPARENCY", 255, CyNode.class);
    public static final VisualProperty<Double> NODE_X_LOCATION =
        new VisualProperty<>("NODE_X_LOCATION", 0.0, CyNode.class);
    public static final VisualProperty<Double> NODE_Y_LOCATION =
        new VisualProperty<>("NODE_Y_LOCATION", 0.0, CyNode.class);
    public static final VisualProperty<Paint> EDGE_STROKE_SELECTED_PAINT =
        new VisualProperty<>("EDGE_STROKE_SELECTED_PAINT", Color.RED, CyEdge.class);
    public static final VisualProperty<Paint> EDGE_STROKE_UNSELECTED_PAINT =
        new VisualProperty<>("EDGE_STROKE_UNSELECTED_PAINT", Color.GRAY, CyEdge.class);
    public static final VisualProperty<Paint> EDGE_SELECTED_PAINT =
        new VisualProperty<>("EDGE_SELECTED_PAINT", Color.RED, CyEdge.class);
    public static final VisualProperty<Paint> EDGE_LABEL_COLOR =
        new VisualProperty<>("EDGE_LABEL_COLOR", Color.BLACK, CyEdge.class);
    public static final VisualProperty<Integer> EDGE_LABEL_TRANSPARENCY =
        new VisualProperty<>("EDGE_LABEL_TRANSPARENCY", 255, CyEdge.class);
    public static final VisualProperty<Integer> EDGE_TRANSPARENCY =
        new VisualProperty<>("EDGE_TRANSPARENCY", 255, CyEdge.class);
    /**
     * The default bend is null in this stub, whereas Cytoscape's EDGE_BEND defaults to an empty
     * Bend object.
     */
    public static final VisualProperty<Bend> EDGE_BEND =
        new VisualProperty<>("EDGE_BEND", null, CyEdge.class);
    public static final VisualProperty<String> NETWORK_TITLE =
        new VisualProperty<>("NETWORK_TITLE", "", CyNetwork.class);
}
