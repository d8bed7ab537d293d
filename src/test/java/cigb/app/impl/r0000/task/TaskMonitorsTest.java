package cigb.app.impl.r0000.task;

import static org.junit.Assert.assertFalse;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TaskMonitorsTest {

    /** A task that ends before the show queued by start has run still leaves its monitor hidden. */
    @Test
    public void stopRightAfterStartLeavesTheMonitorsHidden() throws Exception {
        TaskMonitorScreen monitor = new TaskMonitorScreen();
        SplashScreen splash = new SplashScreen("BisoGenet", "3.0.0", "", null);
        monitor.start();
        splash.start();
        // Stops before the queued shows have run; those shows must not reopen the dialogs.
        monitor.stop();
        splash.stop();
        // runs once the queued shows have run (in their modal loops) and whatever was queued after them
        SwingUtilities.invokeAndWait(() -> { });
        // Both kinds of dialog must end up hidden.
        for (JDialog dialog : new JDialog[] {monitor, splash})
            assertFalse(dialog.isVisible());
    }
}
