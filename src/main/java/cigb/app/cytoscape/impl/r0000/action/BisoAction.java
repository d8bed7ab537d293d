package cigb.app.cytoscape.impl.r0000.action;

import cigb.app.NetworksRegister;
import cigb.app.NetworksRegisterFactory;
import cigb.app.cytoscape.impl.r0000.sys.CyNetworksRegister;
import cigb.app.cytoscape.impl.r0000.util.CyAppUtil;
import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.BisoNodeView;
import cigb.app.impl.r0000.BisoResources;
import cigb.app.impl.r0000.ui.util.BrowserLauncher;
import cigb.client.data.BisoNode;
import cigb.client.data.GlobalRegister;
import cigb.client.impl.r0000.task.AbstractTask;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.data.bio.BioEntityType;
import cigb.exception.BisoException;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;

import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.CyNetworkView;

/**
 * Super-class for all Cytoscape action classes related to BISO
 * application
 *
 */
public abstract class BisoAction extends AbstractCyAction
{
    // Cache for the NetworksRegister reference.
    private static CyNetworksRegister s_netReg = null;

    /**
     * Optional requirements for enabling an operation
     */
    public interface EnablingCondition
    {

        /**
         * User does not need to comply with any pre-requisite, the menu option
         * is always enabled.
         */
        public static final EnablingCondition Always = new EnablingCondition()
        {
            @Override
            public boolean statisfies(BisoNetworkView<?> currBisoView, CyNetworkView currView)
            {
                return true;
            }
        };

        /**
         * User needs to have selected at least one node (BISO or not) on the currently
         * selected network view.
         */
        public static final EnablingCondition NodeSelected = new EnablingCondition()
        {
            // Counts the nodes selected in the Cytoscape model, so non-BISO nodes count too. With
            // no current view the option is disabled.
            @Override
            public boolean statisfies(BisoNetworkView<?> currBisoView, CyNetworkView currView)
            {
                if (currView != null)
                {
                    return CyAppUtil.getSelNodesCount((CyNetwork) currView.getModel()) > 0;
                }
                return false;
            }
        };

        /**
         * User needs to have selected only one node (BISO or not) on the
         * currently selected network view.
         */
        public static final EnablingCondition SingleNodeSelected = new EnablingCondition() {
            @Override
            public boolean statisfies(BisoNetworkView<?> currBisoView, CyNetworkView currView)
            {
                if (currView != null)
                {
                    // Exactly one selected node, whereas NodesSelected needs two or more.
                    return CyAppUtil.getSelNodesCount((CyNetwork) currView.getModel()) == 1;
                }
                return false;
            }
        };

        /**
         * User needs to have selected more than one node (BISO or not) on the
         * currently selected network view.
         */
        public static final EnablingCondition NodesSelected = new EnablingCondition()
        {
            @Override
            public boolean statisfies(BisoNetworkView<?> currBisoView, CyNetworkView currView)
            {
                if (currView != null)
                {
                    return CyAppUtil.getSelNodesCount((CyNetwork) currView.getModel()) > 1;
                }
                return false;
            }
        };

        /**
         * User needs to have selected at least one BISO node on the currently
         * selected network view.
         */
        public static final EnablingCondition BisoNodeSelected = new EnablingCondition()
        {
            @Override
            public boolean statisfies(BisoNetworkView<?> currBisoView, CyNetworkView currView)
            {
                // Counts only BISO node views, and needs both a Cytoscape view and a BISO view.
                return (currView != null) && (currBisoView != null) && (currBisoView.getSelectedNodeViewsCount() > 0);
            }
        };

        /**
         * User needs to have selected a single BISO-managed node on the
         * currently selected network view.
         */
        public static final EnablingCondition SingleBisoNodeSelected = new EnablingCondition()
        {
            @Override
            public boolean statisfies(BisoNetworkView<?> currBisoView, CyNetworkView currView)
            {
                // Besides a single selected BISO node, the node's bio model type must not be
                // Unspecified.
                if (currView != null && currBisoView != null && currBisoView.getSelectedNodeViewsCount() == 1)
                {
                    // The casts require every selected node view of a BISO view to be a
                    // BisoNodeView whose model is a BisoNode, or a ClassCastException is thrown.
                    BisoNodeView selNodeView = (BisoNodeView) currBisoView.getSelectedNodeViews().iterator().next();
                    BisoNode selNode = (BisoNode) selNodeView.getModel();
                    return selNode.getBioModel().getType() != BioEntityType.Unspecified;
                }
                return false;
            }
        };
        /**
         * User needs to have selected more than one BISO node on the currently
         * selected network view.
         */
        public static final EnablingCondition BisoNodesSelected = new EnablingCondition()
        {
            @Override
            public boolean statisfies(BisoNetworkView<?> currBisoView, CyNetworkView currView)
            {
                return (currView != null) && (currBisoView != null) && (currBisoView.getSelectedNodeViewsCount() > 1);
            }
        };
        /**
         * The current network view must be a BISO-managed network view.
         */
        public static final EnablingCondition OnBisoNetwork = new EnablingCondition()
        {
            @Override
            public boolean statisfies(BisoNetworkView<?> currBisoView, CyNetworkView currView)
            {
                // Looks only at the BISO view; the Cytoscape view is ignored.
                return currBisoView != null;
            }
        };

