// Stands in for the Cytoscape 3 API type org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener (only the members this project uses).
package org.cytoscape.view.model.events;

public interface NetworkViewAboutToBeDestroyedListener {
    void handleEvent(NetworkViewAboutToBeDestroyedEvent e);
}
