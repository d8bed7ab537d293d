// Stands in for the Cytoscape 3 API type org.cytoscape.model.CyIdentifiable (only the members this project uses).
package org.cytoscape.model;

public interface CyIdentifiable {
    String SUID = "SUID";

    Long getSUID();
}
