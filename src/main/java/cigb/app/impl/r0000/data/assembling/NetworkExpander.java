package cigb.app.impl.r0000.data.assembling;

import cigb.client.data.BisoDataFactory;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.client.impl.r0000.data.assembling.AbstractNetworkAssambler;
import cigb.data.bio.BioEntity;
import cigb.data.bio.BioEntityType;
import cigb.data.bio.BioRelation;
import cigb.data.bio.BioRelationType;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A <code>NetworkExpander</code> expands a network with external data provided
 * by the external datasources and caches, durign the execution of a search
 * request.
 * 
 * A <code>NetworkExpander</code> tracks the <code>Node</code>s and
 * <code>Edge</code>s associated with the <code>BioEntities</code> and
 * <code>BioRelations</code> retrieved during a search request; that would allow
 * to securely to add new nodes and edges to the network during the data
 * recovery process.
 * 
 * <h2>Correctness of implementation</h2>
 * <p>
 * TODO verify correct behaviour when 2 or more threads are expanding the same
 * network. Note that more than one source can provide data related the same
 * data payloads.
 */
public class NetworkExpander<T> extends AbstractNetworkAssambler<T>
{
    /**
     * The expander tracks nodes per entity type and search key so that relations can later be
     * turned into edges between every matching node pair.
     */
    private final BisoNetwork m_network;

    /**
     * A <code>Map</code> that maps a
     * <code>BioEntity</code>-<code>name</code>/<code>identifier</code> to a
     * <code>Collection</code> of <code>Node</code>s known to represent it. This
     * map is necessary to correctly identify and handle
     * <code>BisoRelations</code>: every relation that involves more than one
     * gene should be add as different relations (each representing a different
     * sub-set set of protein-protein interactions).
     * 
     * A three level <code>Map</code> structure is used to allow search by type
     * as well
     */
    private final Map<BioEntityType, Map<T, Collection<BisoNode>>> m_bioentityToNodesTable;

    /**
     * A <code>Collection</code> that contains all the new nodes found during
     * the expansion; it is a subset of the nodes already in the
     * <code>Network</code>.
     */
    private final Collection<BisoNode> m_newNodes;
    
    /**
     * Used as a key <code>Map</code> (name-&lt;code>BisoNode</code>) to match 
     * the nodes given as query.
     */
    private final Map<String, BisoNode> m_seedTbl;

    private final BisoNetwork.OperationsBatch m_operBatch;

    private final boolean m_markSeedNodes;

    private final boolean m_expansionLocked;


    /**
     * Creates a new instance of <code>NetworkExpander</code>
     * 
     * @param network
     *            the <code>Network</code> to be expanded.
     * @param seedNodes
     *            the seed nodes for the search request.
     * @param markSeed whether the seed nodes are marked with the seed attribute.
     * @param expansionLocked if it's true the nodes won't be added to the network.
     * @param factory a <code>BisoDataFactory</code> instance; used to
     *                create the new instances of <code>BisoEdge</code>
     *                and <code>BisoNode</code>.
     */
    public NetworkExpander(BisoNetwork network, BisoNode[] seedNodes, 
                           boolean markSeed, boolean expansionLocked,
                           BisoDataFactory factory)
    {
        super(factory);
        m_bioentityToNodesTable = new HashMap<BioEntityType, Map<T, Collection<BisoNode>>>();
        
        m_network = network;      
        // Node and edge additions go through this batch, and getNetwork or terminateExpansion
        // close it.
        m_operBatch = m_network.createOpertionsBatch();
        m_newNodes = new LinkedList<BisoNode>();

        m_expansionLocked = expansionLocked;
        m_markSeedNodes = markSeed;
        
        m_seedTbl = new HashMap<String, BisoNode>(seedNodes.length);
        for (BisoNode seedNode : seedNodes)
        {
            m_seedTbl.put(seedNode.getIdentifier(), seedNode);
        }

    }

    /**
     * @return the network
     */
    public BisoNetwork getNetwork()
    {
        // Returning the network ends the batch first, so callers see the finished expansion; later
        // additions must not go through the closed batch.
        if (m_operBatch != null && !m_operBatch.isTerminated()) {
            m_operBatch.terminate();
        }
        return m_network;
    }
    
