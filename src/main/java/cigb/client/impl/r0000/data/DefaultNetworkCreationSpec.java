/*
 * Holds a title and the node and edge collections used to describe a network to create. The
 * setters copy a non-null collection into a new list, so later changes to the caller's collection
 * are not seen here.
 */
package cigb.client.impl.r0000.data;

import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNode;
import cigb.client.data.NetworkCreationSpec;

import java.util.Collection;
import java.util.LinkedList;

public class DefaultNetworkCreationSpec implements NetworkCreationSpec{

	private String m_title;
	private Collection<BisoNode> m_nodes;
	private Collection<BisoEdge> m_edges;

	/**
	 * Goes through the setters so the inputs are copied; a null argument leaves that field null.
	 */
	public DefaultNetworkCreationSpec(String title, Collection<? extends BisoNode> nodes, Collection<? extends BisoEdge> edges){
		this.m_title = title;
		this.setNodes(nodes);
		this.setEdges(edges);		
	}

	public DefaultNetworkCreationSpec(String title){
		// Starts with empty lists rather than null.
		this(title, new LinkedList<BisoNode>(), new LinkedList<BisoEdge>());
	}

	@Override
	public String getTitle() {
		return m_title;
	}

	@Override
	public void setTitle(String title) {
		m_title = title;
	}

	@Override
	public Collection<? extends BisoNode> getNodes() {
		return m_nodes;
	}

	@Override
	public void setNodes(Collection<? extends BisoNode> nodes) {
		if (nodes != null){
			m_nodes = new LinkedList<BisoNode>(nodes);
		}
		else{
			m_nodes = null;
		}
	}

	@Override
	public Collection<? extends BisoEdge> getEdges() {
		return m_edges;
	}

	@Override
	public void setEdges(Collection<? extends BisoEdge> edges) {
		if (edges != null){
			m_edges = new LinkedList<BisoEdge>(edges);
		}
		else{
			m_edges = null;
		}
	}

}
