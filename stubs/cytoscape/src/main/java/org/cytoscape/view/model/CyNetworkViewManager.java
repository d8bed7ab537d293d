// Stands in for the Cytoscape 3 API type org.cytoscape.view.model.CyNetworkViewManager (only the members this project uses).
package org.cytoscape.view.model;

public interface CyNetworkViewManager {
    void addNetworkView(CyNetworkView view);
}
