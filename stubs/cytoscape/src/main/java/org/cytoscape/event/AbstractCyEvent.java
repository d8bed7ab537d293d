// Stands in for the Cytoscape 3 API type org.cytoscape.event.AbstractCyEvent (only the members this project uses).
package org.cytoscape.event;

public abstract class AbstractCyEvent<S> implements CyEvent<S> {
    private final S source;
    private final Class<?> listenerClass;

    public AbstractCyEvent(S source, Class<?> listenerClass) {
        this.source = source;
        this.listenerClass = listenerClass;
    }

    public S getSource() {
        return source;
    }

    public Class<?> getListenerClass() {
        return listenerClass;
    }
}
