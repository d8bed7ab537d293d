// Stands in for the Cytoscape 3 API type org.cytoscape.application.events.CyStartListener (only the members this project uses).
package org.cytoscape.application.events;

public interface CyStartListener {
    void handleEvent(CyStartEvent e);
}
