// Stands in for the Cytoscape 3 API type org.cytoscape.view.model.events.AboutToRemoveNodeViewsEvent (only the members this project uses).
package org.cytoscape.view.model.events;

import java.util.Collection;
import org.cytoscape.event.AbstractCyPayloadEvent;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;

public final class AboutToRemoveNodeViewsEvent extends AbstractCyPayloadEvent<CyNetworkView, View<CyNode>> {
    public AboutToRemoveNodeViewsEvent(CyNetworkView source, Collection<View<CyNode>> payload) {
        super(source, AboutToRemoveNodeViewsListener.class, payload);
    }
}
