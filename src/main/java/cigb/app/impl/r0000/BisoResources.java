/*
 * Static access point that caches the desktop, data factory, event support, properties,
 * persistence manager and networks register after their first lookup in GlobalRegister. Each
 * getter looks up its resource only while its field is null, so a null result is retried on the
 * next call. A cached value is kept for the life of the class.
 */
package cigb.app.impl.r0000;

import cigb.app.BisoDesktop;
import cigb.app.BisoDesktopFactory;
import cigb.app.NetworksRegister;
import cigb.app.NetworksRegisterFactory;
import cigb.app.data.persistence.PersistenceManager;
import cigb.app.data.persistence.PersistenceManagerFactory;
import cigb.app.data.view.BisoAppDataFactory;
import cigb.client.data.BisoDataFactory;
import cigb.client.data.GlobalRegister;
import cigb.client.data.event.BisoEventsSupport;
import cigb.client.data.event.BisoEventsSupportFactory;

import java.awt.Window;
import java.util.Properties;

/**
 * This class serves as centralized access point to resources used by different
 * components of the BisoNetworks clients (eg: the API, GUIs, persistence
 * utilities, etc.).
 * <NOTE>
 * This class delegates on GlobalRegister the task of initializing and loading
 * resources lazily or on first time, avoiding overheads.
 * </NOTE>
 */
public class BisoResources
{
    /**
     * Taken once when the class is initialised; every getter goes through this instance.
     */
    private static final GlobalRegister m_globalResources =
            GlobalRegister.getInstance();
    private static BisoDesktop m_desktop;
    private static BisoAppDataFactory m_dataFactory;
    private static BisoEventsSupport m_eventSupport;
    private static Properties m_properties;
    private static PersistenceManager m_persistMngr;
    private static NetworksRegister m_netReg;

    /**
     * Private so the class is used only through its static methods.
     */
    private BisoResources()
    {
        
    }

    public static BisoDesktop getDesktop()
    {
        if( m_desktop == null )
            m_desktop = m_globalResources.get(
                    BisoDesktop.class.getName(), BisoDesktopFactory.class );
        return m_desktop;
    }

    public static BisoAppDataFactory getAppDataFactory()
    {
        // Casts the registered BisoDataFactory service, so a service of another type raises
        // ClassCastException here.
        if( m_dataFactory == null )
            m_dataFactory = (BisoAppDataFactory) BisoResources.m_globalResources.getApiRegister().
                    getApiService( BisoDataFactory.class );
        return m_dataFactory;
    }

    public static BisoEventsSupport getEventsSupport()
    {
        if( m_eventSupport == null )
            m_eventSupport = m_globalResources.get(
                    BisoEventsSupport.class.getName(),
                    BisoEventsSupportFactory.class );
        return m_eventSupport;
    }

    public static Window getParentWindow()
    {
        // Goes through getDesktop, so it also triggers the desktop lookup on first use.
        return getDesktop().getParentWindow();
    }

    public static PersistenceManager getPersistenceManager()
    {
        if( m_persistMngr == null )
            m_persistMngr = m_globalResources.get(
                    PersistenceManager.class.getName(),
                    PersistenceManagerFactory.class );
        return m_persistMngr;
    }

    public static Properties getProperties()
    {
        if( m_properties == null )
            m_properties = BisoResources.m_globalResources.
                    getProperties();
        return m_properties;
    }
    
    public static NetworksRegister getNetworksRegister()
    {
        if( m_netReg == null )
            m_netReg = m_globalResources.get(
                    NetworksRegister.class.getName(),
                    NetworksRegisterFactory.class );
        return m_netReg;
    }
}
