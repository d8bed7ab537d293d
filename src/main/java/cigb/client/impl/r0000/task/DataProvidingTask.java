package cigb.client.impl.r0000.task;

import cigb.client.task.TaskMonitor;
import cigb.exception.BisoException;

/**
 * Implementacion de BisoTask que proporciona un resultado al ser ejecutada.
 * <typeparam name="T">El tipo del dato que provee el objeto</typeparam>
 *
 */
public abstract class DataProvidingTask<T> extends MonitoredTask
{
	private T m_result;
	private boolean m_ready = false;
	
	@Override
	public void execute(TaskMonitor monitor) throws BisoException
	{
		// m_ready stays false when provide throws, so the result is valid only when isReady() is
		// true.
		m_result = provide(monitor);
		m_ready = true;
	}
	
	/**
	 * Metodo a implementar por los hijos de esta clase.
	 * @return El dato que provee este objeto.
	 */
	public abstract T provide(TaskMonitor monitor) throws BisoException;
	
	/**
	 * Obtiene el resultado de este DataProvider.
	 */
	public T getResult()
	{
		return m_result;
	}
	
	public boolean isReady()
	{
		return m_ready;
	}
}
