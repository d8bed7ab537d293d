// Stands in for the Cytoscape 3 API type org.cytoscape.model.events.AboutToRemoveEdgesListener (only the members this project uses).
package org.cytoscape.model.events;

public interface AboutToRemoveEdgesListener {
    void handleEvent(AboutToRemoveEdgesEvent e);
}
