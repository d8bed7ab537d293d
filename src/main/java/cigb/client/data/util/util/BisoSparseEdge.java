package cigb.client.data.util.util;

import cigb.client.data.BisoEdge;

import edu.uci.ics.jung.graph.Edge;

/**
 * JUNG edge carrying the biological edge it represents.
 */
public interface BisoSparseEdge extends Edge {

    /**
     * Leads back from the JUNG edge to the network edge it stands for.
     */
    public BisoEdge getBisoEdge();

    /**
     * The endpoint of this edge opposite to the given one.
     */
    public BisoSparseVertex getAdjancent(BisoSparseVertex vertex);
}
