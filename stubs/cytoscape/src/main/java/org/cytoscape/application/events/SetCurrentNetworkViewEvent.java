// Stands in for the Cytoscape 3 API type org.cytoscape.application.events.SetCurrentNetworkViewEvent (only the members this project uses).
package org.cytoscape.application.events;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.event.AbstractCyEvent;
import org.cytoscape.view.model.CyNetworkView;

public final class SetCurrentNetworkViewEvent extends AbstractCyEvent<CyApplicationManager> {
    private final CyNetworkView value;

    public SetCurrentNetworkViewEvent(CyApplicationManager source, CyNetworkView value) {
        super(source, SetCurrentNetworkViewListener.class);
        this.value = value;
    }

    public CyNetworkView getNetworkView() {
        return value;
    }
}
