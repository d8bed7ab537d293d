// Stands in for the Cytoscape 3 API type org.cytoscape.model.events.AboutToRemoveNodesEvent (only the members this project uses).
package org.cytoscape.model.events;

import java.util.Collection;
import org.cytoscape.event.AbstractCyEvent;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

public final class AboutToRemoveNodesEvent extends AbstractCyEvent<CyNetwork> {
    private final Collection<CyNode> value;

    public AboutToRemoveNodesEvent(CyNetwork source, Collection<CyNode> value) {
        super(source, AboutToRemoveNodesListener.class);
        this.value = value;
    }

    public Collection<CyNode> getNodes() {
        return value;
    }
}
