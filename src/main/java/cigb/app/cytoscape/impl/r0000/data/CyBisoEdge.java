package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.cytoscape.impl.r0000.util.CyAppUtil;
import cigb.app.data.persistence.PersistenceManager;
import cigb.app.data.persistence.PersistentStorage;
import cigb.app.impl.r0000.BisoResources;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNode;
import cigb.client.data.DbCache;
import cigb.client.impl.r0000.data.util.BisoSparseGraphFactory;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.data.BisoDataType;
import cigb.data.bio.BioRelation;
import cigb.exception.InvalidOperationException;

import edu.uci.ics.jung.graph.Edge;

import java.util.Collection;
import java.util.logging.Level;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;

/**
 * <p>
 * CyTable managed edge relation between node elements
 * </p>
 */
public class CyBisoEdge extends AbstractBisoNetworkElement<BioRelation, CyEdge>
        implements BisoEdge {

    private CyBisoNode m_srcNode;

    private CyBisoNode m_destNode;

    private String m_tag;

    private boolean m_isDirected;

    private String m_cyIdentifier;

    private Edge m_edge;

    /**
     * <p>
     * Basic Edge constructors
     * </p>
     * @param rel the biological relation
     * @param srcNode the source node
     * @param destNode the target node
     */
    public CyBisoEdge(BioRelation rel, CyBisoNode srcNode, CyBisoNode destNode) {
        // A null relation gives a null tag (named "A null B" by setDefaultAttribs) and an
        // undirected edge.
        this(rel, srcNode, destNode, rel != null ? rel.getTag() : null,
                rel != null ? rel.isDirected() : false);
    }

    private CyBisoEdge(BioRelation rel, CyBisoNode srcNode, CyBisoNode destNode,
            String tag, boolean isDirected) {
        super(rel);
        this.m_srcNode = srcNode;
        this.m_destNode = destNode;
        this.m_isDirected = isDirected;
        this.m_tag = tag;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PersistentStorage getStorage() {
        // Assumes the owner is a CyBisoNetwork and is set, since storage is looked up per element
        // through it.
        CyBisoNetwork net = (CyBisoNetwork) getOwner();
        return net.getStorage(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadFromCyModel(CyEdge cyEdge, DbCache dataCache) {
        PersistenceManager pm = BisoResources.getPersistenceManager();
        // Local attributes are merged first; then the loaded relation replaces m_bioModel and, when
        // there is one, gives the edge its tag and direction, as the constructor does.
        pm.loadAttributes(this, cyEdge.getSUID(), dataCache);
        BioRelation rel = pm.load(this, cyEdge.getSUID(), getStorage(), m_commonDataCache);
        m_bioModel = rel;
        if (rel != null) {
            m_tag = rel.getTag();
            m_isDirected = rel.isDirected();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIdentifier() {
        // Read once from the NAME column and cached, so a later rename in the table is not picked
        // up here.
        if (this.m_cyIdentifier == null) {
            CyBisoNetwork net = (CyBisoNetwork) getOwner();
            CyRow row = net.m_cyModel.getRow(getCyModel());
            this.m_cyIdentifier = row.get(CyNetwork.NAME, String.class);
        }
        return this.m_cyIdentifier;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long getSUID() {
        CyEdge cyEdge = getCyModel();
        // Null until the CyEdge has been created.
        return cyEdge != null ? cyEdge.getSUID() : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BisoNode getSrcNode() {
        return m_srcNode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BisoNode getDestNode() {
        return m_destNode;
    }

    public Edge getEdge() {
        // Built lazily from the endpoint vertices at first call; later setSourceNode/setDestNode
        // calls do not rebuild it.
        if(m_edge == null ) { 
            m_edge = BisoSparseGraphFactory.createEdge(m_srcNode.getVertex(), m_destNode.getVertex(), this);
        }
        return m_edge;
    }

    /**
     * <p>
     * {@inheritDoc} If there is an underlying biological model this will try to
     * merge this persisted edge with any existing edge which share the same bio
     * ID . If no bio model is found returns a new edge
     */
    @Override
    protected CyEdge createCyModel() {
        CyEdge cyEdge;
        CyNetwork cyNet = ((CyBisoNetwork) getOwner()).m_cyModel;
        if (cyNet == null) {
            throw new InvalidOperationException(
                    "Can not create a cyNode from an orphan bisoNode");
        }
        CyNode srcNode = m_srcNode.getCyModel();
        CyNode trgNode = m_destNode.getCyModel();
        if (m_bioModel != null) {
            // Edges with a bio model are matched by this ID so that several CyBisoEdges sharing it
            // map onto one CyEdge.
            String ID = (String) m_bioModel.getAttribute("bg.annotation.ID");
            CyTable tbl = cyNet.getDefaultEdgeTable();
            if (tbl.getColumn("bg.annotation.ID") == null) {
                // Third argument marks the column immutable, so once created it cannot be deleted
                // from the table.
                tbl.createColumn("bg.annotation.ID", String.class, true);
            }
            Collection<CyRow> rows = tbl.getMatchingRows("bg.annotation.ID",
                    ID);

            // A reused edge keeps its own endpoints, direction and NAME/interaction values;
            // defaults are not reapplied.
            if (rows != null && !rows.isEmpty()) {
                if (rows.size() > 1) {
                    BisoLogger.log(Level.WARNING, "Multiple edges sharing the "
                            + "same " + ID + " Identifier found");
                }

                // In the presence of various edges sharing the same ID we
                // select the first one and ignore the rest
                CyRow row = rows.iterator().next();
                Long SUID = row.get(CyIdentifiable.SUID, Long.class);
                cyEdge = cyNet.getEdge(SUID);
            } else {
                cyEdge = cyNet.addEdge(srcNode, trgNode, m_isDirected);
                CyRow row = tbl.getRow(cyEdge.getSUID());
                // Recording the ID lets later edges with the same bio ID merge into this one.
                row.set("bg.annotation.ID", ID);
                setDefaultAttribs(row);
            }
        } else {
            cyEdge = cyNet.addEdge(srcNode, trgNode, m_isDirected);
            // Without a bio model a fresh edge is always added and never merged, as no ID is
            // recorded.
            setDefaultAttribs(cyNet.getRow(cyEdge));
        }
        return cyEdge;
    }

    /**
     * <p>
     * Sets the default interaction and name attributes of a newly created edge
     * </p>
     * 
     * @param cyRow
     */
    private void setDefaultAttribs(CyRow cyRow) {
        CyAppUtil.setValue(cyRow, CyEdge.INTERACTION, m_tag, String.class);
        // Source "A", tag "pp" and target "B" give the name "A pp B".
        String name = m_srcNode.getIdentifier() + " " + m_tag + " "
                + m_destNode.getIdentifier();
        CyAppUtil.setValue(cyRow, CyNetwork.NAME, name, String.class);
    }

    /**
     * <p>
     * {@inheritDoc}
     */
    @Override
    public boolean isDirected() {
        return m_isDirected;
    }

    /**
     * <p>
     * {@inheritDoc}
     */
    @Override
    public BisoNode getAdjacent(BisoNode node) {
        // Endpoints are compared by reference; for a self-loop this returns the same node; null
        // when the node is not an endpoint.
        if (node == m_srcNode) {
            return m_destNode;
        } else if (node == m_destNode) {
            return m_srcNode;
        } else {
            return null;
        }
    }

    /**
     * Only the field changes; the cached graph edge and any existing CyEdge keep the old endpoint.
     */
    public void setSourceNode(CyBisoNode srcNode) {
        m_srcNode = srcNode;
    }

    public void setDestNode(CyBisoNode destNode) {
        m_destNode = destNode;
    }

    /**
     * <p>
     * {@inheritDoc}
     */
    @Override
    public BisoDataType getType() {
        return BisoEdge.BisoEdgeType;
    }

    public String getTag() {
        return m_tag;
    }

    @Override
    public String toString() {
        // User-friendly representation: the edge identifier
        return this.getIdentifier();
    }

}
