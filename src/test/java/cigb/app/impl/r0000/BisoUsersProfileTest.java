/*
 * Checks that BisoUsersProfile saves its users under a home directory and name, and that passwords
 * survive a reload only while remembering passwords is enabled.
 */
package cigb.app.impl.r0000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cigb.app.impl.r0000.data.UserInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class BisoUsersProfileTest {

    /**
     * Maps each user's email to the text of its password. The expected value "null" at the first
     * reload stands for a user loaded without a password.
     */
    private static Map<String, String> passwords(BisoUsersProfile profile) {
        Map<String, String> passwords = new TreeMap<String, String>();
        for (UserInfo user : profile.getUsersInfo())
            passwords.put(user.getEmail(), String.valueOf(user.getPassword()));
        return passwords;
    }

    @Test
    public void savedUsersComeBackEachWithItsPasswordOnlyWhenRemembered() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        BisoUsersProfile profile = new BisoUsersProfile(home, "bisogenet");
        profile.addUser(new UserInfo("a@x.org", "first"));
        profile.addUser(new UserInfo("b@y.org", "second one"));
        profile.save();

        // A fresh profile on the same directory and name reads what save wrote.
        profile = new BisoUsersProfile(home, "bisogenet");
        assertFalse(profile.isRememberPasswordEnabled());
        assertEquals(Map.of("a@x.org", "null", "b@y.org", "null"), passwords(profile));

        profile.setRememberPasswordEnabled(true);
        profile.getUserInfo("a@x.org").setPassword("first");
        profile.getUserInfo("b@y.org").setPassword("second one");
        profile.save();

        profile = new BisoUsersProfile(home, "bisogenet");
        assertTrue(profile.isRememberPasswordEnabled());
        // A profile just loaded from disk is expected not to be dirty.
        assertFalse(profile.isDirty());
        assertEquals(Map.of("a@x.org", "first", "b@y.org", "second one"), passwords(profile));
    }
}
