/*
 * Checks the popup a right-click on a node opens in the host's view. Its BisoGenet submenu must
 * list the same items with the same enabled states as the Apps menu. Its LinkOut submenu must
 * offer one link for a node of a network the app built, and none for a node of a plain loaded
 * network. Node views are found in a JList in the frame and right-clicked by dispatching a press
 * event. Menus are read while selected, as when the mouse opens them.
 */
package cigb.bisogenet.cytoscape.desktop;

import static org.junit.Assert.assertEquals;

import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkView;
import cigb.bisogenet.cytoscape.AppFixture;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.View;
import org.junit.Test;

public class NodeContextMenuJobTest {

    @Test
    public void aRightClickOnANodeOffersTheCommandsAsTheAppsMenuDoesAndALinkOutForItsEntity() throws Exception {
        AppFixture.start(true);
        JFrame frame = AppFixture.host.getService(CySwingApplication.class).getJFrame();
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
        CyBisoNetworkView view = UserSteps.create("TP53");
        // The expected enabled states below hold with this one node selected.
        UserSteps.select(view.getCyModel(), "P53_HUMAN");

        JPopupMenu popup = rightClick(frame, "P53_HUMAN");
        // The popup's first entry is the BisoGenet submenu; the first item of the menu bar's first
        // menu is taken as the app's submenu under Apps.
        JMenu cntxMenu = (JMenu) popup.getComponent(0);
        JMenu appsMenu = (JMenu) frame.getJMenuBar().getMenu(0).getMenuComponent(0);
        assertEquals("BisoGenet", cntxMenu.getText());
        assertEquals("[Create a new network...=true, Expand current network...=true, "
            + "Convert current network...=false, Find shortest paths=false, Show network statistics=true, "
            + "Find equivalent nodes=true, Help=true]", opened(cntxMenu).toString());
        // Both menus are opened the same way and compared as their lists of text=enabled.
        assertEquals(opened(cntxMenu), opened(appsMenu));

        JPopupMenu shown = popup;
        SwingUtilities.invokeAndWait(() -> {
            shown.setVisible(false);
            shown.setVisible(true);
        });
        JMenu linkOut = AppFixture.find(popup, JMenu.class, m -> "LinkOut".equals(m.getText()));
        assertEquals("[SysBiomics=true]", opened(linkOut).toString());
        File opened = AppFixture.browser();
        // The single LinkOut item hands the node's URL to the browser script, which writes it to
        // the file.
        SwingUtilities.invokeAndWait(((JMenuItem) linkOut.getMenuComponent(0))::doClick);
        AppFixture.until(() -> Files.readString(opened.toPath()).trim()
            .equals("http://bioserver.example/sysbiomics/protein.cgi?protein_id=20001"));
        SwingUtilities.invokeAndWait(() -> shown.setVisible(false));

        // The plain SIF network becomes current; its TP53 node still gets the BisoGenet menu but
        // an empty LinkOut.
        AppFixture.load("TP53 pp MDM2\n");
        popup = rightClick(frame, "TP53");
        assertEquals("BisoGenet", ((JMenu) popup.getComponent(0)).getText());
        assertEquals("[]", opened(AppFixture.find(popup, JMenu.class, m -> "LinkOut".equals(m.getText()))).toString());
    }

    /** Right-clicks the named node in the host's view of the current network; the popup shown. */
    private static JPopupMenu rightClick(JFrame frame, String name) throws Exception {
        // An empty task queued and awaited on the event thread lets the events already queued,
        // such as those of a new view, run before the list is searched.
        SwingUtilities.invokeAndWait(() -> { });
        // The node list is the first JList whose first element is a view of a CyNode.
        JList<?> nodes = AppFixture.find(frame, JList.class, l -> l.getModel().getSize() > 0
            && ((View<?>) l.getModel().getElementAt(0)).getModel() instanceof CyNode);
        CyNetwork net = AppFixture.host.getCurrentNetwork();
        int node = 0;
        // Steps through the list until a node's name matches; there is no bound, so an absent name
        // ends in an exception from the list model.
        while (!name.equals(net.getRow((CyNode) ((View<?>) nodes.getModel().getElementAt(node)).getModel())
            .get(CyNetwork.NAME, String.class)))
            node++;
        Rectangle cell = nodes.getCellBounds(node, node);
        // The press carries popupTrigger true and button 3, so the list takes it as the
        // right-click that opens its popup.
        SwingUtilities.invokeAndWait(() -> nodes.dispatchEvent(new MouseEvent(nodes, MouseEvent.MOUSE_PRESSED,
            System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 2, 1, true,
            MouseEvent.BUTTON3)));
        // The popup may sit in any window, so every window is searched for a showing popup.
        for (Window w : Window.getWindows()) {
            JPopupMenu popup = AppFixture.find(w, JPopupMenu.class, Component::isShowing);
            if (popup != null)
                return popup;
        }
        throw new AssertionError("no popup");
    }

    /** Each item of the menu, opened as the mouse opens it, with whether it is enabled. */
    private static List<String> opened(JMenu menu) throws Exception {
        // Selecting the menu acts as the mouse opening it, so items update their enabled state; it
        // is deselected after reading so the next read starts from a closed menu.
        SwingUtilities.invokeAndWait(() -> menu.setSelected(true));
        List<String> items = new ArrayList<String>();
        for (Component item : menu.getMenuComponents())
            if (item instanceof JMenuItem)
                items.add(((JMenuItem) item).getText() + "=" + item.isEnabled());
        SwingUtilities.invokeAndWait(() -> menu.setSelected(false));
        return items;
    }
}
