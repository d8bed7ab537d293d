package cigb.app.impl.r0000.data.view;

import cigb.app.event.DisplayInfoUpdateEvent;

/**
 * A simple interface that defines restrictions on the fired events of
 * <code>DisplayInfoUpdateEvent</code>.
 */
public interface DisplayInfoUpdateEventFilter {

    /**
     * Returns true when the event may be fired.
     */
    public boolean pass(final DisplayInfoUpdateEvent evt);

}
