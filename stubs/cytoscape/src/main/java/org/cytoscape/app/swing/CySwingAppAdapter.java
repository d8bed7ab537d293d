// Stands in for the Cytoscape 3 API type org.cytoscape.app.swing.CySwingAppAdapter (only the members this project uses).
package org.cytoscape.app.swing;

public interface CySwingAppAdapter {
}
