package cigb.client.data.event;

import cigb.client.data.OntoAnnotGraph;
import cigb.client.data.OntoAnnotGraph.OntoAnnotNode;
import cigb.data.bio.BisoOntologyTerm;
import cigb.event.BisoEvent;

import java.util.Collection;

/**
 * Notifies that nodes were added to (type 2) or removed from (type 1) an
 * annotation graph; the related nodes are the nodes whose terms changed
 * (added) or the parents of the removed nodes (removed).
 */
public class OntoAnnotGraphChangedEvent<T extends BisoOntologyTerm> extends BisoEvent {

    private byte m_type;
    private Collection<OntoAnnotNode<T>> m_nodes;
    private Collection<OntoAnnotNode<T>> m_relatedNodes;

    public OntoAnnotGraphChangedEvent(OntoAnnotGraph<T> graph, byte type,
                                      Collection<OntoAnnotNode<T>> nodes,
                                      Collection<OntoAnnotNode<T>> relatedNodes) {
        // The graph is the event source.
        super(graph);
        m_type = type;
        m_nodes = nodes;
        m_relatedNodes = relatedNodes;
    }

    /**
     * Unlike the resized and reindexed events, this compares the whole type rather than bits, so
     * pass exactly 1 or 2.
     */
    public boolean is(byte type) {
        return m_type == type;
    }

    public Collection<OntoAnnotNode<T>> getNodes() {
        return m_nodes;
    }

    public Collection<OntoAnnotNode<T>> getRelatedNodes() {
        return m_relatedNodes;
    }
}
