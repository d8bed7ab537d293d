/*
 * Links network views to the desktop's panels through the shared event support. The constructor
 * subscribes to view availability events. A newly created view gets the selection listener, takes
 * the focus and triggers one display-info event for its selected nodes and one for its selected
 * edges. A destroyed view loses the listener. Later selection changes fire the same events for
 * each changed element kind, then schedule a reselection of the main panel on the Swing event
 * thread. The focused view and the main panel are held as lazily set state, and the event support
 * is fetched once from GlobalRegister and cached.
 */
package cigb.app.impl.r0000;

import cigb.app.BisoDesktop;
import cigb.app.data.view.BisoEdgeView;
import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.BisoNodeView;
import cigb.app.data.view.NetworkElementView;
import cigb.app.data.view.event.NetworkViewAvailabilityEvent;
import cigb.app.data.view.event.NetworkViewEventListener;
import cigb.app.data.view.event.NetworkViewFocusEvent;
import cigb.app.data.view.event.NetworkViewSelectionChangeEvent;
import cigb.app.event.DisplayInfoUpdateEvent;
import cigb.app.impl.r0000.task.TaskMonitorScreen;
import cigb.app.ui.BisoPanelContainer;
import cigb.client.data.GlobalRegister;
import cigb.client.data.event.BisoEventsSupport;
import cigb.client.data.event.BisoEventsSupportFactory;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.task.TaskMonitor;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public abstract class AbstractBisoDesktop implements BisoDesktop
{
    /**
     * Listener of NetworkViewSelectionChange in order to fire
     * DisplayInfoUpdateEvents when the selection of different types of
     * network elments change.
     */
    private final NetworkViewEventListener<NetworkViewSelectionChangeEvent> selChgListener =
            new NetworkViewEventListener<NetworkViewSelectionChangeEvent>()
            {
                @Override
                public void onBisoEvent( NetworkViewSelectionChangeEvent evnt )
                {
                    // A non-null change set means that kind of selection changed. Both checks can
                    // pass for one event, giving two separate events, and onDisplayInfoUpdated
                    // runs afterwards even when neither did.
                    if( evnt.getSelChangingNodes() != null )
                        fireDisplayInfoUpdateEvent( evnt.getNetworkView(),
                                                    BisoNodeView.class );
                    if( evnt.getSelChangingEdges() != null )
                        fireDisplayInfoUpdateEvent( evnt.getNetworkView(),
                                                    BisoEdgeView.class );
                    AbstractBisoDesktop.this.onDisplayInfoUpdated();
                }
            };
    private BisoPanelContainer m_mainBisoPanel;
    private final Window m_parentWindow;
    private BisoNetworkView<?> m_focusedNetworkView;
    private BisoEventsSupport m_es;

    public AbstractBisoDesktop( Window parent )
    {
        m_parentWindow = parent;
        // This runs during construction, so getEventsSupport is called before any subclass
        // constructor body; an override of it would see subclass fields not yet assigned.
        init();
    }

    private void init()
    {
        BisoEventsSupport eventSupport = getEventsSupport();
        eventSupport.addListener(
                new NetworkViewEventListener<NetworkViewAvailabilityEvent>()
                {
                    @Override
                    public void onBisoEvent( NetworkViewAvailabilityEvent evnt )
                    {
                        BisoNetworkView<?> netView = evnt.getNetworkView();
                        // Creation registers selChgListener before focusing and publishing the
                        // current selection, so later selection changes on that view are relayed
                        // too. Destruction removes that same listener instance, which is why it is
                        // kept in a final field.
                        if( evnt.isNetworkViewCreationEvent() )
                        {
                            netView.addNetworkViewEventListener(
                                    selChgListener,
                                    NetworkViewSelectionChangeEvent.class );
                            // A newly created view always becomes the focused one, and a focus
                            // event fires unless it already was focused.
                            networkFocused( netView );
                            fireDisplayInfoUpdateEvent( netView, BisoNodeView.class );
                            fireDisplayInfoUpdateEvent( netView, BisoEdgeView.class );
                        }
                        else if( evnt.isNetworkViewDestructionEvent() )
                            netView.removeNetworkViewEventListener(
                                    selChgListener,
                                    NetworkViewSelectionChangeEvent.class );
                    }
                },
                NetworkViewAvailabilityEvent.class );
    }

    private void fireDisplayInfoUpdateEvent( BisoNetworkView<?> netView,
                                             Class<? extends NetworkElementView> type )
    {
        DisplayInfoUpdateEvent evnt = null;
        // Types are matched by identity: only BisoNodeView.class or BisoEdgeView.class build an
        // event, and any other class, including a subclass of either, fires nothing.
        if( type == BisoNodeView.class )
        {
            // The event carries the view's whole current node selection from getSelectedNodeViews,
            // not only the nodes whose selection changed.
            evnt = new DisplayInfoUpdateEvent( this, netView,
                                               netView.getSelectedNodeViews(),
                                               BisoNodeView.class );
        }
        else if( type == BisoEdgeView.class )
        {
            evnt = new DisplayInfoUpdateEvent( this, netView,
                                               netView.getSelectedEdgeViews(),
                                               BisoEdgeView.class );
        }
        if( evnt != null )
            getEventsSupport().fireEvent( evnt );
    }

    /**
     * Marks the given network view as the focused one on the desktop and, if
     * it differs from the previously focused view, fires a
     * {@link NetworkViewFocusEvent}.
     * @param netView the network view which received the focus.
     */
    protected void networkFocused( BisoNetworkView<?> netView )
    {
        // Reference comparison: refocusing the same view fires nothing, while passing null after a
        // view was focused clears the focus and fires an event holding null.
        if( m_focusedNetworkView != netView )
        {
            m_focusedNetworkView = netView;
            getEventsSupport().fireEvent( new NetworkViewFocusEvent(
                this, m_focusedNetworkView) );
        }
    }

    protected void onDisplayInfoUpdated()
    {
        // The field is read directly, so the main panel must already exist, for example through
        // getMainBisoPanel, before any selection change arrives.
        if( m_mainBisoPanel.isAutoActivable() && m_mainBisoPanel.isActive() )
        {
            EventQueue.invokeLater(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Checked again because the panel's state can change between scheduling
                        // and the moment the event thread runs this.
                        if( m_mainBisoPanel.isActive() )
                            m_mainBisoPanel.selectActivePanel();
                    }
                } );
        }
    }

    @Override
    public BisoPanelContainer getMainBisoPanel()
    {
        // Created on the first call and cached; setMainBisoPanel can replace it later.
        if( m_mainBisoPanel == null )
            m_mainBisoPanel = createMainBisoPanel();
        return m_mainBisoPanel;
    }
    
    /**
     * Create the Main UI widget for self packaging its elements used by this
     * object. They should be included within tabbed panes or different
     * hierachically related containers, and be linked to this object by
     * adding the them to this panel.
     * @return the panel or component to place on the top of the application
     * component hierarchy.
     */
    protected abstract BisoPanelContainer createMainBisoPanel();

    /**
     * Package-private. Sets the panel without calling createMainBisoPanel, and later calls to
     * getMainBisoPanel return this one.
     */
    void setMainBisoPanel( BisoPanelContainer mainPanel )
    {
        m_mainBisoPanel = mainPanel;
    }

    @Override
    public void showErrorMessage( final String[] message, final String title,
                                  final Window parent )
    {
        // A null parent falls back to the window given to the constructor.
        final Window realParent = parent != null ? parent :
                                  this.getParentWindow();
        // Off the event thread the dialog is shown through invokeAndWait, so the caller blocks
        // until the modal dialog is closed; a failure there is logged, not thrown.
        if( !EventQueue.isDispatchThread() )
        {
            try
            {
                EventQueue.invokeAndWait( new Runnable()
                {
                    public void run()
                    {
                        JOptionPane.showMessageDialog(
                                realParent, message, title, JOptionPane.ERROR_MESSAGE );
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
            JOptionPane.showMessageDialog( realParent, message, title,
                                           JOptionPane.ERROR_MESSAGE );
        }
    }

    @Override
    public TaskMonitor createTaskMonitor()
    {
        final Window parentFrame = this.getParentWindow();
        if( !EventQueue.isDispatchThread() )
        {
            // A one-element array lets the runnable hand the screen back, since an anonymous class
            // can only capture final locals.
            final TaskMonitorScreen[] monitor = new TaskMonitorScreen[1];
            try
            {
                EventQueue.invokeAndWait( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        monitor[0] = new TaskMonitorScreen( parentFrame );
                    }
                } );
                // invokeAndWait has returned, so the runnable has finished and monitor[0] is set.
                // If the wait is interrupted or the constructor throws, the method returns null
                // instead.
                return monitor[0];
            }
            catch( Exception ex )
            {
                BisoLogger.log( Level.SEVERE, "Error creating Task Monitor", ex );
                return null;
            }
        }
        else
            return new TaskMonitorScreen( parentFrame );
    }

    @Override
    public Window getParentWindow()
    {
        return m_parentWindow;
    }

    /**
     * @see #networkFocused(cigb.app.data.view.BisoNetworkView) to know what
     * we mean by "focused" network. It could also be understood as the
     * currently selected network view on the screen.
     * @return the last focused {@link BisoNetworkView} by the user.
     */
    @Override
    public BisoNetworkView<?> getSelectedNetworkView()
    {
        // Null until a view is first focused.
        return m_focusedNetworkView;
    }

    protected BisoEventsSupport getEventsSupport()
    {
        // Fetched from GlobalRegister on first use and cached; while the field is still null, the
        // lookup is repeated on each call.
        if( m_es == null )
            m_es = GlobalRegister.getInstance().get(
                    BisoEventsSupport.class.getName(),
                    BisoEventsSupportFactory.class );
        return m_es;
    }
}
