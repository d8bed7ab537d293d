// Stands in for the Cytoscape 3 API type org.cytoscape.model.events.AboutToRemoveEdgesEvent (only the members this project uses).
package org.cytoscape.model.events;

import java.util.Collection;
import org.cytoscape.event.AbstractCyEvent;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;

public final class AboutToRemoveEdgesEvent extends AbstractCyEvent<CyNetwork> {
    private final Collection<CyEdge> value;

    public AboutToRemoveEdgesEvent(CyNetwork source, Collection<CyEdge> value) {
        super(source, AboutToRemoveEdgesListener.class);
        this.value = value;
    }

    public Collection<CyEdge> getEdges() {
        return value;
    }
}
