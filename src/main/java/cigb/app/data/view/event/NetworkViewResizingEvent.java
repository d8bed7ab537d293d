/*
 * Records which node and edge views were shown or hidden in a network view, copying the given
 * collections and packing the kinds of change into a bit set. The flag constants are instance
 * fields, so a listener reads them from the event object, tests it with is, then reads the node or
 * edge collections. These stay null when the matching input was null or empty.
 */
package cigb.app.data.view.event;

import cigb.app.data.view.BisoEdgeView;
import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.BisoNodeView;

import java.util.Collection;
import java.util.LinkedList;

public class NetworkViewResizingEvent extends NetworkViewEvent {
	
	private final byte NO_EVENT = (byte)0x00; 
	public final byte NODES_SHOWING = (byte)0x01; //binary: 0001
	public final byte NODES_HIDING  = (byte)0x04; //binary: 0100
	public final byte EDGES_SHOWING = (byte)0x02; //binary: 0010
	public final byte EDGES_HIDING  = (byte)0x08; //binary: 1000
	
	/**
	 * Combined masks, so is(SHOWING_EVENT) is true when nodes, edges or both were shown.
	 */
	public final byte SHOWING_EVENT = (byte)0x03; //binary: 0011
	public final byte HIDING_EVENT  = (byte)0x0C; //binary: 1100
	
	private Collection<? extends BisoNodeView<?>> m_changingNodes;
	private Collection<? extends BisoEdgeView<?>> m_changingEdges;
	private byte m_eventType;
	
	public NetworkViewResizingEvent(Object source, BisoNetworkView networkView,
			boolean isShowing, Collection<? extends BisoNodeView<?>> selNodes,
			Collection<? extends BisoEdgeView<?>> selEdges) {
		
		super(source, networkView);
		
		// Copying into a new list keeps the event fixed if the caller later changes its
		// collection; with no nodes the flags stay zero and the node collection null.
		if(selNodes != null && !selNodes.isEmpty()) {
			m_changingNodes = new LinkedList<BisoNodeView<?>>(selNodes);
			if(isShowing)
				m_eventType = NODES_SHOWING;
			else
				m_eventType = NODES_HIDING;
		}
		
		// OR adds the edge bit to any node bit; for example, showing nodes and edges gives 0x01 |
		// 0x02 = 0x03, equal to SHOWING_EVENT.
		if(selEdges != null && !selEdges.isEmpty()) {
			m_changingEdges = new LinkedList<BisoEdgeView<?>>(selEdges);
			if(isShowing)
				m_eventType |= EDGES_SHOWING;
			else
				m_eventType |= EDGES_HIDING;
		}
	}
	
	/**
	 * True when any bit of the argument is set, not all of them; for example, flags 0x01 tested
	 * with SHOWING_EVENT 0x03 gives 0x01, so the result is true.
	 */
	public boolean is(byte eventType) {
		return  (m_eventType & eventType) != NO_EVENT;
	}
	
	public Collection<? extends BisoEdgeView<?>> getEdgesView() {
		return m_changingEdges;
	}
	
	public Collection<? extends BisoNodeView<?>> getNodesView() {
		return m_changingNodes;
	}
}
