/*
 * Computes, for one source vertex of a JUNG graph, the minimum weighted distance to each reachable
 * vertex and every edge that ends a shortest path into that vertex, using a queue that pushes each
 * vertex with its distance as priority. The per-source result is cached in
 * m_allShortestDistSegmMap on the first getShortestPaths or getMinDistance call and reused
 * afterwards, so it reflects the graph as it was at that first call. Edge weights and directions
 * come from pluggable calculators. getShortestPaths walks the recorded incoming edges back from
 * the target to collect every edge that lies on some shortest path.
 */
package cigb.client.impl.r0000.data.util;

import cigb.client.data.util.util.BisoSparseEdge;
import cigb.client.data.util.util.BisoSparseVertex;
import cigb.client.impl.r0000.data.BisoRelationType;
import cigb.data.bio.BioRelation;

import edu.uci.ics.jung.graph.Graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AllShortestPathsAlgorithm {
    private Graph m_graph;
    private EdgeWeightCalculator m_weightCalc;

    /**
     * One flag per graph edge, set to false by createVisitedEdgesMap at construction and cleared
     * again by resetVisitedEdgesMap.
     */
    Map<BisoSparseEdge, BooleanPointer> m_visitedEdgesMap;
    private Map<BisoSparseVertex, Map<BisoSparseVertex, PathsSegment>>
            m_allShortestDistSegmMap;

    private EdgeDirectionCalculator m_dirCalc;

    /**
     * Encoding relations cost 0 and every other edge costs 1, including one with no relation, so a
     * path of two plain edges and one Encoding edge has distance 2.
     */
    private static final EdgeWeightCalculator s_defWeightCalculator =
            new EdgeWeightCalculator() {
                public int getWeight(BisoSparseEdge edge) {
                    BioRelation rel = edge.getBisoEdge().getBioModel();
                    return rel != null && rel.getType() == BisoRelationType.Encoding ? 0 : 1;
                }
            };

    private static final EdgeDirectionCalculator s_defDirCalculator =
            new EdgeDirectionCalculator() {
                // By default an edge is one-way exactly when its wrapped BisoEdge says it is
                // directed.
                public boolean isDirected(BisoSparseEdge edge) {
                    return edge.getBisoEdge().isDirected();
                }
            };


    public interface EdgeWeightCalculator {
        int getWeight(BisoSparseEdge edge);
    }

    public interface EdgeDirectionCalculator {
        boolean isDirected(BisoSparseEdge edge);
    }

    /**
     * Queue entry holding a vertex and its distance at the time it was pushed; a vertex is pushed
     * again each time its distance drops, so it can appear more than once.
     */
    private static class VertexPosition {
        BisoSparseVertex vertex;
        int dist;

        public VertexPosition(BisoSparseVertex vertext, int dist) {
            this.vertex = vertext;
            this.dist = dist;
        }
    }

    /**
     * Mutable holder, so resetVisitedEdgesMap can clear a flag in place without putting a new
     * value into the map.
     */
    private static class BooleanPointer {
        boolean value;

        BooleanPointer(boolean value) {
            this.value = value;
        }
    }

    /**
     * Best known distance from the source to one vertex, plus every edge that reaches the vertex
     * at exactly that distance; more than one edge means tied shortest paths.
     */
    private static class PathsSegment {
        public int distance;
        public List<BisoSparseEdge> incEdges = new LinkedList<BisoSparseEdge>();

        public PathsSegment(BisoSparseEdge edge, int dist) {
            this.distance = dist;
            incEdges.add(edge);
        }
    }

    /**
     * Null calculators fall back to the defaults, and the cache is sized to the vertex count
     * because it holds at most one entry per source.
     */
    public AllShortestPathsAlgorithm(Graph graph, EdgeWeightCalculator weightCalc,
                                     EdgeDirectionCalculator dirCalc) {
        m_graph = graph;
        m_allShortestDistSegmMap = new HashMap<BisoSparseVertex,
                Map<BisoSparseVertex, PathsSegment>>(m_graph.numVertices());
        if(weightCalc == null) weightCalc = s_defWeightCalculator;
        if(dirCalc == null) dirCalc = s_defDirCalculator;

        m_weightCalc = weightCalc;
        m_dirCalc = dirCalc;

        createVisitedEdgesMap();
    }

    public AllShortestPathsAlgorithm(Graph graph) {
        this(graph, s_defWeightCalculator, s_defDirCalculator);
    }

    /**
     * The cast means every edge in the graph must be a BisoSparseEdge, otherwise construction
     * fails with ClassCastException.
     */
    private void createVisitedEdgesMap() {
        m_visitedEdgesMap = new HashMap<BisoSparseEdge, BooleanPointer>(m_graph.numEdges());
        for(Object item : m_graph.getEdges()) {
            BisoSparseEdge edge = (BisoSparseEdge)item;
            m_visitedEdgesMap.put(edge, new BooleanPointer(false));
        }
    }


    private void resetVisitedEdgesMap() {
        for(Map.Entry<BisoSparseEdge, BooleanPointer> entry : m_visitedEdgesMap.entrySet()) {
            entry.getValue().value = false;
        }
    }

    /**
     * Returns the unordered union of edges over all shortest paths, not one ordered path. Example:
     * with edges a-b, b-d, a-c and c-d all of weight 1, the search from a gives d the two edges
     * b-d and c-d, and the traceback yields all four edges; an unreachable target gives an empty
     * list.
     */
    public List<BisoSparseEdge> getShortestPaths(BisoSparseVertex source, BisoSparseVertex target) {
        Map<BisoSparseVertex, PathsSegment> sdsEntry = m_allShortestDistSegmMap.get(source);
        if(sdsEntry == null) {
            sdsEntry = calcSingleNodeAllShortestPath(source);
        }

        LinkedList<BisoSparseEdge> edgesInSPaths = new LinkedList<BisoSparseEdge>();
        PathsSegment ps;
        if((ps = sdsEntry.get(target)) != null) {
            tracebackPaths(source, target, sdsEntry, edgesInSPaths, new HashSet<BisoSparseVertex>());
        }

        return edgesInSPaths;
    }

    /**
     * Returns -1 when the target was never reached from the source.
     */
    public int getMinDistance(BisoSparseVertex source, BisoSparseVertex target) {
        Map<BisoSparseVertex, PathsSegment> sdsEntry = m_allShortestDistSegmMap.get(source);
        if(sdsEntry == null) {
            sdsEntry = calcSingleNodeAllShortestPath(source);
        }

        PathsSegment ps;
        if((ps = sdsEntry.get(target)) != null) {
            return ps.distance;
        } else
            return -1;
    }

    /**
     * Depth-first walk from the target back to the source along each vertex's tied incoming edges,
     * appending every edge it crosses to the list.
     */
    private void tracebackPaths(BisoSparseVertex srcVertex,
                                BisoSparseVertex currVertex,
                                Map<BisoSparseVertex, PathsSegment> psMaps,
                                List<BisoSparseEdge> edges,
                                Set<BisoSparseVertex> visited) {
        PathsSegment ps = psMaps.get(currVertex);
        for(BisoSparseEdge edge : ps.incEdges) {
            edges.add(edge);
            // Steps backwards across the edge to the vertex it came from.
            BisoSparseVertex prevVertex = edge.getAdjancent(currVertex);
            // The walk stops at the source, and the visited set expands a shared intermediate
            // vertex only once, so its incoming edges are not added again for a second path.
            if(prevVertex != srcVertex && !visited.contains(prevVertex)) {
                visited.add(prevVertex);
                tracebackPaths(srcVertex, prevVertex, psMaps, edges, visited);
            }
        }
    }


    /**
     * The map is put into the cache before the search fills it, and the same map is returned.
     */
    private Map<BisoSparseVertex, PathsSegment> calcSingleNodeAllShortestPath(
            BisoSparseVertex source) {
        PriorityQueue<VertexPosition> queue = new PriorityQueue<VertexPosition>();
        queue.push(new VertexPosition(source, 0), 0);
        BisoSparseVertex pivot;
        int distToSource;

        // all visited edges, regardless of the direction, kept in a local set
        // instead of the per-edge visited states
        HashSet<BisoSparseEdge> visitedEdges = new HashSet<BisoSparseEdge>(m_graph.numEdges());

        // store all paths reachable from the given vertex
        Map<BisoSparseVertex, PathsSegment> entry = m_allShortestDistSegmMap.get(source);
        if(entry == null) {
            entry = new HashMap<BisoSparseVertex, PathsSegment>();
            m_allShortestDistSegmMap.put(source, entry);
        }

        while(!queue.isEmpty()) {
            VertexPosition vp = queue.pop();
            pivot = vp.vertex;
            distToSource = vp.dist;
            // check all edges pointing away from the vertex
            Set<BisoSparseEdge> edges = (Set<BisoSparseEdge>)pivot.getIncidentEdges();
            for(BisoSparseEdge edge : edges) {

                // Undirected edges are followed from either end, directed edges only from a vertex
                // that is not their destination.
                if(!m_dirCalc.isDirected(edge) || !pivot.isDest(edge)) {
                    // Each edge is relaxed at most once per source, by whichever endpoint is
                    // popped first.
                    if(!visitedEdges.contains(edge)) {
                        visitedEdges.add(edge);
                        BisoSparseVertex neighbor = edge.getAdjancent(pivot);
                        // Self-loops are skipped, so they never become part of a path.
                        if(neighbor != pivot) {
                            int weight = m_weightCalc.getWeight(edge);
                            int newDist = distToSource + weight;
                            PathsSegment ps = entry.get(neighbor);
                            if(ps != null) {
                                // known vertex
                                if(ps.distance > newDist) {
                                    ps.incEdges.clear();
                                    ps.incEdges.add(edge);
                                    ps.distance = newDist;
                                    // re-queue as the node has reduced distance to source
                                    queue.push(new VertexPosition(neighbor, newDist), newDist);
                                } else if(ps.distance == newDist) {
                                    ps.incEdges.add(edge);
                                }
                            } else {
                                // First time the neighbor is reached: record this edge and
                                // distance and queue it.
                                ps = new PathsSegment(edge, newDist);
                                entry.put(neighbor, ps);
                                queue.push(new VertexPosition(neighbor, newDist), newDist);
                            }
                        }
                    }
                }
            }
        }

        return entry;
    }
}
