package cigb.client.data.event;

import cigb.client.data.BisoNetwork;
import cigb.event.BisoEvent;

/**
 * A generic event tied to a {@link BisoNetwork}.
 */
public class NetworkEvent extends BisoEvent {

    private BisoNetwork m_network;

    /**
     * The network is stored as given, and getNetwork returns that same object.
     */
    public NetworkEvent(Object source, BisoNetwork network) {
        super(source);
        m_network = network;
    }

    public BisoNetwork getNetwork() {
        return m_network;
    }
}
