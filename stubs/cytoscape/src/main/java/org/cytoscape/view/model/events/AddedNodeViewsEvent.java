// Stands in for the Cytoscape 3 API type org.cytoscape.view.model.events.AddedNodeViewsEvent (only the members this project uses).
package org.cytoscape.view.model.events;

import java.util.Collection;
import org.cytoscape.event.AbstractCyPayloadEvent;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;

public final class AddedNodeViewsEvent extends AbstractCyPayloadEvent<CyNetworkView, View<CyNode>> {
    public AddedNodeViewsEvent(CyNetworkView source, Collection<View<CyNode>> payload) {
        super(source, AddedNodeViewsListener.class, payload);
    }

    public Collection<View<CyNode>> getNodeViews() {
        return getPayloadCollection();
    }
}
