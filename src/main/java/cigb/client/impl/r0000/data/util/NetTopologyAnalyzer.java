/*
 * Runs graph analyses on a BisoNetwork through the JUNG library: each public method first converts
 * the network into a fresh BisoSparseGraph via createGraph, runs a JUNG computation on it, and
 * maps each resulting vertex back to its BisoNode with getBisoNode. Nothing is kept between calls,
 * so every call rebuilds the graph. A network that does not implement JungTransformable makes
 * every method throw UnsupportedOperationException.
 */
package cigb.client.impl.r0000.data.util;

import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.client.data.util.util.BisoSparseEdge;
import cigb.client.data.util.util.BisoSparseGraph;
import cigb.client.data.util.util.BisoSparseVertex;
import cigb.client.data.util.util.JungTransformable;

import edu.uci.ics.jung.algorithms.blockmodel.EquivalenceRelation;
import edu.uci.ics.jung.algorithms.blockmodel.StructurallyEquivalent;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.statistics.GraphStatistics;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * NetTopologyAnalyzer encapsulates most of topology stuff needed in this system, using or not third-part library
 */
public abstract class NetTopologyAnalyzer {
    /**
     * Returns, for each node of the set found in the graph, a map from every other such node to
     * its shortest-path length and edges. Nodes with no vertex are skipped on both sides, but a
     * found source still gets an entry, possibly empty; with a set of A, B and an absent C, the
     * result holds A mapped to B and B mapped to A.
     */
    public static Map<BisoNode, Map<BisoNode,SPathInfo >> getShortestPath (Set<BisoNode> set, BisoNetwork targetNet) {
        Map<BisoNode, Map<BisoNode,SPathInfo>> result = new HashMap<BisoNode, Map<BisoNode,SPathInfo>>();
        BisoSparseGraph graph = createGraph(targetNet);
        // One path object is built once over the whole graph and serves every pair.
        AllShortestPathsAlgorithm sp = new AllShortestPathsAlgorithm (graph);
        
        for (BisoNode source: set) {
            Vertex v1 = graph.getVertex (source);
            if (v1 == null) {
                continue;
            }
            Map<BisoNode,SPathInfo> entry = new HashMap<BisoNode, SPathInfo>();
            result.put ( source, entry );
            for (BisoNode target: set) {
                // Compared by identity; this skips the pair of a node with itself.
                if (target == source) {
                    //same
                    continue;
                }
                Vertex v2 = graph.getVertex (target);
                if (v2 == null) {
                    continue;
                }
                // The path's JUNG edges are turned back into the network's own BisoEdge objects,
                // in list order.
                List<BisoSparseEdge> edges = sp.getShortestPaths ( (BisoSparseVertex)v1, (BisoSparseVertex)v2);
                Collection<BisoEdge> bisoEdges = new LinkedList<BisoEdge>();
                for (BisoSparseEdge edge: edges) {
                    bisoEdges.add ( edge.getBisoEdge());
                }

                SPathInfo spInfo = new SPathInfo ( sp.getMinDistance( (BisoSparseVertex)v1, (BisoSparseVertex)v2), bisoEdges);
                entry.put (target, spInfo);
            }
        }
        return result;
    }

    /**
     * Groups nodes that JUNG's StructurallyEquivalent finds to be structurally equivalent; each
     * equivalence class becomes one HashSet of BisoNodes in the returned collection.
     */
    public static Collection<Set<BisoNode>> getEquivalentNodes (BisoNetwork net) {
        BisoSparseGraph graph = createGraph(net);
        StructurallyEquivalent equivCalc = StructurallyEquivalent.getInstance();
        EquivalenceRelation equivRel = equivCalc.getEquivalences(graph);
        Collection<Set<BisoNode>> result = new LinkedList<Set<BisoNode>>();
        for (Iterator<Set<BisoSparseVertex>> it = equivRel.getAllEquivalences(); it.hasNext(); ) {
            Set<BisoSparseVertex> eqVertices = it.next();
            Set<BisoNode> eqMolEntities = new HashSet<BisoNode>();
            for (BisoSparseVertex vertex: eqVertices) {
                BisoNode me = vertex.getBisoNode();
                eqMolEntities.add(  me );
            }
            result.add (eqMolEntities);
        }
        return result;
    }
     

    /**
     * Copies JUNG's per-vertex clustering coefficients into a map keyed by BisoNode.
     */
    public static Map<BisoNode, Double> getClusteringCoefficients (BisoNetwork net) {
        BisoSparseGraph graph = createGraph(net);
        Map<BisoNode, Double> result = new HashMap<BisoNode, Double>();
        Map< BisoSparseVertex, Double> verticesCoef = GraphStatistics.clusteringCoefficients(graph);
        for (Map.Entry<BisoSparseVertex, Double> entry: verticesCoef.entrySet()) {
            result.put (entry.getKey().getBisoNode(), entry.getValue());
        }
        return result;
    }

    /**
     * Total degree per node as reported by the vertex's degree(); the in- and out-degree methods
     * below follow the same pattern with inDegree() and outDegree().
     */
    public static Map<BisoNode, Integer> getDegreeValues (BisoNetwork net) {
        BisoSparseGraph graph = createGraph(net);
        Map<BisoNode, Integer> result = new HashMap<BisoNode, Integer>();
        for (BisoSparseVertex v: (Set<BisoSparseVertex>)graph.getVertices()) {
            result.put (v.getBisoNode(), v.degree());
        }
        return result;
    }
    
    public static Map<BisoNode, Integer> getInDegreeValues (BisoNetwork net) {
        BisoSparseGraph graph = createGraph(net);
        Map<BisoNode, Integer> result = new HashMap<BisoNode, Integer>();
        for (BisoSparseVertex v: (Set<BisoSparseVertex>)graph.getVertices()) {
            result.put (v.getBisoNode(), v.inDegree());
        }
        return result;
    }

    public static Map<BisoNode, Integer> getOutDegreeValues (BisoNetwork net) {
        BisoSparseGraph graph = createGraph(net);
        Map<BisoNode, Integer> result = new HashMap<BisoNode, Integer>();
        for (BisoSparseVertex v: (Set<BisoSparseVertex>)graph.getVertices()) {
            result.put (v.getBisoNode(), v.outDegree());
        }
        return result;
    }

    /**
     * The conversion itself belongs to the network implementation; this only dispatches to it or
     * refuses.
     */
    private static BisoSparseGraph createGraph (BisoNetwork net) {
        if ( net instanceof JungTransformable) {
            return ((JungTransformable)net).transformToJung ();
        } else {
            throw new UnsupportedOperationException ("Not supported for this BisoNetwork implementation.");
        }
    }

}
