// Stands in for the Cytoscape 3 API type org.cytoscape.model.events.AddedNodesEvent (only the members this project uses).
package org.cytoscape.model.events;

import java.util.Collection;
import org.cytoscape.event.AbstractCyPayloadEvent;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

public final class AddedNodesEvent extends AbstractCyPayloadEvent<CyNetwork, CyNode> {
    public AddedNodesEvent(CyNetwork source, Collection<CyNode> payload) {
        super(source, AddedNodesListener.class, payload);
    }
}
