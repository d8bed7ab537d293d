package cigb.client.data.event;

import cigb.client.data.BisoNetwork;

/**
 * Notifies that the nodes (flag 1) and/or the edges (flag 2) of a network were reindexed.
 */
public class NetworkReindexedEvent extends NetworkEvent {

    private byte m_eventType;

    public NetworkReindexedEvent(Object source, BisoNetwork network, boolean nodes, boolean edges) {
        super(source, network);
        if (nodes)
            m_eventType = 1;
        // With both flags set the type is 3, so is(1) and is(2) are both true.
        if (edges)
            m_eventType |= 2;
    }

    public boolean is(byte eventType) {
        return (m_eventType & eventType) != 0;
    }
}