    /**
     * With inputNames the entity is bound to the named seed nodes, even when expansion is locked;
     * without them a node is reused or created, and that only happens when expansion is not
     * locked.
     */
    public void addBioEntity(T searchKey, BioEntity newEntity, Collection<String> inputNames) {
        if (newEntity == null)
            return;
        
        if (inputNames != null) {
            // Seed nodes case: the names are attached to the found data.
            for (String seedNodeName : inputNames) {
                // Every input name is expected to be a seed identifier; an unknown name gives a
                // null seed node and fails on the next line.
                final BisoNode seedNode = m_seedTbl.get(seedNodeName);

                // Only update models if they're fresher.
                final BioEntity seedBioEntity = seedNode.getBioModel();
                // A seed node without a model always takes the new entity; otherwise only a
                // fresher entity replaces it.
                if (seedBioEntity == null || newEntity.isFresher(seedBioEntity)) {
                    m_network.setAssociation(seedNode, newEntity);
                }
                // The seed is registered under the search key even when its model is kept, so
                // relations found later still reach it.
                mapMolToNode(searchKey, (BioEntityType) newEntity.getType(), seedNode);

                if (m_markSeedNodes) {
                    seedNode.setAttribute("bg.annotation.IsSeed", true);
                }
            }  
        }
        else {
            if (isExpansionLocked()) {
                return;
            }
            // Simplest (and most common) case: it's not a seed node.
            // If it is here, the node should be included in the graph.
            final Collection<? extends BisoNode> linkedNodes = 
                    m_network.searchNodesByEntityId(newEntity.getIdentifier());
            // A null result means no node carries this entity id yet; a new node is created,
            // batched and recorded as new.
            if (linkedNodes == null) {
                final BisoNode newNode = getDataFactory().createNode(newEntity.getName(), 
                                                                     newEntity);
                m_network.addNode(newNode, m_operBatch);
                m_newNodes.add(newNode);
                mapMolToNode(searchKey, (BioEntityType) newEntity.getType(), newNode);
            }
            else {
                for (BisoNode linkedNode : linkedNodes) {
                    final BioEntity matchingEntity = linkedNode.getBioModel();
                    if (newEntity.isFresher(matchingEntity)) {
                        m_network.setAssociation(linkedNode, newEntity);
                    }
                    mapMolToNode(searchKey, (BioEntityType) newEntity.getType(), linkedNode);
                }
            }
        }
    }
    
    
    /**
     * Adds the node under type and key only once, so repeated reports of the same entity do not
     * produce duplicate edges.
     */
    private void mapMolToNode(T searchKey, BioEntityType entityType, BisoNode newNode) {
        Map<T, Collection<BisoNode>> nodesEntry = m_bioentityToNodesTable.get(entityType);
        if (nodesEntry == null) {
            nodesEntry = new HashMap<T, Collection<BisoNode>>();
            m_bioentityToNodesTable.put(entityType, nodesEntry);
        }
 
        Collection<BisoNode> nodes = nodesEntry.get(searchKey);
        if (nodes == null) {
            nodes = new LinkedList<BisoNode>();
            nodes.add(newNode);
            nodesEntry.put(searchKey, nodes);
        }
        else if (!nodes.contains(newNode)){
            nodes.add(newNode);
        }
    }
    
    
    /** The nodes registered under the key for the type; null when either is unknown. */
    private Collection<BisoNode> getNodes(BioEntityType type, T key) {
        final Map<T, Collection<BisoNode>> nodesIndx = m_bioentityToNodesTable.get(type);
        return nodesIndx != null ? nodesIndx.get(key) : null;
    }

    public BioEntity getEntity(T searchKey, BioEntityType type) {
        final Map<T, Collection<BisoNode>> nodesIndx = m_bioentityToNodesTable.get(type);
        Collection<BisoNode> nodes = null;
        if (nodesIndx != null) {
            nodes = nodesIndx.get(searchKey);
        }
        if (nodes != null) {
            // Uses the model of the first node registered under the key; a key maps to more than
            // one node only when several nodes share an entity.
            return nodes.iterator().next().getBioModel();
        }    
        return null;
    }


