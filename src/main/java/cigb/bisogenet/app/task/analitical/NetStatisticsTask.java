/*
 * Computes per-node topology metrics (clustering coefficient, degree, in-degree and out-degree)
 * and shows them in a NetworkPropertiesReport. computeAnalysisResult runs four analyzer passes
 * over the view's model and then merges the four maps node by node into NodeTopologyMetrics. Each
 * of the five steps advances its own 20% share of a TaskProgression. The worker's interrupt flag
 * is checked between steps and inside the merge loop, and the method returns null as soon as it is
 * set. NetworkAnalysisTask.execute then sees the same flag and builds no report.
 */
package cigb.bisogenet.app.task.analitical;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.ColorSetting;
import cigb.app.impl.r0000.BisoResources;
import cigb.bisogenet.app.task.analitical.ui.NetworkAnalysisReport;
import cigb.bisogenet.app.task.analitical.ui.NetworkPropertiesReport;
import cigb.bisogenet.app.task.analitical.ui.NodeTopologyMetrics;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.client.impl.r0000.data.util.NetTopologyAnalyzer;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.impl.r0000.task.TaskProgression;
import cigb.client.task.TaskMonitor;
import cigb.exception.OperationAbortedException;

import java.util.Map;
import java.util.Set;

/**
 * Tarea para la generación de estadísticas de análisis de la topología de la
 * red.
 * 
 * 
 * <br>
 * <b>Detalles:</b>
 * <p></p>
 * Esta tarea se asocia una instancia de {@link NetworkPropertiesReport} para
 * la
 * {@link NetStatisticsTask#execute(TaskMonitor) ejecución}
 * observable.
 * 
 */
public class NetStatisticsTask
		extends
			NetworkAnalysisTask<NodeTopologyMetrics[]>
{
	/**
	 * Name passed to the report window.
	 */
	private static final String NAME = "NetworkPropertiesStatistics";

	/**
	 * Crea una instancia {@link NetStatisticsTask}.
	 */
	public NetStatisticsTask(BisoNetworkView<?> netView,
			ColorSetting visualPropertiesManager)
	{
		super(netView, visualPropertiesManager);
	}

	public NetStatisticsTask()
	{
		// Needed by AnaliticalTaskFactory, which calls the no-argument constructor; both fields
		// start null until the factory's setters fill them.
		this(null, null);
	}

	@Override
	protected NodeTopologyMetrics[] computeAnalysisResult(
			BisoNetworkView<?> network, TaskMonitor monitor)
			throws OperationAbortedException
	{
		// These checks use isInterrupted, which leaves the flag set, so the caller can still see
		// the interrupt after null is returned.
		Thread worker = Thread.currentThread();
		if (monitor != null)
		{
			monitor
					.setStatus(BisoTaskWorker
							.createWaitMessage("Calculating clustering coefficients..."));
		}

		// Five sub-progressions of 20.0f each add up to the full 100 of the global progress.
		TaskProgression globalProgress = new TaskProgression(monitor);
		TaskProgression subtaskProgress = globalProgress
				.createSubTaskProgression(20.0f);

		Map<BisoNode, Double> cc = NetTopologyAnalyzer
				.getClusteringCoefficients((BisoNetwork) network.getModel());

		if (worker.isInterrupted())
			return null;

		subtaskProgress.setConcluded();

		if (monitor != null)
			monitor
					.setStatus(BisoTaskWorker
							.createWaitMessage("Calculating degrees..."));

		subtaskProgress = globalProgress
				.createSubTaskProgression(20.0f);

		Map<BisoNode, Integer> degree = NetTopologyAnalyzer
				.getDegreeValues((BisoNetwork) network.getModel());

		if (worker.isInterrupted())
			return null;

		subtaskProgress.setConcluded();

		if (monitor != null)
			monitor.setStatus(BisoTaskWorker
					.createWaitMessage("Calculating in degrees..."));

		subtaskProgress = globalProgress
				.createSubTaskProgression(20.0f);

		Map<BisoNode, Integer> inDegree = NetTopologyAnalyzer
				.getInDegreeValues((BisoNetwork) network.getModel());

		if (worker.isInterrupted())
			return null;

		subtaskProgress.setConcluded();

		if (monitor != null)
			monitor.setStatus(BisoTaskWorker
					.createWaitMessage("Calculating out degrees..."));

		subtaskProgress = globalProgress
				.createSubTaskProgression(20.0f);

		Map<BisoNode, Integer> outDegree = NetTopologyAnalyzer
				.getOutDegreeValues((BisoNetwork) network.getModel());

		if (worker.isInterrupted())
			return null;

		subtaskProgress.setConcluded();

		subtaskProgress = globalProgress
				.createSubTaskProgression(20.0f);

		// Degree map keys drive the merge; a node missing from any other map would make the
		// unboxing below throw NullPointerException.
		Set<Map.Entry<BisoNode, Integer>> allEntries = degree.entrySet();

		// Per-node step within the last 20% share. Example: 4 nodes give 25 each, so the share is
		// complete after the loop. With no nodes the float division yields infinity, but the loop
		// never uses it.
		float increment = (100.0f / allEntries.size());
		NodeTopologyMetrics[] properties = new NodeTopologyMetrics[allEntries
				.size()];

		if (monitor != null)
			monitor.setStatus(BisoTaskWorker.createWaitMessage("Collecting data..."));

		// Array slots are filled in the degree map's iteration order, one per node.
		int indx = 0;
		for (Map.Entry<BisoNode, Integer> entry : allEntries)
		{
			if (worker.isInterrupted())
				return null;
			BisoNode me = entry.getKey();
			int degreeVal = entry.getValue();
			int inDegreeVal = inDegree.get(me);
			int outDegreeVal = outDegree.get(me);
			double clustCoefVal = cc.get(me);
			properties[indx++] = new NodeTopologyMetrics(me, degreeVal,
					inDegreeVal, outDegreeVal, clustCoefVal);

			subtaskProgress.incrementValueBy(increment);
		}

		globalProgress.setConcluded();
		return properties;
	}

	@Override
	protected NetworkAnalysisReport<?> createReportDialog(
			NodeTopologyMetrics[] analysisResult)
			throws OperationAbortedException
	{
		// Thread.interrupted clears the flag while testing it, so an abort here does not leave the
		// thread marked interrupted.
		if (Thread.interrupted())
		{
			throw new OperationAbortedException();
		}

		NetworkPropertiesReport reportDlg = new NetworkPropertiesReport(
				BisoResources.getParentWindow(), analysisResult, m_netView,
				false, NAME);
		// Report colors come from the color settings given to the task, so those settings must be
		// set before the report is built.
		reportDlg.setNodeHighlightPaint(m_colorSettings
				.getHighlightedNodePaint());
		reportDlg.setNodeSelectionPaint(m_colorSettings
				.getNodeSelectionPaint());
		return reportDlg;
	}
}
