package cigb.app;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.ui.BisoDataPanel;
import cigb.app.ui.BisoPanelContainer;
import cigb.app.ui.PanelSelectionLock;
import cigb.client.task.TaskMonitor;

import java.awt.Window;

/**
 * Provides access to the desktop of the client BISO implementation. Allows access to the main
 * client application panel, and will contain sub-interfaces to manage additional implementation
 * depending windows.
 */
public interface BisoDesktop
{
	/**
	 * Returns the panel holding the main BISO panels. BISO panel will not be displayed here until
	 * their parent entity is selected.
	 * 
	 * @return Returns the implementation's main BISO panel container.
	 */
	public BisoPanelContainer getMainBisoPanel();

	/**
	 * Gets the parent window of the BISO's GUI -if any-, providing something like the main JFrame
	 * or JInternalFrame object for the implementation.
	 * 
	 * @return The parent window of the GUI.
	 */
	public Window getParentWindow();

	/**
	 * Displays an error message to the user.
	 * 
	 * @param msgLines Text lines of the message
	 * @param title Title of the message
	 * @param parent Optional parent of the message panel
	 */
	public void showErrorMessage(String[] msgLines, String title, Window parent);

	/**
	 * Creates and displays a progress monitor for a task, which allows displaying the task
	 * progress while it is running, and abort it or provide some actions, if needed.
	 * 
	 * @return The monitor which we'll attach to the executing task.
	 */
	public TaskMonitor createTaskMonitor();

	/**
	 * Returns the currently selected network view. This is defined as the network view currently
	 * being displayed on the desktop, if it is a networkView managed by the BISO implementation,
	 * and null if either no view is selected on the desktop, or no BISO-managed view is selected
	 * among the desktop views.
	 * 
	 * @return The currently selected BISO-managed network view, or null if no such view is selected
	 */
	public BisoNetworkView getSelectedNetworkView();
	
	/**
	 * Gets a panel selection lock for a specific panel. This can be used by the panel to request 
	 * exclusive or non-exclusive access to other panels, in such a way that its running task does not
	 * get interfered, or to interfere with other panel's tasks.
	 * @param panel The panel for which the lock will be returned. Must be one panel currently displayed on the desktop.
	 * @return The lock instance for the panel, or null if no such lock could be found.
	 */
	public PanelSelectionLock getPanelSelectionLock(BisoDataPanel panel);
}