        /**
         * The current network view must be NOT a BISO-managed network view.
         */
        public static final EnablingCondition OnNonBisoNetwork = new EnablingCondition()
        {
            @Override
            public boolean statisfies(BisoNetworkView<?> currBisoView, CyNetworkView currView)
            {
                // Needs some Cytoscape view to be current, so this condition is false when no view
                // is open.
                if (currView != null)
                {
                    return currBisoView == null;
                }
                return false;
            }
        };

        /**
         * Any Cytoscape network view must be selected
         */
        public static final EnablingCondition OnCyNetwork = new EnablingCondition()
        {
            @Override
            public boolean statisfies(BisoNetworkView<?> currBisoView, CyNetworkView currView)
            {
                return currView != null;
            }
        };

        /**
         * Check that the given condition is verified/available for the given
         * networks. One of both networks (BISO or Cytoscape) might be null.
         *
         * @param currBisoView The reference to the current BISO network view
         * @param currView The reference to the current Cytoscape network view
         * @return true if the condition is satisfied.
         */
        public boolean statisfies(BisoNetworkView<?> currBisoView,
                CyNetworkView currView);
    }

    /**
     *
     * Constructs the object, specifying only the name of the menu-option. The
     * label of the menu-option will be the name of the object.
     *
     * @param name Name used in the Biso menu for this action.
     */
    public BisoAction(String name)
    {
        // With no condition given, the option is always enabled.
        this(name, EnablingCondition.Always);
    }

    /**
     *
     * Constructs the object, specifying the name of the menu-option, plus the
     * things that one needs to accomplish before the action can be performed.
     * The label of the menu-option will be the name of the object.
     *
     * @param name Name used in the Biso menu for this action.
     * @param enablingCondition The condition that must be met in order to
     * enable this menu option.
     */
    public BisoAction(String name, EnablingCondition... enablingCondition)
    {
        // A null location is passed on to setPreferredMenu.
        this(name, null, enablingCondition);
    }

    /**
     * Constructs the object specifying only the name of the menu-option, plus
     * the location where to put the item that represents the action.
     *
     * @param name Name used in the Biso menu for this action.
     * @param location Location for the menu-option representing this action.
     */
    public BisoAction(String name, String location)
    {
        this(name, location, EnablingCondition.Always);
    }

    /**
     *
     * Constructs the object specifying only the name of the menu-option, plus
     * the location where to put the item that represents the action, plus the
     * things that one needs to accomplish before the action can be performed.
     *
     * @param name Name used in the Biso menu for this action.
     * @param location Location for the menu-option representing this action.
     * @param enablingCondition The condition that must be met in order to
     * enable this menu option.
     */
    public BisoAction(String name, String location, EnablingCondition... enablingCondition)
    {
        super(name);
        // The varargs array is kept as passed. An explicit null array leaves the option always
        // enabled, and a null element throws in menuSelected.
        m_enablingCond = enablingCondition;
        setPreferredMenu(location);
    }

    /**
     * Instructs the action to insert a menu separator before its menu option.
     * @param set true to insert a separator; false to suppress it.
     */
    public void setSeparatorBefore(boolean set)
    {
    	// Sets the separator flag inherited from AbstractCyAction, which the menu builder reads.
    	insertSeparatorBefore = set;
    }

    /**
     * Instructs the action to insert a menu separator after its menu option.
     * @param set true to insert a separator; false to suppress it.
     */
    public void setSeparatorAfter(boolean set)
    {
    	insertSeparatorAfter = set;
    }

