package cigb.app.data.view;

import cigb.app.data.view.event.NetworkViewEvent;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.event.BisoEventListener;

import java.util.Collection;
import java.util.Map;

/**
 * Visual representation of a {@link BisoNetwork}. Each node and edge of the
 * associated network is mapped to a visual element -see {@link BisoNodeView}
 * and {@link BisoEdgeView}-, retrievable through {@link #getNodeView} and
 * {@link #getEdgeView}.
 * <br/><br/>The concrete visual model of a network's entity depends on the GUI
 * framework used by a specific implementation of the Bison API.
 */
public interface BisoNetworkView<T extends BisoNetwork> extends BisoDataView<T> {
	//NODES INFOS
	public Collection<? extends BisoNodeView<?>> getAllNodeViews();
	/**
	 * Count of node views; expected to match the size of getAllNodeViews.
	 */
	public int getNodeViewsCount();
	
	//EDGES INFOS
	public Collection<? extends BisoEdgeView<?>> getAllEdgeViews();
	public int getEdgeViewsCount();
	
	//SELECTION INFOS
	public Collection<? extends BisoNodeView<?>> getSelectedNodeViews();
	/**
	 * Selected counts should match the sizes of the selected collections.
	 */
	public int getSelectedNodeViewsCount();
	public Collection<? extends BisoEdgeView<?>> getSelectedEdgeViews();
	public int getSelectedEdgeViewsCount();

	//VIEW
	public <E extends NetworkViewEvent>
		void addNetworkViewEventListener(BisoEventListener<? super E> l, Class<E> e);
	/**
	 * Untyped form that receives every NetworkViewEvent.
	 */
	public void addNetworkViewEventListener(BisoEventListener<NetworkViewEvent> l);
	/**
	 * Removal takes the same listener and event class pairing used when adding.
	 */
	public <E extends NetworkViewEvent> 
		void removeNetworkViewEventListener(BisoEventListener<? super E> l, Class<E> e);
	public void removeNetworkViewEventListener(BisoEventListener<NetworkViewEvent> l);
	
	/**
	 * Return the view associated to this node.
	 *
	 * @param node the node to retrieve the associated visual mapping.
	 * @return the component associated to this node, null if not found.
	 */
	public BisoNodeView<?> getNodeView(BisoNode node);

	/**
	 * Return the view associated to this edge.
	 *
	 * @param edge the edge to retrieve the associated visual mapping.
	 * @return the component associated to this edge, null if not found.
	 */
	public BisoEdgeView<?> getEdgeView(BisoEdge edge);
	
	// Selection of single views and of whole collections of views
	public void setSelected(BisoNodeView<?> ncomp, boolean selected);
	/**
	 * Bulk form of setSelected for many node views with one selection flag.
	 */
	public void setNodeViewsSelected(Collection<? extends BisoNodeView<?>> ncList, boolean selected);
	public void setSelected(BisoEdgeView<?> ecomp, boolean selected);	
	public void setEdgeViewsSelected(Collection<? extends BisoEdgeView<?>> ecList, boolean selected);
	/**
	 * Groups node views by the paint they currently use, so each distinct paint maps to all views
	 * sharing it.
	 */
	public Map<ComponentPaint,Collection<BisoNodeView<?>>> getNodesPaintProfile();
	public Map<ComponentPaint,Collection<BisoEdgeView<?>>> getEdgesPaintProfile();
	
	public void update();
	public void restore();
	
	// Select or unselect all the node or edge views at once
	public void unselectAllNodeViews();
	public void unselectAllEdgeViews();
	public void selectAllNodeViews();
	public void selectAllEdgeViews();
}
