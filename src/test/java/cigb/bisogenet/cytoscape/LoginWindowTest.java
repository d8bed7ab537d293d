/*
 * Drives the login window that "Create a new network..." shows against the server. Closing the
 * window or pressing Cancel must abort the job, leaving no dialog, while each refused login leaves
 * the window open with an error dialog. Each message is read and closed with OK before the next
 * attempt is typed.
 */
package cigb.bisogenet.cytoscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LoginWindowTest {

    @Test
    public void refusedLoginsGetTheirMessagesUntilCancelOrCloseAbortsTheJob() throws Exception {
        AppFixture.start(true);
        AppFixture.run("Create a new network...");
        JDialog closed = AppFixture.window(JDialog.class, d -> "Authentication Required".equals(d.getTitle()));
        // Sends the event the window's close button sends, queued on the event thread without
        // waiting.
        SwingUtilities.invokeLater(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
        aborted(closed);

        AppFixture.run("Create a new network...");
        // The empty name is refused before the password is looked at; each later attempt fixes one
        // field, and logIn finds the same window again.
        AppFixture.logIn("", "");
        assertEquals("User name field can not be empty", AppFixture.message("Error"));
        AppFixture.logIn("demo@example.org", "");
        assertEquals("Password field can not be empty", AppFixture.message("Error"));
        AppFixture.logIn("demo@example.org", "wrong");
        assertEquals("Invalid user/password. Please try again", AppFixture.message("Authentication failed"));
        AppFixture.logIn("inactive@example.org", "inactive");
        assertEquals("Your account is not activated yet. Please activate your account and try again",
            AppFixture.message("Authentication failed"));

        JDialog login = AppFixture.window(JDialog.class, d -> "Authentication Required".equals(d.getTitle()));
        AppFixture.clickLater(login, "Cancel");
        aborted(login);
    }

    /** The login window goes, and no dialog stays or comes in its place. */
    private static void aborted(JDialog login) throws Exception {
        AppFixture.until(() -> !login.isShowing());
        // The pause gives any dialog that the abort might open time to show before the check that
        // none is showing.
        Thread.sleep(1000);
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JDialog));
    }
}
