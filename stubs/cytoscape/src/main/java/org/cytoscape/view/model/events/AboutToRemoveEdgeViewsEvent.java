// Stands in for the Cytoscape 3 API type org.cytoscape.view.model.events.AboutToRemoveEdgeViewsEvent (only the members this project uses).
package org.cytoscape.view.model.events;

import java.util.Collection;
import org.cytoscape.event.AbstractCyPayloadEvent;
import org.cytoscape.model.CyEdge;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;

public final class AboutToRemoveEdgeViewsEvent extends AbstractCyPayloadEvent<CyNetworkView, View<CyEdge>> {
    public AboutToRemoveEdgeViewsEvent(CyNetworkView source, Collection<View<CyEdge>> payload) {
        super(source, AboutToRemoveEdgeViewsListener.class, payload);
    }
}
