// Stands in for the Cytoscape 3 API type org.cytoscape.view.model.events.AddedNodeViewsListener (only the members this project uses).
package org.cytoscape.view.model.events;

public interface AddedNodeViewsListener {
    void handleEvent(AddedNodeViewsEvent e);
}
