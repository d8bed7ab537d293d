// Stands in for the Cytoscape 3 API type org.cytoscape.view.model.events.AddedEdgeViewsListener (only the members this project uses).
package org.cytoscape.view.model.events;

public interface AddedEdgeViewsListener {
    void handleEvent(AddedEdgeViewsEvent e);
}
