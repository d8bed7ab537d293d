// Stands in for the Cytoscape 3 API type org.cytoscape.model.subnetwork.CyRootNetwork (only the members this project uses).
package org.cytoscape.model.subnetwork;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

public interface CyRootNetwork extends CyNetwork {
    CySubNetwork addSubNetwork();

    CySubNetwork addSubNetwork(Iterable<CyNode> nodes, Iterable<CyEdge> edges);
}
