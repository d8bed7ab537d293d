/*
 * Keeps a graph of Biso nodes and edges in step with a Cytoscape network in both directions. Nodes
 * and edges added through the API are indexed locally and queued twice: once for the Cytoscape
 * subnetwork, which CyNetworkManager fills when the Cytoscape model is requested or queried, and
 * once for a JUNG graph, which is rebuilt lazily on transformToJung. Additions and removals made
 * in Cytoscape arrive through registered listeners. These run on a background worker and then load
 * or drop the matching Biso elements. Mutations are recorded in operations batches whose terminate
 * call fires the queued NetworkResizedEvents. Database metadata lives in a local cache layered
 * over a shared primary cache and is persisted as a network attribute.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.cytoscape.impl.r0000.util.CyAppUtil;
import cigb.app.data.persistence.PersistenceManager;
import cigb.app.data.persistence.PersistentStorage;
import cigb.app.impl.r0000.BisoResources;
import cigb.client.data.BisoDataFactory;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.client.data.DbCache;
import cigb.client.data.DbCacheFactory;
import cigb.client.data.DbEntitySet;
import cigb.client.data.GlobalRegister;
import cigb.client.data.NetworkElement;
import cigb.client.data.event.NetworkEvent;
import cigb.client.data.event.NetworkReindexedEvent;
import cigb.client.data.event.NetworkResizedEvent;
import cigb.client.data.util.util.BisoSparseEdge;
import cigb.client.data.util.util.BisoSparseGraph;
import cigb.client.data.util.util.BisoSparseVertex;
import cigb.client.data.util.util.JungTransformable;
import cigb.client.impl.r0000.data.DefaultDbCache;
import cigb.client.impl.r0000.data.DefaultDbEntitySet;
import cigb.client.impl.r0000.data.event.BisoEventsSupportImpl;
import cigb.client.impl.r0000.data.util.IndexedSet;
import cigb.client.impl.r0000.task.AbstractTask;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.impl.r0000.task.ParallelTask;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.data.BisoDataType;
import cigb.data.DbItem;
import cigb.data.bio.BioEntity;
import cigb.data.bio.BioRelation;
import cigb.data.bio.BioRelationType;
import cigb.event.BisoEventListener;
import cigb.exception.BisoException;
import cigb.exception.InvalidOperationException;

import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.SparseGraph;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import org.cytoscape.event.CyEvent;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.AboutToRemoveEdgesEvent;
import org.cytoscape.model.events.AboutToRemoveEdgesListener;
import org.cytoscape.model.events.AboutToRemoveNodesEvent;
import org.cytoscape.model.events.AboutToRemoveNodesListener;
import org.cytoscape.model.events.AddedEdgesEvent;
import org.cytoscape.model.events.AddedEdgesListener;
import org.cytoscape.model.events.AddedNodesEvent;
import org.cytoscape.model.events.AddedNodesListener;
import org.cytoscape.model.subnetwork.CyRootNetwork;
import org.cytoscape.model.subnetwork.CySubNetwork;

public class CyBisoNetwork extends AbstractCyBisoData<CyNetwork>
    implements BisoNetwork, JungTransformable
{
    /**
     * Shared by all instances and looked up on first use in getDataFactory.
     */
    private static BisoDataFactory s_dataFactory;

    /**
     * Storage for network-level attributes, obtained on first need by getStorage() or by
     * LocalDbMetaInfoCache.persist.
     */
    private PersistentStorage m_storage;
    
    /**
     * Obtained from the first node passed to getStorage(NetworkElement) and reused for every later
     * node of this network.
     */
    private PersistentStorage m_nodesStorage;
    
    /**
     * Obtained from the first edge passed to getStorage(NetworkElement) and reused for every later
     * edge of this network.
     */
    private PersistentStorage m_edgesStorage;
    
    /**
     * Root under which createCyModel builds the Cytoscape subnetwork; only the constructor taking
     * explicit node and edge collections sets it.
     */
    private CyRootNetwork m_rootCyNetwork;
    
    private String m_title;

    /**
     * Nodes of this network, each carrying the index handed out from m_nodeIndxGenerator.
     */
    private IndexedSet<CyBisoNode> m_nodesIndx;

    private IndexedSet<CyBisoEdge> m_edgesIndx;

    /**
     * Maps a BioEntity identifier to the nodes associated with it; when this table goes from empty
     * to non-empty, or back, the activation listeners are notified.
     */
    private Map<String, Collection<BisoNode>> m_nodesByEntityIdTbl;

    /**
     * Maps a BioRelation identifier to the edges associated with it; unlike the entity table, its
     * changes notify nobody.
     */
    private Map<String, Collection<BisoEdge>> m_edgesByRelIdTbl;

    /**
     * Next node index; it only grows, so the index of a removed node is not handed out again.
     */
    private int m_nodeIndxGenerator = 0;

    /**
     * Next edge index, with the same grow-only rule as the node counter.
     */
    private int m_edgeIndxGenerator = 0;

    /**
     * Null until a Cytoscape subnetwork has been created or loaded; while it is null, added
     * elements are only indexed locally and not queued for Cytoscape.
     */
    private CyNetworkManager m_cyNetworkMngr;

    /**
     * Collects the changes registered by every operations batch of this network until one of them
     * terminates.
     */
    private final EventsNotifier m_changesNotifier = new EventsNotifier();
    
    /**
     * JUNG mirror whose additions and removals are deferred until transformToJung.
     */
    private final JungGraph m_jgraph = new JungGraph();

    /**
     * Notified each time the network gains its first bio-entity association or loses its last one.
     */
    private final Collection<BisoActivationListener> m_bisoActivationListeners
            = new LinkedList<BisoActivationListener>();
    
    /**
     * SUID of a CyNode to its Biso node, filled when Cytoscape models are created, loaded or
     * pushed by the manager; Cytoscape events are translated back to Biso nodes through it.
     */
    private final Map<Long, CyBisoNode> m_nodeByCyIndexTbl = new HashMap<Long, CyBisoNode>();

    /**
     * SUID of a CyEdge to its Biso edge, filled on the same paths as the node table.
     */
    private final Map<Long, CyBisoEdge> m_edgeByCyIndexTbl = new HashMap<Long, CyBisoEdge>();

    CyBisoNetwork(String title, int nodesSize, int edgesSize)
    {
        // A null title becomes a fixed default. The sizes only presize the indexes and lookup
        // tables. Every network gets its own LocalDbMetaInfoCache as its database cache.
        if( title == null )
            title = "untitled BisoNetwork";
        setDataContainerDelegate(new OnCyAttribsDataContainer(this));
        m_title = title;
        m_nodesIndx = new IndexedSet<CyBisoNode>(nodesSize);
        m_nodesIndx.setCachingActive(true);
        m_edgesIndx = new IndexedSet<CyBisoEdge>(edgesSize);
        m_edgesIndx.setCachingActive(true);
        m_nodesByEntityIdTbl = new HashMap<String, Collection<BisoNode>>(nodesSize);
        m_edgesByRelIdTbl = new HashMap<String, Collection<BisoEdge>>(edgesSize);

        LocalDbMetaInfoCache dbCache = new LocalDbMetaInfoCache();
        setDatabaseCache(dbCache);
    }

    CyBisoNetwork(CyNetwork cyNet, String title)
    {
        // Sizes come from the wrapped network, and loadFromCyModel then creates one Biso node per
        // CyNode and one Biso edge per CyEdge.
        this(title, cyNet.getNodeCount(), cyNet.getEdgeCount());
        loadFromCyModel(cyNet, m_commonDataCache);
    }

    CyBisoNetwork(String title, CyRootNetwork cyNet, Collection<? extends BisoNode> nodes,
            Collection<? extends BisoEdge> edges)
    {
        // No manager exists yet, so these elements are only indexed here; their Cytoscape
        // counterparts are created later, when the first sync runs createCyModel.
        this(title, nodes.size(), edges.size());
        m_rootCyNetwork = cyNet;
        addNodesInternally(nodes);
        addEdgesInternally(edges);
    }

    /*
     * =======================
     * Generic data operations
     * =======================
     */
    @Override
    public BisoDataType getType()
    {
        return BisoNetworkType;
    }

    @Override
    public String getIdentifier()
    {
        // Reads the field directly rather than calling getCyModel, so asking for the identifier
        // never creates the Cytoscape network; the result is null until one exists, and otherwise
        // it is the network row's "name" value.
        CyNetwork cyNet = m_cyModel;
        if( cyNet != null )
        {
            return (String) cyNet.getRow(cyNet).get("name", String.class);
        }
        return null;
    }

    @Override
    public Long getSUID()
    {
        // Going through getCyModel creates the Cytoscape network on the first call and pushes
        // pending additions on later calls.
        return getCyModel().getSUID();
    }

    @Override
    public void updateDbCache(DbCache dbCache)
    {
        // Only fills an empty primary slot; a primary repository obtained from the global register
        // at construction is kept.
        if( m_commonDataCache != null &&
                ((LocalDbMetaInfoCache) m_commonDataCache).m_primaryDbRepo == null )
        {
            ((LocalDbMetaInfoCache) m_commonDataCache).m_primaryDbRepo = dbCache;
        }
    }

    /*
     * ===============================
     * BisoNetwork Nodes related
     * operations
     * ================================
     */
    @Override
    public BisoNode addNode(BisoNode node)
    {
        // A fresh batch is terminated at once, so listeners receive a NetworkResizedEvent for this
        // node, together with anything else already pending in the shared notifier.
        OperationsBatch operBatch = createOpertionsBatch();
        node = addNode(node, operBatch);
        operBatch.terminate();
        return node;
    }

    @Override
    public BisoNode addNode(BisoNode node, OperationsBatch batch)
    {
        // The cast accepts only CyBisoNode instances. With a null batch the node is added but no
        // event is recorded.
        addNodeInternally((CyBisoNode) node);
        if( batch != null )
            batch.register(node, NetworkOperationBatch.NODE_ADDITION);
        return node;
    }

    private void addNodesInternally(Collection<? extends BisoNode> nodes)
    {
        for( BisoNode node : nodes )
        {
            addNodeInternally((CyBisoNode) node);
        }
    }

    /**
     * Add node to the network and attempt to create the equivalent CyNode on
     * the underlying CyNetwork
     * @param node BisoNode to be included
     */
    private void addNodeInternally(CyBisoNode node)
    {
        // Re-adding a node already owned here changes nothing: it gets no new index and no second
        // Cytoscape queue entry.
        if( node.getOwner() == this)
        {//This node was previously added so this is an attempt to re-activate it
            return;
        }

        addToBisoNetwork(node);
        // Only queued; the CyNode joins the subnetwork the next time the manager synchronises.
        if( m_cyNetworkMngr != null )
            m_cyNetworkMngr.addNode(node);
    }

    private void addToBisoNetwork(CyBisoNode node)
    {
        // Post-increment: the first node added gets index 0, the second 1, and so on.
        node.setIndex(m_nodeIndxGenerator++);
        m_nodesIndx.add(node);
        
        BioEntity entity = node.getBioModel();
        // A node without a bio model stays out of the entity index and does not affect activation.
        if( entity != null )
            indexByEntityId(node, entity.getIdentifier());

        node.setOwner(this);

        // Only queued; the JUNG graph changes on the next transformToJung.
        addToJungGraph(node);
    }

    private void removeNodes(Collection<CyBisoNode> nodes)
    {
        // Called for nodes that Cytoscape is removing, so the removal is only applied locally and
        // nothing is pushed back to Cytoscape; one removal is recorded per node.
        OperationsBatch batch = createOpertionsBatch();
        for(BisoNode node : nodes)
        {
            removeFromBisoNetwork((CyBisoNode) node);
            batch.register(node, NetworkOperationBatch.NODE_REMOVAL);
        }
        batch.terminate();
    }

    private void removeFromBisoNetwork(CyBisoNode node)
    {
        Collection<? extends BisoEdge> incEdges = node.getIncidentEdges();
        // Incident edges are dropped first. A copy is iterated because removing each edge takes it
        // out of this node's own incident collection.
        if( incEdges != null && !incEdges.isEmpty() )
        {
            for( BisoEdge incEdge : new LinkedList<BisoEdge>(incEdges) )
                removeFromBisoNetwork((CyBisoEdge) incEdge);
        }

        // Index -1 marks the node as detached; the old index is not given back to the generator.
        node.setIndex(-1);
        node.setDatabaseCache(null);

        BioEntity bioEntity = node.getBioModel();
        if( bioEntity != null )
            removeNodeFromBioEntityIdIndex(node, bioEntity.getIdentifier());
        
        // JungGraph.sync reads the owner when it runs, and a null owner there makes it remove the
        // vertex.
        node.setOwner(null);

        removeFromJungGraph(node);
    }

    private void indexByEntityId(BisoNode node, String entityId)
    {
        // Captured before insertion, so only an id entering an empty table fires activation.
        // Example: with an empty table, associating a node with entity "P1" notifies listeners
        // with true, while a later node with "P2" fires nothing.
        boolean hasBisoInfo = !m_nodesByEntityIdTbl.isEmpty();

        Collection<BisoNode> nodes = new LinkedList<BisoNode>();
        // The list stored under the id is replaced by a new one holding the old members plus this
        // node, so a collection handed out earlier by searchNodesByEntityId is not modified by
        // this addition.
        Collection<BisoNode> alreadyLinkedNodes = m_nodesByEntityIdTbl.put(entityId, nodes);
        if( alreadyLinkedNodes != null )
            nodes.addAll(alreadyLinkedNodes);
        nodes.add(node);

        if( !hasBisoInfo )
            onBisoActivationChange(true);
    }

    private void removeNodeFromBioEntityIdIndex(BisoNode node, String entityId)
    {
        // An id that is not in the table changes nothing and fires no activation event.
        Collection<BisoNode> nodes = m_nodesByEntityIdTbl.get(entityId);
        if( nodes != null )
        {
            nodes.remove(node);
            // Ids whose last node is gone leave the table, so containsBisoInfo reflects only live
            // associations.
            if( nodes.isEmpty() )
                m_nodesByEntityIdTbl.remove(entityId);
            // Fires false each time a removal leaves the table empty, for example when the only
            // associated node is removed.
            if( m_nodesByEntityIdTbl.isEmpty() )
            {
                onBisoActivationChange(false);
            }
        }
    }

    /*
     * =================================
     * Extra Nodes Operations
     * =================================
     */
    @Override
    public void setAssociation(BisoNode node, BioEntity entity)
            throws InvalidOperationException
    {
        // Only nodes owned by this network can be associated; nodes of other networks raise
        // InvalidOperationException.
        if( node.getOwner() != this )
            throw new InvalidOperationException("Trying to associate a foreing node");

        // A node moving to a different identifier is first dropped from its old entity-id list,
        // which may fire activation false before the new id fires true.
        if( node.getBioModel() != null &&
                !node.getBioModel().getIdentifier().equals(entity.getIdentifier()) )
        {//The node was already associated to another bio-entity
            removeNodeFromBioEntityIdIndex(node, node.getBioModel().getIdentifier());
        }
        ((CyBisoNode) node).setBioModel(entity);

        // Re-indexing under the new id may fire activation true if the table had just become
        // empty.
        indexByEntityId(node, entity.getIdentifier());
    }

    @Override
    public Collection<? extends BisoNode> getAllNodes()
    {
        return m_nodesIndx.getAll();
    }

    @Override
    public java.util.Iterator<? extends BisoNode> nodesIterator()
    {
        return m_nodesIndx.iterator();
    }

    /*
     * =================================
     * Edges Operations
     * =================================
     */
    @Override
    public BisoEdge addEdge(BisoEdge edge)
    {
        // A single-edge batch terminated at once, as in addNode.
        OperationsBatch operBatch = createOpertionsBatch();
        edge = addEdge(edge, operBatch);
        operBatch.terminate();
        return edge;
    }

    @Override
    public BisoEdge addEdge(BisoEdge edge, OperationsBatch batch)
    {
        // The cast accepts only CyBisoEdge instances; with a null batch nothing is recorded.
        addEdgeInternally((CyBisoEdge) edge);
        if( batch != null )
            batch.register(edge, NetworkOperationBatch.EDGE_ADDITION);
        return edge;
    }

    private void addEdgesInternally(Collection<? extends BisoEdge> edges)
    {
        for( BisoEdge edge : edges )
            addEdgeInternally((CyBisoEdge) edge);
    }

    /**
     * Add edge to the network and attempt to create the equivalent CyEdge on
     * the underlying CyNetwork
     * @param edge BisoEdge to be included
     */
    private void addEdgeInternally(CyBisoEdge edge)
    {
        // Re-adding an edge already owned here changes nothing.
        if( edge.getOwner() == this )
        {//This edge was previously added so this is an attempt to re-activate it
            return;
        }
        
        addToBisoNetwork(edge);
        if( m_cyNetworkMngr != null )
            m_cyNetworkMngr.addEdge(edge);
    }

    private void addToBisoNetwork(CyBisoEdge edge)
    {
        // Both endpoints must be CyBisoNode; they are not added to this network here, only linked
        // to the edge.
        CyBisoNode src = (CyBisoNode) edge.getSrcNode();
        CyBisoNode dest = (CyBisoNode) edge.getDestNode();

        src.addIncidentEdge(edge);
        // A self-loop is registered once on its single node.
        if( src != dest )
            dest.addIncidentEdge(edge);

        edge.setIndex(m_edgeIndxGenerator++);
        m_edgesIndx.add(edge);
        // Edges get the common cache when they are added, whereas nodes receive it when their
        // Cytoscape model is created or loaded.
        edge.setDatabaseCache(m_commonDataCache);

        BioRelation rel = edge.getBioModel();
        if( rel != null )
            indexByRelId(edge, rel.getIdentifier());

        edge.setOwner(this);

        addToJungGraph(edge);
    }

    private void indexByRelId(BisoEdge edge, String relId)
    {
        // The list is replaced by a copy plus the edge, as in indexByEntityId, but no activation
        // listener is involved.
        Collection<BisoEdge> edges = new LinkedList<BisoEdge>();
        Collection<BisoEdge> alreadyLinkedEdges = m_edgesByRelIdTbl.put(relId, edges);
        if( alreadyLinkedEdges != null )
            edges.addAll(alreadyLinkedEdges);
        edges.add(edge);
    }

    private void addToJungGraph(CyBisoEdge edge)
    {
        m_jgraph.addBisoEdge(edge);
    }

    private void removeEdges(Collection<CyBisoEdge> edges)
    {
        // Counterpart of removeNodes for edges that Cytoscape is removing; one removal is recorded
        // per edge.
        OperationsBatch batch = createOpertionsBatch();
        for(BisoEdge edge : edges)
        {
            removeFromBisoNetwork((CyBisoEdge) edge);
            batch.register(edge, NetworkOperationBatch.EDGE_REMOVAL);
        }
        batch.terminate();
    }

    private void removeFromBisoNetwork(CyBisoEdge edge)
    {
        BisoNode src = edge.getSrcNode();
        BisoNode dest = edge.getDestNode();

        // Unlinks the edge from both endpoints, or once for a self-loop.
        src.removeIncidentEdge(edge);
        if( src != dest )
            dest.removeIncidentEdge(edge);

        // Index -1 and a null cache mark the edge as detached.
        edge.setIndex(-1);
        edge.setDatabaseCache(null);
        
        BioRelation rel = edge.getBioModel();
        if( rel != null )
            removeEdgeFromBioRelIdIndex(edge, rel.getIdentifier());

        // The owner is cleared so the queued JUNG entry becomes a removal at sync time.
        edge.setOwner(null);

        removeFromJunGraph(edge);
    }

    private void removeEdgeFromBioRelIdIndex(CyBisoEdge edge, String edgeId)
    {
        Collection<BisoEdge> edges = m_edgesByRelIdTbl.get(edgeId);
        if( edges != null )
        {
            // Drops the identifier entirely once its last edge is gone.
            edges.remove(edge);
            if( edges.isEmpty() )
                m_edgesByRelIdTbl.remove(edgeId);
        }
    }

    private void removeFromJunGraph(CyBisoEdge edge)
    {
        // Queued as a removal only; the JUNG graph changes on the next transformToJung.
        m_jgraph.remove(edge);
    }

    private void addToJungGraph(CyBisoNode node)
    {
        // Queued as an addition only; the vertex joins the JUNG graph when sync finds this network
        // as its owner.
        m_jgraph.addBisoNode(node);
    }

    private void removeFromJungGraph(CyBisoNode node)
    {
        // Queued in the same list as additions; sync removes the vertex only if the node's owner
        // is null by then.
        m_jgraph.remove(node);
    }

    /*
     * =================================
     * Extra edges Operations
     * =================================
     */
    @Override
    public void setAssociation(BisoEdge edge, BioRelation bioRel)
        throws InvalidOperationException
    {
        // Same ownership rule and re-association handling as for nodes, without any activation
        // notification.
        if( edge.getOwner() != this )
            throw new InvalidOperationException("Trying to associate a foreing edge");
        
        if( edge.getBioModel() != null &&
                !edge.getBioModel().getIdentifier().equals(bioRel.getIdentifier()) )
        {//The edge was already associated to another bio-edge
            removeEdgeFromBioRelIdIndex((CyBisoEdge) edge, edge.getBioModel().getIdentifier());
        }

        ((CyBisoEdge) edge).setBioModel(bioRel);

        indexByRelId(edge, bioRel.getIdentifier());
    }

    @Override
    public Collection<? extends BisoEdge> getAllEdges()
    {
        return m_edgesIndx.getAll();
    }

    @Override
    public BisoEdge getEdge(BisoNode m1, BisoNode m2, BioRelationType bioRelType)
    {
        // Scans the endpoint with fewer incident edges: with degrees 50 and 3, only 3 edges are
        // checked.
        if( m1.degree() > m2.degree() )
        {
            BisoNode tmp = m1;
            m1 = m2;
            m2 = tmp;
        }

        for( BisoEdge incEdge : m1.getIncidentEdges() )
        {
            if( incEdge.getAdjacent(m1) == m2 )
            {
                // An edge matches only if its bio model's type is the same instance as bioRelType.
                // The first match is returned, edges without a bio model are skipped, and null is
                // returned when none matches.
                if( incEdge.getBioModel() != null && incEdge.getBioModel().getType() == bioRelType )
                    return incEdge;
            }
        }
        return null;
    }

    @Override
    public Collection<? extends BisoEdge> getEdges(BisoNode member1, BisoNode member2, boolean directed)
    {
        // Null rather than an empty collection is returned when no edge matches.
        Collection<BisoEdge> matchingEdges = new LinkedList<BisoEdge>();
        boolean invert = false;
        if( member1.degree() > member2.degree() )
        {
            BisoNode tmp = member1;
            member1 = member2;
            member2 = tmp;
            // After the swap the search starts from the other endpoint, so for directed queries
            // the match is on the source instead of the destination. For undirected queries invert
            // stays false and the adjacent endpoint is compared.
            invert = directed;
        }

        for( BisoEdge incEdge : member1.getIncidentEdges() )
        {
            // Example: directed query A to B where A has degree 9 and B degree 2. The swap makes B
            // the start, so B's edges whose source is A are kept.
            if( invert )
            {
                if( incEdge.getSrcNode() == member2 )
                    matchingEdges.add(incEdge);
            }
            else
            {
                if( directed ? incEdge.getDestNode() == member2 : incEdge.getAdjacent(member1) == member2 )
                    matchingEdges.add(incEdge);
            }
        }

        if( matchingEdges.isEmpty() )
            return null;
        return matchingEdges;
    }

    @Override
    public java.util.Iterator<? extends BisoEdge> edgesIterator()
    {
        return m_edgesIndx.iterator();
    }

    @Override
    public int getEdgesCount()
    {
        return m_edgesIndx.size();
    }

    @Override
    public Collection<? extends BisoNode> getNeighbors(BisoNode node)
    {
        // A neighbour linked by several parallel edges appears once per edge, self-loops are
        // skipped, and null is returned when nothing remains.
        Collection<BisoNode> neighbors = new LinkedList<BisoNode>();
        BisoNode adjNode;
        for( BisoEdge incEdge : node.getIncidentEdges() )
        {
            adjNode = incEdge.getAdjacent(node);
            if( adjNode != node )
                neighbors.add(incEdge.getAdjacent(node));
        }
        return neighbors.isEmpty() ? null : neighbors;
    }

    @Override
    public Collection<? extends BisoNode> getPredecessors(BisoNode node)
    {
        CyBisoNode bisoNode = (CyBisoNode) node;
        Collection<BisoNode> result = new LinkedList<BisoNode>();
        // Read through the node's JUNG vertex rather than the incident-edge lists. Unlike the
        // sibling queries, an empty result comes back as an empty collection, not null.
        Set<BisoSparseVertex> predecesors = bisoNode.getVertex().getPredecessors();
        if( predecesors != null )
        {
            for( BisoSparseVertex predecesor : predecesors )
                result.add(predecesor.getBisoNode());
        }
        return result;
    }

    @Override
    public Collection<? extends BisoNode> getSuccessors(BisoNode node)
    {
        CyBisoNode bisoNode = (CyBisoNode) node;
        Collection<BisoNode> result = new LinkedList<BisoNode>();
        // Same vertex-based lookup; null is returned when there are no successors.
        Set<BisoSparseVertex> successors = bisoNode.getVertex().getSuccessors();
        if( successors != null )
        {
            for( BisoSparseVertex successor : successors )
                result.add(successor.getBisoNode());
        }
        return result.isEmpty() ? null : result;
    }

    @Override
    public Collection<? extends BisoEdge> getIncidentEdges(BisoNode node)
    {
        CyBisoNode bisoNode = (CyBisoNode) node;
        Collection<BisoEdge> result = new LinkedList<BisoEdge>();
        // Collects the Biso edges behind the vertex's incident JUNG edges, or returns null when
        // there are none.
        Set<BisoSparseEdge> incEdges = bisoNode.getVertex().getIncidentEdges();
        if( incEdges != null )
        {
            for( BisoSparseEdge incEdge : incEdges )
                result.add(incEdge.getBisoEdge());
        }
        return result.isEmpty() ? null : result;
    }

    @Override
    public Collection<? extends BisoEdge> getInEdges(BisoNode node)
    {
        CyBisoNode bisoNode = (CyBisoNode) node;
        Collection<BisoEdge> result = new LinkedList<BisoEdge>();
        // Incoming edges only, again null when empty.
        Set<BisoSparseEdge> incEdges = bisoNode.getVertex().getInEdges();
        if( incEdges != null )
        {
            for( BisoSparseEdge incEdge : incEdges )
                result.add(incEdge.getBisoEdge());
        }
        return result.isEmpty() ? null : result;
    }

    @Override
    public Collection<? extends BisoEdge> getOutEdges(BisoNode node)
    {
        CyBisoNode bisoNode = (CyBisoNode) node;
        Collection<BisoEdge> result = new LinkedList<BisoEdge>();
        // Outgoing edges only, again null when empty.
        Set<BisoSparseEdge> incEdges = bisoNode.getVertex().getOutEdges();
        if( incEdges != null )
        {
            for( BisoSparseEdge incEdge : incEdges )
                result.add(incEdge.getBisoEdge());
        }
        return result.isEmpty() ? null : result;
    }

    /*
     * =============================
     * BisoNetwork generic operations
     * ============================
     */
    @Override
    public void addNetworkEventListener(BisoEventListener<NetworkEvent> list)
    {
        // Shorthand for subscribing to the base NetworkEvent class.
        m_changesNotifier.addListener(list, NetworkEvent.class);
    }
    
    @Override
    public <T extends NetworkEvent> void addNetworkEventListener(BisoEventListener<? super T> list, Class<T> type)
    {
        m_changesNotifier.addListener(list, type);
    }
    
    @Override
    public void removeNetworkEventListener(BisoEventListener<NetworkEvent> list)
    {
        m_changesNotifier.removeListener(list, NetworkEvent.class);
    }
    
    @Override
    public <T extends NetworkEvent> void removeNetworkEventListener(BisoEventListener<? super T> list, Class<T> type)
    {
        m_changesNotifier.removeListener(list, type);
    }

    @Override
    public BisoNetwork.OperationsBatch createOpertionsBatch()
    {
        // Each call returns a new batch object, but every batch feeds the same m_changesNotifier.
        return new NetworkOperationBatch();
    }
    
    protected void createCyModel()
    {
        // The subnetwork is built under m_rootCyNetwork, which is null unless the collection
        // constructor set it.
        m_cyModel = CyAppUtil.createNetwork(m_title, m_rootCyNetwork);
        // Every indexed node and edge gets its Cytoscape counterpart and SUID mapping while
        // m_cyNetworkMngr is still null, so none of them is queued for a second addition.
        for(CyBisoNode node : m_nodesIndx.getAll())
            createCyModel(node);
        for(CyBisoEdge edge : m_edgesIndx.getAll())
            createCyModel(edge);

        // The network's database metadata is stored as a network attribute under this key.
        setAttribute("bg.annotation.MetaData", m_commonDataCache);
        // The elements added above are delivered before the manager registers, so that it
        // mirrors only the changes made in Cytoscape afterwards.
        CyAppUtil.flushEvents();
        m_cyNetworkMngr = createNetworkManager((CySubNetwork) m_cyModel);

        // Registration with Cytoscape's network manager is handed to the event dispatch thread
        // through CyAppUtil.runOnEDT.
        CyAppUtil.runOnEDT(new CyAppUtil.Caller<Void>()
        {
            @Override
            public Void invoke()
            {
                //Registers the native CytoscapeNetwork
                CyAppUtil.getCyNetworkManager().addNetwork(m_cyModel);
                return null;
            }
        });
    }

    private CyNode createCyModel(CyBisoNode node)
    {
        // Nodes receive the common database cache here, not when they are added.
        node.setDatabaseCache(m_commonDataCache);
        CyNode cyNode = node.getCyModel();
        m_nodeByCyIndexTbl.put(cyNode.getSUID(), node);
        return cyNode;
    }

    private CyEdge createCyModel(CyBisoEdge edge)
    {
        // Same as for nodes: the common cache is set and the SUID is mapped to the Biso edge.
        edge.setDatabaseCache(m_commonDataCache);
        CyEdge cyEdge = edge.getCyModel();
        m_edgeByCyIndexTbl.put(cyEdge.getSUID(), edge);
        return cyEdge;
    }

    private CyNetworkManager createNetworkManager(CySubNetwork cyNet)
    {
        CyNetworkManager netMngr = new CyNetworkManager(cyNet);
        // init registers the manager as a Cytoscape listener, so external events reach this
        // network only after this call.
        netMngr.init();
        return netMngr;
    }

    @Override
    public CyNetwork getCyModel()
    {
        // Every read of the Cytoscape model runs sync first, so callers never see it missing or
        // behind queued additions.
        sync();
        return m_cyModel;
    }

    public void sync()
    {
        // The first call builds and registers the Cytoscape network; later calls only push
        // elements the manager has queued.
        if( m_cyModel == null )
        {
            synchronized( this )
            {
                createCyModel();
            }
        }
        else if( m_cyNetworkMngr != null && !m_cyNetworkMngr.isSync() )
        {
            m_cyNetworkMngr.updateCyNetwork();
        }
    }

    public boolean containsBisoInfo()
    {
        // True while at least one node is associated with a bio entity.
        return !m_nodesByEntityIdTbl.isEmpty();
    }

    public void addBisoActivationListener(BisoActivationListener listener)
    {
        m_bisoActivationListeners.add(listener);
    }

    private void onBisoActivationChange(boolean activation)
    {
        // Listeners run on the calling thread in registration order, which may be a background
        // worker when the change comes from Cytoscape.
        for( BisoActivationListener listener : m_bisoActivationListeners )
        {
            listener.onActivationChange(this, activation);
        }
    }

    @Override
    public String getTitle()
    {
        return m_title;
    }

    @Override
    public Collection<? extends BisoNode> searchNodesByEntityId(String entityIdentifer)
    {
        // Returns the stored list itself, or null for an unknown identifier.
        return m_nodesByEntityIdTbl.get(entityIdentifer);
    }

    @Override
    public BisoNode getNode(String nodeId)
    {
        // Delegates to the manager, which finds the CyNode by its "name" column; this needs
        // m_cyNetworkMngr, which exists only once the Cytoscape network has been created or
        // loaded.
        return m_cyNetworkMngr.getNodeByCyId(nodeId);
    }

    public CyBisoNode getNode(int nodeIndx)
    {
        // Looks up by Biso index, not by Cytoscape SUID.
        return m_nodesIndx.get(nodeIndx);
    }

    public CyBisoNode getNodeByCyIndex(long cyIndx)
    {
        // The manager pushes pending additions first so that recently added nodes already have
        // SUID mappings.
        return m_cyNetworkMngr.getNodeByCyIndx(cyIndx);
    }

    @Override
    public int getNodesCount()
    {
        return m_nodesIndx.size();
    }

    @Override
    public Collection<? extends BisoEdge> getEdge(String relId)
    {
        return m_edgesByRelIdTbl.get(relId);
    }

    public CyBisoEdge getEdge(int indx)
    {
        return m_edgesIndx.get(indx);
    }

    public CyBisoEdge getEdgeByCyIndx(long cyIndx)
    {
        return m_cyNetworkMngr.getEdgeByCyIndex(cyIndx);
    }

    public static boolean containsBisoInfo(CyNetwork cyNetwork)
    {
        // Returns true as soon as any node has a stored "bg.annotation.EntityType" value; a
        // network with no nodes gives false.
        PersistenceManager pm = BisoResources.getPersistenceManager();
        PersistentStorage nodeStorage = pm.getStorage(new CyStorageInfo(cyNetwork, CyNode.class));
        for( CyNode node : cyNetwork.getNodeList() )
        {
            if( pm.contains("bg.annotation.EntityType", node.getSUID(), nodeStorage) )
                return true;
        }
        return false;
    }
    
    public BisoDataFactory getDataFactory()
    {
        // Resolved once from the global API register and then shared by all networks.
        if( s_dataFactory == null )
            s_dataFactory = GlobalRegister.getInstance().
                    getApiRegister().getApiService(BisoDataFactory.class);
        return s_dataFactory;
    }

    @Override
    public PersistentStorage getStorage()
    {
        // getCyModel may create the Cytoscape network the first time storage is requested.
        if( m_storage == null )
            m_storage = BisoResources.getPersistenceManager().
                getStorage(new CyStorageInfo(getCyModel(), CyNetwork.class));
        return m_storage;
    }

    @Override
    protected void loadFromCyModel(CyNetwork cyNetwork, DbCache dbCache)
    {
        // The manager and m_cyModel are set before loading, so getCyModel inside loadBisoNode
        // finds a model and an empty queue and sync does nothing; loaded elements are not queued
        // because Cytoscape already holds them.
        m_cyNetworkMngr = createNetworkManager((CySubNetwork) cyNetwork);
        m_cyModel = cyNetwork;
        PersistenceManager pm = BisoResources.getPersistenceManager();

        //Load meta-data
        pm.loadAttributes(this, cyNetwork.getSUID(), m_commonDataCache);
        
        //Load elements
        loadBisoElementsFromCyNetwork(cyNetwork);

        // Loading may mark the metadata cache as updated, in which case it is saved back under the
        // network's SUID.
        if( m_commonDataCache.isUpdated() )
        {
            pm.save(m_commonDataCache, "bg.annotation.MetaData",
                    cyNetwork.getSUID(), getStorage(), null);
        }
    }

    private void loadBisoElementsFromCyNetwork(CyNetwork cyNetwork)
    {
        // All nodes are loaded first so each edge can find its endpoints in m_nodeByCyIndexTbl.
        for( CyNode cyNode : cyNetwork.getNodeList() )
        {
            loadBisoNode(cyNode);
        }

        CyBisoNode srcNode;
        CyBisoNode destNode;
        for( CyEdge cyEdge : cyNetwork.getEdgeList() )
        {
            srcNode = m_nodeByCyIndexTbl.get(cyEdge.getSource().getSUID());
            // A self-loop reuses the source node instead of a second lookup.
            if( cyEdge.getSource() == cyEdge.getTarget() )
                destNode = srcNode;
            else
                destNode = m_nodeByCyIndexTbl.get(cyEdge.getTarget().getSUID());

            loadBisoEdge(cyEdge, srcNode, destNode);
        }
    }

    private CyBisoNode loadBisoNode(CyNode cyNode)
    {
        // The Biso node takes the CyNode's "name" value as its name.
        String nodeName = (String) getCyModel().getRow(cyNode).get("name", String.class);
        CyBisoNode node = (CyBisoNode) getDataFactory().createNode(nodeName, null);
        node.setDatabaseCache(m_commonDataCache);
        // Owner and Cytoscape model are set directly, and addToBisoNetwork is used instead of
        // addNodeInternally, so the existing CyNode is not queued again for Cytoscape.
        node.setOwner(this);
        node.setCyModel(cyNode);

        m_nodeByCyIndexTbl.put(cyNode.getSUID(), node);
        addToBisoNetwork(node);
        return node;
    }

    private CyBisoEdge loadBisoEdge(CyEdge cyEdge, CyBisoNode srcNode, CyBisoNode destNode)
    {
        // Null endpoints are resolved by SUID; edges restored from Cytoscape events come in this
        // way.
        if( srcNode == null )
        {
            long srcCyNodeIndx = cyEdge.getSource().getSUID();
            srcNode = m_nodeByCyIndexTbl.get(srcCyNodeIndx);
        }
        
        if( destNode == null )
        {
            if( cyEdge.getSource() == cyEdge.getTarget() )
                destNode = srcNode;
            else
            {
                long trgCyNodeIndx = cyEdge.getTarget().getSUID();
                destNode = m_nodeByCyIndexTbl.get(trgCyNodeIndx);
            }
        }

        // The edge is created without a bio relation, so it is not entered in the relation index.
        CyBisoEdge edge = (CyBisoEdge) getDataFactory().createEdge(null, srcNode, destNode);
        edge.setDatabaseCache(m_commonDataCache);        
        edge.setOwner(this);
        edge.setCyModel(cyEdge);

        // Mapped before indexing so Cytoscape events for this CyEdge can be translated back.
        m_edgeByCyIndexTbl.put(cyEdge.getSUID(), edge);
        addToBisoNetwork(edge);
        return edge;
    }

    @Override
    public BisoSparseGraph transformToJung()
    {
        // Pending JUNG additions and removals are applied only here.
        if( !m_jgraph.isSync() )
            m_jgraph.sync();
        return m_jgraph;
    }

    public PersistentStorage getStorage(NetworkElement<?> elem)
    {
        // Elements owned by another network, or by none, get null.
        if( elem.getOwner() != this )
            return null;
        if( elem instanceof CyBisoNode )
        {
            if( m_nodesStorage == null )
                m_nodesStorage = BisoResources.getPersistenceManager().getStorage(elem);
            return m_nodesStorage;
        }
        else if( elem instanceof CyBisoEdge )
        {
            if( m_edgesStorage == null )
                m_edgesStorage = BisoResources.getPersistenceManager().getStorage(elem);
            return m_edgesStorage;
        }
        return null;
    }

    /*
     * ============================================
     * private inner classes
     */
    private class JungGraph
            extends SparseGraph
            implements BisoSparseGraph
    {
        /**
         * Additions and removals share these queues; sync chooses the action from each element's
         * owner at that moment, so a node added and removed between two syncs stays out of the
         * graph.
         */
        private final Collection<CyBisoNode> m_unsyncNodes = new LinkedList<CyBisoNode>();
        private final Collection<CyBisoEdge> m_unsyncEdges = new LinkedList<CyBisoEdge>();
        
        JungGraph()
        {
        }
        
        @Override
        public Vertex getVertex(BisoNode mol)
        {
            return ((CyBisoNode) mol).getVertex();
        }
        
        @Override
        public Edge getEdge(BisoEdge edge)
        {
            return ((CyBisoEdge) edge).getEdge();
        }

        public void addBisoNode(CyBisoNode node)
        {
            m_unsyncNodes.add(node);
        }

        public void addBisoEdge(CyBisoEdge edge)
        {
            m_unsyncEdges.add(edge);
        }

        public void remove(CyBisoNode node)
        {
            m_unsyncNodes.add(node);
        }

        public void remove(CyBisoEdge edge)
        {
            m_unsyncEdges.add(edge);
        }

        public void sync()
        {
            // Nodes are processed before edges, so edges are added after their endpoint vertices.
            for( CyBisoNode node : m_unsyncNodes )
            {
                Vertex vertex = node.getVertex();
                // Owned here and in no graph means add; no owner means remove if present in this
                // graph; any other state, such as an owner from another network, throws
                // InvalidOperationException.
                if( node.getOwner() == CyBisoNetwork.this && vertex.getGraph() == null )
                    addVertex(vertex);
                else if( node.getOwner() == null)
                {
                    if( vertex.getGraph() == this )
                        removeVertex(vertex);
                }
                else
                    throw new InvalidOperationException("Inconsistent node state");
            }
            // Cleared only after the loop, so an exception leaves all queued nodes for the next
            // sync.
            m_unsyncNodes.clear();

            for( CyBisoEdge edge : m_unsyncEdges )
            {
                Edge arc = edge.getEdge();
                // Edges in any other state are skipped silently, unlike nodes.
                if( edge.getOwner() == CyBisoNetwork.this && arc.getGraph() == null)
                {
                    addEdge(arc);
                }
                else if( edge.getOwner() == null )
                {
                    if( arc.getGraph() == this )
                        removeEdge(arc);
                }
            }
            m_unsyncEdges.clear();
        }

        public boolean isSync()
        {
            return m_unsyncNodes.isEmpty() && m_unsyncEdges.isEmpty();
        }
    }

    private class CyNetworkManager
            implements AboutToRemoveNodesListener, AboutToRemoveEdgesListener,
                AddedNodesListener, AddedEdgesListener
    {
        /**
         * Subnetwork that receives queued Biso additions and whose node and edge events this
         * manager listens to.
         */
        private final CySubNetwork m_cyNetwork;

        /**
         * Biso nodes added through the API whose CyNodes are not yet in the subnetwork;
         * updateCyNodes drains it.
         */
        private final Queue<CyBisoNode> m_newBisoNodes = new LinkedList<CyBisoNode>();
        
        /**
         * Edges waiting for the same push, drained after the nodes.
         */
        private final Queue<CyBisoEdge> m_newBisoEdges = new LinkedList<CyBisoEdge>();

        /**
         * Turned off while updateCyNetwork flushes its own events, so those are not taken for
         * external changes.
         */
        private boolean m_listenExtCyEvents = true;

        CyNetworkManager(CySubNetwork cyNetwork)
        {
            //Instead of creating a Network from scratch a SubNetwork is used
            m_cyNetwork = cyNetwork;
        }

        public void init()
        {
            // One empty property set is used to register this object for all four Cytoscape
            // listener types.
            Properties props = new Properties();
            CyAppUtil.registerService(this, AboutToRemoveNodesListener.class, props);
            CyAppUtil.getCyServiceRegistrar().registerService(this, AboutToRemoveEdgesListener.class, props);
            CyAppUtil.getCyServiceRegistrar().registerService(this, AddedNodesListener.class, props);
            CyAppUtil.getCyServiceRegistrar().registerService(this, AddedEdgesListener.class, props);
        }

        public void addNode(CyBisoNode node)
        {
            m_newBisoNodes.add(node);
        }

        public void addEdge(CyBisoEdge edge)
        {
            m_newBisoEdges.add(edge);
        }

        public boolean isSync()
        {
            return m_newBisoNodes.isEmpty() && m_newBisoEdges.isEmpty();
        }

        public CyBisoNode getNodeByCyIndx(long cyIndx)
        {
            // Pending additions are pushed first, because their SUID mappings are written only in
            // updateCyNodes.
            if( !isSync() )
                updateCyNetwork();
            return m_nodeByCyIndexTbl.get(cyIndx);
        }

        public CyBisoNode getNodeByCyId(String nodeId)
        {
            // Searches the subnetwork's "name" column; null is returned when no node carries that
            // name.
            CyNode cyNode = CyAppUtil.getCyNode(nodeId, "name",
                    m_cyNetwork, false);
            if( cyNode == null )
                return null;
            return getNodeByCyIndx(cyNode.getSUID());
        }

        public CyBisoEdge getEdgeByCyIndex(long cyIndx)
        {
            // Same pending push as for nodes before the SUID lookup.
            if( !isSync() )
                updateCyNetwork();
            return m_edgeByCyIndexTbl.get(cyIndx);
        }

        private synchronized void updateCyNetwork()
        {
            //CyNetwork created inside Bisolib, probably data from
            //BisoNetwork has not been persisted
            if( m_commonDataCache.isUpdated() )
                ((LocalDbMetaInfoCache) m_commonDataCache).persist();

            boolean isModified = false;
            if( !m_newBisoNodes.isEmpty() )
            {
                // Nodes go before edges so each edge's endpoints are already in the subnetwork.
                updateCyNodes();
                isModified = true;
            }

            if( !m_newBisoEdges.isEmpty() )
            {
                updateCyEdges();
                isModified = true;
            }

            if( isModified )
            {
                // The Cytoscape events raised by these additions are delivered during flushEvents;
                // with listening off they are dropped instead of being loaded back as new Biso
                // elements, and the finally block restores listening even if flushing throws.
                m_listenExtCyEvents = false;
                try
                {
                    CyAppUtil.flushEvents();
                }
                finally
                {
                    m_listenExtCyEvents = true;
                }
            }
        }

        private void updateCyNodes()
        {
            while( !m_newBisoNodes.isEmpty() )
            {
                CyBisoNode newBisoNode = m_newBisoNodes.poll();
                CyNode cyNode = newBisoNode.getCyModel();
                m_cyNetwork.addNode(cyNode);
                // The SUID is read after the CyNode joins the subnetwork and is mapped to the Biso
                // node.
                m_nodeByCyIndexTbl.put(cyNode.getSUID(), newBisoNode);
            }
        }

        private void updateCyEdges()
        {
            while( !m_newBisoEdges.isEmpty() )
            {
                CyBisoEdge newBisoEdge = m_newBisoEdges.poll();
                CyEdge cyEdge = newBisoEdge.getCyModel();
                // The CyEdge comes from the Biso edge's getCyModel and is mapped by SUID once
                // added.
                m_cyNetwork.addEdge(cyEdge);
                m_edgeByCyIndexTbl.put(cyEdge.getSUID(), newBisoEdge);
            }
        }

        public CyNetwork getCyNetwork()
        {
            // Reading the subnetwork through this method pushes any pending additions first.
            if( !isSync() )
                updateCyNetwork();
            return m_cyNetwork;
        }

        private void processInBackground(final CyEvent event)
        {
            // Drops the events raised by this manager's own flush.
            if( !m_listenExtCyEvents )
                return;
            
            // getCyNetwork may itself push pending additions; events from other networks are
            // ignored.
            if( event.getSource() != getCyNetwork() )
                return;

            // Handling runs on a background worker, and any failure is logged and not passed back
            // to Cytoscape.
            BisoTaskWorker.runInBackground(new AbstractTask()
            {
                @Override
                public void execute()
                {
                    try
                    {
                        onExternalMutationCyEvent(event);
                    }
                    catch( Throwable ex )
                    {
                        BisoLogger.log(Level.SEVERE, "Error handling " +
                                "Cytsocape Network modifications", ex);
                    }
                }
            });
        }

        @Override
        public void handleEvent(AboutToRemoveNodesEvent evnt)
        {
            processInBackground(evnt);
        }

        @Override
        public void handleEvent(AboutToRemoveEdgesEvent evnt)
        {
            processInBackground(evnt);
        }

        @Override
        public void handleEvent(AddedNodesEvent evnt)
        {
            processInBackground(evnt);
        }

        @Override
        public void handleEvent(AddedEdgesEvent evnt)
        {
            processInBackground(evnt);
        }

        private void onExternalMutationCyEvent(CyEvent event)
            throws BisoException
        {
            // Dispatch compares exact classes, so subclasses of these event types are not handled.
            Class<? extends CyEvent> eventType = event.getClass();
            if( eventType == AboutToRemoveNodesEvent.class )
            {
                onCyNodesHidden(((AboutToRemoveNodesEvent) event).getNodes());
            }
            else if( eventType == AboutToRemoveEdgesEvent.class )
            {
                onCyEdgesHidden(((AboutToRemoveEdgesEvent) event).getEdges());
            }
            else if( eventType == AddedNodesEvent.class )
            {
                onCyNodesRestored(((AddedNodesEvent) event).getPayloadCollection());
            }
            else if( eventType == AddedEdgesEvent.class )
            {
                onCyEdgesRestored(((AddedEdgesEvent) event).getPayloadCollection());
            }
        }

        //Bisonetwork Mutation / Cynetwork external modification
        private void onCyNodesHidden(Collection<CyNode> cyNodes)
            throws BisoException
        {
            // Only CyNodes that map to nodes of this network are removed; unknown ones are
            // ignored.
            Collection<CyBisoNode> nodes = mapToBisoNodes(cyNodes);
            if( nodes != null && !nodes.isEmpty() )
                removeNodes(nodes); //fire evnt
        }

        //Bisonetwork Mutation <- Cynetwork external modification
        private void onCyEdgesHidden(Collection<CyEdge> cyEdges)
            throws BisoException
        {
            // Same filtering for edges, which are then removed and reported through a batch.
            Collection<CyBisoEdge> edges = mapCyIndexToBisoEdges(cyEdges);
            if( edges != null && !edges.isEmpty() )
                CyBisoNetwork.this.removeEdges(edges); //fire evnt
        }

        private Collection<CyBisoNode> mapToBisoNodes(Collection<CyNode> cyNodes)
        {
            final Collection<CyBisoNode> nodes = new LinkedList<CyBisoNode>();
            final AtomicBoolean sync = new AtomicBoolean(true);
            // Above 10 nodes the lookups run in parallel. The AtomicBoolean acts as a spin lock
            // where true means free: compareAndSet(true, false) takes it and set(true) releases
            // it, guarding the shared LinkedList.
            if( cyNodes.size() > 10 )
            {
                try
                {
                    BisoTaskWorker.runSynchronously(new ParallelTask<CyNode>(cyNodes)
                    {
                        @Override
                        public void process(CyNode cyNode)
                        {
                            CyBisoNode node = m_nodeByCyIndexTbl.get(cyNode.getSUID());
                            if( node != null )
                            {
                                while( !sync.compareAndSet(true, false) );
                                try
                                {
                                    nodes.add(node);
                                }
                                finally
                                {
                                    sync.set(true);
                                }
                            }
                        }
                    });
                }
                catch( Exception ex )
                {
                    // On failure the mapping returns null, which callers treat as nothing to
                    // remove.
                    BisoLogger.log(Level.SEVERE, null, ex);
                    return null;
                }
            }
            else
            {
                CyBisoNode node;
                for( CyNode cyNode : cyNodes )
                {
                    if( (node = m_nodeByCyIndexTbl.get(cyNode.getSUID())) != null )
                        nodes.add(node);
                }
            }
            return nodes.isEmpty() ? null : nodes;
        }

        private Collection<CyBisoEdge> mapCyIndexToBisoEdges(Collection<CyEdge> cyEdges)
        {
            final Collection<CyBisoEdge> edges = new LinkedList<CyBisoEdge>();
            // The edge version uses the opposite convention: false means free and
            // compareAndSet(false, true) takes the lock.
            final AtomicBoolean sync = new AtomicBoolean();
            if( cyEdges.size()>10 )
            {
                try
                {
                    BisoTaskWorker.runSynchronously(new ParallelTask<CyEdge>(cyEdges)
                    {
                        @Override
                        public void process(CyEdge cyEdge)
                        {
                            CyBisoEdge edge = m_edgeByCyIndexTbl.get(cyEdge.getSUID());
                            if( edge != null )
                            {
                                while( !sync.compareAndSet(false, true) );
                                try
                                {
                                    edges.add(edge);
                                }
                                finally
                                {
                                    sync.set(false);
                                }
                            }
                        }
                    });
                }
                catch( Exception ex )
                {
                    BisoLogger.log(Level.SEVERE, null, ex);
                    return null;
                }
            }
            else
            {
                CyBisoEdge edge;
                for( CyEdge cyEdge : cyEdges )
                {
                    if( (edge = m_edgeByCyIndexTbl.get(cyEdge.getSUID())) != null )
                        edges.add(edge);
                }
            }
            // Null when none of the CyEdges belongs to this network.
            return edges.isEmpty() ? null : edges;
        }

        private void onCyNodesRestored(Collection<CyNode> cyNodes)
            throws BisoException
        {
            // Biso nodes already mapped to these CyNodes are removed first, so each restored
            // CyNode gets a freshly loaded Biso node with a new index.
            if( cyNodes != null && cyNodes.size() > 0 )
            {
                Collection<CyBisoNode> nodes = mapToBisoNodes(cyNodes);
                if( nodes != null )
                    removeNodes(nodes);

                OperationsBatch batch = createOpertionsBatch();
                try
                {
                    // loadBisoNode updates unsynchronized maps, index sets and the index counter;
                    // the parallel workers for more than 5 nodes hold the network's lock around
                    // each call.
                    if( cyNodes.size() > 5 )
                    {
                        try
                        {
                            BisoTaskWorker.runSynchronously(new ParallelTask<CyNode>(cyNodes)
                            {
                                @Override
                                public void process(CyNode cyNode)
                                {
                                    synchronized( CyBisoNetwork.this )
                                    {
                                        batch.register(loadBisoNode(cyNode), NetworkOperationBatch.NODE_ADDITION);
                                    }
                                }
                            });
                        }
                        catch( InterruptedException ex )
                        {
                            // If interrupted, the failure is logged and the nodes loaded so far
                            // are still announced by terminate in the finally block.
                            BisoLogger.log(Level.SEVERE, null, ex);
                        }
                    }
                    else
                    {
                        for( CyNode cyNode : cyNodes )
                            batch.register(loadBisoNode(cyNode), NetworkOperationBatch.NODE_ADDITION);
                    }
                }
                finally
                {
                    batch.terminate();
                }
            }
        }

        private void onCyEdgesRestored(Collection<CyEdge> cyEdges)
            throws BisoException
        {
            // Unlike the node path, existing mappings are not removed first, and the parallel path
            // starts above 10 edges instead of 5, with the same network lock around each load.
            OperationsBatch batch = createOpertionsBatch();
            try
            {
                if( cyEdges.size() > 10 )
                {
                    try
                    {
                        BisoTaskWorker.runSynchronously(new ParallelTask<CyEdge>(cyEdges)
                        {
                            @Override
                            public void process(CyEdge cyEdge)
                            {
                                synchronized( CyBisoNetwork.this )
                                {
                                    //src & dest nodes are omitted to force query
                                    batch.register(loadBisoEdge(cyEdge, null, null), NetworkOperationBatch.EDGE_ADDITION);
                                }
                            }
                        });
                    }
                    catch( InterruptedException ex )
                    {
                        // Edges loaded before the interruption are still announced when the batch
                        // terminates.
                        BisoLogger.log(Level.SEVERE, null, ex);
                    }
                }
                else
                {
                    for( CyEdge cyEdge : cyEdges )
                        batch.register(loadBisoEdge(cyEdge, null, null), NetworkOperationBatch.EDGE_ADDITION);
                }
            }
            finally
            {
                batch.terminate();
            }
        }
    }
    
    private class NetworkOperationBatch
            implements BisoNetwork.OperationsBatch
    {
        /**
         * Type tags accepted by register; any other string is ignored.
         */
        static final String NODE_ADDITION = "NODE_ADDITION";
        
        static final String NODE_REMOVAL = "NODE_REMOVAL";
        
        static final String EDGE_ADDITION = "EDGE_ADDITION";
        
        static final String EDGE_REMOVAL = "EDGE_REMOVAL";
        
        private boolean m_isTerminated = false;
        
        NetworkOperationBatch()
        {
        }
        
        @Override
        public void terminate()
        {
            // Flushes the shared notifier, so changes registered through any batch of this network
            // since the last flush are fired together.
            if( !m_isTerminated )
                m_changesNotifier.firePendingEvents();
        }
        
        @Override
        public boolean isTerminated()
        {
            return m_isTerminated;
        }
        
        @Override
        public void register(Object change, String type)
        {
            // Unknown type strings register nothing.
            boolean changeRegistered = true;
            if( NODE_ADDITION.equals(type) )
            {
                m_changesNotifier.addNode((BisoNode) change);
            }
            else if( EDGE_ADDITION.equals(type) )
            {
                m_changesNotifier.addEdge((BisoEdge) change);
            }
            else if( EDGE_REMOVAL.equals(type) )
            {
                m_changesNotifier.removeEdge((BisoEdge) change);
            }
            else if( NODE_REMOVAL.equals(type))
            {
                m_changesNotifier.removeNode((BisoNode) change);
            }
            else
                changeRegistered = false;
            
            if( changeRegistered )
            {
                m_isTerminated = false;
            }
        }
    }

    private class EventsNotifier
    {
        /**
         * Swapped for a fresh list each time events fire.
         */
        private Collection<BisoNode> m_newNodes = new LinkedList<BisoNode>();
        
        private Collection<BisoNode> m_removedNodes = new LinkedList<BisoNode>();
        
        private Collection<BisoEdge> m_newEdges = new LinkedList<BisoEdge>();
        
        private Collection<BisoEdge> m_removedEdges = new LinkedList<BisoEdge>();
        
        private final BisoEventsSupportImpl m_eventsMngr = new BisoEventsSupportImpl();
        
        EventsNotifier()
        {
        }
        
        public void addNode(BisoNode node)
        {
            m_newNodes.add(node);
        }
        
        public void removeNode(BisoNode node)
        {
            m_removedNodes.add(node);
        }
        
        public void addEdge(BisoEdge edge)
        {
            m_newEdges.add(edge);
        }
        
        public void removeEdge(BisoEdge edge)
        {
            m_removedEdges.add(edge);
        }
        
        public <T extends NetworkEvent> void addListener(BisoEventListener<? super T> listener,
                Class<T> clazz)
        {
            m_eventsMngr.addListener(listener, clazz);
        }
        
        public <T extends NetworkEvent> void removeListener(BisoEventListener<? super T> listener,
                Class<T> clazz)
        {
            m_eventsMngr.removeListener(listener, clazz);
        }
        
        public void firePendingEvents()
        {
            // Each pending list is handed off and replaced before any event fires, so
            // registrations made by listeners go into new lists and wait for a later terminate.
            Collection<BisoNode> newNodes = null;
            if( !m_newNodes.isEmpty() )
            {
                newNodes = m_newNodes;
                m_newNodes = new LinkedList<BisoNode>();
            }

            Collection<BisoEdge> newEdges = null;
            if( !m_newEdges.isEmpty() )
            {
                newEdges = m_newEdges;
                m_newEdges = new LinkedList<BisoEdge>();
            }

            Collection<BisoNode> removedNodes = null;
            if( !m_removedNodes.isEmpty() )
            {
                removedNodes = m_removedNodes;
                m_removedNodes = new LinkedList<BisoNode>();
            }

            Collection<BisoEdge> removedEdges = null;
            if( !m_removedEdges.isEmpty() )
            {
                removedEdges = m_removedEdges;
                m_removedEdges = new LinkedList<BisoEdge>();
            }

            // Additions fire before removals; each kind yields at most one event carrying both
            // nodes and edges, with null for the element type that has no changes.
            if( newNodes != null || newEdges != null )
                fireExpansionEvents(newNodes, newEdges);

            if( removedNodes != null || removedEdges != null )
                fireRemovalEvents(removedNodes, removedEdges);
        }
        
        private void fireExpansionEvents(Collection<BisoNode> newNodes,
                            Collection<BisoEdge> newEdges)
        {
            // The true flag marks this event as an expansion; removals use false.
            NetworkResizedEvent event =
                new NetworkResizedEvent(CyBisoNetwork.this,
                    CyBisoNetwork.this, newNodes, newEdges, true);
            m_eventsMngr.fireEvent(event);
        }
        
        private void fireRemovalEvents(Collection<BisoNode> removedNodes,
                            Collection<BisoEdge> removedEdges)
        {
            NetworkResizedEvent event =
                new NetworkResizedEvent(CyBisoNetwork.this,
                    CyBisoNetwork.this, removedNodes, removedEdges, false);
            m_eventsMngr.fireEvent(event);
        }
        
        public void onNodesReindexed()
        {
            // Flags the nodes, not the edges, as reindexed.
            m_eventsMngr.fireEvent(new NetworkReindexedEvent(CyBisoNetwork.this,
                    CyBisoNetwork.this, true, false));
        }
        
        public void onEdgesReindexed()
        {
            // Flags the edges, not the nodes, as reindexed.
            m_eventsMngr.fireEvent(new NetworkReindexedEvent(CyBisoNetwork.this,
                    CyBisoNetwork.this, false, true));
        }
    }
    
    private class LocalDbMetaInfoCache
        extends DefaultDbCache
    {
 
        /**
         * Primary cache taken from the global register when the network is created; updateDbCache
         * can replace it only while it is null.
         */
        private DbCache m_primaryDbRepo = GlobalRegister.getInstance().
                get(DbCache.class.getName(), DbCacheFactory.class);

        private class CachingDbEntitySet<T extends DbItem>
                extends DefaultDbEntitySet<T>
        {
            /**
             * Shared group from the primary cache; additions go there first and the instance it
             * returns is kept locally.
             */
            private final DbEntitySet<T> m_primarySet;

            CachingDbEntitySet(DbEntitySet<T> primarySet)
            {
                m_primarySet = primarySet;
            }

            @Override
            public T add(T entity)
            {
                // Storing the primary's result keeps one instance per entity in both the local and
                // the primary sets.
                T ins = m_primarySet != null ? m_primarySet.add(entity) : null;
                return super.add(ins);
            }

            @Override
            public T add(Object key, T entity)
            {
                T ins = m_primarySet != null ? m_primarySet.add(key, entity) : null;
                return super.add(key, ins);
            }

            @Override
            public T getByDbKey(Object key)
            {// I should return an entity for local network if exists
                // or a cached value from the global register otherwise.
                T matchingEntity = super.getByDbKey(key);
                // Local entries are checked first; a hit in the primary set is copied locally so
                // the next lookup stays local.
                if( matchingEntity == null && m_primarySet != null &&
                        (matchingEntity = m_primarySet.getByDbKey(key)) != null )
                {
                    super.add(key, matchingEntity);
                }
                return matchingEntity;
            }
        }

        LocalDbMetaInfoCache()
        {    
        }

        @Override
        public <T extends DbItem> DbEntitySet<T> addDbEntities(String groupName,
                DbEntitySet<T> dbEntitySet)
        {
            Map<Object, T> entitiesIndx = null;
            // When the primary cache lacks the group, the whole set is registered there and then
            // locally.
            if( m_primaryDbRepo != null )
            {
                DbEntitySet<T> matchingEntitySet = m_primaryDbRepo.getDbEntities(groupName);
                if( matchingEntitySet == null )
                    m_primaryDbRepo.addDbEntities(groupName, dbEntitySet);
                else
                {
                    // When the primary already has the group, each link is added to it and the
                    // instance the primary returns for each key is recorded.
                    entitiesIndx = new HashMap<Object, T>(dbEntitySet.size());
                    java.util.Iterator<DbEntitySet.Link<T>> iter = dbEntitySet.linkIterator();
                    while( iter.hasNext() )
                    {
                        DbEntitySet.Link<T> link = iter.next();
                        T insertedEntity = matchingEntitySet.add(link.key, link.dbEntity);
                        entitiesIndx.put(link.key, insertedEntity);
                    }
                }
            }

            DbEntitySet<T> matchingEntitySet;
            // Those returned instances are merged into an existing local group; otherwise the
            // given set is registered locally as it is.
            if( entitiesIndx != null &&
                    (matchingEntitySet = super.getDbEntities(groupName)) != null )
            {
                for( Map.Entry<Object, T> entry : entitiesIndx.entrySet() )
                    matchingEntitySet.add(entry.getKey(), entry.getValue());
            }
            else
            {
                matchingEntitySet = super.addDbEntities(groupName, dbEntitySet);
            }
            return matchingEntitySet;
        }

        @Override
        public <T extends DbItem> T addDbEntity(String entityTag, T dbEntity)
        {
            // Without a primary repository the given entity is stored locally unchanged.
            T matchingEntity = m_primaryDbRepo != null ?
                m_primaryDbRepo.addDbEntity(entityTag, dbEntity) : dbEntity;
            T inserted = super.addDbEntity(entityTag, matchingEntity);
            return inserted;
        }

        @Override
        public <T extends DbItem> DbEntitySet<T> getDbEntities(String groupTag, boolean create)
        {
            // A missing group is created only when create is true and a primary repository exists,
            // as a CachingDbEntitySet over the primary's group; otherwise null is returned.
            DbEntitySet<T> matchingSet = super.getDbEntities(groupTag, false);
            if( matchingSet == null && create && m_primaryDbRepo != null )
            {
                DbEntitySet<T> primarySet = m_primaryDbRepo.getDbEntities(groupTag, true);
                matchingSet = new CachingDbEntitySet<T>(primarySet);
                super.setDbEntities(groupTag, matchingSet);
            }
            return matchingSet;
        }

        @Override
        public <T extends DbItem> T getDbEntity(String groupName, Object dbKey)
        {
            // Local first, then primary; a primary hit is copied into the local cache before it is
            // returned.
            T match = super.getDbEntity(groupName, dbKey);
            if( match == null && m_primaryDbRepo != null &&
                    (match = m_primaryDbRepo.getDbEntity(groupName, dbKey)) != null )
            {
                match = super.addDbEntity(groupName, match);
            }
            return match;
        }
        
        public void persist()
        {
            // Called from updateCyNetwork when the cache is updated; it relies on m_cyModel
            // existing, since the metadata is saved under that network's SUID.
            PersistenceManager pm = BisoResources.getPersistenceManager();
            if( CyBisoNetwork.this.m_storage == null )
                CyBisoNetwork.this.m_storage = pm.getStorage(
                        new CyStorageInfo(CyBisoNetwork.this.m_cyModel, CyNetwork.class));
            pm.save(this, "bg.annotation.MetaData",
                    CyBisoNetwork.this.m_cyModel.getSUID(), 
                    CyBisoNetwork.this.m_storage, null);
            // Clearing the flag stops updateCyNetwork from saving the cache again until it
            // changes.
            clearUpdateFlag();
        }
    }
}