    /**
     * Add a new edge to the network for the provided <code>BioRelation</code>
     * between each pair of source and destination nodes.
     * 
     * @param bioRelation
     */
    public void addBioRelation(BioRelation bioRelation, BioEntityType srcType, T srcKey, 
                               BioEntityType destType, T destKey) 
    {
        // A type or key with no registered entity ends the method quietly.
        final Collection<BisoNode> srcNodes = getNodes(srcType, srcKey);
        final Collection<BisoNode> destNodes;
        
        // Keys are compared by reference, so a self-relation shares one collection only when the
        // same key object is passed twice.
        if (srcKey != destKey || srcType != destType) {
            destNodes = getNodes(destType, destKey);
        }
        else {
            destNodes = srcNodes;
        }
        
        if ((srcNodes == null) || (destNodes == null)) {
            return;
        }

        // An edge is considered for every source and destination node pair, e.g. 2 source nodes
        // and 3 destination nodes give 6 pairs.
        for (BisoNode srcNode : srcNodes) {
            for (BisoNode destNode : destNodes) {
                final BisoEdge matchingEdge = 
                        m_network.getEdge(srcNode, destNode, 
                                          (BioRelationType) bioRelation.getType());
                if (matchingEdge != null) {
                    // An existing edge only takes the relation when it is fresher; a new edge is
                    // added only when expansion is not locked.
                    if (bioRelation.isFresher(matchingEdge.getBioModel())) {
                        m_network.setAssociation(matchingEdge, bioRelation);
                    }
                }
                else {
                    if (!isExpansionLocked()) {
                        final BisoEdge edge = 
                            getDataFactory().createEdge(bioRelation, srcNode, destNode);
                        m_network.addEdge(edge, m_operBatch);
                    }
                }
            }
        }
    }
    

    /**
     * Builds the relation from the first node model of each side, then links every node pair just
     * as the other addBioRelation does; returns null when either key is unknown.
     */
    public BioRelation addBioRelation(BioRelationType relType, Integer dbVers, 
                                      BioEntityType srcType, T srcKey, 
                                      BioEntityType destType, T destKey) 
    {
        final Collection<BisoNode> srcNodes = getNodes(srcType, srcKey);
        final Collection<BisoNode> destNodes;
        
        if (srcKey != destKey || srcType != destType) {
            destNodes = getNodes(destType, destKey);
        }
        else {
            destNodes = srcNodes;
        }
        
        if ((srcNodes == null) || (destNodes == null)) {
            return null;
        }
        
        final BioEntity srcEntity = srcNodes.iterator().next().getBioModel();
        final BioEntity destEntity = destNodes.iterator().next().getBioModel();

        final BisoDataFactory dataFactory = getDataFactory();
        // The relation id comes from the two entities, the type and the type tag.
        final String relId = dataFactory.createBioRelationId(srcEntity, destEntity, 
                                                             relType, relType.getTag());
        final BioRelation bioRelation = 
            dataFactory.createBioRelation(relId, srcEntity, destEntity, relType, dbVers);
        for (BisoNode srcNode : srcNodes) {
            for (BisoNode destNode : destNodes) {
                final BisoEdge matchingEdge = m_network.getEdge(srcNode, destNode, 
                                    (BioRelationType) bioRelation.getType());
                if (matchingEdge != null) {
                    if (bioRelation.isFresher(matchingEdge.getBioModel())) {
                        m_network.setAssociation(matchingEdge, bioRelation);
                    }
                }
                else {
                    if (!isExpansionLocked()) {
                        final BisoEdge edge = 
                            getDataFactory().createEdge(bioRelation, srcNode, destNode);
                        m_network.addEdge(edge, m_operBatch);
                    }
                }
            }
        }

        return bioRelation;
    }
    
    public Collection<BisoNode> getNewNodes() {
        return m_newNodes;
    }

    /**
     * Terminates the operations batch of the expansion.
     */
    public void terminateExpansion()
    {
        m_operBatch.terminate();
    }

    /**
     * Check if the network is locked for expanding.
     * 
     * @return if the net work is locked
     */
    public boolean isExpansionLocked()
    {
        return m_expansionLocked;
    }
} // NetworkExpander
