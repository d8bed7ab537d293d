// Stands in for the Cytoscape 3 API type org.cytoscape.model.CyTableFactory (only the members this project uses).
package org.cytoscape.model;

public interface CyTableFactory {
}
