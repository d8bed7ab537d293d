// Stands in for the Cytoscape 3 API type org.cytoscape.model.CyNetworkManager (only the members this project uses).
package org.cytoscape.model;

import java.util.Set;

public interface CyNetworkManager {
    void addNetwork(CyNetwork network);

    Set<CyNetwork> getNetworkSet();
}
