package cigb.app.data.view.event;

import cigb.app.data.view.BisoNetworkView;

/**
 * This class represents an event that notifies when a given
 * {@link BisoNetworkView network} is indicated as currently active and/or selected.
 */
public class NetworkViewActivationEvent extends NetworkViewEvent {
	
	/**
	 * Carries the network view that became active or selected.
	 */
	public NetworkViewActivationEvent(Object source, BisoNetworkView networkView) {
		super(source, networkView);
	}
}
