// Stands in for the Cytoscape 3 API type org.cytoscape.application.CyApplicationManager (only the members this project uses).
package org.cytoscape.application;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.CyNetworkView;

public interface CyApplicationManager {
    CyNetworkView getCurrentNetworkView();

    CyNetwork getCurrentNetwork();
}
