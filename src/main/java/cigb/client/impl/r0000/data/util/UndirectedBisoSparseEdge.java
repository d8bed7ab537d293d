/*
 * Wraps a BisoEdge as an undirected sparse-graph edge between two vertices. Equality and hashing
 * follow the identity of the wrapped BisoEdge rather than the endpoints, so two edges wrapping the
 * same instance are equal whatever their vertices.
 */
package cigb.client.impl.r0000.data.util;

import cigb.client.data.BisoEdge;
import cigb.client.data.util.util.BisoSparseEdge;
import cigb.client.data.util.util.BisoSparseVertex;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.UndirectedSparseEdge;

/**
 * Implementacion de Edge para BiosGraph.
 *
 */
public class UndirectedBisoSparseEdge extends UndirectedSparseEdge implements BisoSparseEdge
{
	private BisoEdge m_rel;
	
	public UndirectedBisoSparseEdge(Vertex from, Vertex to, BisoEdge rel)
	{
		super(from, to);
		m_rel = rel;
	}
	
	public BisoEdge getBisoEdge()
	{
		return m_rel;
	}	

	public BisoSparseVertex getAdjancent(BisoSparseVertex vertex)
	{
		// The cast fails with ClassCastException if the opposite endpoint is not a
		// BisoSparseVertex.
		return (BisoSparseVertex)getOpposite(vertex);
	}
	
	public boolean equals(Object o)
	{
		//TODO: Si utilizo super.equals() podria evaluar el endpoint
		//y no el BisoEdge
		if (o instanceof UndirectedBisoSparseEdge)
		{
			UndirectedBisoSparseEdge another = (UndirectedBisoSparseEdge)o;
			// Reference comparison, consistent with the identity hash below; equal BisoEdge
			// contents in different instances do not make the edges equal.
			return another.getBisoEdge() == m_rel;
		}
		
		return false;
	}

	public int hashCode()
	{
		return System.identityHashCode(m_rel);
	}
}
