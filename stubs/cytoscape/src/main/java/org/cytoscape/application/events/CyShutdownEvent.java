// Stands in for the Cytoscape 3 API type org.cytoscape.application.events.CyShutdownEvent (only the members this project uses).
package org.cytoscape.application.events;

import org.cytoscape.event.AbstractCyEvent;

public final class CyShutdownEvent extends AbstractCyEvent<Object> {
    public CyShutdownEvent(Object source) {
        super(source, CyShutdownListener.class);
    }
}
