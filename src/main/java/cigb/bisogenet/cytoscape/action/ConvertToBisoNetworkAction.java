package cigb.bisogenet.cytoscape.action;

import cigb.app.cytoscape.impl.r0000.action.BisoAction;
import cigb.app.cytoscape.impl.r0000.task.ConvertToBisoNetworkTask;
import cigb.app.data.view.BisoNetworkView;
import cigb.app.impl.r0000.task.AbstractNetworkConstructionTask;
import cigb.bisogenet.app.task.creational.ui.NetworkCreationForm;
import cigb.bisogenet.cytoscape.task.ExpansionQueryFactory;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.exception.OperationAbortedException;

import java.util.logging.Level;

/** Transforms a non-Bisogenet network into a BisoNetwork.
 */
public class ConvertToBisoNetworkAction extends BisoGenetAction
{
	/* Public stuff */

	/** Creates a new action
	 */
	public ConvertToBisoNetworkAction()
	{
		// OnNonBisoNetwork lets the base class enable this action only while the current network
		// is not already a BisoNetwork.
		super(s_name, BisoAction.EnablingCondition.OnNonBisoNetwork);
	}

	/** Creates a new action placed at the given location
	 */
	public ConvertToBisoNetworkAction(String location)
	{
		super(s_name, location, BisoAction.EnablingCondition.OnNonBisoNetwork);
	}

	/* Protected stuff */

	@Override
	protected void performAction() 
	{
		try
		{
			// Get the reference to the current network view
			BisoNetworkView<?> bisoNetView = getCurrentNetworkView();
			// With no current view, the action ends without creating a task or showing any
			// message.
			if(bisoNetView != null)
			{
				// Create the task and show the creation form
				AbstractNetworkConstructionTask task = new ConvertToBisoNetworkTask(
					ExpansionQueryFactory.getInstance(), bisoNetView);
				// The form receives the task and takes its title from it.
				NetworkCreationForm.showInstance(task, task.getTitle());
			}
		}
		catch(OperationAbortedException ex){}
		catch(Exception ex)
		{
			// A user abort is caught above and ignored without a message. Any other failure is
			// logged and then reported to the user.
			BisoLogger.log(Level.SEVERE, "Error on convert to BisoNetwork action", ex);
			displayError(ex);
		}
	}

	/* Private stuff */
	private static String s_name = "Convert current network...";
}
