// Stands in for the Cytoscape 3 API type org.cytoscape.model.events.AddedEdgesEvent (only the members this project uses).
package org.cytoscape.model.events;

import java.util.Collection;
import org.cytoscape.event.AbstractCyPayloadEvent;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;

public final class AddedEdgesEvent extends AbstractCyPayloadEvent<CyNetwork, CyEdge> {
    public AddedEdgesEvent(CyNetwork source, Collection<CyEdge> payload) {
        super(source, AddedEdgesListener.class, payload);
    }
}
