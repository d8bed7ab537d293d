package cigb.client.impl.r0000.task;

import cigb.client.task.TaskMonitor;
import cigb.exception.BisoException;

/**
 * Implementacion de {@link cigb.client.task.BisoTask} que soporta completamente las
 * caracteristicas de un tarea que puede reflejar su progreso a traves de un
 * {@link TaskMonitor}.<BR>
 * Una tarea de este tipo siempre llama al metodo abstracto que tiene como
 * argumento al TaskMonitor, quien sera proporcionado a la hora de encolar el
 * objeto para ejecucion.
 */
public abstract class MonitoredTask extends AbstractTask
{
	public MonitoredTask()
	{
	}
	
	
	public abstract void execute(TaskMonitor monitor) throws BisoException;
	
	
	/**
	 * Always passes the monitor set before queuing, which may be null when none was assigned.
	 */
	public final void execute() throws BisoException 
	{
		execute(getMonitor());    
	}
}
