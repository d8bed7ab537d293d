/*
 * Starts the app with the replacement server, logs in through the login window and checks the
 * network creation form it opens. A window-event listener registered before the action records
 * each window's source. The splash, shown and hidden before the form appears, can still be found
 * and checked as no longer showing.
 */
package cigb.bisogenet.cytoscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cigb.app.impl.r0000.task.SplashScreen;
import cigb.bisogenet.app.task.creational.ui.NetworkCreationForm;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JCheckBox;
import javax.swing.JList;

import org.junit.Test;

public class LoginJobTest {

    @Test
    public void goodLoginLoadsTheMetadataUnderASplashAndOpensTheForm() throws Exception {
        AppFixture.start(true);
        // Window events are added on the event thread while the test thread reads the list, hence
        // the copy-on-write list.
        List<Object> opened = new CopyOnWriteArrayList<Object>();
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> opened.add(e.getSource()), AWTEvent.WINDOW_EVENT_MASK);
        AppFixture.run("Create a new network...");
        AppFixture.logIn("demo@example.org", "demo");

        NetworkCreationForm form = AppFixture.window(NetworkCreationForm.class, f -> true);
        // get() throws if no SplashScreen ever raised a window event. By the time the form shows,
        // the splash must be hidden.
        SplashScreen splash = (SplashScreen) opened.stream().filter(w -> w instanceof SplashScreen).findFirst().get();
        assertFalse(splash.isShowing());
        JList<?> organisms = AppFixture.find(form, JList.class, l -> true);
        assertEquals(3, organisms.getModel().getSize());
        assertEquals("Homo sapiens", organisms.getModel().getElementAt(0).toString());
        List<String> relTypes = new ArrayList<String>();
        // add returns true, so the predicate always answers false. find then visits every
        // checkbox, and relTypes collects their labels in component order.
        AppFixture.find(form, JCheckBox.class, c -> !relTypes.add(c.getText()));
        assertEquals(Arrays.asList("Protein-Protein Interaction", "Protein-DNA Interaction", "miRNA Interaction",
            "Encoding"), relTypes);
    }
}
