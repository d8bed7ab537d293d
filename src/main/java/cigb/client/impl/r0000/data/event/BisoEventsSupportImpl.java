/*
 * Dispatches events to listeners registered per event class, keeping the registrations in a
 * BisoEventListenersTable that matches a listener when its registered class is the event's class
 * or a supertype of it. fireEvent copies the matching listeners into an array under the object
 * lock and then calls them without holding the lock, either on the calling thread or in one
 * background task handed to BisoTaskWorker. A listener that adds or removes listeners while being
 * called therefore changes later dispatches, not the one in progress.
 */
package cigb.client.impl.r0000.data.event;

import cigb.client.data.event.BisoEventsSupport;
import cigb.client.data.util.TypedMultyMap;
import cigb.client.impl.r0000.data.util.BisoEventListenersTable;
import cigb.client.impl.r0000.task.AbstractTask;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.event.BisoEvent;
import cigb.event.BisoEventListener;

import java.util.Collection;

public class BisoEventsSupportImpl implements BisoEventsSupport {

    private final TypedMultyMap<BisoEventListener<?>, BisoEvent>
            m_listenersTbl = new BisoEventListenersTable();


    public <T extends BisoEvent> void fireEvent(final T event, boolean sync) {
        // A null array means no registered listener matches, so nothing is called and no
        // background task is queued.
        final BisoEventListener<?>[] listeners = getArray(event.getClass());
        if(listeners != null) {
            if(sync) {
                 for(BisoEventListener l : listeners) {
                    l.onBisoEvent(event);
                }
            } else {
                // The whole array is handled by a single task, so asynchronous listeners still run
                // one after another in array order, not in parallel.
                BisoTaskWorker.runInBackground(new AbstractTask() {

                    public void execute() {
                        for (BisoEventListener l : listeners) {
                            l.onBisoEvent(event);
                        }
                    }
                });
            }
        }
    }

    /**
     * Calls the listeners on the calling thread.
     */
    public <T extends BisoEvent> void fireEvent(T event) {
        fireEvent(event, true);
    }

    public synchronized <T extends BisoEvent> void addListener(
            BisoEventListener<? super T> listener, Class<T> evntClass) {
        m_listenersTbl.put(evntClass, listener);
    }

    public synchronized <T extends BisoEvent> void removeListener(
            BisoEventListener<? super T> listener, Class<T> evntClass) {
        m_listenersTbl.remove(evntClass, listener);
    }

    public synchronized boolean isEmpty() {
        return m_listenersTbl.isEmpty();
    }

    /**
     * Synchronized like put and remove, because the table underneath is a plain HashMap.
     */
    private synchronized BisoEventListener<?>[] getArray(
            Class<? extends BisoEvent> eventClass) {
        Collection<BisoEventListener<?>> listeners = m_listenersTbl.get(eventClass);
        // toArray builds a new array, so later table changes do not affect a dispatch that already
        // took its copy.
        return listeners != null ? listeners.toArray(new BisoEventListener[0]) : null;
        }

}
