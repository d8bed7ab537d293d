package cigb.bisogenet.cytoscape;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cigb.app.impl.r0000.ui.util.BrowserLauncher;
import cytoscapestub.Host;
import cytoscapestub.Launcher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.cytoscape.application.swing.CyAction;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.CyNetworkView;

/**
 * The app started in the host stand-in as the launcher starts it (once per JVM: the app keeps the
 * host's services in static fields), optionally with the replacement server on a free port, which
 * the users profile points to.
 */
public final class AppFixture {

    public static Host host;
    public static SimpleAxisServer server;

    private AppFixture() {
    }

    public static Host start(boolean withServer) throws Exception {
        if (withServer)
            startServer();
        host = Launcher.start(CyActivator.class, "3.0.0");
        return host;
    }

    /** Starts the replacement server on a free port and writes a new users profile that points to it. */
    public static void startServer() throws Exception {
        server = bisoserver.Main.start(0);
        File profileDir = new File(System.getProperty("user.home"), ".bisoapp");
        profileDir.mkdirs();
        try (FileWriter out = new FileWriter(new File(profileDir, "bisogenet"))) {
            out.write("XXXX=http://localhost:" + server.getServerSocket().getLocalPort() + "/BisoGenetServer\n");
        }
    }

    /**
     * Makes a script the configured browser; the file it returns gets each URL the script is given.
     * The script stays open 3 s, then adds "closed" to the file.
     */
    public static File browser() throws IOException {
        File opened = File.createTempFile("opened", ".txt");
        File browser = File.createTempFile("browser", ".sh");
        Files.write(browser.toPath(), ("echo \"$1\" > " + opened + "\nsleep 3\necho closed >> " + opened + "\n").getBytes());
        BrowserLauncher.setDefaultBrowser("sh " + browser);
        return opened;
    }

    /** The registered action with the given name. */
    public static CyAction action(String name) {
        for (CyAction action : host.getServices(CyAction.class))
            if (name.equals(action.getValue(CyAction.NAME)))
                return action;
        throw new AssertionError("no action " + name);
    }

    /** Clicks the menu item of the named action, as the host's menu does. */
    public static void run(String name) throws Exception {
        CyAction action = action(name);
        SwingUtilities.invokeAndWait(() -> action.actionPerformed(null));
    }

    /** Waits for a showing window that the predicate accepts. */
    @SuppressWarnings("unchecked")
    public static <T extends Window> T window(Class<T> type, Predicate<T> which) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing() && which.test((T) w))
                    return (T) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no such window");
    }

    /** The first component of the given type in the container that the predicate accepts, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> which) {
        if (type.isInstance(root) && which.test((T) root))
            return (T) root;
        if (root instanceof Container)
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type, which);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Clicks the button with the given text. */
    public static void click(Component root, String text) throws Exception {
        AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()));
        assertNotNull(text, button);
        SwingUtilities.invokeAndWait(button::doClick);
    }

    /** Waits until the condition holds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++)
            Thread.sleep(50);
        assertTrue(condition.call());
    }

    /** Loads a plain network from SIF lines as the launcher does; its view becomes the current one. */
    public static CyNetworkView load(String sif) throws IOException {
        File file = File.createTempFile("plain", ".sif");
        Files.write(file.toPath(), sif.getBytes());
        return Launcher.loadSif(host, file);
    }

    /** The node or edge named so in the network. */
    public static CyIdentifiable named(CyNetwork net, String name) {
        for (CyIdentifiable item : net.getNodeList())
            if (name.equals(net.getRow(item).get(CyNetwork.NAME, String.class)))
                return item;
        for (CyIdentifiable item : net.getEdgeList())
            if (name.equals(net.getRow(item).get(CyNetwork.NAME, String.class)))
                return item;
        throw new AssertionError("no " + name);
    }

    /** Whether the node or edge so named is selected in the host's table. */
    public static boolean selected(CyNetwork net, String name) {
        return net.getRow(named(net, name)).get(CyNetwork.SELECTED, Boolean.class);
    }

    /** Selects the named nodes in the host's node table, as a click in the host does. */
    public static void select(CyNetwork net, String... names) {
        for (String name : names)
            net.getRow(named(net, name)).set(CyNetwork.SELECTED, true);
        host.flushPayloadEvents();
    }

    /** Clicks the button with the given text without waiting, for buttons that may open a modal dialog. */
    public static void clickLater(Component root, String text) {
        AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()));
        assertNotNull(text, button);
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Fills the showing login window as a user types (the login name entered, then the password) and clicks "Log in". */
    public static void logIn(String user, String password) throws Exception {
        JDialog login = window(JDialog.class, d -> "Authentication Required".equals(d.getTitle()));
        SwingUtilities.invokeAndWait(() -> {
            JTextField name = (JTextField) find(login, JComboBox.class, c -> true).getEditor().getEditorComponent();
            name.setText(user);
            name.postActionEvent();
            find(login, JPasswordField.class, f -> true).setText(password);
        });
        clickLater(login, "Log in");
    }

    /** The lines of the showing message dialog with the given title, which is then closed with OK. */
    public static String message(String title) throws Exception {
        JDialog dialog = window(JDialog.class, d -> title.equals(d.getTitle()) && find(d, JOptionPane.class, p -> true) != null);
        Object lines = find(dialog, JOptionPane.class, p -> true).getMessage();
        clickLater(dialog, "OK");
        return lines instanceof String[] ? String.join(" ", (String[]) lines) : String.valueOf(lines);
    }
}
