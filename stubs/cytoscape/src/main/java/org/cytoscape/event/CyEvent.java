// Stands in for the Cytoscape 3 API type org.cytoscape.event.CyEvent (only the members this project uses).
package org.cytoscape.event;

public interface CyEvent<S> {
    S getSource();

    Class<?> getListenerClass();
}
