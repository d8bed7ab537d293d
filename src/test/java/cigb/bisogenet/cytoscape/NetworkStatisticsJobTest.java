/*
 * Loads a five-node SIF network into the host and checks the degree and clustering columns of the
 * statistics report. It then plots one column as a histogram and looks for a label with an icon,
 * which holds the drawn plot.
 */
package cigb.bisogenet.cytoscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cigb.bisogenet.app.task.analitical.ui.HistogramView;
import cigb.bisogenet.app.task.analitical.ui.NetworkPropertiesReport;
import cytoscapestub.Launcher;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class NetworkStatisticsJobTest {

    @Test
    public void showsDegreesAndClusteringOfEachNode() throws Exception {
        AppFixture.start(false);
        File sif = File.createTempFile("plain", ".sif");
        // The same network as the analysis tests: TP53 linked to MDM2, CDKN1A and ATM, plus MDM2
        // to CDKN1A, and BAX unlinked.
        Files.write(sif.toPath(), "TP53 pp MDM2\nMDM2 pp CDKN1A\nTP53 pd CDKN1A\nATM pp TP53\nBAX\n".getBytes());
        Launcher.loadSif(AppFixture.host, sif);

        AppFixture.run("Show network statistics");
        NetworkPropertiesReport report = AppFixture.window(NetworkPropertiesReport.class, w -> true);
        JTable table = AppFixture.find(report, JTable.class, t -> true);
        Map<Object, String> rows = new HashMap<Object, String>();
        // Keys each row by column 0 and keeps columns 1 and 4, so the values read as "degree
        // clustering".
        for (int r = 0; r < table.getRowCount(); r++)
            rows.put(table.getValueAt(r, 0).toString(),
                table.getValueAt(r, 1) + " " + table.getValueAt(r, 4));
        assertEquals(5, rows.size());
        // TP53 has three neighbours, and only one of their three pairs (MDM2, CDKN1A) is linked,
        // giving a clustering of 1/3. BAX has no edges, so both values are zero.
        assertEquals("3 0.3333333333333333", rows.get("TP53"));
        assertEquals("0 0.0", rows.get("BAX"));

        JComboBox<?> column = AppFixture.find(report, JComboBox.class, c -> true);
        // Picks the column on the event thread. Plot histogram then opens a HistogramView whose
        // image is checked as a label icon.
        SwingUtilities.invokeAndWait(() -> column.setSelectedItem("Clustering coefficient"));
        AppFixture.click(report, "Plot histogram");
        HistogramView histogram = AppFixture.window(HistogramView.class, w -> true);
        assertNotNull(AppFixture.find(histogram, JLabel.class, l -> l.getIcon() != null));
    }
}
