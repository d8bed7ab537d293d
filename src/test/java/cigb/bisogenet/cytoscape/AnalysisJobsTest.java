/*
 * Drives the analysis actions through AppFixture on SIF networks loaded into the host, then checks
 * their report tables and the host's selection flags. The host starts once for the class, without
 * the replacement server. Each test loads its own network, which becomes the current view.
 * Selection and view changes are awaited with until after payload events are flushed, since they
 * arrive after the triggering call returns. Each test that opens a report closes it before it
 * returns.
 */
package cigb.bisogenet.cytoscape;

import static cigb.bisogenet.cytoscape.AppFixture.selected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cigb.app.cytoscape.impl.r0000.action.BisoAction;
import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkView;
import cigb.app.data.view.BisoNodeView;
import cigb.bisogenet.app.task.analitical.ui.EquivalentNodesReport;
import cigb.bisogenet.app.task.analitical.ui.NetworkPropertiesReport;
import cigb.bisogenet.app.task.analitical.ui.ShortestPathsReport;
import cigb.client.data.BisoNode;

import java.util.Set;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.cytoscape.application.swing.CyAction;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTableUtil;
import org.cytoscape.view.model.CyNetworkView;
import org.junit.BeforeClass;
import org.junit.Test;

/** The analyses on plain networks loaded in the host; each test loads its own network. */
public class AnalysisJobsTest {

    /**
     * Five nodes: TP53, MDM2, CDKN1A, ATM, and BAX alone on its line with no edge. There are four
     * edges, three pp and one pd, and the host names them like "TP53 (pp) MDM2".
     */
    private static final String SIF = "TP53 pp MDM2\nMDM2 pp CDKN1A\nTP53 pd CDKN1A\nATM pp TP53\nBAX\n";

    @BeforeClass
    public static void startApp() throws Exception {
        // false: no server is needed, because every analysis here works on local plain networks.
        AppFixture.start(false);
    }

    /**
     * Joins the row's cells with single spaces, so cells MDM2, ATM and 2 read "MDM2 ATM 2". A null
     * cell prints as "null".
     */
    private static String row(JTable table, int r) {
        StringBuilder text = new StringBuilder();
        for (int c = 0; c < table.getColumnCount(); c++)
            text.append(c > 0 ? " " : "").append(table.getValueAt(r, c));
        return text.toString();
    }

    /**
     * Reads each selected node view's model identifier from the Biso view, not from the host
     * table. This shows whether host selection reached the Biso side.
     */
    private static Set<String> selectedIds(CyBisoNetworkView view) {
        Set<String> ids = new TreeSet<String>();
        for (BisoNodeView<?> nodeView : view.getSelectedNodeViews())
            ids.add(((BisoNode) nodeView.getModel()).getIdentifier());
        return ids;
    }

    @Test
    public void bisoViewOfAHostNetworkFollowsHostSelectionAndAddedNodes() throws Exception {
        CyNetworkView cyView = AppFixture.load(SIF);
        CyNetwork net = cyView.getModel();
        // convert wraps the host view; its model holds all five nodes, including the unlinked BAX.
        CyBisoNetworkView view = BisoAction.getNetworksRegister().convert(cyView);
        assertEquals(5, view.getModel().getNodesCount());

        AppFixture.select(net, "ATM", "BAX");
        AppFixture.until(() -> selectedIds(view).equals(Set.of("ATM", "BAX")));

        // The node is added to the host network directly. Flushing payload events lets the view
        // learn of it; it then counts six nodes and finds BRCA1 by SUID, with its name as the
        // identifier.
        CyNode brca1 = net.addNode();
        net.getRow(brca1).set(CyNetwork.NAME, "BRCA1");
        AppFixture.host.flushPayloadEvents();
        AppFixture.until(() -> view.getNodeViewsCount() == 6 && view.getModel().getNodeByCyIndex(brca1.getSUID()) != null);
        assertEquals("BRCA1", view.getModel().getNodeByCyIndex(brca1.getSUID()).getIdentifier());

        // Linking BRCA1 to TP53 makes the fifth edge in both the view and its model.
        net.addEdge(brca1, (CyNode) AppFixture.named(net, "TP53"), true);
        AppFixture.host.flushPayloadEvents();
        AppFixture.until(() -> view.getEdgeViewsCount() == 5 && view.getModel().getEdgesCount() == 5);
    }

