// Stands in for the Cytoscape 3 API type org.cytoscape.application.events.CyShutdownListener (only the members this project uses).
package org.cytoscape.application.events;

public interface CyShutdownListener {
    void handleEvent(CyShutdownEvent e);
}
