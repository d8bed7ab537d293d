/*
 * Writes a users profile as a previous run would after a login with the password remembered, then
 * starts the app. It checks that the login window offers that user with the password filled in and
 * the box ticked, and that logging in opens the creation form.
 */
package cigb.bisogenet.cytoscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cigb.app.impl.r0000.BisoUsersProfile;
import cigb.app.impl.r0000.data.UserInfo;
import cigb.bisogenet.app.task.creational.ui.NetworkCreationForm;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;

import org.junit.Test;

public class RememberedLoginJobTest {

    @Test
    public void theUserSavedWithItsPasswordIsOfferedAtTheNextStartAndLogsIn() throws Exception {
        // The server starts first, because startServer writes a new profile. The saved user is
        // then stored through BisoUsersProfile, using the same home directory and name.
        AppFixture.startServer();
        // what the last run saved after a login with "Remember my Password" ticked
        BisoUsersProfile lastRun = new BisoUsersProfile(new File(System.getProperty("user.home")), "bisogenet");
        lastRun.setRememberPasswordEnabled(true);
        lastRun.addUser(new UserInfo("demo@example.org", "demo"));
        lastRun.save();

        // false, since the server is already running and the profile already points to it.
        AppFixture.start(false);
        AppFixture.run("Create a new network...");
        JDialog login = AppFixture.window(JDialog.class, d -> "Authentication Required".equals(d.getTitle()));
        JComboBox<?> users = AppFixture.find(login, JComboBox.class, c -> true);
        // Exactly one user is offered, preselected, with its saved password in the field.
        assertEquals(1, users.getItemCount());
        assertEquals("demo@example.org", ((UserInfo) users.getSelectedItem()).getEmail());
        assertEquals("demo", new String(AppFixture.find(login, JPasswordField.class, f -> true).getPassword()));
        assertTrue(AppFixture.find(login, JCheckBox.class, c -> "Remember my Password".equals(c.getText())).isSelected());
        // clickLater, because logging in may open a modal window. The form appearing is the check
        // that the saved password was accepted.
        AppFixture.clickLater(login, "Log in");
        AppFixture.window(NetworkCreationForm.class, f -> true);
    }
}
