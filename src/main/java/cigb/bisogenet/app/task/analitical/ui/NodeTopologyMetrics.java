/*
 * Per-node record pairing a network node with its total, incoming and outgoing degree and its
 * clustering coefficient; every field is public, final and set once by the constructor.
 */
package cigb.bisogenet.app.task.analitical.ui;

import cigb.client.data.BisoNode;

/**
 * Store common metrics for direct and undirected graphs.
 */
public class NodeTopologyMetrics
{
    public final BisoNode node;
    public final int degree;
    public final int inDegree;
    public final int outDegree;
    public final double clusteringCoef;

    public NodeTopologyMetrics(BisoNode node, int degree, int inDegree,
            int outDegree, double clusteringCoef)
    {
        this.node = node;
        this.degree = degree;
        this.inDegree = inDegree;
        this.outDegree = outDegree;
        this.clusteringCoef = clusteringCoef;
    }
}