    /**
     * Default handler that runs executions on the background. Override/extend to
     * perform additional preparations, e.g. custom enabling, scenario checks,
     * etc.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        // performAction is wrapped in an AbstractTask and handed to
        // BisoTaskWorker.runInBackground. It is not run directly in the event handler.
        BisoTaskWorker.runInBackground(new AbstractTask()
        {
            @Override
            public void execute()
            {
                BisoAction.this.performAction();
            }
        });
    }

    /**
     * Recomputes the enabled state each time the menu opens. All conditions must hold, and the
     * loop stops at the first that fails. A null or empty condition array enables the option.
     */
    @Override
    public void menuSelected(MenuEvent e)
    {
        boolean enableOption = true;

        // Get selected network views
        CyNetworkView currView = CyAppUtil.getCurrentNetworkView();

        // Get selected BISO network view
        BisoNetworkView<?> currBisoView = BisoResources.getDesktop().getSelectedNetworkView();

        if (m_enablingCond != null)
        {
            for (EnablingCondition cond : m_enablingCond)
            {
                if (!cond.statisfies(currBisoView, currView))
                {
                    enableOption = false;
                    break;
                }
            }
        }
        this.setEnabled(enableOption);
    }

    /**
     * Creates a JMenuItem from this action.
     * @return The menu item.
     */
    public JMenuItem createJMenuItem()
    {
        // The item is bound to this action, so its enabled state and label follow the action.
        return new JMenuItem(this);
    }

    /**
     * Creates a JMenu from this action.
     * @return The menu.
     */
    public JMenu createJMenu()
    {
        return new JMenu(this);
    }

    /**
     * Creates a JMenuItem from the given action.
     * @param action Action to convert into menu item.
     * @return The menu item.
     */
    public static JMenuItem createJMenuItem(BisoAction action)
    {
        return new JMenuItem(action);
    }

    /**
     * Creates a JMenu from the given action.
     * @param action Action to convert into menu.
     * @return The menu.
     */
    public static JMenu createJMenu(BisoAction action)
    {
        return new JMenu(action);
    }

    /**
     * Gets the register of currently existing networks and network views.
     * @return The networks register to search the requested networks into.
     */
    public static CyNetworksRegister getNetworksRegister()
    {
        // Fetched once on first use and shared by every action. A null result is fetched again on
        // the next call. The cast requires the registered instance to be a CyNetworksRegister.
        if (s_netReg == null)
        {
            s_netReg = (CyNetworksRegister) GlobalRegister.getInstance().get(NetworksRegister.class.getName(), NetworksRegisterFactory.class);
        }
        return s_netReg;
    }

    /**
     * Performs the action that is supposed to be instantiated by each subclass
     * of this abstract class.
     */
    protected abstract void performAction();

    protected BisoNetworkView<?> getCurrentNetworkView()
    {
        CyNetworksRegister netReg = getNetworksRegister();
        CyNetworkView currCyNetView = CyAppUtil.getCurrentNetworkView();
        // Maps the current Cytoscape view to its BISO counterpart through the register.
        return netReg.convert(currCyNetView);
    }

    // Custom browser URL launcher that we could use
    public void openURL(String url)
    {
        BrowserLauncher.openURL(url);
    }

    /**
     * Makes the target JMenu update enabled/disabled status whenever its
     * selected or deselected, using the action object enabled state. This is
     * absolutely needed for all menu items that have enabling conditions, so
     * they can get automatically updated. Calling this method internally
     * invokes JMenu.addMenuListener(this). Menu-options will update their state
     * both when their menu is selected, plus when the "selected item/network
     * view" changes, if required.
     *
     * @param menu Menu instance whose state will be updated whenever the
     * selected items on the Biso desktop and/or Cytoscape network changes..
     */
    public void updateOnSelection(JMenu menu)
    {
        // menuSelected only runs for menus registered here. Otherwise the enabled state is never
        // recomputed.
        menu.addMenuListener(this);
    }

    protected final void displayError(Exception srcEx)
    {
        // Only a BisoException's message reaches the user, quoted after a blank line. Any other
        // exception gets a generic text.
        if (srcEx instanceof BisoException)
        {
            BisoResources.getDesktop().showErrorMessage(
                    new String[]
                    {"The requested operation could not be performed due to",
                "the following reason:", " ", "\"" + srcEx.getMessage() + "\""},
                    "Operation Failed", null);
        }
        else
        {
            BisoResources.getDesktop().showErrorMessage(
                    new String[]
                    {"An internal error prevented from fulfilling the requested operation"},
                    "Operation Failed", null);
        }
    }

    protected final void displayError(String srcEx)
    {
        // Same layout as for a BisoException, with the given text quoted.
        BisoResources.getDesktop().showErrorMessage(
                new String[]
                {"The requested operation could not be performed due to",
            "the following reason:", " ", "\"" + srcEx + "\""},
                "Operation Failed", null);
    }
    private EnablingCondition[] m_enablingCond;

}
