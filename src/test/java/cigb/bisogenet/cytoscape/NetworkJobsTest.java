/*
 * Runs the network jobs against the server as a logged-in user. The class setup starts the app
 * with the server, logs in once through the creation job and cancels its form, so the helpers
 * expect the form to appear directly. Results are read from the host's network model, from the
 * app's register, which the helpers poll until it holds the new view, and from the profile file
 * written at shutdown. Expected counts and texts follow the server's data.
 */
package cigb.bisogenet.cytoscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cigb.app.impl.r0000.BisoResources;
import cigb.bisogenet.app.task.creational.ui.NetworkCreationForm;
import cigb.app.data.view.BisoNetworkView;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cytoscapestub.Launcher;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.JFormattedTextField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.cytoscape.application.events.CyShutdownEvent;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_FILL_COLOR;
import static org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_X_LOCATION;
import static org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_Y_LOCATION;

/** The network jobs as a logged-in user runs them from the Apps menu. */
public class NetworkJobsTest {

    @BeforeClass
    public static void logIn() throws Exception {
        // true starts the server first and writes a profile pointing to its port; the shutdown
        // test compares that port with the saved profile.
        AppFixture.start(true);
        AppFixture.run("Create a new network...");
        AppFixture.logIn("demo@example.org", "demo");
        // Cancel closes the form without running a job; the login made here is what the other
        // tests rely on.
        AppFixture.click(AppFixture.window(NetworkCreationForm.class, f -> true), "Cancel");
    }

    /** Runs the action and fills its form: identifiers and network name where given, then a click on "Neighbors". */
    private static NetworkCreationForm form(String action, String identifiers, String name) throws Exception {
        // run returns once the action has run, so the form is found by polling.
        AppFixture.run(action);
        NetworkCreationForm form = AppFixture.window(NetworkCreationForm.class, f -> true);
        SwingUtilities.invokeAndWait(() -> {
            // null leaves a field as the action filled it, as the expand and convert jobs need.
            if (identifiers != null)
                AppFixture.find(form, JTextArea.class, t -> true).setText(identifiers);
            if (name != null)
                AppFixture.find(form, JTextField.class, t -> !(t instanceof JFormattedTextField)).setText(name);
            // Picks the first radio button whose text starts with "Neighbors"; if there is none
            // the call inside invokeAndWait fails.
            AppFixture.find(form, JRadioButton.class, b -> b.getText().startsWith("Neighbors")).doClick();
        });
        return form;
    }

    /** The current view once it shows the named network and the app has registered it. */
    private static CyNetworkView created(String name) throws Exception {
        // Both parts matter: the host can show the view before the app's register has it, and
        // tests look the network up in the register right after.
        AppFixture.until(() -> {
            CyNetworkView view = AppFixture.host.getCurrentNetworkView();
            return view != null && name.equals(view.getModel().getRow(view.getModel()).get(CyNetwork.NAME, String.class))
                && BisoResources.getNetworksRegister().searchNetworkViewById(view.getSUID()) != null;
        });
        return AppFixture.host.getCurrentNetworkView();
    }

    /**
     * Unlike AppFixture.named, this matches nodes only and throws NoSuchElementException when no
     * node has the name.
     */
    private static CyNode node(CyNetwork net, String name) {
        return net.getNodeList().stream().filter(n -> name.equals(net.getRow(n).get(CyNetwork.NAME, String.class)))
            .findFirst().get();
    }

    @Test
    public void createsAStyledLaidOutNetworkWhoseElementsThePanelsShow() throws Exception {
        AppFixture.click(form("Create a new network...", "TP53 MDM2", "p53 net"), "OK");
        CyNetworkView view = created("p53 net");
        CyNetwork net = view.getModel();
        // 32 is the number of nodes the server returns for these two seeds.
        assertEquals(32, net.getNodeCount());
        Set<String> places = new HashSet<String>();
        for (View<CyNode> nodeView : view.getNodeViews()) {
            assertEquals(new Color(153, 204, 255), nodeView.getVisualProperty(NODE_FILL_COLOR));
            // Positions are joined as "x,y" strings; 32 distinct strings means the layout put no
            // two nodes on the same spot.
            places.add(nodeView.getVisualProperty(NODE_X_LOCATION) + "," + nodeView.getVisualProperty(NODE_Y_LOCATION));
        }
        assertEquals(32, places.size());

        net.getRow(node(net, "TP53")).set(CyNetwork.SELECTED, true);
        // flushPayloadEvents delivers the row change to the app's listeners now; until then waits
        // for the panel to render the node.
        AppFixture.host.flushPayloadEvents();
        // The first JTextPane in the host frame is taken as the nodes panel.
        JTextPane nodesPanel = AppFixture.find(AppFixture.host.getService(CySwingApplication.class).getJFrame(),
            JTextPane.class, t -> true);
        AppFixture.until(() -> nodesPanel.getText().contains("tumor protein p53"));
        assertTrue(nodesPanel.getText().contains("tumor protein p53"));

        // a node the user adds in the host joins the Biso network
        BisoNetwork bisoNet = BisoResources.getNetworksRegister().searchNetworkById(net.getSUID());
        // The new node only gets a name; 33 is the 32 created nodes plus this one.
        net.getRow(net.addNode()).set(CyNetwork.NAME, "FOO");
        AppFixture.host.flushPayloadEvents();
        AppFixture.until(() -> bisoNet.getNodesCount() == 33);
    }

