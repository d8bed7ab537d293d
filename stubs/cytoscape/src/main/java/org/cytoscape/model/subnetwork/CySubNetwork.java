// Stands in for the Cytoscape 3 API type org.cytoscape.model.subnetwork.CySubNetwork (only the members this project uses).
package org.cytoscape.model.subnetwork;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

public interface CySubNetwork extends CyNetwork {
    CyRootNetwork getRootNetwork();

    boolean addNode(CyNode node);

    boolean addEdge(CyEdge edge);
}
