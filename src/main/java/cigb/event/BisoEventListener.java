package cigb.event;

import java.util.EventListener;

/**
 * Receives the Biso events of type T.
 */
public interface BisoEventListener<T extends BisoEvent> extends EventListener {

    /**
     * Called for each event delivered to this listener.
     */
    public void onBisoEvent(T event);
}
