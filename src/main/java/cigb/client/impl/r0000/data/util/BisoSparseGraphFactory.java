/*
 * Builds JUNG graph elements that wrap the application's nodes and edges: an empty SparseGraph, a
 * DefaultBisoSparseVertex around a BisoNode, and a directed or undirected sparse edge around a
 * BisoEdge, chosen by the edge's isDirected flag. A real edge is built only when both vertices
 * already belong to a graph; otherwise a NullBisoSparseEdge is returned. Vertices therefore have
 * to be added to a graph before edges between them are created.
 */
package cigb.client.impl.r0000.data.util;

import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNode;
import cigb.client.data.util.util.BisoSparseEdge;
import cigb.client.data.util.util.BisoSparseVertex;

import edu.uci.ics.jung.graph.ArchetypeEdge;
import edu.uci.ics.jung.graph.ArchetypeGraph;
import edu.uci.ics.jung.graph.ArchetypeVertex;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.SparseGraph;
import edu.uci.ics.jung.utils.UserDataContainer;

import java.util.Iterator;
import java.util.Set;

/**
 * Holds only static methods, so the private constructor stops instances from being made.
 */
public class BisoSparseGraphFactory {

    // facility class
    private BisoSparseGraphFactory() {
    }

    public static Graph createGraph() {
        return new SparseGraph();
    }

    public static BisoSparseVertex createVertex(BisoNode node) {
        return new DefaultBisoSparseVertex(node);
    }

    /**
     * Checks only that each vertex belongs to some graph, not that both belong to the same one.
     */
    public static BisoSparseEdge createEdge(BisoSparseVertex v1, BisoSparseVertex v2, BisoEdge edge) {
        if(v1.getGraph() != null && v2.getGraph() != null) {
            if(edge.isDirected())
                 return new DirectedBisoSparseEdge(v1, v2, edge);
            else
                return new UndirectedBisoSparseEdge(v1, v2, edge);
        } else {
            // The result is never null, so a caller can detect this case by getGraph() returning
            // null.
            return new NullBisoSparseEdge();
        }
    }

    /**
     * Edge object belonging to no graph: getGraph returns null, numVertices returns -1 and
     * isIncident returns false, while every other method, including clone and all user-data
     * access, throws UnsupportedOperationException.
     */
    static class NullBisoSparseEdge implements BisoSparseEdge {

        public BisoEdge getBisoEdge() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public BisoSparseVertex getAdjancent(BisoSparseVertex vertex) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public Vertex getOpposite(Vertex vertex) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public edu.uci.ics.jung.utils.Pair getEndpoints() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public Set getIncidentVertices() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public ArchetypeEdge getEqualEdge(ArchetypeGraph graph) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public ArchetypeEdge getEquivalentEdge(ArchetypeGraph graph) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public int numVertices() {
            return -1;
        }

        public boolean isIncident(ArchetypeVertex av) {
            return false;
        }

        public ArchetypeEdge copy(ArchetypeGraph graph) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public ArchetypeGraph getGraph() {
            return null;
        }

        public Set getIncidentElements() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void addUserDatum(Object key, Object value, UserDataContainer.CopyAction copyAction) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void importUserData(UserDataContainer container) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public Iterator getUserDatumKeyIterator() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public UserDataContainer.CopyAction getUserDatumCopyAction(Object key) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public Object getUserDatum(Object key) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void setUserDatum(Object key, Object value, UserDataContainer.CopyAction copyAction) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public Object removeUserDatum(Object key) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public boolean containsUserDatumKey(Object key) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public Object clone() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

    }
}
