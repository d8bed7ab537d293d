package cigb.bisogenet.cytoscape.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkView;
import cigb.app.impl.r0000.BisoResources;
import cigb.bisogenet.cytoscape.AppFixture;
import cigb.client.data.BisoNetwork;

import java.time.Instant;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.CyNetworkView;
import org.junit.Test;

public class RebuildFromTablesJobTest {

    @Test
    public void aViewOfANetworkWithBisoColumnsGetsItsBisoNetworkBack() throws Exception {
        AppFixture.start(true);
        CyBisoNetworkView made = UserSteps.create("TP53");
        CyNetwork net = made.getCyModel().getModel();
        String stamp = net.getRow(net).get("bg.annotation.TimeStamp", String.class);
        assertNotNull(Instant.parse(stamp));
        CyRow p53 = net.getDefaultNodeTable().getMatchingRows(CyNetwork.NAME, "P53_HUMAN").iterator().next();
        assertEquals("Cellular tumor antigen p53", p53.get("bg.annotation.Description", String.class));

        // as when a session is opened: a view of the network comes to the host
        CyNetworkView view = AppFixture.host.createNetworkView(net);
        AppFixture.host.addNetworkView(view);
        CyBisoNetworkView rebuilt = null;
        for (int i = 0; i < 200 && rebuilt == null; i++) {
            Thread.sleep(50);
            rebuilt = (CyBisoNetworkView) BisoResources.getNetworksRegister().searchNetworkViewById(view.getSUID());
        }
        BisoNetwork bisoNet = (BisoNetwork) rebuilt.getModel();
        assertNotSame(made.getModel(), bisoNet);
        assertEquals(stamp, bisoNet.getAttribute("bg.annotation.TimeStamp"));
        assertEquals(((BisoNetwork) made.getModel()).getEdgesCount(), bisoNet.getEdgesCount());

        UserSteps.select(view, "P53_HUMAN");
        UserSteps.shows(UserSteps.panel("Biso Nodes"), t -> t.contains("Cellular tumor antigen p53")
            && t.contains("DNA-binding transcription factor activity") && t.contains("p53 signaling pathway"));
        assertSame(rebuilt, BisoResources.getDesktop().getSelectedNetworkView());
    }
}
