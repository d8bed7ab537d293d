// Stands in for the Cytoscape 3 API type org.cytoscape.application.events.SetCurrentNetworkViewListener (only the members this project uses).
package org.cytoscape.application.events;

public interface SetCurrentNetworkViewListener {
    void handleEvent(SetCurrentNetworkViewEvent e);
}
