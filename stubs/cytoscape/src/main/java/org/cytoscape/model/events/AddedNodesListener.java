// Stands in for the Cytoscape 3 API type org.cytoscape.model.events.AddedNodesListener (only the members this project uses).
package org.cytoscape.model.events;

public interface AddedNodesListener {
    void handleEvent(AddedNodesEvent e);
}