    @Test
    public void shortestPathsReportHighlightsTheChosenPath() throws Exception {
        CyNetwork net = AppFixture.load(SIF).getModel();
        AppFixture.select(net, "MDM2", "ATM");
        // With MDM2 and ATM selected, there is one row per direction, each of length 2 through
        // TP53. Row order is not fixed, so the rows are compared as a set.
        AppFixture.run("Find shortest paths");
        ShortestPathsReport report = AppFixture.window(ShortestPathsReport.class, w -> true);
        JTable table = AppFixture.find(report, JTable.class, t -> true);
        assertEquals(Set.of("MDM2 ATM 2", "ATM MDM2 2"), Set.of(row(table, 0), row(table, 1)));

        // Both paths run through TP53, so selecting the first row must select TP53 and the two
        // edges on the path, but not CDKN1A or the pd edge.
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        AppFixture.until(() -> selected(net, "TP53") && selected(net, "TP53 (pp) MDM2") && selected(net, "ATM (pp) TP53"));
        assertFalse(selected(net, "CDKN1A") || selected(net, "TP53 (pd) CDKN1A"));
        AppFixture.click(report, "Close");
    }

    @Test
    public void selectingEveryRowOfAReportThenNoneLeavesNothingSelected() throws Exception {
        // Edges A-B, A-C, B-D, C-D, D-E, E-F, B-G and a separate H-I. With A, F and H selected,
        // some pairs have paths and some do not.
        CyNetworkView cyView = AppFixture.load("A pp B\nA pp C\nB pp D\nC pp D\nD pp E\nE pp F\nB pp G\nH pp I\n");
        CyNetwork net = cyView.getModel();
        CyBisoNetworkView view = BisoAction.getNetworksRegister().convert(cyView);
        AppFixture.select(net, "A", "F", "H");
        AppFixture.until(() -> selectedIds(view).equals(Set.of("A", "F", "H")));
        AppFixture.run("Find shortest paths");
        ShortestPathsReport report = AppFixture.window(ShortestPathsReport.class, w -> true);
        JTable table = AppFixture.find(report, JTable.class, t -> true);
        // Twenty rounds of selecting every row and then none. This repeats the background
        // highlighting whose late work must not outlive the clearing.
        for (int i = 0; i < 20; i++) {
            // more than three rows change at once: they are highlighted in parallel, after the
            // table's handler has returned (a background worker reads the rows)
            SwingUtilities.invokeAndWait(table::selectAll);
            AppFixture.until(() -> selected(net, "B") && selected(net, "A (pp) B"));
            SwingUtilities.invokeAndWait(table::clearSelection);
            // After clearSelection, no node and no edge may stay selected in the host table, even
            // if highlighting from selectAll ran after the table's handler returned.
            AppFixture.until(() -> CyTableUtil.getNodesInState(net, CyNetwork.SELECTED, true).isEmpty()
                && net.getEdgeList().stream().noneMatch(e -> net.getRow(e).get(CyNetwork.SELECTED, Boolean.class)));
        }
        AppFixture.click(report, "Close");
    }

    @Test
    public void equivalentNodesReportShowsTheClusters() throws Exception {
        AppFixture.load(SIF);
        AppFixture.run("Find equivalent nodes");
        EquivalentNodesReport report = AppFixture.window(EquivalentNodesReport.class, w -> true);
        JTable table = AppFixture.find(report, JTable.class, t -> true);
        // MDM2 and CDKN1A: both bound to TP53 and to each other
        assertEquals(1, table.getRowCount());
        assertEquals("0 1 2", row(table, 0));
        AppFixture.click(report, "Close");
    }

    @Test
    public void secondAnalysisOnAViewWithAReportGivesOptionsConflict() throws Exception {
        AppFixture.load(SIF);
        // The statistics report stays open on the current view, so asking for a second analysis
        // shows an "Options conflict" message that must be dismissed.
        AppFixture.run("Show network statistics");
        NetworkPropertiesReport report = AppFixture.window(NetworkPropertiesReport.class, w -> true);
        AppFixture.run("Find equivalent nodes");
        JDialog message = AppFixture.window(JDialog.class, d -> "Options conflict".equals(d.getTitle()));
        AppFixture.click(message, "OK");
        AppFixture.click(report, "Close");
    }

    @Test
    public void shortestPathsNeedTwoSelectedNodesAndReportUnlinkedOnesWithoutLength() throws Exception {
        CyNetwork net = AppFixture.load(SIF).getModel();
        CyAction paths = AppFixture.action("Find shortest paths");
        // menuSelected recomputes enablement: with TP53 alone selected, the action is disabled.
        // Adding BAX makes two selected nodes and enables it.
        AppFixture.select(net, "TP53");
        paths.menuSelected(null);
        assertFalse(paths.isEnabled());

        AppFixture.select(net, "BAX");
        paths.menuSelected(null);
        assertTrue(paths.isEnabled());
        AppFixture.run("Find shortest paths");
        ShortestPathsReport report = AppFixture.window(ShortestPathsReport.class, w -> true);
        JTable table = AppFixture.find(report, JTable.class, t -> true);
        // TP53 and BAX are not linked: one row per direction, with a null length cell.
        assertEquals(2, table.getRowCount());
        assertNull(table.getValueAt(0, 2));
        AppFixture.click(report, "Close");
    }
}
