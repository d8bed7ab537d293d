// Stands in for the Cytoscape 3 API type org.cytoscape.view.model.events.NetworkViewAddedEvent (only the members this project uses).
package org.cytoscape.view.model.events;

import org.cytoscape.event.AbstractCyEvent;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewManager;

public final class NetworkViewAddedEvent extends AbstractCyEvent<CyNetworkViewManager> {
    private final CyNetworkView value;

    public NetworkViewAddedEvent(CyNetworkViewManager source, CyNetworkView value) {
        super(source, NetworkViewAddedListener.class);
        this.value = value;
    }

    public CyNetworkView getNetworkView() {
        return value;
    }
}
