package cigb.bisogenet.cytoscape.desktop;

import static org.junit.Assert.assertTrue;

import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkView;
import cigb.app.impl.r0000.BisoResources;
import cigb.app.impl.r0000.ui.DefaultDataViewerPanel;
import cigb.bisogenet.app.task.creational.ui.NetworkCreationForm;
import cigb.bisogenet.cytoscape.AppFixture;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;

/**
 * What a user does in the tests: makes networks through the server (the login dialog, then the
 * creation form), selects nodes in the host's view and reads the details the Biso panels show.
 */
final class UserSteps {

    /**
     * Static, so the login dialog is answered once per JVM; later creations skip it.
     */
    private static boolean s_loggedIn;

    private UserSteps() {
    }

    /** Creates a network of the human seed's neighbours and waits for its Biso view. */
    static CyBisoNetworkView create(String seed) throws Exception {
        CyNetworkView before = AppFixture.host.getCurrentNetworkView();
        AppFixture.run("Create a new network...");
        if (!s_loggedIn) {
            AppFixture.logIn("demo@example.org", "demo");
            s_loggedIn = true;
        }
        NetworkCreationForm form = AppFixture.window(NetworkCreationForm.class, f -> true);
        JTextArea ids = AppFixture.find(form, JTextArea.class, t -> true);
        // Takes the list whose first entry is Homo sapiens, because index 0 is the one selected
        // below.
        JList<?> organisms = AppFixture.find(form, JList.class,
            l -> l.getModel().getSize() > 0 && "Homo sapiens".equals(l.getModel().getElementAt(0).toString()));
        // Swing components are changed on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            ids.setText(seed);
            organisms.setSelectedIndex(0);
        });
        AppFixture.click(form, "OK");
        // Polls up to 400 × 50 ms = 20 s. Comparing with the earlier view keeps the previous
        // network's view from passing as the new one.
        for (int i = 0; i < 400; i++) {
            CyNetworkView view = AppFixture.host.getCurrentNetworkView();
            Object focused = BisoResources.getDesktop().getSelectedNetworkView();
            if (view != before && focused instanceof CyBisoNetworkView
                && ((CyBisoNetworkView) focused).getCyModel() == view)
                return (CyBisoNetworkView) focused;
            Thread.sleep(50);
        }
        throw new AssertionError("no network made from " + seed);
    }

    /** Selects the named nodes in the view, as the host's view does, and no other. */
    static void select(CyNetworkView view, String... names) {
        List<String> selected = Arrays.asList(names);
        CyNetwork net = view.getModel();
        for (CyNode node : net.getNodeList())
            net.getRow(node).set(CyNetwork.SELECTED, selected.contains(net.getRow(node).get(CyNetwork.NAME, String.class)));
        // Delivers the row events now, so listeners see the selection before this returns.
        AppFixture.host.flushPayloadEvents();
    }

    static DefaultDataViewerPanel<?, ?> panel(String title) {
        // Searches only the first registered CytoPanelComponent.
        return AppFixture.find(AppFixture.host.getServices(CytoPanelComponent.class).get(0).getComponent(),
            DefaultDataViewerPanel.class, p -> title.equals(p.getTitle()));
    }

    /** Waits until the panel's details show a text that the predicate accepts. */
    static JTextPane shows(Component panel, Predicate<String> which) throws Exception {
        JTextPane details = AppFixture.find(panel, JTextPane.class, t -> true);
        // Waits up to 100 × 50 ms = 5 s, then asserts with the text as the failure message.
        for (int i = 0; i < 100 && !which.test(text(details)); i++)
            Thread.sleep(50);
        assertTrue(text(details), which.test(text(details)));
        return details;
    }

    /** The details' plain text, read on the event thread, which is where the panel sets it. */
    static String text(JTextPane pane) throws Exception {
        String[] text = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                text[0] = pane.getDocument().getText(0, pane.getDocument().getLength());
            } catch (BadLocationException ex) {
                throw new IllegalStateException(ex);
            }
        });
        // Runs of whitespace become one space, so predicates match phrases split across lines.
        return text[0].replaceAll("\\s+", " ");
    }
}
