// Stands in for the Cytoscape 3 API type org.cytoscape.event.CyEventHelper (only the members this project uses).
package org.cytoscape.event;

public interface CyEventHelper {
    void flushPayloadEvents();
}
