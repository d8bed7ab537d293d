/*
 * Checks the event support made by DefaultBisoEventSupportFactory and the flags of
 * NetworkResizedEvent. A listener registered for an event type gets events of that type and of its
 * subtypes, and removing the listener stops delivery. The resized event's is() flags tell added
 * elements from removed ones and nodes from edges.
 */
package cigb.client.impl.r0000.data.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cigb.client.data.event.BisoEventsSupport;
import cigb.client.data.event.NetworkEvent;
import cigb.client.data.event.NetworkReindexedEvent;
import cigb.client.data.event.NetworkResizedEvent;
import cigb.event.BisoEventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BisoEventsSupportImplTest {

    @Test
    public void eventsReachTheListenersOfTheirTypeAndSupertypes() {
        BisoEventsSupport support = new DefaultBisoEventSupportFactory().createInstance();
        final List<Object> all = new ArrayList<Object>(), reindexed = new ArrayList<Object>();
        // This listener is kept in a variable because removeListener is later given this same
        // instance and type.
        BisoEventListener<NetworkEvent> allListener = e -> all.add(e);
        support.addListener(allListener, NetworkEvent.class);
        support.addListener(e -> reindexed.add(e), NetworkReindexedEvent.class);

        NetworkResizedEvent resized = new NetworkResizedEvent(this, null, null, null, true);
        NetworkReindexedEvent reindex = new NetworkReindexedEvent(this, null, true, false);
        support.fireEvent(resized);
        support.fireEvent(reindex);
        // The NetworkEvent listener gets both events in firing order, while the reindexed listener
        // gets only its own type and never the resized event.
        assertEquals(List.of(resized, reindex), all);
        assertEquals(List.of(reindex), reindexed);

        support.removeListener(allListener, NetworkEvent.class);
        support.fireEvent(resized);
        // Still 2: the removed listener got nothing from the third fire.
        assertEquals(2, all.size());
    }

    @Test
    public void resizedEventFlagsTellNodesFromEdgesAndAdditionFromRemoval() {
        List<?> one = List.of(new Object());
        NetworkResizedEvent edgesRemoved = new NetworkResizedEvent(this, null, null, (List) one, false);
        // With one edge removed and the flag false, is() accepts 12 and 10 and rejects 3 and 5.
        assertTrue(edgesRemoved.is((byte) 12) && edgesRemoved.is((byte) 10));
        assertTrue(!edgesRemoved.is((byte) 3) && !edgesRemoved.is((byte) 5));
        NetworkResizedEvent nodesAdded = new NetworkResizedEvent(this, null, (List) one, List.of(), true);
        // With one node added and the flag true, is() accepts 1 and rejects 12 and 2.
        assertTrue(nodesAdded.is((byte) 1) && !nodesAdded.is((byte) 12) && !nodesAdded.is((byte) 2));
    }
}
