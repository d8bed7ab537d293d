/*
 * Keeps one set of listeners attached to whichever network view is current and forwards its
 * selection, resizing and model reindexing events to the abstract handlers. setNetworkView moves
 * the resizing and reindexing listeners from the old view to the new one, and moves the selection
 * listener as well while selection listening is enabled. The selection flag can be toggled at any
 * time and also decides whether views set later get the selection listener.
 */
package cigb.app.impl.r0000.data.view;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.event.NetworkViewEventListener;
import cigb.app.data.view.event.NetworkViewResizingEvent;
import cigb.app.data.view.event.NetworkViewSelectionChangeEvent;
import cigb.client.data.BisoNetwork;
import cigb.client.data.event.NetworkEventListener;
import cigb.client.data.event.NetworkReindexedEvent;

/**
 * This class listen to network view object and notify
 * to client when its status changes.
 */
public abstract class NetworkViewObserver {

	private BisoNetworkView<?> m_netView;
	/**
	 * Starts true, so a view set before any toggle receives the selection listener.
	 */
	private boolean m_selEventsListeningEnabled = true;
	
	/**
	 * Each handler is created once per observer, so the same instance that was added can later be
	 * removed.
	 */
	private NetworkViewEventListener<NetworkViewSelectionChangeEvent> m_selChangeEventHndlr =
			new NetworkViewEventListener<NetworkViewSelectionChangeEvent>() {
		public void onBisoEvent(NetworkViewSelectionChangeEvent evnt) {
			onSelectionChanged(evnt);			
		}
	};

	private NetworkViewEventListener<NetworkViewResizingEvent> m_rszEventHnldr =
			new NetworkViewEventListener<NetworkViewResizingEvent>() {
		public void onBisoEvent(NetworkViewResizingEvent event) {
			onResizingEvent(event);			
		}
	};
	
	private NetworkEventListener<NetworkReindexedEvent> m_reindexingEventHndlr = 
			new NetworkEventListener<NetworkReindexedEvent>() {
		public void onBisoEvent(NetworkReindexedEvent event) {
			onReindexingEvent(event);
		}
	};

	public void setSelectionEventsListeningEnabled(boolean enabled) {
		if(m_selEventsListeningEnabled != enabled) {
			// With no view only the flag changes, and it is applied when a view is next set.
			if(m_netView != null)
				if(enabled)
					m_netView.addNetworkViewEventListener(m_selChangeEventHndlr, NetworkViewSelectionChangeEvent.class);
				else
					m_netView.removeNetworkViewEventListener(m_selChangeEventHndlr, NetworkViewSelectionChangeEvent.class);

			m_selEventsListeningEnabled = enabled;
		}
	}	
	
	public void setNetworkView(BisoNetworkView<?> netView) {
		if(m_netView != netView) {
			// deregister listeners from current network view
			if(m_netView != null) {
				// Removed only when the flag says it was added.
				if(m_selEventsListeningEnabled)
					m_netView.removeNetworkViewEventListener(m_selChangeEventHndlr, NetworkViewSelectionChangeEvent.class);

				// The reindexing listener lives on the view's model, which must be a BisoNetwork
				// or the cast fails.
				m_netView.removeNetworkViewEventListener(m_rszEventHnldr, NetworkViewResizingEvent.class);
				((BisoNetwork)m_netView.getModel()).removeNetworkEventListener(m_reindexingEventHndlr, NetworkReindexedEvent.class);
			}

			m_netView = netView;

			if(m_netView != null) {
				// listen network events.
				if(m_selEventsListeningEnabled)
					m_netView.addNetworkViewEventListener(m_selChangeEventHndlr, NetworkViewSelectionChangeEvent.class);

				m_netView.addNetworkViewEventListener(m_rszEventHnldr, NetworkViewResizingEvent.class);
				((BisoNetwork)m_netView.getModel()).addNetworkEventListener(m_reindexingEventHndlr, NetworkReindexedEvent.class);
			}
		}
	}
	
	public abstract void onSelectionChanged(NetworkViewSelectionChangeEvent evnt);
	public abstract void onResizingEvent(NetworkViewResizingEvent event);
	public abstract void onReindexingEvent(NetworkReindexedEvent event);
}
