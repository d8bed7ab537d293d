/*
 * Starts the app fixture and builds a TP53 network through user steps. It then checks that the
 * network's tables hold an ISO timestamp and node descriptions. Three more views of the same
 * network are added through the host, and each is awaited in the networks register as a rebuilt
 * Biso view with its own model, the same timestamp and the same edge count. Selections made in the
 * first view must then reach every view. Last, a network made only of table rows, with the
 * organism split over two columns, must show the organism name.
 */
package cigb.bisogenet.cytoscape.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkView;
import cigb.app.impl.r0000.BisoResources;
import cigb.bisogenet.app.task.analitical.ui.NetworkPropertiesReport;
import cigb.bisogenet.cytoscape.AppFixture;
import cigb.client.data.BisoNetwork;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JTable;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.CyNetworkView;
import org.junit.Test;

public class RebuildFromTablesJobTest {

    @Test
    public void eachViewOfANetworkWithBisoColumnsGetsItsBisoNetworkBack() throws Exception {
        AppFixture.start(true);
        CyBisoNetworkView made = UserSteps.create("TP53");
        CyNetwork net = made.getCyModel().getModel();
        String stamp = net.getRow(net).get("bg.annotation.TimeStamp", String.class);
        // Instant.parse throws on text that is not an ISO-8601 instant, so a malformed stamp fails
        // the test here.
        assertNotNull(Instant.parse(stamp));
        CyRow p53 = net.getDefaultNodeTable().getMatchingRows(CyNetwork.NAME, "P53_HUMAN").iterator().next();
        assertEquals("Cellular tumor antigen p53", p53.get("bg.annotation.Description", String.class));
        Predicate<String> p53Details = t -> t.contains("Cellular tumor antigen p53")
            && t.contains("DNA-binding transcription factor activity") && t.contains("p53 signaling pathway");
        UserSteps.select(made.getCyModel(), "P53_HUMAN");
        UserSteps.shows(UserSteps.panel("Biso Nodes"), p53Details);
        // The string is degree, in degree and out degree joined by slashes, as p53Degrees builds
        // it.
        assertEquals("15/9/14", p53Degrees());

        List<CyBisoNetworkView> views = new ArrayList<>(List.of(made));
        // as View > Create View does, again and again: each new view of the network comes to the host
        for (int v = 2; v <= 4; v++) {
            CyNetworkView view = AppFixture.host.createNetworkView(net);
            AppFixture.host.addNetworkView(view);
            CyBisoNetworkView rebuilt = null;
            // Polls at most 200 times, 50 ms apart (about ten seconds), since the register may not
            // yet hold the rebuilt view when addNetworkView returns.
            for (int i = 0; i < 200 && rebuilt == null; i++) {
                Thread.sleep(50);
                rebuilt = (CyBisoNetworkView) BisoResources.getNetworksRegister().searchNetworkViewById(view.getSUID());
            }
            assertNotNull("view " + v, rebuilt);
            views.add(rebuilt);
            BisoNetwork bisoNet = (BisoNetwork) rebuilt.getModel();
            // The view must get a model rebuilt from the tables, not the first view's object.
            assertNotSame(made.getModel(), bisoNet);
            assertEquals(stamp, bisoNet.getAttribute("bg.annotation.TimeStamp"));
            assertEquals(((BisoNetwork) made.getModel()).getEdgesCount(), bisoNet.getEdgesCount());

            UserSteps.select(view, "P53_HUMAN");
            UserSteps.shows(UserSteps.panel("Biso Nodes"), p53Details);
            // Selecting in the new view must make it the desktop's selected view, so the
            // statistics that follow are read for this view.
            assertSame(rebuilt, BisoResources.getDesktop().getSelectedNetworkView());
            assertEquals("view " + v, "15/9/14", p53Degrees());
        }

        // nodes picked one after another in the host's node list, each rendered by every view at once
        for (int i = 0; i < 80; i++) {
            // Even passes pick MDM2_HUMAN and odd passes pick P53_HUMAN, so each of the 80 picks
            // changes the selection.
            String name = i % 2 == 0 ? "MDM2_HUMAN" : "P53_HUMAN";
            UserSteps.select(made.getCyModel(), name);
            UserSteps.shows(UserSteps.panel("Biso Nodes"),
                i % 2 == 0 ? t -> t.contains("E3 ubiquitin-protein ligase Mdm2") : p53Details);
            // Each view, the rebuilt ones included, must end with exactly that node selected, as
            // compared through the list's text such as "[P53_HUMAN]".
            for (CyBisoNetworkView each : views)
                AppFixture.until(() -> each.getSelectedNodeViews().toString().equals("[" + name + "]"));
        }

        // older tables: the organism stored without its id, which the column's old name holds
        CyNetwork old = AppFixture.host.createNetwork();
        CyRow myc = old.getRow(old.addNode());
        for (String column : List.of("bg.annotation.EntityType", "bg.annotation.SourceOrganism", "bg_sourceOrganism"))
            old.getDefaultNodeTable().createColumn(column, String.class, false);
        myc.set(CyNetwork.NAME, "MYC");
        myc.set("bg.annotation.EntityType", "gene");
        myc.set("bg.annotation.SourceOrganism", "Homo sapiens");
        // The new column holds only the name and the old one only the id, yet the panel must still
        // show the name.
        myc.set("bg_sourceOrganism", "9606");
        CyNetworkView oldView = AppFixture.host.createNetworkView(old);
        AppFixture.host.addNetworkView(oldView);
        AppFixture.until(() -> BisoResources.getNetworksRegister().searchNetworkViewById(oldView.getSUID()) != null);
        UserSteps.select(oldView, "MYC");
        UserSteps.shows(UserSteps.panel("Biso Nodes"), t -> t.contains("Source Organism Homo sapiens"));
    }

    /** Degree, in and out degree of P53_HUMAN in the network statistics of the current view. */
    private static String p53Degrees() throws Exception {
        AppFixture.run("Show network statistics");
        NetworkPropertiesReport report = AppFixture.window(NetworkPropertiesReport.class, w -> true);
        // Predicates that accept anything take the first report window and the first table in it.
        JTable table = AppFixture.find(report, JTable.class, t -> true);
        String degrees = null;
        // Column 0 holds node names, and columns 1 to 3 the three degrees; a later matching row
        // overwrites an earlier one, and null is returned when none matches.
        for (int r = 0; r < table.getRowCount(); r++)
            if ("P53_HUMAN".equals(table.getValueAt(r, 0).toString()))
                degrees = table.getValueAt(r, 1) + "/" + table.getValueAt(r, 2) + "/" + table.getValueAt(r, 3);
        // Closes the report so that the next call finds a fresh window.
        AppFixture.click(report, "Close");
        return degrees;
    }
}
