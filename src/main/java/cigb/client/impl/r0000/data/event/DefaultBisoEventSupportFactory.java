/*
 * Builds a new BisoEventsSupportImpl on each createInstance call, so every caller gets its own
 * empty listener registry.
 */
package cigb.client.impl.r0000.data.event;

import cigb.client.data.event.BisoEventsSupport;
import cigb.client.data.event.BisoEventsSupportFactory;

public class DefaultBisoEventSupportFactory implements BisoEventsSupportFactory {
    public BisoEventsSupport createInstance() {
        BisoEventsSupportImpl evntSupport =  new BisoEventsSupportImpl();
        return evntSupport;
    }

}
