// Stands in for the Cytoscape 3 API type org.cytoscape.ding.DVisualLexicon (only the members this project uses).
package org.cytoscape.ding;

import java.awt.Color;
import java.awt.Paint;
import org.cytoscape.model.CyEdge;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;

public class DVisualLexicon extends BasicVisualLexicon {
    public static final VisualProperty<Paint> EDGE_TARGET_ARROW_UNSELECTED_PAINT =
        new VisualProperty<>("EDGE_TARGET_ARROW_UNSELECTED_PAINT", Color.BLACK, CyEdge.class);
}
