/*
 * Holds one shortest path's length and its edges, as built per node pair by
 * NetTopologyAnalyzer.getShortestPath; the edge collection is stored as passed.
 */
package cigb.client.impl.r0000.data.util;

import cigb.client.data.BisoEdge;

import java.util.Collection;

public class SPathInfo {
    private int m_length;
    private Collection<BisoEdge> m_rels;

    public SPathInfo ( int pathLenght, Collection<BisoEdge> rels) {
        m_length = pathLenght;
        m_rels = rels;
    }

    public int getLenght() {
        return m_length;
    }

    public Collection<BisoEdge> getEdges() {
        return m_rels;
    }
}
