/*
 * Computes statistics for the current network and shows them as a report. performAction asks
 * AnaliticalTaskFactory for a NetStatisticsTask on the current view with the default color
 * settings, runs it synchronously through BisoTaskWorker, and then displays its report. The
 * constructor registers the OnCyNetwork enabling condition.
 */
package cigb.bisogenet.cytoscape.action;

import cigb.app.cytoscape.impl.r0000.action.BisoAction;
import cigb.app.data.view.BisoNetworkView;
import cigb.bisogenet.app.task.analitical.AnaliticalTaskFactory;
import cigb.bisogenet.app.task.analitical.NetStatisticsTask;
import cigb.bisogenet.cytoscape.BisoGenetApp;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.exception.OperationAbortedException;

import java.util.logging.Level;

/** Shows statistics about a network.
 */
public class GetNetworkStatisticsAction extends BisoGenetAction
{
	public GetNetworkStatisticsAction()
	{
		super(s_name, BisoAction.EnablingCondition.OnCyNetwork);
	}

	@Override
	protected void performAction() 
	{
		// The report is shown only after runSynchronously returns. A user abort ends the action
		// silently, while any other failure is logged with no message and then displayed.
		try
		{
			BisoNetworkView<?> bisoNetView = getCurrentNetworkView();
		    // Create the statistics calculation task
			NetStatisticsTask netStatsTask = AnaliticalTaskFactory.createAnalysisTask(
				NetStatisticsTask.class, bisoNetView, BisoGenetApp.getDefaultColorSettings());
			// Run it synchronously
			BisoTaskWorker.runSynchronously(netStatsTask, true);
			// Get the results
			netStatsTask.showAnalysisReport();
		}
		catch(OperationAbortedException ex){}
		catch(Exception ex)
		{
			BisoLogger.log(Level.SEVERE, null, ex);
			displayError(ex);
		}
	}

	/* Private stuff */
	private static String s_name = "Show network statistics";
}
