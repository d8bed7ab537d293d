// Stands in for the Cytoscape 3 API type org.cytoscape.application.swing.CytoPanelName (only the members this project uses).
package org.cytoscape.application.swing;

public enum CytoPanelName {
    WEST
}
