// Stands in for the Cytoscape 3 API type org.cytoscape.model.events.AddedEdgesListener (only the members this project uses).
package org.cytoscape.model.events;

public interface AddedEdgesListener {
    void handleEvent(AddedEdgesEvent e);
}
