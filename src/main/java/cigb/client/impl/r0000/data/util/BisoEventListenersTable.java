/*
 * Maps each listener to the list of event classes it registered for, and answers a lookup for an
 * event class by scanning every listener's list. A listener matches when any class it registered
 * is the event class or a supertype of it, so a listener registered for a base event also receives
 * subclass events. The class does no locking itself; BisoEventsSupportImpl synchronizes around
 * every call.
 */
package cigb.client.impl.r0000.data.util;

import cigb.client.data.util.TypedMultyMap;
import cigb.event.BisoEvent;
import cigb.event.BisoEventListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class BisoEventListenersTable implements TypedMultyMap<BisoEventListener<?>, BisoEvent> {

    private final Map<BisoEventListener<?>, Collection<Class<? extends BisoEvent>>>
            m_listenersReg;

public BisoEventListenersTable() {
    m_listenersReg = new HashMap<BisoEventListener<?>, Collection<Class<? extends BisoEvent>>>();
}

    /**
     * Cost grows with the total number of registrations. Example: a listener registered for
     * BisoEvent matches any subclass, because BisoEvent.isAssignableFrom returns true for it.
     * Returns null rather than an empty list when nothing matches.
     */
    public Collection<BisoEventListener<?>> get(
            Class<? extends BisoEvent> eventType) {
        Collection<BisoEventListener<?>> listeners =
                new LinkedList<BisoEventListener<?>>();
        for(Map.Entry<BisoEventListener<?>, Collection<Class<? extends BisoEvent>>> reg :
                m_listenersReg.entrySet()) {
            for(Class<? extends BisoEvent> listenedEventType : reg.getValue()) {
                if(listenedEventType.isAssignableFrom(eventType)) {
                    listeners.add(reg.getKey());
                    // The break adds a listener only once, even when several of its registered
                    // classes match.
                    break;
                }
            }
        }
        return listeners.isEmpty() ? null : listeners;
    }

    public boolean isEmpty() {
        return m_listenersReg.isEmpty();
    }

    /**
     * Removes only the exact class given, not its subclasses or supertypes, and drops the listener
     * once its list is empty so that isEmpty and size stay accurate.
     */
    public void remove(Class<? extends BisoEvent> eventType,
                       BisoEventListener<?> listener) {
        Collection<Class<? extends BisoEvent>> eventTypesListened =
                m_listenersReg.get(listener);
        if(eventTypesListened != null) {
            eventTypesListened.remove(eventType);
            if(eventTypesListened.isEmpty()) {
                m_listenersReg.remove(listener);
            }
        }
    }

    public void put(Class<? extends BisoEvent> eventType, BisoEventListener<?> listener) {
        Collection<Class<? extends BisoEvent>> existingEventTypes =
                m_listenersReg.get(listener);
        if(existingEventTypes != null) {
            // Duplicate registrations are ignored, so one remove undoes any number of puts of the
            // same pair.
            if(!existingEventTypes.contains(eventType))
                 existingEventTypes.add(eventType);
        } else {
            existingEventTypes =
                    new LinkedList<Class<? extends BisoEvent>>();
            existingEventTypes.add(eventType);
            m_listenersReg.put(listener, existingEventTypes);
        }
    }

    /**
     * Counts listeners, not listener-class pairs.
     */
    public int size() {
        return m_listenersReg.size();
    }
}
