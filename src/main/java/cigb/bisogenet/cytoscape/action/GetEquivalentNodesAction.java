package cigb.bisogenet.cytoscape.action;

import cigb.app.cytoscape.impl.r0000.action.BisoAction;
import cigb.app.data.view.BisoNetworkView;
import cigb.bisogenet.app.task.analitical.AnaliticalTaskFactory;
import cigb.bisogenet.app.task.analitical.GetEquivalentNodesTask;
import cigb.bisogenet.cytoscape.BisoGenetApp;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.exception.OperationAbortedException;

import java.util.logging.Level;

/** Finds the equivalent nodes in the current network.
 */
public class GetEquivalentNodesAction extends BisoGenetAction
{
	/* Public stuff */
	
	/** Creates a new action 
	 */
	public GetEquivalentNodesAction()
	{
		// OnCyNetwork is used here, and this action has no constructor that takes a location.
		super(s_name, BisoAction.EnablingCondition.OnCyNetwork);
	}

	/* Protected stuff */

	@Override
	protected void performAction() 
	{
		// The task runs synchronously, so the report is shown only after the analysis returns. An
		// abort raised during the run skips the report without a message.
		try
		{
			BisoNetworkView<?> bisoNetView = getCurrentNetworkView();
			// Create the equivalent nodes task
			GetEquivalentNodesTask eqNodesTask = AnaliticalTaskFactory.createAnalysisTask(
				GetEquivalentNodesTask.class, bisoNetView, BisoGenetApp.getDefaultColorSettings());
			// Run it synchronously
			BisoTaskWorker.runSynchronously(eqNodesTask, true);
			// Get the results
			eqNodesTask.showAnalysisReport();
		}
		catch(OperationAbortedException ex){}
		catch(Exception ex)
		{
			// Failures other than an abort are logged and shown in an error display.
			BisoLogger.log(Level.SEVERE, "Equivalent nodes action failed", ex);
			displayError(ex);
		}
	}

	/* Private stuff */
	private static String s_name = "Find equivalent nodes";
}
