// Stands in for the Cytoscape 3 API type org.cytoscape.model.events.NetworkAboutToBeDestroyedListener (only the members this project uses).
package org.cytoscape.model.events;

public interface NetworkAboutToBeDestroyedListener {
    void handleEvent(NetworkAboutToBeDestroyedEvent e);
}
