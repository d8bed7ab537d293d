package cigb.client.data.util.util;

/**
 * A network that can be seen as a JUNG graph.
 */
public interface JungTransformable {

    /**
     * Gives the network as a JUNG graph of Biso vertices and edges.
     */
    public BisoSparseGraph transformToJung();
}
