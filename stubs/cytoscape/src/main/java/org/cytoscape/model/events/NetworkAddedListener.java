// Stands in for the Cytoscape 3 API type org.cytoscape.model.events.NetworkAddedListener (only the members this project uses).
package org.cytoscape.model.events;

public interface NetworkAddedListener {
    void handleEvent(NetworkAddedEvent e);
}
