/*
 * Checks the nodes and edges tabs of the app's panel on one network, built from the seed TP53 in
 * the class setup. Tests select elements in the host model, then poll the panel text until it
 * shows the expected content. Links and collapse markers in the shown document are clicked by
 * dispatching a mouse event at the character's position. The host frame is made visible before any
 * test, and the tests share the view and panel through static fields.
 */
package cigb.bisogenet.cytoscape.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkView;
import cigb.app.impl.r0000.ui.DefaultDataViewerPanel;
import cigb.bisogenet.cytoscape.AppFixture;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.junit.BeforeClass;
import org.junit.Test;

public class BisoPanelsJobTest {

    private static CyBisoNetworkView s_view;
    private static Component s_bisoPanel;

    @BeforeClass
    public static void createNetwork() throws Exception {
        AppFixture.start(true);
        s_view = UserSteps.create("TP53");
        // The first registered side panel component; its parent is later taken as the tabbed pane
        // that holds it.
        s_bisoPanel = AppFixture.host.getServices(CytoPanelComponent.class).get(0).getComponent();
        JFrame frame = AppFixture.host.getService(CySwingApplication.class).getJFrame();
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
    }

    @Test
    public void selectedNodesShowTheirSummaryAnnotationsAndPathways() throws Exception {
        // Index 0 of the pane holding the Biso panel is selected, so that panel is in front before
        // inFront checks the nodes tab.
        SwingUtilities.invokeAndWait(() -> ((JTabbedPane) s_bisoPanel.getParent()).setSelectedIndex(0));
        UserSteps.select(s_view.getCyModel(), "P53_HUMAN", "MDM2_HUMAN");
        DefaultDataViewerPanel<?, ?> panel = UserSteps.panel("Biso Nodes");
        // Waits for the summary, accession, location and pathway parts of the first selected node
        // together.
        JTextPane details = UserSteps.shows(panel, t -> t.contains("Cellular tumor antigen p53")
            && t.contains("P04637") && t.contains("nucleus") && t.contains("p53 signaling pathway"));
        // Shows that the app brought the nodes tab to front for the selection.
        assertTrue(inFront(panel));
        assertTrue(details.getText().contains("href=\"http://www.genome.jp/dbget-bin/www_bget?path:hsa04115\""));
        // the link goes to a browser that stays open a while, without holding up the panel
        File opened = AppFixture.browser();
        // +1 puts the click on the second character of the link text, inside the link.
        click(details, doc(details).indexOf("p53 signaling pathway") + 1);
        // The click returns while the script still sleeps 3 s, so the panel is not held up by the
        // browser.
        AppFixture.until(() -> Files.readString(opened.toPath()).trim()
            .equals("http://www.genome.jp/dbget-bin/www_bget?path:hsa04115"));

        JComboBox<?> chooser = AppFixture.find(panel, JComboBox.class, c -> true);
        // One chooser entry per selected node; index 1 switches the details to the second one.
        assertEquals(2, chooser.getItemCount());
        SwingUtilities.invokeAndWait(() -> chooser.setSelectedIndex(1));
        UserSteps.shows(panel, t -> t.contains("E3 ubiquitin-protein ligase Mdm2") && t.contains("KEGG"));

        // Collapses the section: its marker becomes "[+]" and its entries leave the text.
        clickBefore(details, "KEGG");
        assertFalse(UserSteps.text(UserSteps.shows(panel, t -> t.contains("[+]KEGG"))).contains("Pathways in cancer"));
    }

    /** The parser hands on the text around "&amp;" in pieces; the description shows whole. */
    @Test
    public void aSelectedNodeShowsItsWholeDescription() throws Exception {
        UserSteps.select(s_view.getCyModel(), "GA45A_HUMAN");
        UserSteps.shows(UserSteps.panel("Biso Nodes"),
            t -> t.contains("Growth arrest & DNA damage-inducible protein GADD45 alpha"));
    }

    @Test
    public void aSelectedEdgeShowsItsSourcesAndEvidence() throws Exception {
        CyNetwork net = s_view.getCyModel().getModel();
        UserSteps.select(s_view.getCyModel());
        for (CyEdge edge : net.getEdgeList())
            net.getRow(edge).set(CyNetwork.SELECTED,
                "P53_HUMAN PPI MDM2_HUMAN".equals(net.getRow(edge).get(CyNetwork.NAME, String.class)));
        AppFixture.host.flushPayloadEvents();
        DefaultDataViewerPanel<?, ?> panel = UserSteps.panel("Biso Edges");
        JTextPane details = UserSteps.shows(panel, t -> t.contains("Protein-protein interaction")
            && t.contains("IntAct(2024-03)") && t.contains("BioGRID") && t.contains("two hybrid") && t.contains("8875929"));
        assertTrue(inFront(panel));
        assertTrue(details.getText().contains("href=\"https://www.ebi.ac.uk/intact/search?query=EBI-366083\""));
    }

    /** Whether each tab on the way up to the host's panel shows the component. */
    private static boolean inFront(Component c) {
        // Walks up to the top: at each step whose parent is a tabbed pane, that pane's selected
        // tab must be the current component, or false is returned.
        for (; c.getParent() != null; c = c.getParent())
            if (c.getParent() instanceof JTabbedPane && ((JTabbedPane) c.getParent()).getSelectedComponent() != c)
                return false;
        return true;
    }

    /** Clicks the collapse link in front of a section's title, as the mouse does. */
    private static void clickBefore(JTextPane pane, String title) throws Exception {
        String doc = doc(pane);
        // lastIndexOf from the title's position finds the nearest "[-]" before it; +1 lands inside
        // the marker. A missing title gives -1 and so a click at position 0.
        click(pane, doc.lastIndexOf("[-]", doc.indexOf(title)) + 1);
    }

    private static String doc(JTextPane pane) throws Exception {
        // The document's plain text, not getText's HTML markup, so offsets match the model
        // positions modelToView2D takes.
        return pane.getDocument().getText(0, pane.getDocument().getLength());
    }

    /** Clicks the character at the position, as the mouse does. */
    private static void click(JTextPane pane, int pos) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                // One pixel in from the left edge and half the line height down lands the click
                // inside the character's box, which needs a laid-out pane.
                Rectangle r = pane.modelToView2D(pos).getBounds();
                pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, r.x + 1, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
            } catch (Exception ex) {
                // The lambda cannot throw the checked exception modelToView2D declares, so it is
                // wrapped.
                throw new IllegalStateException(ex);
            }
        });
    }
}
