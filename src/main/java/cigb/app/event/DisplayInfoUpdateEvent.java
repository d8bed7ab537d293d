/*
 * Carries a network view, a collection of its element views and a class tag that tells consumers
 * which kind of element the collection holds; all three are fixed at construction and returned
 * unchanged by the getters.
 */
package cigb.app.event;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.NetworkElementView;

import java.util.Collection;

public class DisplayInfoUpdateEvent extends BisoDesktopEvent
{
    private final Collection<? extends NetworkElementView<?>> m_displayInfo;
    private final BisoNetworkView<?> m_netView;
    /**
     * The shown filters compare this by identity, so it must be exactly BisoNodeView.class or
     * BisoEdgeView.class to reach the node or edge viewer.
     */
    private final Class<?> m_infoType;

    /**
     * Create a new DisplayInfoUpdateEvent object.
     *
     * @param info the new display info.
     */
    public DisplayInfoUpdateEvent( Object source, BisoNetworkView<?> netView,
                                   Collection<? extends NetworkElementView<?>> info,
                                   Class<?> type )
    {   
        super( source );
        m_netView = netView;
        m_displayInfo = info;
        m_infoType = type;
    }

    public Collection<? extends NetworkElementView<?>> getInfo()
    {
        return m_displayInfo;
    }

    public BisoNetworkView getNetworkView()
    {
        return m_netView;
    }

    public Class<?> getInfoType()
    {
        return m_infoType;
    }
}
