/*
 * Static entry point over two shared dispatching queues that the static block starts: a 10-thread
 * queue for ordinary tasks and a 2-thread parallel queue for ParallelTask. runInBackground
 * enqueues and returns at once. runSynchronously blocks until the task ends, rethrowing
 * InterruptedException and BisoException and wrapping any other failure in a BisoException
 * "Internal error". The monitored variants first attach a TaskMonitor from a factory, plus an
 * observer that starts the monitor at the beginning and stops it at the end. Which queue runs a
 * task is chosen by the argument's static type, so a ParallelTask passed as a BisoTask goes to the
 * ordinary queue.
 */
package cigb.client.impl.r0000.task;

import cigb.client.data.GlobalRegister;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.task.BisoTask;
import cigb.client.task.TaskAwareMonitor;
import cigb.client.task.TaskMonitor;
import cigb.client.task.TaskMonitorFactory;
import cigb.client.task.TaskObserver;
import cigb.exception.BisoException;

import java.awt.Frame;
import java.util.logging.Level;

public abstract class BisoTaskWorker
{
	
	/**
	 * Mirrors the parallel pool size created below with 2 threads and only ever grows.
	 */
	protected static int s_parallelThreadPoolSize = 2;
	protected final static BisoParallelTaskDispatchingQueue s_parallelQueue;
	protected final static BisoTaskDispatchingQueue s_execQueue;
	protected static TaskMonitorFactory s_monitorFactory;
	
	
	static
	{
		s_parallelQueue = new BisoParallelTaskDispatchingQueue(2);
		s_execQueue = new BisoTaskDispatchingQueue(10);
		
		s_execQueue.start();
		s_parallelQueue.start();
	}
	
	
	public static String[] createWaitMessage(String message)
	{
		return new String[]{message, "Please wait"};
	}	
	
	public static TaskMonitor createTaskMonitor(Frame parent) 
	{
		if (s_monitorFactory == null)
		{
			// The lookup is repeated on later calls while it yields null, and in that case no
			// monitor is created.
			s_monitorFactory = GlobalRegister.getInstance().getApiRegister().getApiService(TaskMonitorFactory.class);
		}
		
		if (s_monitorFactory != null)
		{
			return s_monitorFactory.createInstance(parent);
		}
		return null;
	}
	
	
	static public void setTaskMonitorFactory(TaskMonitorFactory factory) 
	{
		s_monitorFactory = factory;		
	}
	
	
	public static void runInBackground(BisoTask task, boolean monitored)
	{
		if ( monitored )
		{
			setMonitor( task );
		}
		
		// task is typed BisoTask here, so this always resolves to the ordinary-queue overload,
		// even for a ParallelTask.
		runInBackground(task);
	}
	
	
	private static void setMonitor(BisoTask task)
	{
		TaskMonitor monitor = createTaskMonitor(null);
		// Without a factory the task simply runs unmonitored.
		if ( monitor != null )
		{
			TaskObserver observer = new MonitoredTaskObserver(monitor, task);
			// The monitor is set before the task is queued, so execute() already sees it through
			// getMonitor().
			task.setMonitor( monitor );
			if ( monitor  instanceof TaskAwareMonitor )
			{
				((TaskAwareMonitor)monitor).setTask( task );
			}
			
			task.addObserver( observer );
		}		
	}
	
	
	/**
	 * Encola una tarea BISO
	 */
	public static void runInBackground(BisoTask task)
	{
		s_execQueue.runLater(task);
	}

	
	public static void runSynchronously(BisoTask task, boolean monitored) throws BisoException, InterruptedException
	{
		if ( monitored )
		{
			setMonitor( task );
		}
		
		runSynchronously( task );
	}
	
	
	public static void runSynchronously(BisoTask task, TaskMonitor monitor) throws BisoException, InterruptedException
	{
		if ( monitor != null )
		{
			task.setMonitor( monitor );
		}
		
		runSynchronously( task );
	}
	
	
	public static void runSynchronously(BisoTask task) throws BisoException, InterruptedException
	{
		try
		{
			// When called from one of this queue's own worker threads, runAndWait runs the task
			// inline instead of queueing it, so a task waiting on another task cannot block on
			// itself.
			s_execQueue.runAndWait( task );
		}
		catch (InterruptedException ex)
		{
			throw ex;
		}
		catch (BisoException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new BisoException("Internal error", ex);
		}
	}	
	
	
	public static void runInBackground(ParallelTask<?> task)
	{
		s_parallelQueue.runLater(task);
	}
	
	
	public static void runSynchronously(ParallelTask<?> task) throws BisoException, InterruptedException
	{
		try
		{
			s_parallelQueue.runAndWait(task);
		}
		catch (InterruptedException ex)
		{
			throw ex;
		}
		catch (BisoException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new BisoException("Internal error", ex);
		}
	}
	
	protected static void throwBisoException(Throwable error) throws BisoException
	{
		if ( error instanceof BisoException )
		{
			throw (BisoException)error;
		}
		else
		{
			throw new BisoException("Internal error", error);
		}		
	}
	
	
	/**
	 * not intended for instantiating 
	 */
	protected BisoTaskWorker()
	{
	}
	
	
	public static int getParallelThreadPoolSize()
	{
		return s_parallelThreadPoolSize;
	}
	

	/**
	 * Ajusta el tamano del pool del queue paralelo. Solo permite incrementarlo.
	 */
	public static void setParallelThreadPoolSize(int poolSize)
	{
		// For example, with the size at 2, a request for 5 adds 3 threads; a later request for 3
		// is ignored.
		if ( s_parallelThreadPoolSize < poolSize )
		{
			s_parallelThreadPoolSize = poolSize;
			s_parallelQueue.resizePool(poolSize);
		}
	}	
	
	private static class MonitoredTaskObserver implements TaskObserver
	{
		private TaskMonitor m_monitor;
		private BisoTask m_task;
		
		MonitoredTaskObserver(TaskMonitor monitor, BisoTask task)
		{
			m_monitor = monitor;
			m_task = task;
		}
		
		public void onBegining(BisoTask task)
		{
			m_monitor.start();
		}

		/**
		 * Logs a failure, stops the monitor and detaches itself, so one observer serves a single
		 * run.
		 */
		public void onTerminate(BisoTask task)
		{
			if ( !task.succeed() )
			{
				BisoLogger.log(Level.SEVERE, "Error executing task", task.getError());
			}

			m_monitor.stop();
			m_task.removeObserver(this);
		}
	}
}
