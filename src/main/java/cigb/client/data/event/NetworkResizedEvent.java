package cigb.client.data.event;

import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;

import java.util.Collection;

/**
 * Notifies that nodes and/or edges were added to or removed from a network.
 * Flags: 1 nodes added, 2 nodes removed, 4 edges added, 8 edges removed.
 */
public class NetworkResizedEvent extends NetworkEvent {

    private Collection<BisoNode> m_nodes;
    private Collection<BisoEdge> m_edges;
    private byte m_eventType;

    /**
     * Null or empty collections add no flag bit.
     */
    public NetworkResizedEvent(Object source, BisoNetwork network, Collection<BisoNode> nodes,
                               Collection<BisoEdge> edges, boolean added) {
        super(source, network);
        m_nodes = nodes;
        m_edges = edges;
        if (nodes != null && !nodes.isEmpty())
            m_eventType = (byte) (added ? 1 : 2);
        if (edges != null && !edges.isEmpty())
            m_eventType |= added ? 4 : 8;
    }

    /**
     * Tests any bit, so is(5) is true when nodes or edges were added.
     */
    public boolean is(byte eventType) {
        return (m_eventType & eventType) != 0;
    }

    public Collection<BisoNode> getResizingNodes() {
        return m_nodes;
    }

    public Collection<BisoEdge> getResizingEdges() {
        return m_edges;
    }
}
