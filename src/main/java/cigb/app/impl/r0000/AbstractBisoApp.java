package cigb.app.impl.r0000;

import cigb.app.BisoApp;
import cigb.app.BisoDesktop;
import cigb.app.BisoDesktopFactory;
import cigb.app.NetworksRegister;
import cigb.app.NetworksRegisterFactory;
import cigb.app.data.persistence.PersistenceManager;
import cigb.app.data.persistence.PersistenceManagerFactory;
import cigb.app.impl.r0000.task.DefaultTaskMonitorFactory;
import cigb.client.data.BisoDataFactory;
import cigb.client.data.DbCacheFactory;
import cigb.client.data.GlobalRegister;
import cigb.client.data.ImplementationsTable;
import cigb.client.data.event.BisoEventsSupport;
import cigb.client.data.event.BisoEventsSupportFactory;
import cigb.client.impl.r0000.data.DefaultDbCacheFactory;
import cigb.client.impl.r0000.data.DefaultImplementationsTable;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.task.TaskMonitorFactory;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.Iterator;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * Every getter that loads a service calls init() first, so the implementation table is published
 * before any lookup through GlobalRegister.
 */
public abstract class  AbstractBisoApp implements BisoApp
{
    private BisoDesktop m_desktop;
    private BisoEventsSupport m_evm = null;
    private final ImplementationsTable m_apiProvidesTbl;

    //Global services & resources
    private BisoDataFactory m_dataFactory;
    private NetworksRegister m_netReg;
    private boolean m_initialized;
    private PersistenceManager m_persistMngr;
    private boolean m_started;    
    
    protected AbstractBisoApp()
    {
        m_apiProvidesTbl = new DefaultImplementationsTable();            
    }

    public BisoDataFactory getDataFactory()
    {
        // The lazy getters cache only a non-null result; if the lookup returns null, init() and
        // the lookup are tried again on the next call.
        if( m_dataFactory == null )
        {
            init();
            m_dataFactory = GlobalRegister.getInstance().getApiRegister()
                    .getApiService( BisoDataFactory.class );
        }
        return m_dataFactory;
    }

    public PersistenceManager getPersistenceManager()
    {
        if( m_persistMngr == null )
        {
            init();
            m_persistMngr = GlobalRegister.getInstance().get(
                    PersistenceManager.class.getName(),
                    PersistenceManagerFactory.class );
        }
        return m_persistMngr;
    }

    /**
     * Calling this method results in declaring which are the default
     * implementations for the current functional resources (GUIs, back-end
     * data factories, etc.) used by the application, and then executing the
     * code specific to App initialization.
     * Each application implementation should call this non-abstract (final)
     * method as soon as possible, if they require some defaults functions set
     * at initialization time. Otherwise, a non-initialized application
     * implementation will be initialized on-demand when the GUI or any other
     * functional element is accessed for the first type.
     */
    public final void init()
    {
        if( !m_initialized )
        {
            // The flag is set before the work starts, so getters called from onInit() do not
            // re-enter init(); it is cleared again on failure so a later call can retry.
            m_initialized = true;
            try
            {
                // The order matters: the providers must be registered before onInit() runs, and
                // publishing comes last so that anything onInit() registers gets published too.
                initAPIProviders();
                this.onInit();
                publicAPIProviders();
            }
            catch( Exception ex )
            {
                // Failures are only logged and never rethrown; callers go on, and any partly
                // registered providers stay in the table.
                m_initialized = false;
                BisoLogger.log( Level.SEVERE, "Error initializing " + getName(),
                                ex );
            }
        }
    }

    public final void start()
    {
        if( !m_started )
        {
            // The flag is set before any work, so a failure inside loadComponents or onStarting is
            // not retried by calling start() again.
            m_started = true;
            init();//calls init() just in case...
            loadComponents();
            onStarting();
        }
    }

    /**
     * Services are loaded in dependency order. The desktop is customized before its main panel is
     * built by the getter call on the last line.
     */
    private void loadComponents()
    {
        getEventsSupport();
        getNetworkRegister().init();
        getDataFactory();
        getPersistenceManager();
        BisoDesktop desktop = getBisoDesktop();
        customizeDesktop( desktop );
        desktop.getMainBisoPanel();//initialize main panel by invoking the getter
    }

    /**
     * Application specific initialization code.
     * All resources should be loaded at this point, so use this method to
     * initialize the application's resources for first-time Use.
     * Loading UI elements is not advised here.
     */
    protected abstract void onStarting();

    /**
     * Application specific initialization code.
     * <NOTE>
     * All resources should be loaded at this point, so use this method to
     * initialize the application's resources for first-time Use.
     * Loading UI elements is not advised here.
     * </NOTE>
     */
    protected abstract void onInit();

    /**
     * Set configurations to the newly created BisoDesktop object only after it
     * has been initialized/loaded with certain state, eg: current networks.
     * @param desktop the {@link BisoDesktop} object instance which was loaded
     * or created for the current application.
     */
    protected abstract void customizeDesktop( BisoDesktop desktop );

    /**
     * Version compatible with the APIProviders and services defined for this
     * Biso application.
     * It is widely used to assing versions to the {@link ImplementationsTable}
     * definitions, for APIs or services provides by this BisoApp.
     * All APIProviders, even default methods, should assume that this value
     * defines an "optimum version", so additional service contracts may be
     * required of new implementations in order to guarantee features for
     * different cases.
     * @return the current version for APIs offered by this BisoApp
     */
    public abstract Double getAPIVersion();

