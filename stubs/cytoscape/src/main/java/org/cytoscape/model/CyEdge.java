// Stands in for the Cytoscape 3 API type org.cytoscape.model.CyEdge (only the members this project uses).
package org.cytoscape.model;

public interface CyEdge extends CyIdentifiable {
    String INTERACTION = "interaction";

    CyNode getSource();

    CyNode getTarget();

    enum Type { OUTGOING, INCOMING }
}
