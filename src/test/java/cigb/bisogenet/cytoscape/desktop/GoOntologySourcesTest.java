/*
 * Checks that a GO ontology provider offers to load an OBO file stored in the profile's GO folder,
 * and that loading it adds one network to the host. It then checks that a second provider offers
 * the ontology from Cytoscape instead, and that this second load adds no network. Each load runs
 * the provider on its own thread while this thread answers the Ontology Options prompt through the
 * fixture. The profile's GO folder is emptied before and after the test, so stored files do not
 * carry over between runs.
 */
package cigb.bisogenet.cytoscape.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cigb.app.cytoscape.impl.r0000.data.GoCyOntologyProvider;
import cigb.app.impl.r0000.BisoUsersProfile;
import cigb.bisogenet.app.BisoGenetSession;
import cigb.bisogenet.cytoscape.AppFixture;
import cigb.data.bio.BisoOntology;
import cigb.data.bio.GoTerm;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.Test;

public class GoOntologySourcesTest {

    @Test
    public void aFileStoredUnderTheProfileLoadsAndItsNetworkIsOfferedNextTime() throws Exception {
        AppFixture.start(false);
        // clearProfile returns the folder even when it does not exist, hence mkdirs. Clearing
        // first also matters because Files.copy without REPLACE_EXISTING throws if go_small.obo is
        // already there.
        File dir = GoOntologyFiles.clearProfile();
        dir.mkdirs();
        Files.copy(GoOntologyFiles.smallObo().toPath(), new File(dir, "go_small.obo").toPath());
        BisoUsersProfile profile = BisoGenetSession.getInstance().getUsersProfile();
        // The count is taken before loading so that the assertions hold whatever networks earlier
        // tests left in the shared host.
        int networks = AppFixture.host.getNetworkSet().size();
        try {
            BisoOntology<GoTerm> stored =
                load(new GoCyOntologyProvider(profile), "Do you want to load it from local stored OBO files?");
            assertEquals("go small", stored.getName());
            assertEquals(networks + 1, AppFixture.host.getNetworkSet().size());

            BisoOntology<GoTerm> inHost =
                load(new GoCyOntologyProvider(profile), "Do you want to load it from Cytoscape?");
            assertEquals("go small", inHost.getName());
            assertEquals("mitochondrion", inHost.searchTerm("GO:0005739").getName());
            // Still one more than at the start, so taking the ontology from Cytoscape made no
            // second network.
            assertEquals(networks + 1, AppFixture.host.getNetworkSet().size());
        } finally {
            GoOntologyFiles.clearProfile();
        }
    }

    /** Asks the provider for an ontology, off the event thread as the panel does, and answers Load. */
    private static BisoOntology<GoTerm> load(GoCyOntologyProvider provider, String question) throws Exception {
        // The provider's call runs on a plain thread so that this thread stays free to find the
        // dialog, check its question label and click the button, whose text must match " Load "
        // exactly, spaces included. The get waits at most 10 seconds; past that it throws
        // TimeoutException and fails the test.
        FutureTask<BisoOntology<GoTerm>> asking = new FutureTask<BisoOntology<GoTerm>>(provider::getOntology);
        new Thread(asking).start();
        JDialog prompt = AppFixture.window(JDialog.class, d -> "Ontology Options".equals(d.getTitle()));
        assertNotNull(AppFixture.find(prompt, JLabel.class, l -> question.equals(l.getText())));
        AppFixture.click(prompt, " Load ");
        return asking.get(10, TimeUnit.SECONDS);
    }
}
