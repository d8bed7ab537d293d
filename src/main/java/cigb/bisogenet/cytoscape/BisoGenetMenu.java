/*
 * Builds the BisoGenet menu in its constructor. It adds three network-building actions, a
 * separator, three analysis actions, another separator and a Help submenu. The Help submenu holds
 * three hyperlink entries and an About entry.
 */
package cigb.bisogenet.cytoscape;

import cigb.app.cytoscape.impl.r0000.action.HyperlinkAction;
import cigb.app.cytoscape.impl.r0000.ui.BisoMenu;
import cigb.bisogenet.cytoscape.action.AboutAction;
import cigb.bisogenet.cytoscape.action.ConvertToBisoNetworkAction;
import cigb.bisogenet.cytoscape.action.ExpandNetworkAction;
import cigb.bisogenet.cytoscape.action.GetEquivalentNodesAction;
import cigb.bisogenet.cytoscape.action.GetNetworkStatisticsAction;
import cigb.bisogenet.cytoscape.action.GetShortestPathAction;
import cigb.bisogenet.cytoscape.action.NewNetworkCreationAction;

import javax.swing.JMenu;

/**
 * {@link BisoMenu} derived class that holds the BisoGenet menu
 * and its submenus, with an entry for each of the commands shown on it.
 */
public class BisoGenetMenu
    extends BisoMenu
{
    /**
     * Target addresses for the three hyperlink entries in the Help submenu.
     */
    private static final String HomePage = "http://bio.institute.example/BisoGenet/";
    private static final String Tutorial = "http://bio.institute.example/biso/BisoGenet_User_Manual.pdf";
    private static final String Article = "http://www.biomedcentral.com/1471-2105/11/91/";

    public BisoGenetMenu(String menuName)
    {
        super(menuName);

        // The submenus are added right after the base constructor, so the menu is complete as soon
        // as it is constructed.
        addSubMenus();
    }

    public BisoGenetMenu()
    {
        this("BisoGenet");
    }

    private void addSubMenus()
    {
        // The top-level actions pass true as the third argument, while the Help entries below pass
        // false.
        addActionSubMenu(this, new NewNetworkCreationAction(), true);
        addActionSubMenu(this, new ExpandNetworkAction(), true);
        addActionSubMenu(this, new ConvertToBisoNetworkAction(), true);
        addSeparator();
        addActionSubMenu(this, new GetShortestPathAction(), true);
        addActionSubMenu(this, new GetNetworkStatisticsAction(), true);
        addActionSubMenu(this, new GetEquivalentNodesAction(), true);
        addSeparator();
        addHelpSubMenu();
    }


    private void addHelpSubMenu()
    {
        JMenu helpMenu = new JMenu("Help");
        addActionSubMenu(helpMenu,
                        new HyperlinkAction(HomePage, "BisoGenet Home Page"),
                        false);
        addActionSubMenu(helpMenu,
                        new HyperlinkAction(Tutorial, "Tutorial"),
                        false);
        addActionSubMenu(helpMenu,
                        new HyperlinkAction(Article, "Publications"),
                        false);
        addActionSubMenu(helpMenu, new AboutAction("About BisoGenet"), false);
        // The Help submenu is appended last, after the second separator.
        this.add(helpMenu);
    }

}
