/*
 * Checks, with the app started and no server, where the app sits in the host window and what its
 * Help entries do. Menus are read from the host frame's menu bar, and the side panel from the
 * registered CytoPanelComponent service. The About window is found by running its action and
 * polling for the window. Each Help link is checked through a shell script set as browser, whose
 * output file is polled for the URL. The analysis actions are checked only for their enabled state
 * while no network is loaded.
 */
package cigb.bisogenet.cytoscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cigb.bisogenet.app.ui.About;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import org.cytoscape.application.swing.CyAction;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.junit.BeforeClass;
import org.junit.Test;

/** The app's place in the host window and its Help entries; no network is loaded here. */
public class DesktopJobsTest {

    /**
     * Every test reads the one app started here; start(false) skips the server, so no profile is
     * written and nothing answers the app's server calls.
     */
    @BeforeClass
    public static void startApp() throws Exception {
        AppFixture.start(false);
    }

    /**
     * Looks only at the given level of components, not nested ones, and fails rather than
     * returning null, so a missing menu shows its name in the failure.
     */
    private static JMenu menu(Component[] items, String text) {
        for (Component item : items)
            if (item instanceof JMenu && text.equals(((JMenu) item).getText()))
                return (JMenu) item;
        throw new AssertionError("no menu " + text);
    }

    /**
     * Separators and other non-item components are skipped, so the expected lists hold only item
     * texts in menu order; submenus are kept, because JMenu is a JMenuItem.
     */
    private static List<String> texts(JMenu menu) {
        List<String> texts = new ArrayList<String>();
        for (Component item : menu.getMenuComponents())
            if (item instanceof JMenuItem)
                texts.add(((JMenuItem) item).getText());
        return texts;
    }

    @Test
    public void windowShowsTheAppsMenuAndTheBisoPanel() {
        CySwingApplication app = AppFixture.host.getService(CySwingApplication.class);
        JMenuBar bar = app.getJFrame().getJMenuBar();
        // The BisoGenet menu sits one level under Apps; the last entry of the expected list, Help,
        // is itself a submenu read on the next line.
        JMenu biso = menu(menu(bar.getComponents(), "Apps").getMenuComponents(), "BisoGenet");
        assertEquals(List.of("Create a new network...", "Expand current network...", "Convert current network...",
            "Find shortest paths", "Show network statistics", "Find equivalent nodes", "Help"), texts(biso));
        assertEquals(List.of("BisoGenet Home Page", "Tutorial", "Publications", "About BisoGenet"),
            texts(menu(biso.getMenuComponents(), "Help")));

        CytoPanelComponent panel = AppFixture.host.getService(CytoPanelComponent.class);
        assertEquals("BisoPanel", panel.getTitle());
        // indexOfComponent gives -1 when the component is absent, so this asserts that the panel
        // was placed in the west side panel.
        assertTrue(app.getCytoPanel(CytoPanelName.WEST).indexOfComponent(panel.getComponent()) >= 0);
        JTabbedPane tabs = AppFixture.find(panel.getComponent(), JTabbedPane.class, t -> true);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getTabCount(); i++)
            titles.add(tabs.getTitleAt(i));
        assertEquals(List.of("Biso Nodes", "Biso Edges", "GO Annotation"), titles);
    }

    @Test
    public void aboutShowsTheVersionFromTheManifest() throws Exception {
        // run waits only for actionPerformed to return on the event thread, so the About window is
        // then found by polling, up to 200 tries of 50 ms.
        AppFixture.run("About BisoGenet");
        About about = AppFixture.window(About.class, w -> true);
        // "3.0.0" is the version that AppFixture.start hands to the launcher.
        assertNotNull(AppFixture.find(about, JLabel.class, l -> "Version 3.0.0".equals(l.getText())));
        // Disposed so that it does not stay showing for later window searches.
        about.dispose();
    }

    @Test
    public void helpLinksHandTheirUrlToTheBrowser() throws Exception {
        // The script overwrites this file with each URL it gets, so every link is checked only
        // once its own URL has appeared.
        File opened = AppFixture.browser();
        Map<String, String> links = Map.of(
            "BisoGenet Home Page", "http://bio.institute.example/BisoGenet/",
            "Tutorial", "http://bio.institute.example/biso/BisoGenet_User_Manual.pdf",
            "Publications", "http://www.biomedcentral.com/1471-2105/11/91/");
        for (Map.Entry<String, String> link : links.entrySet()) {
            // The trim drops the newline that echo adds; once the script appends "closed" after 3
            // s the match fails, so the URL must be seen within that time.
            AppFixture.run(link.getKey());
            AppFixture.until(() -> Files.readString(opened.toPath()).trim().equals(link.getValue()));
        }
    }

    @Test
    public void analysesAreDisabledWithoutANetwork() {
        for (String name : List.of("Find shortest paths", "Show network statistics", "Find equivalent nodes")) {
            CyAction action = AppFixture.action(name);
            // Calling menuSelected, as the opening of the menu does, lets the action update its
            // enabled state before isEnabled is read.
            action.menuSelected(null);
            assertFalse(name, action.isEnabled());
        }
    }
}
