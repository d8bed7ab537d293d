package cigb.app.data.view.event;

import cigb.event.BisoEventListener;

/**
 * Listener of the events fired by {@link cigb.app.data.view.BisoNetworkView
 * network's views}.
 * 
 * @see NetworkViewEvent
 *
 * @param T
 */
public interface NetworkViewEventListener <T extends NetworkViewEvent> extends BisoEventListener<T> {

}
