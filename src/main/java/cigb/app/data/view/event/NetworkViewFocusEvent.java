package cigb.app.data.view.event;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.event.BisoDesktopEvent;

/**
 * An event of this type notifies that a
 * {@link BisoNetworkView network's view} has become the focused one.
 * <br/>
 * This notification can be used by all components that need to update their
 * states to refer them to the currently selected network's view.
 * 
 */
public class NetworkViewFocusEvent extends BisoDesktopEvent {

	/**
	 * The focused view; this event descends from the desktop event, not from NetworkViewEvent.
	 */
	private BisoNetworkView<?> m_netView;
	
	public NetworkViewFocusEvent(Object source, BisoNetworkView<?> netView) {
		super(source);
		m_netView = netView;
	}
	
	public BisoNetworkView<?> getNetwork() {
		return m_netView;
	}
}
