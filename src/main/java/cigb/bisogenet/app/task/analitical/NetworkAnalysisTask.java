package cigb.bisogenet.app.task.analitical;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.ColorSetting;
import cigb.app.impl.r0000.BisoResources;
import cigb.bisogenet.app.event.WindowClosingListener;
import cigb.bisogenet.app.task.analitical.ui.NetworkAnalysisReport;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.impl.r0000.task.MonitoredTask;
import cigb.client.task.TaskMonitor;
import cigb.exception.InvalidOperationException;
import cigb.exception.OperationAbortedException;

/**
 * Implementa las tareas para el análisis de la topología de la red.
 * <br>
 * <p></p>
 * Estas tareas son observables por eventos de ejecución.
 * 
 */
public abstract class NetworkAnalysisTask<AnalysisResultType>
		extends
			MonitoredTask
{
	/**
	 * Null until execute has built the report; getAnalysisReport throws until then.
	 */
	protected NetworkAnalysisReport<?> m_resultWnd;
	protected BisoNetworkView<?> m_netView;
	protected ColorSetting m_colorSettings;

	/**
	 * Constructor por defecto, usado por {@link AnaliticalTaskFactory} para
	 * crear la tarea por reflexión.
	 */
	public NetworkAnalysisTask()
	{
	}

	/**
	 * Crea una tarea para el análisis de la red.
	 */
	protected NetworkAnalysisTask(BisoNetworkView<?> netView,
			ColorSetting colorSetting)
	{
		m_netView = netView;
		m_colorSettings = colorSetting;
	}

	public void setNetworkView(BisoNetworkView<?> netView)
	{
		m_netView = netView;
	}

	public BisoNetworkView<?> getNetworkView()
	{
		return m_netView;
	}

	public void showAnalysisReport()
	{
		NetworkAnalysisReport<?> report = getAnalysisReport();
		if (report != null)
		{
			report.activate();
		}
	}

	public ColorSetting getColorSetting()
	{
		return m_colorSettings;
	}

	public void setColorSetting(ColorSetting colorSetting)
	{
		m_colorSettings = colorSetting;
	}

	private boolean isLocked(BisoNetworkView<?> netView)
	{
		NetworkAnalysisTask<?> activeTask = AnaliticalTaskFactory.s_activeTasks
				.get(netView);
		// A view is locked only by a different task. This task's own entry does not block it.
		return activeTask != null && activeTask != this;
	}

	@Override
	public void execute(TaskMonitor monitor)
	{
		if (isLocked(m_netView))
		{
			BisoResources
					.getDesktop()
					.showErrorMessage(
							new String[]{"The Network view is locked by an active analysis report windows"},
							"Operation canceled", null);
			return;
		}
		try
		{
			AnalysisResultType analysisResult = computeAnalysisResult(m_netView,
					monitor);

			// Subclasses return null on interruption, so the result must not reach
			// createReportDialog in that case.
			if (Thread.currentThread().isInterrupted())
			{
				return;
			}
			else
			{
				if (monitor != null)
				{
					// Resets the progress bar, which the computation phase may have filled, before
					// report generation.
					monitor.setTaskProgression(0.0f);
					monitor.setStatus(BisoTaskWorker.createWaitMessage("Generating analysis report..."));
				}

				m_resultWnd = createReportDialog(analysisResult);
				// Registered only after the report exists, so a task aborted before this point
				// never locks the view.
				AnaliticalTaskFactory.s_activeTasks.put(m_netView, this);
				m_resultWnd
						.addWindowClosingListener(new WindowClosingListener()
						{
							@Override
							public void windowClosed()
							{
								// Removes the entry only if it still maps to this task, so a newer
								// task's entry for the same view survives.
								if (AnaliticalTaskFactory.s_activeTasks
										.get(m_netView) == NetworkAnalysisTask.this)
								{
									AnaliticalTaskFactory.s_activeTasks
											.remove(m_netView);
								}
							}
						});
			}
		}
		catch (OperationAbortedException ex)
		{
			// No hay problemas
		}
	}

	/**
	 * Crea el diálogo con los resultados y las opciones de análisis de los mismos.
	 * 
	 * @param analysisResult
	 *            El resultado del análisis.
	 * @return El diálogo con los resultados y los controles necesarios para su
	 *         visualización dentro de la vista de red {@code m_netView} sobre la
	 *         que se realizó el análisis.
	 * @throws OperationAbortedException En caso de detectarse una condición de 
	 * 	interrupción (por invocación a {@link Thread#interrupt()}).
	 */
	protected abstract NetworkAnalysisReport<?> createReportDialog(
			AnalysisResultType analysisResult) throws OperationAbortedException;

	public final NetworkAnalysisReport<?> getAnalysisReport()
	{
		if (m_resultWnd == null)
		{
			// Also thrown when execute stopped early through a lock, an interruption or an abort.
			throw new InvalidOperationException(
					"Analisys process not performed yet");
		}
		else
		{
			return m_resultWnd;
		}
	}

	/**
	 * Ejecuta la parte física del algoritmo de análisis.
	 * 
	 * @param network
	 *            La vista de red que va a ser analizada.
	 * @param monitor
	 *            El monitor de progreso sobre la tarea.
	 * @return El resultado de la computación.
	 * @throws OperationAbortedException
	 *             En caso detectarse una condición de interrupción (por
	 *             invocación a {@link Thread#interrupt()}).
	 */
	protected abstract AnalysisResultType computeAnalysisResult(
			BisoNetworkView<?> network, TaskMonitor monitor)
			throws OperationAbortedException;
}
