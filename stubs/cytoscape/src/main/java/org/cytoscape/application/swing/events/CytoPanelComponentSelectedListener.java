// Stands in for the Cytoscape 3 API type org.cytoscape.application.swing.events.CytoPanelComponentSelectedListener (only the members this project uses).
package org.cytoscape.application.swing.events;

public interface CytoPanelComponentSelectedListener {
    void handleEvent(CytoPanelComponentSelectedEvent e);
}
