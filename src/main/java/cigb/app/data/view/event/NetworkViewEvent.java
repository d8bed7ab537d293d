package cigb.app.data.view.event;

import cigb.app.data.view.BisoNetworkView;
import cigb.event.BisoEvent;

/**
 * This class specifies a generic event that is tied to a
 * {@link BisoNetworkView network's view}.
 * 
 * @see cigb.app.event.BisoDesktopEvent
 * 
 */
public class NetworkViewEvent extends BisoEvent {

	/**
	 * Set once at construction and never replaced.
	 */
	private BisoNetworkView<?> m_netView;
	
	public NetworkViewEvent(Object source, BisoNetworkView<?> networkView) {
		super(source);
		m_netView = networkView;
	}
	
	public BisoNetworkView<?> getNetworkView() {
		return m_netView;
	}
}
