// Stands in for the Cytoscape 3 launcher and OSGi container:
//   java -cp <stub jar>:<app jar>:<app deps> cytoscapestub.Launcher <app.jar> [file.sif ...]
// reads Bundle-Activator and Bundle-Version from the app jar's manifest, starts the activator with a
// BundleContext whose bundle answers those headers and whose services come from the host, fires
// CyStartEvent, loads each SIF file as a network with a view, and shows the window (closing it fires
// CyShutdownEvent and exits).
package cytoscapestub;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.cytoscape.application.events.CyShutdownEvent;
import org.cytoscape.application.events.CyStartEvent;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.work.SynchronousTaskManager;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        Attributes manifest;
        try (JarFile jar = new JarFile(args[0])) {
            manifest = jar.getManifest().getMainAttributes();
        }
        Host host = start(Class.forName(manifest.getValue("Bundle-Activator")), manifest.getValue("Bundle-Version"));
        for (int i = 1; i < args.length; i++)
            loadSif(host, new File(args[i]));
        JFrame frame = host.getService(CySwingApplication.class).getJFrame();
        if (frame != null)
            SwingUtilities.invokeLater(() -> frame.setVisible(true));
        else
            Runtime.getRuntime().addShutdownHook(new Thread(() -> host.fireEvent(new CyShutdownEvent(host))));
    }

    /** Starts an app in-process as the launcher does: a new host, activator.start(bc), CyStartEvent. */
    public static Host start(Class<?> activator, String version) throws Exception {
        Host host = new Host();
        Hashtable<String, String> headers = new Hashtable<>();
        headers.put("Bundle-Activator", activator.getName());
        if (version != null)
            headers.put("Bundle-Version", version);
        ((BundleActivator) activator.getDeclaredConstructor().newInstance()).start(bundleContext(host, headers));
        host.fireEvent(new CyStartEvent(host));
        return host;
    }

    /** Loads a SIF file (lines "source type target...", or a lone node) as a network with a view. */
    public static CyNetworkView loadSif(Host host, File file) throws IOException {
        CyNetwork net = host.createNetwork();
        net.getRow(net).set(CyNetwork.NAME, file.getName());
        Map<String, CyNode> nodes = new HashMap<>();
        for (String line : Files.readAllLines(file.toPath())) {
            // Lines are always split on whitespace, whereas Cytoscape's SIF reader splits on tabs
            // when a line has one, so names containing spaces come out differently here.
            String[] t = line.trim().split("\\s+");
            if (t[0].isEmpty())
                continue;
            CyNode source = node(net, nodes, t[0]);
            for (int i = 2; i < t.length; i++) {
                CyEdge edge = net.addEdge(source, node(net, nodes, t[i]), true);
                net.getRow(edge).set(CyNetwork.NAME, t[0] + " (" + t[1] + ") " + t[i]);
                net.getRow(edge).set(CyEdge.INTERACTION, t[1]);
            }
        }
        host.addNetwork(net);
        CyNetworkView view = host.createNetworkView(net);
        view.setVisualProperty(BasicVisualLexicon.NETWORK_TITLE, file.getName());
        CyLayoutAlgorithm grid = host.getService(CyLayoutAlgorithmManager.class).getLayout("grid");
        host.getService(SynchronousTaskManager.class).execute(grid.createTaskIterator(view, grid.createLayoutContext(), CyLayoutAlgorithm.ALL_NODE_VIEWS, null));
        host.flushPayloadEvents();
        host.addNetworkView(view);
        return view;
    }

    private static CyNode node(CyNetwork net, Map<String, CyNode> nodes, String name) {
        return nodes.computeIfAbsent(name, n -> {
            CyNode node = net.addNode();
            net.getRow(node).set(CyNetwork.NAME, n);
            return node;
        });
    }

    /**
     * Unlike an OSGi container, the bundle answers only getHeaders and the context only getBundle,
     * getServiceReference and getService; every other method gives null, so registerService
     * registers nothing, and a method with a primitive result, such as getState, throws
     * NullPointerException from the proxy.
     */
    private static BundleContext bundleContext(Host host, Dictionary<String, String> headers) {
        Bundle bundle = proxy(Bundle.class, (m, a) -> m.getName().equals("getHeaders") ? headers : null);
        return proxy(BundleContext.class, (m, a) -> {
            switch (m.getName()) {
                case "getBundle":
                    return bundle;
                // A reference is made for any class name even when nothing is registered under it,
                // where OSGi would return null; getService on it then gives null.
                case "getServiceReference":
                    String name = a[0] instanceof Class ? ((Class<?>) a[0]).getName() : (String) a[0];
                    return proxy(ServiceReference.class, (m2, a2) -> m2.getName().equals("getProperty")
                            && "objectClass".equals(a2[0]) ? new String[] {name} : null);
                case "getService":
                    try {
                        String[] objectClass = (String[]) ((ServiceReference<?>) a[0]).getProperty("objectClass");
                        return host.getService(Class.forName(objectClass[0]));
                    } catch (ClassNotFoundException ex) {
                        return null;
                    }
                default:
                    return null;
            }
        });
    }

    private static <T> T proxy(Class<T> type, BiFunction<Method, Object[], Object> answer) {
        return type.cast(Proxy.newProxyInstance(Launcher.class.getClassLoader(), new Class<?>[] {type},
            (p, m, a) -> {
                switch (m.getName()) {
                    case "hashCode":
                        return System.identityHashCode(p);
                    case "equals":
                        return p == a[0];
                    case "toString":
                        return type.getSimpleName();
                    default:
                        return answer.apply(m, a);
                }
            }));
    }
}
