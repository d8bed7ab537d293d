package cigb.bisogenet.cytoscape.action;

import cigb.app.cytoscape.impl.r0000.action.BisoAction;
import cigb.app.data.view.BisoNetworkView;
import cigb.bisogenet.app.task.analitical.AnaliticalTaskFactory;
import cigb.bisogenet.app.task.analitical.ShortestPathTask;
import cigb.bisogenet.cytoscape.BisoGenetApp;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.exception.OperationAbortedException;

import java.util.logging.Level;

/**
 * Finds shortest paths in the current network and shows them in an analysis report.
 */
public class GetShortestPathAction extends BisoGenetAction 
{
	/* Public stuff */

	/** Creates a new action
	 */
	public GetShortestPathAction()
	{
		// This action uses the NodesSelected condition rather than the NodeSelected condition used
		// by the expansion action.
		super(s_name, BisoAction.EnablingCondition.NodesSelected);
	}

	/** Creates a new action placed at the given location
	 */
	public GetShortestPathAction(String location)
	{
		super(s_name, location, BisoAction.EnablingCondition.NodesSelected);
	}

	/* Protected stuff */

	@Override
	protected void performAction() 
	{
		// The report is shown only after the synchronous run returns. An abort during the run
		// skips it silently.
		try
		{
			BisoNetworkView<?> bisoNetView = getCurrentNetworkView();		
			// Create the shortest paths task
			ShortestPathTask shortestPathsTask = AnaliticalTaskFactory.createAnalysisTask(
				ShortestPathTask.class, bisoNetView, BisoGenetApp.getDefaultColorSettings());
			// Run it synchronously
			BisoTaskWorker.runSynchronously(shortestPathsTask, true);
			// Get the results
			shortestPathsTask.showAnalysisReport();
		}
		catch(OperationAbortedException ex){}
		catch(Exception ex)
		{
			// In this action, failures are only logged; no error display is shown.
			BisoLogger.log(Level.SEVERE, null, ex);
		}
	}

	/* Private stuff */
	private static String s_name = "Find shortest paths";
}
