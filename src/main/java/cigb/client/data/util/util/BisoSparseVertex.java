package cigb.client.data.util.util;

import cigb.client.data.BisoNode;

import edu.uci.ics.jung.graph.Vertex;

/**
 * JUNG vertex carrying the biological node it represents.
 */
public interface BisoSparseVertex extends Vertex {

    /**
     * Leads back from the JUNG vertex to its network node.
     */
    public BisoNode getBisoNode();
}
