package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.data.persistence.PersistenceManager;
import cigb.app.data.persistence.PersistentStorage;
import cigb.app.impl.r0000.BisoResources;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNode;
import cigb.client.data.DbCache;
import cigb.client.data.util.util.BisoSparseVertex;
import cigb.client.impl.r0000.data.util.BisoSparseGraphFactory;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.data.BisoDataType;
import cigb.data.bio.BioEntity;
import cigb.exception.InvalidOperationException;

import java.util.Collection;
import java.util.LinkedList;
import java.util.logging.Level;

import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;

/**
 * <p>
 * CyTable managed node element that is backed either by a simple alphanumeric
 * ID or by a persisted node. If there is an underlying biological model this
 * will try to merge this persisted node with any existing CyNode which share
 * the same bio ID . If no bio model is found returns(eventually) a new
 * anonymous isolated node
 * </p>
 */
public class CyBisoNode extends AbstractBisoNetworkElement<BioEntity, CyNode>
        implements BisoNode {

    /**
     * Becomes the CyNode NAME on creation; frozen by setCyIdentifier once the CyNode exists.
     */
    private String m_cyId;

    private BisoSparseVertex m_vertex;

    /**
     * Edges incident to this node.
     */
    private final Collection<BisoEdge> m_incEdges = new LinkedList<BisoEdge>();

    /**
     * <p>
     * Builds a node with the given identifier and bio entity
     * </p>
     * 
     * @param id
     *            : the alphanumeric ID of the corresponding CyNode
     */
    CyBisoNode(String id, BioEntity bioEntity) {
        super(bioEntity);
        this.m_cyId = id;
    }

    /**
     * <p>
     * Builds a node identified by the name of the given bio entity
     * </p>
     * 
     * @param bioEntity
     *            , the underlying entity
     */
    public CyBisoNode(BioEntity bioEntity) {
        // Requires a non-null entity; its name becomes the identifier.
        this(bioEntity.getName(), bioEntity);
    }

    public void setCyIdentifier(String cyIdentifer) {
        if (hasCyModel()) {
            // The identifier can't change once the CyNode exists
            throw new InvalidOperationException("Model contrains violation exception");
        } else {
            this.m_cyId = cyIdentifer;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIdentifier() {
        return this.m_cyId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<? extends BisoEdge> getIncidentEdges() {
        // Returns the live list itself, so callers see later additions and removals.
        return this.m_incEdges;
    }

    /**
     * <p>
     * Adds an edge to the list of incident edges.
     * </p>
     * 
     * @param edge
     *            , the edge considered as incident
     */
    public void addIncidentEdge(BisoEdge edge) {
        // Duplicates are kept; adding an edge twice counts twice in degree().
        m_incEdges.add(edge);
    }

    /**
     * Removes an edge from the incident edge list.
     * 
     * @param edge
     */
    @Override
    public void removeIncidentEdge(BisoEdge edge) {
        // Removes only the first occurrence; no effect when absent.
        m_incEdges.remove(edge);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int degree() {
        return this.m_incEdges.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long getSUID() {
        // Unlike CyBisoEdge, no null guard: relies on getCyModel returning a CyNode.
        return getCyModel().getSUID();
    }

    /**
     * <p>
     * {@inheritDoc} If there is an underlying biological model this will try to
     * merge this persisted node with any existing CyNode which share the same
     * bio ID . If no bio model is found returns(eventually) a new anonymous
     * isolated node
     */
    @Override
    protected CyNode createCyModel() {
        CyNode cyNode;
        CyNetwork cyNet = ((CyBisoNetwork) getOwner()).m_cyModel;
        if (cyNet == null) {
            throw new InvalidOperationException(
                    "Can not create a cyNode from an orphan bisoNode");
        }
        if (m_bioModel != null) {
            // Nodes with a bio model are matched on this ID so several CyBisoNodes can share one
            // CyNode.
            String ID = (String) m_bioModel.getAttribute("bg.annotation.ID");
            CyTable tbl = cyNet.getDefaultNodeTable();
            if (tbl.getColumn("bg.annotation.ID") == null) {
                // Created immutable, so the column cannot be deleted later.
                tbl.createColumn("bg.annotation.ID", String.class, true);
            }
            Collection<CyRow> rows = tbl.getMatchingRows("bg.annotation.ID",
                    ID);

            // First match wins and keeps its existing NAME; duplicates only trigger a warning.
            if (rows != null && !rows.isEmpty()) {
                if (rows.size() > 1) {
                    BisoLogger
                            .log(Level.WARNING, "Multiple nodes sharing the "
                                    + "same " + ID + " Identifier found");
                }

                // In the presence of various nodes sharing the same ID we
                // select the first one and ignore the rest
                CyRow row = rows.iterator().next();
                Long suid = row.get(CyIdentifiable.SUID, Long.class);
                cyNode = cyNet.getNode(suid);
            } else {
                cyNode = cyNet.addNode();
                CyRow row = tbl.getRow(cyNode.getSUID());
                // New node is named by the identifier, not by the bio ID.
                row.set(CyNetwork.NAME, getIdentifier());
            }
        } else {
            cyNode = cyNet.addNode();
            cyNet.getRow(cyNode).set(CyNetwork.NAME, getIdentifier());
        }
        return cyNode;
    }

    /**
     * <p>
     * {@inheritDoc} Returns null when the node has no owning network.
     */
    @Override
    public PersistentStorage getStorage() {
        // Null when the node has no owning network.
        CyBisoNetwork net = (CyBisoNetwork) getOwner();
        if (net != null) {
            return net.getStorage(this);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadFromCyModel(CyNode cyNode, DbCache dataCache) {
        // merge the local attributes
        PersistenceManager pm = BisoResources.getPersistenceManager();
        // Attributes first, then the entity replaces m_bioModel; both use the given cache.
        pm.loadAttributes(this, cyNode.getSUID(), dataCache);
        
        // merge the corresponding Entity into the biso node
        BioEntity bioEntity = pm.load(this, cyNode.getSUID(), getStorage(),
                dataCache);
        m_bioModel = bioEntity;

    }

    /**
     * Returns the graph vertex of this node, creating it on first use.
     */
    public BisoSparseVertex getVertex() {
        // Created once on first use; the edge's getEdge relies on it.
        if (m_vertex == null) {
            m_vertex = BisoSparseGraphFactory.createVertex(this);
        }
        return m_vertex;
    }

    /**
     * Tells whether the graph vertex has already been created.
     */
    public boolean hasVertex() {
        // Lets callers check for a vertex without creating one.
        return m_vertex != null;
    }

    /**
     * <p>
     * {@inheritDoc}
     */
    @Override
    public BisoDataType getType() {
        return BisoNode.BisoNodeType;
    }

    @Override
    public String toString() {
        // User-friendly representation: the node identifier
        return this.getIdentifier();
    }

}
