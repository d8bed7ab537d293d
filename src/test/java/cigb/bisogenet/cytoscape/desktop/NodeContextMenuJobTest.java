package cigb.bisogenet.cytoscape.desktop;

import static org.junit.Assert.assertEquals;

import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkView;
import cigb.bisogenet.cytoscape.AppFixture;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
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
    public void aRightClickOnANodeOffersTheCommandsAsTheAppsMenuDoes() throws Exception {
        AppFixture.start(true);
        JFrame frame = AppFixture.host.getService(CySwingApplication.class).getJFrame();
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
        CyBisoNetworkView view = UserSteps.create("TP53");
        UserSteps.select(view.getCyModel(), "P53_HUMAN");
        SwingUtilities.invokeAndWait(() -> { });

        JList<?> nodes = AppFixture.find(frame, JList.class, l -> l.getModel().getSize() > 0
            && ((View<?>) l.getModel().getElementAt(0)).getModel() instanceof CyNode);
        CyNetwork net = view.getCyModel().getModel();
        int p53 = 0;
        while (!"P53_HUMAN".equals(net.getRow((CyNode) ((View<?>) nodes.getModel().getElementAt(p53)).getModel())
            .get(CyNetwork.NAME, String.class)))
            p53++;
        Rectangle cell = nodes.getCellBounds(p53, p53);
        SwingUtilities.invokeAndWait(() -> nodes.dispatchEvent(new MouseEvent(nodes, MouseEvent.MOUSE_PRESSED,
            System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 2, 1, true,
            MouseEvent.BUTTON3)));
        JPopupMenu popup = null;
        for (Window w : Window.getWindows())
            if (popup == null)
                popup = AppFixture.find(w, JPopupMenu.class, Component::isShowing);
        JMenu cntxMenu = (JMenu) popup.getComponent(0);
        JMenu appsMenu = (JMenu) frame.getJMenuBar().getMenu(0).getMenuComponent(0);

        assertEquals("BisoGenet", cntxMenu.getText());
        assertEquals("[Create a new network...=true, Expand current network...=true, "
            + "Convert current network...=false, Find shortest paths=false, Show network statistics=true, "
            + "Find equivalent nodes=true, Help=true]", opened(cntxMenu).toString());
        assertEquals(opened(cntxMenu), opened(appsMenu));
    }

    /** Each item of the menu, opened as the mouse opens it, with whether it is enabled. */
    private static List<String> opened(JMenu menu) throws Exception {
        SwingUtilities.invokeAndWait(() -> menu.setSelected(true));
        List<String> items = new ArrayList<String>();
        for (Component item : menu.getMenuComponents())
            if (item instanceof JMenuItem)
                items.add(((JMenuItem) item).getText() + "=" + item.isEnabled());
        SwingUtilities.invokeAndWait(() -> menu.setSelected(false));
        return items;
    }
}
