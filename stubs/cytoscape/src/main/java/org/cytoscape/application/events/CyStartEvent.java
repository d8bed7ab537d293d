// Stands in for the Cytoscape 3 API type org.cytoscape.application.events.CyStartEvent (only the members this project uses).
package org.cytoscape.application.events;

import org.cytoscape.event.AbstractCyEvent;

public final class CyStartEvent extends AbstractCyEvent<Object> {
    public CyStartEvent(Object source) {
        super(source, CyStartListener.class);
    }
}
