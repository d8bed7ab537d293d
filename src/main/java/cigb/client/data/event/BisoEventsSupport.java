package cigb.client.data.event;

import cigb.event.BisoEvent;
import cigb.event.BisoEventListener;

/**
 * Registers listeners by event type and dispatches the fired events to them.
 */
public interface BisoEventsSupport {

    public <T extends BisoEvent> void fireEvent(T event);

    public <T extends BisoEvent> void fireEvent(T event, boolean sync);

    /**
     * The ? super T bound lets a listener of a wider event type be registered for T.
     */
    public <T extends BisoEvent> void addListener(BisoEventListener<? super T> listener, Class<T> evntClass);

    /**
     * Pass the same event class that was used when adding.
     */
    public <T extends BisoEvent> void removeListener(BisoEventListener<? super T> listener, Class<T> evntClass);

    public boolean isEmpty();
}
