/*
 * Carries the node and edge views whose selection changed in a network view. The constructor keeps
 * the caller's collections by reference without copying them. It leaves a field null when its
 * input was null or empty, so listeners must check both getters for null.
 */
package cigb.app.data.view.event;

import cigb.app.data.view.BisoEdgeView;
import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.BisoNodeView;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNode;

import java.util.Collection;

public class NetworkViewSelectionChangeEvent extends NetworkViewEvent {
	
	private Collection<? extends BisoNodeView<? extends BisoNode>> m_selChangingNodes;
	private Collection<? extends BisoEdgeView<? extends BisoEdge>> m_selChangingEdges;
	
	public NetworkViewSelectionChangeEvent(Object source, BisoNetworkView networkView,
			Collection<? extends BisoNodeView<? extends BisoNode>> selNodes,
			Collection<? extends BisoEdgeView<? extends BisoEdge>> selEdges) {
		
		super(source, networkView);
		
		// Only the reference is stored, so later changes to the caller's collection show through
		// this event.
		if(selNodes != null && !selNodes.isEmpty())
			m_selChangingNodes = selNodes;
		
		if(selEdges != null && !selEdges.isEmpty())
			m_selChangingEdges = selEdges;
	}
	
	public Collection<? extends BisoNodeView<? extends BisoNode>> getSelChangingNodes() {
		return m_selChangingNodes;
	}
	
	public Collection<? extends BisoEdgeView<? extends BisoEdge>> getSelChangingEdges() {
		return m_selChangingEdges;
	}
}
