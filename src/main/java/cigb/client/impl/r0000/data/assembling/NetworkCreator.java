/*
 * Collects nodes and edges for a network and builds it from a NetworkCreationSpec on the first
 * getNetwork call. Nodes with a known entity type are indexed by type and key so that later
 * relations and getEntity can find them, while nodes of unspecified type go to a separate list
 * that only joins the final node set. Relations turn looked-up endpoint nodes into edges. The
 * built network is cached, so nodes or edges added after the first getNetwork call do not reach
 * it.
 */
package cigb.client.impl.r0000.data.assembling;

import cigb.client.data.BisoDataFactory;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.client.data.NetworkCreationSpec;
import cigb.client.impl.r0000.data.constants.BisoAttributeNames;
import cigb.data.bio.BioEntity;
import cigb.data.bio.BioEntityType;
import cigb.data.bio.BioRelation;
import cigb.data.bio.BioRelationType;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class NetworkCreator<T> extends AbstractNetworkAssambler<T>
{
    private BisoNetwork m_network;
    /**
     * Entity type to key to node; only nodes with a specified type are indexed here.
     */
    private final Map<BioEntityType, Map<T, BisoNode>> m_nodesDict = new HashMap<BioEntityType, Map<T, BisoNode>>(3);
    private final Collection<BisoNode> m_unknownNodes = new LinkedList<BisoNode>();
    private final Collection<BisoEdge> m_edges = new LinkedList<BisoEdge>();
    private final NetworkCreationSpec m_specs;

    public NetworkCreator(BisoDataFactory factory, NetworkCreationSpec specs)
    {
        super(factory);
        m_specs = specs;
    }

    public BisoNetwork getNetwork()
    {
        if( m_network == null )
            m_network = loadNetwork();
        return m_network;
    }

    private BisoNetwork loadNetwork()
    {
        // Flattens every per-type index, appends the unindexed nodes, then writes nodes and edges
        // into the spec before the factory builds from it.
        Collection<BisoNode> allNodes = new LinkedList<BisoNode>();
        for( Map.Entry<BioEntityType, Map<T, BisoNode>> entry : m_nodesDict.entrySet() )
        {
            Collection<BisoNode> nodesGroup = entry.getValue().values();
            allNodes.addAll(nodesGroup);
        }
        allNodes.addAll(m_unknownNodes);
        
        m_specs.setNodes(allNodes);
        m_specs.setEdges(m_edges);
        
        return getDataFactory().createNetwork(m_specs);
    }
    
    public void setNetworkTitle(String title)
    {
        m_specs.setTitle(title);
    }

    public void addBioEntity(T key, BioEntity bioEntity, Collection<String> linkingNames)
    {
        String nodeId;
        // The first linking name becomes the node id, so a non-null collection must not be empty;
        // with null names, bioEntity must be non-null so its name can be used.
        if( linkingNames != null )
            nodeId = linkingNames.iterator().next();
        else
            nodeId = bioEntity.getName();
        BisoNode node = getDataFactory().createNode(nodeId, bioEntity);
        if( linkingNames != null )
        {
            node.setAttribute(BisoAttributeNames.InputNames, linkingNames);
            //If we have linking names, it means that the node was at that time a seed node.
            //We set the corresponding tag
            node.setAttribute(BisoAttributeNames.IsSeed, true);
        }
        BioEntityType entityType = BioEntityType.Unspecified;
        if( bioEntity != null )
            entityType = (BioEntityType) bioEntity.getType();


        if( entityType != BioEntityType.Unspecified )
        {
            Map<T, BisoNode> nodes = m_nodesDict.get(entityType);
            if( nodes == null )
            {
                nodes = new HashMap<T, BisoNode>();
                m_nodesDict.put(entityType, nodes);
            }
            // A second node with the same type and key replaces the earlier one in the index, and
            // so in the built network.
            nodes.put(key, node);
        }
        else
            m_unknownNodes.add(node);
    }

    public BioEntity getEntity(T dbId, BioEntityType type)
    {
        Map<T, BisoNode> nodesIndx = m_nodesDict.get(type);
        BisoNode node = null;
        if( nodesIndx != null )
            node = nodesIndx.get(dbId);

        if( node != null )
            return node.getBioModel();

        return null;
    }

    public void addBioRelation(BioRelation bioRelation, BioEntityType srcType, T srcKey, BioEntityType destType, T destKey)
    {
         // Both endpoints must have been added with a specified type, since the per-type map is
         // read without a null check; when key references and types are identical the edge is a
         // self-loop on the source node.
         BisoNode srcNode  = m_nodesDict.get(srcType).get(srcKey);
         BisoNode destNode;
	 if (srcKey == destKey && srcType == destType)
	     destNode = srcNode;
	 else
	     destNode = m_nodesDict.get(destType).get(destKey);
         BisoEdge edge = getDataFactory().createEdge(bioRelation, srcNode, destNode);
         m_edges.add(edge);
        
    }

    public BioRelation addBioRelation(BioRelationType relType, Integer dbVers, BioEntityType srcType, T srcKey, BioEntityType destType, T destKey)
    {
         BisoNode srcNode  = m_nodesDict.get(srcType).get(srcKey);
         BisoNode destNode;
	 if (srcKey == destKey && srcType == destType)
	     destNode = srcNode;
	 else
	     destNode  = m_nodesDict.get(destType).get(destKey);

         BisoDataFactory dataFactory = getDataFactory();
         // The factory derives the relation id from both endpoint entities, the relation type and
         // its tag; the relation is then created with that id and stamped with dbVers.
         String relId =
             dataFactory.createBioRelationId(srcNode.getBioModel(), destNode.getBioModel(), relType, relType.getTag());

         BioRelation bioRelation = dataFactory.createBioRelation(relId, srcNode.getBioModel(), destNode.getBioModel(), relType, dbVers);

         BisoEdge edge = getDataFactory().createEdge(bioRelation, srcNode, destNode);
         m_edges.add(edge);
	 return bioRelation;
    }
}
