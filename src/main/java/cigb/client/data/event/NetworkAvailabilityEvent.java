package cigb.client.data.event;

import cigb.client.data.BisoNetwork;

/**
 * Notifies that a network has become available, or that a previously
 * available network is no longer available.
 */
public class NetworkAvailabilityEvent extends NetworkEvent {

    /**
     * A single flag, so every event is either a creation or a destruction, never both and never
     * neither.
     */
    private boolean m_isCreation;

    public NetworkAvailabilityEvent(Object source, BisoNetwork network, boolean creation) {
        super(source, network);
        m_isCreation = creation;
    }

    public boolean isNetworkCreationEvent() {
        return m_isCreation;
    }

    public boolean isNetworkDestructionEvent() {
        return !m_isCreation;
    }
}
