// Stands in for the Cytoscape 3 API type org.cytoscape.model.events.AboutToRemoveNodesListener (only the members this project uses).
package org.cytoscape.model.events;

public interface AboutToRemoveNodesListener {
    void handleEvent(AboutToRemoveNodesEvent e);
}
