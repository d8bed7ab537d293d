package cigb.client.data.event;

import cigb.client.data.BisoComponentFactory;

/**
 * Creates the {@link BisoEventsSupport} instances used by the Biso components.
 */
public interface BisoEventsSupportFactory extends BisoComponentFactory<BisoEventsSupport> {
}
