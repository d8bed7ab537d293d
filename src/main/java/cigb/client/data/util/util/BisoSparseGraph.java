/*
 * Adds lookups to the JUNG Graph that find the vertex standing for a Biso node, or the edge
 * standing for a Biso edge.
 */
package cigb.client.data.util.util;

import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNode;

import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;

/**
 * JUNG graph of a Biso network.
 */
public interface BisoSparseGraph extends Graph {

    public Vertex getVertex(BisoNode node);

    public Edge getEdge(BisoEdge edge);
}
