/*
 * Runs a task once through start(), telling observers before and after and keeping any thrown
 * error instead of propagating it. join() lets other threads block on a shared lock until finish()
 * or interrupt() marks the task finished. m_finished is the single guard: once it is set, init()
 * refuses a new run and finish() does nothing, so observers hear the termination at most once.
 * Subclasses supply execute(), and package code can override init() and finish() so that several
 * threads share one run.
 */
package cigb.client.impl.r0000.task;

import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.task.BisoTask;
import cigb.client.task.TaskMonitor;
import cigb.client.task.TaskObserver;

import java.util.Collection;
import java.util.LinkedList;
import java.util.logging.Level;

/**
 * Implementacion generica de una tarea del cliente BISO.
 *
 */
public abstract class AbstractTask implements BisoTask
{
	//Referencia al TaskMonitor
	private TaskMonitor m_monitor;
	private Collection<TaskObserver> m_observers;
	private final Object m_callerLock = new Object();
	boolean m_finished = false;
	private Exception m_error;
	
	/**
	 * Comienza a ejecuta la tarea.
	 */
	final public void start()
	{
		if (init())
		{
			try
			{
				onBegining();
				execute();
			}
			catch(Throwable ex)
			{
				// Errors such as OutOfMemoryError are wrapped so that getError() always returns an
				// Exception and succeed() turns false.
				if (ex instanceof Exception)
				{
					m_error = (Exception)ex;
				}
				else
				{
					m_error = new Exception(ex);
				}				
			}
			finally
			{
				finish();
			}
		}
	}
	
	boolean init()
	{
		return !m_finished;
	}
	
	public void addObserver(TaskObserver observer)
	{
		if (m_observers == null)
		{
			m_observers = new LinkedList<TaskObserver>();
		}
		
		m_observers.add(observer);
	}
	
	public void removeObserver(TaskObserver observer)
	{
		if (m_observers != null)
		{
			m_observers.remove(observer);
		}
	}
	
	public TaskMonitor getMonitor()
	{
		return m_monitor;
	}
	
	public void setMonitor(TaskMonitor monitor)
	{
		m_monitor = monitor;
	}
	
	void finish()
	{
		synchronized (m_callerLock)
		{
			if (!m_finished)
			{
				m_finished = true;
				
				try
				{
					onFinishing();
				}
				finally
				{
					m_callerLock.notifyAll();
				}
			}
		}
	}
	
	public void join() throws InterruptedException
	{
		synchronized (m_callerLock)
		{
			// Returns at once if the task already finished; otherwise waits for the notifyAll
			// from finish() or interrupt().
			if (!m_finished)
			{
				m_callerLock.wait();
				// interrupt() stores an InterruptedException as the error before notifying, which
				// is how a waiting caller learns the task was interrupted rather than finished.
				if (m_error instanceof InterruptedException)
				{
					throw (InterruptedException)m_error;
				}
			}
		}
	}
	
	private void onFinishing()
	{
		// When observers are registered, they are responsible for reporting the error; it is
		// logged here only when nobody observes the task.
		if (m_observers != null)
		{
			for(TaskObserver observer : m_observers)
			{
				observer.onTerminate(this);
			}
		}
		else if (m_error != null)
		{
			BisoLogger.log(Level.SEVERE, null, m_error);
		}
	}
	
	private void onBegining()
	{
		if ( m_observers != null )
		{
			for (TaskObserver observer : m_observers)
				observer.onBegining(this);
		}
	}
	
	public void interrupt()
	{
		synchronized (m_callerLock)
		{
			if (!m_finished)
			{
				m_error = new InterruptedException();
				m_finished = true;
				m_callerLock.notifyAll();
			}
		}
	}
	
	public Exception getError()
	{
		return m_error;
	}
	
	public boolean succeed()
	{
		return m_error == null;
	}
}
