package cigb.client.data.event;

import cigb.event.BisoEventListener;

/**
 * Receives the network events of type T.
 */
public interface NetworkEventListener<T extends NetworkEvent> extends BisoEventListener<T> {
}
