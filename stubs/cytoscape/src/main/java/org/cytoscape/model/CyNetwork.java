// Stands in for the Cytoscape 3 API type org.cytoscape.model.CyNetwork (only the members this project uses).
package org.cytoscape.model;

import java.util.List;

public interface CyNetwork extends CyIdentifiable {
    String NAME = "name";
    String SELECTED = "selected";

    CyNode addNode();

    CyEdge addEdge(CyNode source, CyNode target, boolean isDirected);

    CyNode getNode(long suid);

    CyEdge getEdge(long suid);

    int getNodeCount();

    int getEdgeCount();

    List<CyNode> getNodeList();

    List<CyEdge> getEdgeList();

    boolean containsNode(CyNode node);

    List<CyEdge> getAdjacentEdgeList(CyNode node, CyEdge.Type type);

    CyRow getRow(CyIdentifiable entry);

    CyTable getDefaultNodeTable();

    CyTable getDefaultEdgeTable();

    CyTable getDefaultNetworkTable();
}
