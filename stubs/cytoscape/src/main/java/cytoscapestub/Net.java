// Stands in for the Cytoscape 3 model: a root network or one of its sub-networks (every network the
// host hands out is a CySubNetwork). Each network has its own default node, edge and network tables;
// nodes and edges live in the root and in the sub-networks they were added to. Additions queue
// AddedNodes/AddedEdges payloads and give every view of the network a view of the new element.
package cytoscapestub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.events.AddedEdgesEvent;
import org.cytoscape.model.events.AddedNodesEvent;
import org.cytoscape.model.subnetwork.CyRootNetwork;
import org.cytoscape.model.subnetwork.CySubNetwork;

final class Net implements CySubNetwork, CyRootNetwork {
    static final class Node implements CyNode {
        private final Long suid = Host.nextSuid();

        public Long getSUID() {
            return suid;
        }
    }

    static final class Edge implements CyEdge {
        private final Long suid = Host.nextSuid();
        private final CyNode source;
        private final CyNode target;
        private final boolean directed;

        Edge(CyNode source, CyNode target, boolean directed) {
            this.source = source;
            this.target = target;
            this.directed = directed;
        }

        public Long getSUID() {
            return suid;
        }

        public CyNode getSource() {
            return source;
        }

        public CyNode getTarget() {
            return target;
        }
    }

    final Host host;
    private final Long suid = Host.nextSuid();
    private final Net root;
    private final Map<Long, CyNode> nodes = new LinkedHashMap<>();
    private final Map<Long, CyEdge> edges = new LinkedHashMap<>();
    private final List<NetView> views = new ArrayList<>();
    private final Table nodeTable;
    private final Table edgeTable;
    private final Table networkTable;

    Net(Host host, Net root) {
        this.host = host;
        this.root = root == null ? this : root;
        nodeTable = new Table(host);
        edgeTable = new Table(host);
        edgeTable.createColumn(CyEdge.INTERACTION, String.class, false);
        networkTable = new Table(host);
        networkTable.getRow(suid);
    }

    public Long getSUID() {
        return suid;
    }

    public CyRootNetwork getRootNetwork() {
        return root;
    }

    public CySubNetwork addSubNetwork() {
        return new Net(host, this);
    }

    public CySubNetwork addSubNetwork(Iterable<CyNode> nodes, Iterable<CyEdge> edges) {
        Net sub = new Net(host, this);
        nodes.forEach(sub::addNode);
        edges.forEach(sub::addEdge);
        return sub;
    }

    public CyNode addNode() {
        Node node = new Node();
        if (root != this)
            root.addNode(node);
        addNode(node);
        return node;
    }

    public synchronized boolean addNode(CyNode node) {
        if (nodes.putIfAbsent(node.getSUID(), node) != null)
            return false;
        nodeTable.getRow(node.getSUID());
        host.addEventPayload(this, node, AddedNodesEvent.class);
        views.forEach(v -> v.addNodeView(node, true));
        return true;
    }

    /**
     * Neither this nor addEdge(CyEdge) checks that the end nodes belong to this network, whereas
     * Cytoscape rejects such an edge with IllegalArgumentException.
     */
    public CyEdge addEdge(CyNode source, CyNode target, boolean isDirected) {
        Edge edge = new Edge(source, target, isDirected);
        if (root != this)
            root.addEdge(edge);
        addEdge(edge);
        return edge;
    }

    public synchronized boolean addEdge(CyEdge edge) {
        if (edges.putIfAbsent(edge.getSUID(), edge) != null)
            return false;
        edgeTable.getRow(edge.getSUID());
        host.addEventPayload(this, edge, AddedEdgesEvent.class);
        views.forEach(v -> v.addEdgeView(edge, true));
        return true;
    }

    /** Gives a new view the views of the existing elements, then keeps it up to date. */
    synchronized void attach(NetView view) {
        nodes.values().forEach(n -> view.addNodeView(n, false));
        edges.values().forEach(e -> view.addEdgeView(e, false));
        views.add(view);
    }

    public synchronized CyNode getNode(long suid) {
        return nodes.get(suid);
    }

    public synchronized CyEdge getEdge(long suid) {
        return edges.get(suid);
    }

    public synchronized int getNodeCount() {
        return nodes.size();
    }

    public synchronized int getEdgeCount() {
        return edges.size();
    }

    public synchronized List<CyNode> getNodeList() {
        return new ArrayList<>(nodes.values());
    }

    public synchronized List<CyEdge> getEdgeList() {
        return new ArrayList<>(edges.values());
    }

    public synchronized boolean containsNode(CyNode node) {
        return nodes.containsKey(node.getSUID());
    }

    /** Directed edges whose source (OUTGOING) or target (INCOMING) is the node. */
    public synchronized List<CyEdge> getAdjacentEdgeList(CyNode node, CyEdge.Type type) {
        // Any type other than INCOMING is treated as OUTGOING, so ANY and UNDIRECTED differ from
        // Cytoscape, which returns every adjacent edge for ANY and the undirected ones for
        // UNDIRECTED.
        List<CyEdge> found = new ArrayList<>();
        for (CyEdge edge : edges.values()) {
            if (((Edge) edge).directed && (type == CyEdge.Type.INCOMING ? edge.getTarget() : edge.getSource()) == node)
                found.add(edge);
        }
        return found;
    }

    public CyRow getRow(CyIdentifiable entry) {
        Table table = entry instanceof CyNode ? nodeTable : entry instanceof CyEdge ? edgeTable : networkTable;
        return table.getRow(entry.getSUID());
    }

    public CyTable getDefaultNodeTable() {
        return nodeTable;
    }

    public CyTable getDefaultEdgeTable() {
        return edgeTable;
    }

    public CyTable getDefaultNetworkTable() {
        return networkTable;
    }
}
