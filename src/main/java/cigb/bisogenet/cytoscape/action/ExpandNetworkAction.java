/*
 * Lets the user grow the current network from its selected nodes. performAction wraps the view and
 * its selected node views in an ExpandNetworkTask, built from the shared ExpansionQueryFactory
 * instance, and hands that task to the network creation form. Both constructors register the
 * NodeSelected enabling condition.
 */
package cigb.bisogenet.cytoscape.action;

import cigb.app.cytoscape.impl.r0000.action.BisoAction;
import cigb.app.cytoscape.impl.r0000.task.ExpandNetworkTask;
import cigb.app.data.view.BisoNetworkView;
import cigb.app.impl.r0000.task.AbstractNetworkConstructionTask;
import cigb.bisogenet.app.task.creational.ui.NetworkCreationForm;
import cigb.bisogenet.cytoscape.task.ExpansionQueryFactory;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.exception.OperationAbortedException;

import java.util.logging.Level;

public class ExpandNetworkAction extends BisoGenetAction 
{
	/* Public stuff */

	/** Creates a new action
	 */
	public ExpandNetworkAction()
	{
		super(s_name, BisoAction.EnablingCondition.NodeSelected);
		
	}

	/** Creates a new action placed at the given location
	 */
	public ExpandNetworkAction(String location)
	{
		super(s_name, location, BisoAction.EnablingCondition.NodeSelected);
	}

	@Override
	protected void performAction() 
	{
		// An OperationAbortedException ends the action with no message; any other exception is
		// logged as severe and then shown to the user.
		try
		{
			BisoNetworkView<?> bisoNetView = getCurrentNetworkView();
			// With no current network view nothing happens and no form is shown.
			if(bisoNetView != null)
			{
				// Create the task and show the creation form (use selected nodes)
				AbstractNetworkConstructionTask task = new ExpandNetworkTask(ExpansionQueryFactory
					.getInstance(), bisoNetView, bisoNetView.getSelectedNodeViews(), null);
				NetworkCreationForm.showInstance(task, task.getTitle());
			}
		}
		catch(OperationAbortedException ex){}
		catch(Exception ex)
		{
			BisoLogger.log(Level.SEVERE, "Error on expand network action", ex);
			displayError(ex);
		}
	}

	/* Private stuff */

	private static String s_name = "Expand current network...";
}
