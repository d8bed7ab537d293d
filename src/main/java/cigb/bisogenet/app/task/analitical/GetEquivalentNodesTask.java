/*
 * Finds sets of equivalent nodes in a network view and shows them as numbered clusters in an
 * EquivalentNodesReport. computeAnalysisResult hands the view's model to NetTopologyAnalyzer.
 * createReportDialog then counts, for each set, the edges from one member that lead outside the
 * set, wraps the set in a NodeCluster and builds the report with the highlight and selection
 * paints from the color settings.
 */
package cigb.bisogenet.app.task.analitical;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.ColorSetting;
import cigb.app.impl.r0000.BisoResources;
import cigb.bisogenet.app.task.analitical.ui.EquivalentNodesReport;
import cigb.bisogenet.app.task.analitical.ui.NetworkAnalysisReport;
import cigb.bisogenet.app.task.analitical.ui.NodeCluster;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.client.impl.r0000.data.util.NetTopologyAnalyzer;
import cigb.client.task.TaskMonitor;
import cigb.exception.OperationAbortedException;

import java.util.Collection;
import java.util.Set;

/**
 * Tarea para la búsqueda de nodos equivalentes en una red.
 * 
 * 
 * <br>
 * <b>Detalles:</b>
 * <p></p>
 * Esta tarea se asocia una instancia de {@link EquivalentNodesReport} para la
 * generación de informes dentro de una
 * {@link GetEquivalentNodesTask#execute(TaskMonitor) ejecución} observable.
 * 
 */
public class GetEquivalentNodesTask
		extends
			NetworkAnalysisTask<Collection<Set<BisoNode>>>
{
	/**
	 * Crea una instancia {@link GetEquivalentNodesTask}.
	 */
	public GetEquivalentNodesTask(BisoNetworkView<?> netView,
			ColorSetting visualPropertiesManager)
	{
		super(netView, visualPropertiesManager);
	}

	/**
	 * AnaliticalTaskFactory creates tasks through getConstructor(), which requires this public
	 * no-argument constructor; the view and color settings are set afterwards with setters.
	 */
	public GetEquivalentNodesTask()
	{
		super();
	}

	@Override
	protected Collection<Set<BisoNode>> computeAnalysisResult(
			BisoNetworkView<?> network, TaskMonitor monitor)
			throws OperationAbortedException
	{
		if (monitor != null)
		{
			monitor.setStatus(new String[]{"Computing equivalent nodes..."});
		}

		Collection<Set<BisoNode>> result = NetTopologyAnalyzer
				.getEquivalentNodes((BisoNetwork) network.getModel());
		return result;
	}

	@Override
	protected NetworkAnalysisReport<?> createReportDialog(
			Collection<Set<BisoNode>> analysisResult)
			throws OperationAbortedException
	{
		// isInterrupted leaves the interrupt flag set while checking it, unlike Thread.interrupted
		// in NetStatisticsTask.
		if (Thread.currentThread().isInterrupted())
		{
			throw new OperationAbortedException();
		}

		NodeCluster[] clusters = new NodeCluster[analysisResult.size()];
		int i = 0;
		for (Set<BisoNode> cluster : analysisResult)
		{
			// The count is taken from one arbitrary member only; an empty set would make next()
			// throw NoSuchElementException.
			BisoNode someMember = cluster.iterator().next();
			int commonNeighborsCount = 0;
			for (BisoEdge rel : ((BisoNetwork) m_netView.getModel())
					.getIncidentEdges(someMember))
			{
				BisoNode neighbor = rel.getAdjacent(someMember);
				// Me fijo si el vecino del nodo pertenece o no al conjunto de
				// equivalentes.
				if (!cluster.contains(neighbor))
				{
					// Edges are counted, not distinct neighbours. Example: a member with edges to
					// A, B and to C inside the set gives a count of 2.
					commonNeighborsCount++;
				}
			}
			// The array slot is fixed before i++ runs, so clusters[0] holds the cluster with index
			// 0, and so on in the collection's iteration order.
			clusters[i] = new NodeCluster(i++, cluster, commonNeighborsCount);
		}

		EquivalentNodesReport reportDlg = new EquivalentNodesReport(
				BisoResources.getParentWindow(), clusters, m_netView,
				"EquivalentNodesAnalysis");
		reportDlg.setNodeHighlightPaint(m_colorSettings
				.getHighlightedNodePaint());
		reportDlg.setNodeSelectionPaint(m_colorSettings
				.getNodeSelectionPaint());
		return reportDlg;
	}
}
