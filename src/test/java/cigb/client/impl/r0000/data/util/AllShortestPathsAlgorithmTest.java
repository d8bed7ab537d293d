/*
 * Checks AllShortestPathsAlgorithm on a small JUNG sparse graph whose edges carry Biso relation
 * types. Encoding edges add nothing to a distance, directed relations are followed only forwards,
 * and every edge on any shortest path is returned. Edges wrap dynamic proxies that answer only the
 * relation's type and whether it is directed, so the algorithm sees nothing else of them.
 */
package cigb.client.impl.r0000.data.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cigb.client.data.BisoEdge;
import cigb.client.data.util.util.BisoSparseEdge;
import cigb.client.data.util.util.BisoSparseVertex;
import cigb.client.impl.r0000.data.BisoRelationType;
import cigb.data.bio.BioRelation;

import edu.uci.ics.jung.graph.Graph;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class AllShortestPathsAlgorithmTest {

    /**
     * One graph per test instance, since JUnit makes a new instance for each test method.
     */
    private final Graph m_graph = BisoSparseGraphFactory.createGraph();

    private BisoSparseVertex vertex() {
        return (BisoSparseVertex) m_graph.addVertex(BisoSparseGraphFactory.createVertex(null));
    }

    /** An edge whose relation has the given type; directed as the type is. */
    private BisoSparseEdge edge(BisoSparseVertex from, BisoSparseVertex to, final BisoRelationType type) {
        // The relation proxy returns null for every method but getType. A method returning a
        // primitive would throw NullPointerException when that null is unboxed.
        final BioRelation rel = (BioRelation) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {BioRelation.class}, (p, m, a) -> m.getName().equals("getType") ? type : null);
        // The edge proxy answers getBioModel with the relation and isDirected from the type, and
        // returns null for everything else.
        BisoEdge bisoEdge = (BisoEdge) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {BisoEdge.class},
            (p, m, a) -> m.getName().equals("getBioModel") ? rel
                : m.getName().equals("isDirected") ? (Object) type.isDirected() : null);
        return (BisoSparseEdge) m_graph.addEdge(BisoSparseGraphFactory.createEdge(from, to, bisoEdge));
    }

    @Test
    public void encodingEdgesWeighNothingAndEveryShortestPathIsKept() {
        // The graph holds an encoding edge from gene to prot, four interactions prot-b, prot-c,
        // b-target and c-target, and two protein-DNA edges, gene to target and target to c.
        BisoSparseVertex gene = vertex(), prot = vertex(), b = vertex(), c = vertex(), target = vertex();
        BisoSparseEdge enc = edge(gene, prot, BisoRelationType.Encoding);
        BisoSparseEdge pb = edge(prot, b, BisoRelationType.ProteinProteinInteraction);
        BisoSparseEdge pc = edge(prot, c, BisoRelationType.ProteinProteinInteraction);
        BisoSparseEdge bt = edge(b, target, BisoRelationType.ProteinProteinInteraction);
        BisoSparseEdge ct = edge(c, target, BisoRelationType.ProteinProteinInteraction);
        edge(gene, target, BisoRelationType.ProteinDnaInteraction);
        edge(target, c, BisoRelationType.ProteinDnaInteraction);

        AllShortestPathsAlgorithm sp = new AllShortestPathsAlgorithm(m_graph);
        // Encoding weighs 0, so the gene is at distance 0 from its protein.
        assertEquals(0, sp.getMinDistance(gene, prot));
        // Via b or via c, each route is two hops. Both routes tie, so all four of their edges are
        // kept. The target-to-c edge gives no shorter way from prot because it is not followed
        // backwards.
        assertEquals(2, sp.getMinDistance(prot, target));
        Set<BisoSparseEdge> expected = new HashSet<BisoSparseEdge>(java.util.Arrays.asList(pb, pc, bt, ct));
        assertEquals(expected, new HashSet<BisoSparseEdge>(sp.getShortestPaths(prot, target)));

        // a directed relation is not followed backwards: prot is reached from the target only
        // through the undirected interactions, and the gene not at all
        assertEquals(2, sp.getMinDistance(target, prot));
        // A distance of -1 means unreachable, and then the path set is empty.
        assertEquals(-1, sp.getMinDistance(target, gene));
        assertTrue(sp.getShortestPaths(target, gene).isEmpty());
        // The zero-weight encoding edge still counts as part of a shortest path.
        assertTrue(sp.getShortestPaths(gene, prot).contains(enc));
    }
}
