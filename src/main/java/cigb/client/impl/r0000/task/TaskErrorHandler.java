package cigb.client.impl.r0000.task;

import cigb.client.task.BisoTask;
import cigb.client.task.TaskObserver;

/**
 * Implementacion auxiliar de {@link TaskObserver} que facilita la implementacion
 * de objetos utilizados en el manejo de errores proveidos por un objeto tarea.
 *
 */
public abstract class TaskErrorHandler implements TaskObserver
{
	public void onBegining(BisoTask task)
	{
	}
	
	/**
	 * onError runs only for failed tasks; an interrupted task is not reported because interrupt()
	 * skips observers.
	 */
	public void onTerminate(BisoTask task)
	{
		if ( !task.succeed() )
		{
			onError(task.getError());
		}
	}
	
	public abstract void onError(Exception error);
}
