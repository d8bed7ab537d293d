package cigb.app.event;

/**
 * Listener for DisplayInfoUpdateEvent class.
 * This kind of events and its listener interface should be used when the Biso
 * application framework needs to send/receive application related messages.
 * <BR><BR>
 * e.g.: A module that represents a data visualizer should be propagate changes
 * on the backend business logic up to the UI element. So, the UI element should
 * listen for change events. Otherwise, the backed-up object should notify
 * the application of a data change.
 */
public interface DisplayInfoUpdateEventListener<T extends DisplayInfoUpdateEvent>
    extends BisoDesktopEventListener<T>
{

}
