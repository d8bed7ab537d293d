// Stands in for the Cytoscape 3 API type org.cytoscape.view.model.CyNetworkViewFactory (only the members this project uses).
package org.cytoscape.view.model;

import org.cytoscape.model.CyNetwork;

public interface CyNetworkViewFactory {
    CyNetworkView createNetworkView(CyNetwork network);
}
