// Stands in for the Cytoscape 3 API type org.cytoscape.view.model.events.AboutToRemoveNodeViewsListener (only the members this project uses).
package org.cytoscape.view.model.events;

public interface AboutToRemoveNodeViewsListener {
    void handleEvent(AboutToRemoveNodeViewsEvent e);
}