    /**
     * Get the table of implementations of some API services objects.
     * BisoApps are supposed to define different end user utilities and services
     * which, in turn, can be implemented by several concrete classes, varying
     * and improving through different app's versions.
     * BisoApps should make them available throughout this table, so they can be
     * retrieved from a globally accessible and uniform object.
     * @return a table with API services implementations information objects.
     */
    public ImplementationsTable getImplementationsTable()
    {
        return m_apiProvidesTbl;
    }

    private void initAPIProviders()
    {
        ImplementationsTable implTbl = getImplementationsTable();
        //First, add any implementation from the back-end module and other
        //low level API definitions and services
        implTbl.register( DbCacheFactory.class,
                          DefaultDbCacheFactory.class,
                          this.getAPIVersion() );
        //Then, add each implementation and API service definitions specific to
        //the current implementation of this BisoApp
        defineAPIProviders( implTbl );
    }

    /**
     * Defines the implementations and API services required by the current
     * BisoApp for different purposes (GUIs, back-end data parsers and factories
     * , other utilities related tasks...).
     * @param providersTbl a table with service definitions and implementations
     * information, used by this application.
     */
    protected void defineAPIProviders( ImplementationsTable providersTbl )
    {//Overide this method to define new APIs and Services
        // Subclasses that override this should call super so the default task monitor factory is
        // still offered.
        addIfNotProvided( providersTbl, TaskMonitorFactory.class,
                          DefaultTaskMonitorFactory.class, this.getAPIVersion() );
    }

    /**
     * Register or overwrite an ImplementationInfo object for an API Service, if
     * there is no implementation already associated with the specified API
     * service.
     * This method is useful to guarantee that some implementations may be set
     * by third parties, when they have not been set by end-module app
     * developers.
     * @param <T> the API type, or interface definition for a service.
     * @param implRegister the API services and implementations definition
     * table where the new API service imple association may be registered.
     * @param api the API service, or interface which defines service methods
     * @param impl the new implementation to assign, if there is not current
     * one.
     */
    public static <T> void addIfNotProvided(
            ImplementationsTable implRegister,
            Class<T> api, Class<? extends T> impl, Double version )
    {
        // The check is made on the API, so an implementation already registered for it is kept.
        if( !implRegister.hasImplementation( api ) )
            implRegister.register( api, impl, version );
    }

    private void publicAPIProviders()
    {
        Iterator<ImplementationsTable.Entry> it =
                getImplementationsTable().iterator();
        while( it.hasNext() )
        {
            ImplementationsTable.Entry entry = it.next();
            // Only entries keyed by a Class that the implementing class is assignable to are
            // published; any other entry stays local to the table.
            if( entry.key() instanceof Class &&
                entry.value() instanceof ImplementationsTable.ImplementationInfo &&
                entry.key().isAssignableFrom(
                    entry.value().getImplementingClass() ) )
                publicApiService( (Class) entry.key(),
                                  entry.value().getImplementingClass() );
        }
    }
    
    protected <T> Class<? extends T> getLocalImplClass(
            ImplementationsTable localDef,
            Class<T> clazz, Class<? extends T> defImplClass )
    {
        try
        {
            Class<? extends T> localClassImpl = null;
            ImplementationsTable.ImplementationInfo<?> implInfo =
                    localDef.getImplementation( clazz );
            // Returns null when the table has no entry for clazz; defImplClass is used only when
            // an entry exists but has no implementing class.
            if( implInfo != null )
            {
                localClassImpl = (Class<? extends T>)implInfo.getImplementingClass();
                if( localClassImpl == null )
                    localClassImpl = defImplClass;
            }
            return localClassImpl;
        }
        catch( ClassCastException ex )
        {
            BisoLogger.log( Level.SEVERE,
                            "Error loading " + clazz.getName() + " implementation",
                            ex );
        }
        return null;
    }

    public BisoEventsSupport getEventsSupport()
    {
        if( m_evm == null )
        {
            init();
            m_evm = GlobalRegister.getInstance().get(
                BisoEventsSupport.class.getName(),
                BisoEventsSupportFactory.class );
        }
        return m_evm;
    }

    public NetworksRegister getNetworkRegister()
    {
        if( m_netReg == null )
        {
            init();
            m_netReg = GlobalRegister.getInstance().get(
                NetworksRegister.class.getName(),
                NetworksRegisterFactory.class );
        }
        return m_netReg;
    }

    public BisoDesktop getBisoDesktop()
    {
        if( m_desktop == null )
        {
            init();
            m_desktop = GlobalRegister.getInstance().get(
                BisoDesktop.class.getName(),
                BisoDesktopFactory.class );
        }
        return m_desktop;
    }

    private static void publicApiService( Class<?> type, Class<?> apiService )
    {
        GlobalRegister.getInstance().getApiRegister().registerApiService(
            type, apiService );
    }

    public void showErrorMessage( final String[] message, final String title,
                                  final Component parent )
    {
        // Blocks the calling thread until the dialog has been dismissed on the event dispatch
        // thread; calling it directly on that thread avoids deadlocking with invokeAndWait.
        if( !EventQueue.isDispatchThread() )
        {
            try
            {
                EventQueue.invokeAndWait( new Runnable()
                {
                    public void run()
                    {
                        JOptionPane.showMessageDialog(
                                parent, message, title, JOptionPane.ERROR_MESSAGE );
                    }
                } );
            }
            catch( Exception ex )
            {
                BisoLogger.log( Level.SEVERE, null, ex );
            }
        }
        else
        {
            JOptionPane.showMessageDialog( parent, message, title,
                                           JOptionPane.ERROR_MESSAGE );
        }
    }    
}
