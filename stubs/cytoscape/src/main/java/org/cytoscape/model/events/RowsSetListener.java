// Stands in for the Cytoscape 3 API type org.cytoscape.model.events.RowsSetListener (only the members this project uses).
package org.cytoscape.model.events;

public interface RowsSetListener {
    void handleEvent(RowsSetEvent e);
}
