// Stands in for the Cytoscape 3 runtime: the service registrar, the event helper (payload events are
// queued and delivered inside flushPayloadEvents, other events at once), the network and view
// managers and factories, and the application manager.
package cytoscapestub;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.events.SetCurrentNetworkViewEvent;
import org.cytoscape.application.swing.CyAction;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.event.CyEvent;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.events.NetworkAddedEvent;
import org.cytoscape.service.util.CyServiceRegistrar;
import org.cytoscape.task.read.LoadVizmapFileTaskFactory;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.events.NetworkViewAddedEvent;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.work.SynchronousTaskManager;

public final class Host implements CyServiceRegistrar, CyEventHelper, CyNetworkFactory, CyNetworkManager,
        CyNetworkViewFactory, CyNetworkViewManager, CyApplicationManager {
    private static final AtomicLong SUIDS = new AtomicLong();

    private final Map<Class<?>, List<Object>> services = new ConcurrentHashMap<>();
    // Queued payloads keyed by [source, event class]; merged into one event per key at flush.
    private final Map<List<Object>, List<Object>> pending = new LinkedHashMap<>();
    private final Set<CyNetwork> networks = new LinkedHashSet<>();
    final List<CyNetworkView> views = new CopyOnWriteArrayList<>();
    private volatile CyNetworkView currentView;
    private volatile CyNetwork currentNetwork;
    final Desktop desktop;

    public Host() {
        for (Class<?> type : List.of(CyServiceRegistrar.class, CyEventHelper.class, CyNetworkFactory.class,
                CyNetworkManager.class, CyNetworkViewFactory.class, CyNetworkViewManager.class,
                CyApplicationManager.class))
            registerService(this, type, null);
        Styles styles = new Styles();
        registerService(styles, VisualMappingManager.class, null);
        registerService(styles, LoadVizmapFileTaskFactory.class, null);
        Layouts layouts = new Layouts();
        registerService(layouts, CyLayoutAlgorithmManager.class, null);
        registerService(layouts, SynchronousTaskManager.class, null);
        desktop = new Desktop(this);
        registerService(desktop, CySwingApplication.class, null);
    }

    static Long nextSuid() {
        return SUIDS.incrementAndGet();
    }

    // --- CyServiceRegistrar

    public <S> S getService(Class<S> serviceClass) {
        List<S> found = getServices(serviceClass);
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    public <S> List<S> getServices(Class<S> serviceClass) {
        return (List<S>) services.getOrDefault(serviceClass, List.of());
    }

    /**
     * The props argument is ignored here, whereas Cytoscape keeps service properties with the
     * registration and reads them, for instance for menu placement; lookups here go by exact class
     * only.
     */
    public void registerService(Object service, Class<?> serviceClass, Properties props) {
        services.computeIfAbsent(serviceClass, k -> new CopyOnWriteArrayList<>()).add(service);
        if (serviceClass == CyAction.class)
            desktop.addAction((CyAction) service);
        else if (serviceClass == CytoPanelComponent.class)
            desktop.addComponent((CytoPanelComponent) service);
    }

    /**
     * Only drops the service from the lookup list; an action or panel already handed to the
     * desktop stays there, whereas Cytoscape removes it on unregistering.
     */
    public void unregisterService(Object service, Class<?> serviceClass) {
        List<Object> registered = services.get(serviceClass);
        if (registered != null)
            registered.remove(service);
    }

    // --- events

    /** Delivers the payloads queued so far, as the host's event helper does first, then the event. */
    public void fireEvent(CyEvent<?> event) {
        flushPayloadEvents();
        deliver(event);
    }

    /** Delivers the event now to everything registered under its listener type. */
    private void deliver(CyEvent<?> event) {
        for (Object listener : getServices(event.getListenerClass())) {
            try {
                event.getListenerClass().getMethod("handleEvent", event.getClass()).invoke(listener, event);
            } catch (InvocationTargetException ex) {
                ex.getCause().printStackTrace();
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    /** Queues a payload; eventType's only constructor takes (source, Collection of payloads). */
    public void addEventPayload(Object source, Object payload, Class<?> eventType) {
        synchronized (pending) {
            pending.computeIfAbsent(List.of(source, eventType), k -> new ArrayList<>()).add(payload);
        }
    }

    /**
     * Queued payloads go out only here or from fireEvent, unlike Cytoscape's event helper, which
     * also flushes them on a timer; the loop repeats because listeners may queue further payloads.
     */
    public void flushPayloadEvents() {
        while (true) {
            Map<List<Object>, List<Object>> batch;
            synchronized (pending) {
                if (pending.isEmpty())
                    break;
                batch = new LinkedHashMap<>(pending);
                pending.clear();
            }
            for (Map.Entry<List<Object>, List<Object>> e : batch.entrySet()) {
                try {
                    Class<?> type = (Class<?>) e.getKey().get(1);
                    deliver((CyEvent<?>) type.getConstructors()[0].newInstance(e.getKey().get(0), e.getValue()));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        desktop.refresh();
    }

    // --- networks and views

    public CyNetwork createNetwork() {
        return new Net(this, null).addSubNetwork();
    }

    public void addNetwork(CyNetwork network) {
        synchronized (networks) {
            networks.add(network);
        }
        currentNetwork = network;
        fireEvent(new NetworkAddedEvent(this, network));
    }

    public Set<CyNetwork> getNetworkSet() {
        synchronized (networks) {
            return new LinkedHashSet<>(networks);
        }
    }

    /**
     * Accepts only networks made by this host, since any other CyNetwork fails the cast, unlike
     * Cytoscape's view factory.
     */
    public CyNetworkView createNetworkView(CyNetwork network) {
        return new NetView((Net) network);
    }

    public void addNetworkView(CyNetworkView view) {
        views.add(view);
        fireEvent(new NetworkViewAddedEvent(this, view));
        setCurrentNetworkView(view);
    }

    public CyNetworkView getCurrentNetworkView() {
        return currentView;
    }

    public CyNetwork getCurrentNetwork() {
        return currentNetwork;
    }

    public void setCurrentNetworkView(CyNetworkView view) {
        if (view == currentView)
            return;
        currentView = view;
        if (view != null)
            currentNetwork = view.getModel();
        fireEvent(new SetCurrentNetworkViewEvent(this, view));
        desktop.refresh();
    }
}
