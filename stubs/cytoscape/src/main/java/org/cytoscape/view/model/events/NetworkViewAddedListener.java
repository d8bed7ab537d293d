// Stands in for the Cytoscape 3 API type org.cytoscape.view.model.events.NetworkViewAddedListener (only the members this project uses).
package org.cytoscape.view.model.events;

public interface NetworkViewAddedListener {
    void handleEvent(NetworkViewAddedEvent e);
}
