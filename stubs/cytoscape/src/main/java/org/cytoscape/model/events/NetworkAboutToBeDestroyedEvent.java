// Stands in for the Cytoscape 3 API type org.cytoscape.model.events.NetworkAboutToBeDestroyedEvent (only the members this project uses).
package org.cytoscape.model.events;

import org.cytoscape.event.AbstractCyEvent;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkManager;

public final class NetworkAboutToBeDestroyedEvent extends AbstractCyEvent<CyNetworkManager> {
    private final CyNetwork value;

    public NetworkAboutToBeDestroyedEvent(CyNetworkManager source, CyNetwork value) {
        super(source, NetworkAboutToBeDestroyedListener.class);
        this.value = value;
    }

    public CyNetwork getNetwork() {
        return value;
    }
}