    @Test
    public void emptyIdentifiersAreRefused() throws Exception {
        NetworkCreationForm form = form("Create a new network...", " ", null);
        // clickLater, because the message dialog is modal and a waiting click would block until it
        // closes.
        AppFixture.clickLater(form, "OK");
        assertEquals("Please, enter the identifiers of the seed elements", AppFixture.message("Create a new network"));
        // A refused form stays open, so it is closed with Cancel here for the next tests.
        assertTrue(form.isShowing());
        AppFixture.click(form, "Cancel");
    }

    /** The second expansion reaches relations the network holds: they are not added again. */
    @Test
    public void expandsAroundTheSelectedNodes() throws Exception {
        AppFixture.click(form("Create a new network...", "TP53", "expanded"), "OK");
        CyNetwork net = created("expanded").getModel();
        BisoNetwork bisoNet = BisoResources.getNetworksRegister().searchNetworkById(net.getSUID());
        assertEquals(28, net.getNodeCount());
        // From 28 nodes, expanding around MDM2_HUMAN gives 32 nodes and 37 edges, then around
        // CDN1A_HUMAN 36 nodes and 41 edges.
        expand(net, "MDM2_HUMAN", 32, 37);
        expand(net, "CDN1A_HUMAN", 36, 41);
        // The register's edge count equals the host's 41, so the Biso network holds no second copy
        // of an edge reached twice.
        assertEquals(41, bisoNet.getEdgesCount());
    }

    private static void expand(CyNetwork net, String seed, int nodes, int edges) throws Exception {
        for (CyNode node : net.getNodeList())
            net.getRow(node).set(CyNetwork.SELECTED, node == node(net, seed));
        AppFixture.host.flushPayloadEvents();
        // the app takes in a selection in the background: the seed is what its view holds
        BisoNetworkView<?> view = BisoResources.getNetworksRegister().searchNetworkViewById(AppFixture.host.getCurrentNetworkView().getSUID());
        AppFixture.until(() -> view.getSelectedNodeViewsCount() == 1
            && seed.equals(((BisoNode) view.getSelectedNodeViews().iterator().next().getModel()).getIdentifier()));
        AppFixture.click(form("Expand current network...", null, null), "OK");
        // Waits until both counts match at once, since the job runs after the click returns.
        AppFixture.until(() -> net.getNodeCount() == nodes && net.getEdgeCount() == edges);
        assertEquals(nodes + " " + edges, net.getNodeCount() + " " + net.getEdgeCount());
    }

    @Test
    public void convertsAPlainNetworkGivingItsNodesTheServersData() throws Exception {
        File sif = File.createTempFile("plain", ".sif");
        // FOO is a name the server has no data for; the two other nodes gain annotation columns
        // while FOO gets no entity type.
        Files.write(sif.toPath(), "TP53 pp MDM2\nMDM2 pp CDKN1A\nFOO pp TP53\n".getBytes());
        CyNetwork net = Launcher.loadSif(AppFixture.host, sif).getModel();
        AppFixture.click(form("Convert current network...", null, null), "OK");
        // CDKN1A's entity type appearing is taken as the sign that the conversion has written its
        // columns.
        AppFixture.until(() -> net.getRow(node(net, "CDKN1A")).get("bg.annotation.EntityType", String.class) != null);
        assertEquals("tumor protein p53", net.getRow(node(net, "TP53")).get("bg.annotation.Description", String.class));
        assertEquals("gene", net.getRow(node(net, "CDKN1A")).get("bg.annotation.EntityType", String.class));
        assertNull(net.getRow(node(net, "FOO")).get("bg.annotation.EntityType", String.class));
        // The conversion adds data only: nodes and edges stay as loaded.
        assertEquals(4, net.getNodeCount());
        assertEquals(3, net.getEdgeCount());
    }

    @Test
    public void theProfileKeepsTheUserAtExit() throws Exception {
        // The shutdown event makes the app save its profile, which is then read straight from the
        // file.
        AppFixture.host.fireEvent(new CyShutdownEvent(AppFixture.host));
        Properties profile = new Properties();
        try (FileInputStream in = new FileInputStream(new File(System.getProperty("user.home"), ".bisoapp/bisogenet"))) {
            profile.load(in);
        }
        // The login from the class setup is kept under "users", and the server entry AppFixture
        // wrote still carries the server's port.
        assertEquals("demo@example.org", profile.getProperty("users"));
        assertEquals(AppFixture.server.getServerSocket().getLocalPort(), new URL(profile.getProperty("XXXX")).getPort());
    }
}
