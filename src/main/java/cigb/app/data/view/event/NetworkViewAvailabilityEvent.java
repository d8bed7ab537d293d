package cigb.app.data.view.event;

import cigb.app.data.view.BisoNetworkView;

/**
 * An event of this type notifies that a new
 * {@link BisoNetworkView network's view} has become available, or a
 * previously available view is no longer available.
 */
public class NetworkViewAvailabilityEvent extends NetworkViewEvent {

	/**
	 * True for a view made available, false for one removed.
	 */
	private boolean m_isCreation;
	
	public NetworkViewAvailabilityEvent(Object source, BisoNetworkView networkView, boolean creation) {
		super(source, networkView);
		m_isCreation = creation;
	}

	/**
	 * States whether or not a new view has been made available in Bison
	 * environment. 
	 * <br/><br/>
	 * If this method returns <code>false</code>, then the event is supposed
	 * an elimination of the view from the set of available ones.
	 * 
	 * @return <code>true</code> if a new view has been made available to
	 * the environment
	 */
	public boolean isNetworkViewCreationEvent() {
		return m_isCreation;
	}
	
	/**
	 * States whether or not a previously available view has been eliminated
	 * from Bison environment.
	 * 
	 * @return <code>true</code> if a previously existing view of the network
	 * has been eliminated  
	 */
	public boolean isNetworkViewDestructionEvent() {
		// Always the negation of the creation flag, so exactly one of the two queries is true.
		return !m_isCreation;
	}
}
