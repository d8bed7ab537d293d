// Stands in for the Cytoscape 3 API type org.cytoscape.model.events.NetworkAddedEvent (only the members this project uses).
package org.cytoscape.model.events;

import org.cytoscape.event.AbstractCyEvent;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkManager;

public final class NetworkAddedEvent extends AbstractCyEvent<CyNetworkManager> {
    private final CyNetwork value;

    public NetworkAddedEvent(CyNetworkManager source, CyNetwork value) {
        super(source, NetworkAddedListener.class);
        this.value = value;
    }

    public CyNetwork getNetwork() {
        return value;
    }
}
