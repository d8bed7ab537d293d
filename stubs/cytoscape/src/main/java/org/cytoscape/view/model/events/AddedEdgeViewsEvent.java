// Stands in for the Cytoscape 3 API type org.cytoscape.view.model.events.AddedEdgeViewsEvent (only the members this project uses).
package org.cytoscape.view.model.events;

import java.util.Collection;
import org.cytoscape.event.AbstractCyPayloadEvent;
import org.cytoscape.model.CyEdge;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;

public final class AddedEdgeViewsEvent extends AbstractCyPayloadEvent<CyNetworkView, View<CyEdge>> {
    public AddedEdgeViewsEvent(CyNetworkView source, Collection<View<CyEdge>> payload) {
        super(source, AddedEdgeViewsListener.class, payload);
    }

    public Collection<View<CyEdge>> getEdgeViews() {
        return getPayloadCollection();
    }
}
