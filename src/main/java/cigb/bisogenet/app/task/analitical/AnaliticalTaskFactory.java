package cigb.bisogenet.app.task.analitical;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.ColorSetting;
import cigb.app.impl.r0000.BisoResources;
import cigb.bisogenet.app.task.analitical.ui.NetworkAnalysisReport;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.exception.BisoException;
import cigb.exception.OperationAbortedException;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Factoría para la creación de tareas de análisis de topología de red. Controla
 * las tareas activas, lo que permite ventilar los conflictos asociados a
 * instancias de análisis sobre las vistas.
 * 
 */
public class AnaliticalTaskFactory
{
	/**
	 * Tabla de las tareas activas. La clave es la vista de red.
	 */
	static Map<BisoNetworkView<?>, NetworkAnalysisTask<?>> s_activeTasks = new HashMap<BisoNetworkView<?>, NetworkAnalysisTask<?>>(
			4);

	/**
	 * Crea una instancia de la tarea de análisis especificada, asociada a una
	 * vista de red. En caso de que exista en esta vista un reporte de análisis
	 * de red activo, generado a través de una invocación a
	 * {@link #createAnalysisTask(java.lang.Class, cigb.app.data.view.BisoNetworkView, cigb.app.data.view.ColorSetting) createAnalysisTask(Class, BisoNetworkView<?>, ColorSetting)}
	 * , el reporte es activado, se lanza una excepción
	 * {@link OperationAbortedException} y la invocación es cancelada.
	 * 
	 * @param <T>
	 *            El tipo de la tarea (tiene que derivar de
	 *            {@link NetworkAnalysisTask})
	 * @param taskClass
	 *            El tipo de la tarea a crear.
	 * @param netView
	 *            La vista de red a analizar.
	 * @param colorSetting
	 *            Objeto que gestiona el acceso a las propiedades que manipulan
	 *            la coloración dentro del panel de control de la vista de red
	 * @return La instancia la tarea de análisis especificada.
	 * @throws OperationAbortedException
	 *             En caso de que exista en esta vista un reporte de análisis de
	 *             red activo, generado a través de una invocación a
	 *             {@link #createAnalysisTask(java.lang.Class, cigb.app.data.view.BisoNetworkView, cigb.app.data.view.ColorSetting) createAnalysisTask(Class, BisoNetworkView<?>, ColorSetting)}
	 *             , el reporte es activado, se lanza una excepción
	 *             {@link OperationAbortedException} y la invocación es
	 *             cancelada.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T extends NetworkAnalysisTask<?>> T createAnalysisTask(
			Class<T> taskClass, BisoNetworkView<?> netView,
			ColorSetting colorSetting) throws OperationAbortedException,
			BisoException
	{
		// Si hay una tarea activa sobre esta vista, generalmente desde la
		// invocación anterior a esta función,
		// y si la tarea cuenta con un reporte, se omite la ejecución.
		NetworkAnalysisTask<?> activeTask = AnaliticalTaskFactory.s_activeTasks
				.get(netView);
		// A task is stored here only after its report was created in execute, so this entry comes
		// from an earlier run on the same view.
		if (activeTask != null)
		{
			NetworkAnalysisReport<?> activeReportDlg = activeTask
					.getAnalysisReport();
			if (activeReportDlg != null)
			{
				// The existing report is brought forward before the call is aborted, so the user
				// sees what blocks the new analysis.
				activeReportDlg.toFront();

				// Requesting the same task class again only re-shows the existing report, with no
				// error message.
				if (activeTask.getClass() != taskClass)
				{
					BisoResources
							.getDesktop()
							.showErrorMessage(
									new String[]{
											"Currently there is an Analysis report window manipulating this network view.",
											"You should close this report before proceeding with a new analysis option"},
									"Options conflict", activeReportDlg);
				}
				// Thrown whenever the view already has a report, whatever the requested class.
				throw new OperationAbortedException();
			}
			else
			{
				// La tarea está activa, pero no tiene reporte: se descarta.
				s_activeTasks.remove(netView);
			}
		}

		// Si no hay conflictos emerge la nueva instancia de la tarea.
		Constructor<T> taskCtructor;
		try
		{
			// getConstructor finds public constructors only, so every task class needs a public
			// no-argument constructor.
			taskCtructor = taskClass.getConstructor();
		}
		catch (Exception ex)
		{
			BisoLogger.log(Level.SEVERE, "Task: " + taskClass.getName()
					+ " does not have a default constructor", ex);
			throw new BisoException(
					"Internal error while invoking the requested network analisys task");
		}

		try
		{
			// The new task is not registered in s_activeTasks here; execute registers it once its
			// report exists.
			T task = taskCtructor.newInstance();
			task.setNetworkView(netView);
			task.setColorSetting(colorSetting);
			return task;
		}
		catch (Exception ex)
		{
			BisoLogger.log(Level.SEVERE,
					"Error instantiating Task: " + taskClass.getName(), ex);
			throw new BisoException(
					"Internal error while invoking the requested network analisys task");
		}
	}
}
