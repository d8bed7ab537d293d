/*
 * A JUNG SparseVertex that also carries the BisoNode it represents, returned unchanged by
 * getBisoNode; BisoSparseGraphFactory creates vertices of this type.
 */
package cigb.client.impl.r0000.data.util;

import cigb.client.data.BisoNode;
import cigb.client.data.util.util.BisoSparseVertex;

import edu.uci.ics.jung.graph.impl.SparseVertex;

public class DefaultBisoSparseVertex extends SparseVertex implements BisoSparseVertex {

    private BisoNode m_me;

    public DefaultBisoSparseVertex(BisoNode me) {
        this.m_me = me;
    }

    public BisoNode getBisoNode() {
        return m_me;
    }
}
