// Stands in for the Cytoscape 3 view model (no renderer): a network view holding one view per node
// and edge; views of elements added later are made at once and announced by queued
// AddedNodeViews/AddedEdgeViews payloads.
package cytoscapestub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.events.AddedEdgeViewsEvent;
import org.cytoscape.view.model.events.AddedNodeViewsEvent;

final class NetView extends ElemView<CyNetwork> implements CyNetworkView {
    private final Map<CyNode, View<CyNode>> nodeViews = new LinkedHashMap<>();
    private final Map<CyEdge, View<CyEdge>> edgeViews = new LinkedHashMap<>();

    NetView(Net net) {
        super(net, net);
        net.attach(this);
    }

    synchronized void addNodeView(CyNode node, boolean queueEvent) {
        View<CyNode> view = new ElemView<>(net, node);
        nodeViews.put(node, view);
        if (queueEvent)
            net.host.addEventPayload(this, view, AddedNodeViewsEvent.class);
    }

    synchronized void addEdgeView(CyEdge edge, boolean queueEvent) {
        View<CyEdge> view = new ElemView<>(net, edge);
        edgeViews.put(edge, view);
        if (queueEvent)
            net.host.addEventPayload(this, view, AddedEdgeViewsEvent.class);
    }

    public synchronized View<CyNode> getNodeView(CyNode node) {
        return nodeViews.get(node);
    }

    public synchronized View<CyEdge> getEdgeView(CyEdge edge) {
        return edgeViews.get(edge);
    }

    public synchronized Collection<View<CyNode>> getNodeViews() {
        return new ArrayList<>(nodeViews.values());
    }

    synchronized List<View<CyEdge>> getEdgeViews() {
        return new ArrayList<>(edgeViews.values());
    }

    public void updateView() {
        net.host.desktop.refresh();
    }

    /**
     * Does nothing here, while Cytoscape's view zooms and pans so that all elements fit.
     */
    public void fitContent() {
    }
}
