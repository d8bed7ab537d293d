// Stands in for the Cytoscape 3 API type org.cytoscape.event.AbstractCyPayloadEvent (only the members this project uses).
package org.cytoscape.event;

import java.util.Collection;

public abstract class AbstractCyPayloadEvent<S, P> extends AbstractCyEvent<S> {
    private final Collection<P> payload;

    public AbstractCyPayloadEvent(S source, Class<?> listenerClass, Collection<P> payload) {
        super(source, listenerClass);
        this.payload = payload;
    }

    public Collection<P> getPayloadCollection() {
        return payload;
    }
}
