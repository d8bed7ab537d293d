// Stands in for the Cytoscape 3 API type org.cytoscape.view.vizmap.VisualMappingManager (only the members this project uses).
package org.cytoscape.view.vizmap;

import java.util.Set;
import org.cytoscape.view.model.CyNetworkView;

public interface VisualMappingManager {
    Set<VisualStyle> getAllVisualStyles();

    VisualStyle getDefaultVisualStyle();

    VisualStyle getVisualStyle(CyNetworkView networkView);

    void setVisualStyle(VisualStyle style, CyNetworkView networkView);
}
