/*
 * A JUNG directed edge from the first vertex to the second that carries the BisoEdge it
 * represents. Equality and hash code depend only on the identity of that BisoEdge, so two
 * instances wrapping the same BisoEdge count as one key in hash maps and sets, even when their
 * endpoints differ.
 */
package cigb.client.impl.r0000.data.util;

import cigb.client.data.BisoEdge;
import cigb.client.data.util.util.BisoSparseEdge;
import cigb.client.data.util.util.BisoSparseVertex;

import edu.uci.ics.jung.graph.impl.DirectedSparseEdge;

public class DirectedBisoSparseEdge extends DirectedSparseEdge
        implements BisoSparseEdge {
    private BisoEdge m_bisoEdge;

    public DirectedBisoSparseEdge(BisoSparseVertex from, BisoSparseVertex to,
                                  BisoEdge            edge) {
        super(from, to);
        m_bisoEdge = edge;
    }

    public BisoEdge getBisoEdge() {
        return m_bisoEdge;
    }

    /**
     * The cast holds because the constructor only accepts BisoSparseVertex endpoints.
     */
    public BisoSparseVertex getAdjancent(BisoSparseVertex vertex) {
        return (BisoSparseVertex)getOpposite(vertex);
    }

    // equal when both wrap the same BisoEdge instance
    @Override
    public boolean equals(Object object) {
        if(object instanceof DirectedBisoSparseEdge) {
            DirectedBisoSparseEdge another = (DirectedBisoSparseEdge)object;
            return another.getBisoEdge() == m_bisoEdge;
        } else
            return false;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(m_bisoEdge);
    }
}
