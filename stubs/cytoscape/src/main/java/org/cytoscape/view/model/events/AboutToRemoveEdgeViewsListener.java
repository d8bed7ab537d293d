// Stands in for the Cytoscape 3 API type org.cytoscape.view.model.events.AboutToRemoveEdgeViewsListener (only the members this project uses).
package org.cytoscape.view.model.events;

public interface AboutToRemoveEdgeViewsListener {
    void handleEvent(AboutToRemoveEdgeViewsEvent e);
}
