package cigb.client.impl.r0000.task;

import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.task.BisoTask;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

/**
 * {@link BisoTaskDispatchingQueue} es una clase que implementa una cola de task
 * FIFO, donde cada elemento enconlado es una tarea
 * que será ejecutada por el primer thread disponible de un pool de threads.
 */
public class BisoTaskDispatchingQueue
{
	private BlockingQueue<BisoTask> m_queue = new LinkedBlockingQueue<BisoTask>();
	private Set<Thread> m_workers;
	
	/**
	 * Crea una nueva cola de tareas con un pool de un thread.
	 */
	public BisoTaskDispatchingQueue()
	{
		this(1);
	}
	
	
	/**
	 * Crea una nueva cola de tareas con un pool de threads de tamanio workersPoolSize.
	 */
	public BisoTaskDispatchingQueue(int workersPoolSize)
	{
		init(workersPoolSize);
	}
	
		
	private void init(int workersPoolSize)
	{
		// Threads are created but not started; start() must be called before queued tasks run.
		m_workers = new HashSet<Thread>(workersPoolSize);
		
		for (int i = 0; i < workersPoolSize; i++)
		{
			Thread worker = createWorker();
			m_workers.add(worker);
		}
	}

		
	/**
	 * Inicializa el {@link BisoTaskDispatchingQueue}.
	 */
	public void start()
	{
		for (Thread worker : m_workers)
		{
			// Only NEW threads are started, so calling start() again is harmless.
			if ( worker.getState() == Thread.State.NEW )
			{
				worker.start();
			}
		}
	}
	
	
	Thread createWorker()
	{
		return new Thread(
				new Runnable()
				{
				    public void run() 
				    {
				    	workerSchedule();
				    }
				}
		);
	}
	
	
	/**
	 * Encola una tarea para ser ejecutada cuenado uno de los threads del pool 
	 * se encuantre disponible.<BR>
	 * La ejecucion es asincronica, por lo que puede que esta sea llamada y la 
	 * tarea no hagua empezado a ejecutarse.<BR>
	 * El llamador no puede saber cuando la tarea fue completada.
	 */
	public void runLater(BisoTask task)
	{
		try
		{
			m_queue.put(task);
		}
		catch (InterruptedException ex)
		{
			BisoLogger.log(Level.SEVERE, "Task scheduling failure", ex);
			throw new RuntimeException("Task scheduling failure", ex);
		}
	}
	
	
	/**
	 * Encola una tara para ser ejecutada y la llamada sera bloqueante hasta que la 
	 * misma haya finalizado. 
	 */
	public void runAndWait(BisoTask task) throws InterruptedException, Exception
	{
		Thread currThread = Thread.currentThread();
		// A worker waiting on its own pool could block every thread, so a task submitted from a
		// worker runs inline instead.
		if ( m_workers.contains(currThread) )
		{
			processTask(task);
		}
		else
		{
			m_queue.put(task);
			task.join();
		}
		
		// Rethrows the task's own error to the caller, including the InterruptedException set by
		// interrupt().
		if ( !task.succeed() )
		{
			throw task.getError();
		}
	}
	
	
	BisoTask next(BisoTask prevTask)
	{
		try 
		{
			return m_queue.take();
		}
		catch (InterruptedException ex) 
		{
			// An interrupted take yields null; workerSchedule skips it and keeps looping.
			BisoLogger.log(Level.SEVERE, null, ex);
			return null;
		} 	
	}

	
	private void processTask(BisoTask task)
	{
		try
		{
			task.start();
		}
		catch (Exception ex) 
		{
			BisoLogger.log(Level.SEVERE, "Error on dispatching queue", ex);
			// Clears the interrupt flag so the next take() on this worker is not cut short.
			Thread.interrupted();
		}
	}
	
	
	void workerSchedule()
	{
		BisoTask task = null;
        // Workers never exit; the pool only grows.
        while (true)
        {
        	task = next(task);
        	if ( task != null )
        	{
        		processTask(task);
        	}
        }
	}
	
	public int getPoolSize()
	{
		return m_workers.size();
	}
	
	
	/**
	 * Smaller sizes are ignored; new workers start at once, unlike those made in the constructor.
	 */
	public synchronized void resizePool(int newSize)
	{
		if ( newSize > m_workers.size() )
		{
			int inc = newSize - m_workers.size();
			
			for (int i = 0; i < inc; i++)
			{
				Thread worker = createWorker();
				m_workers.add(worker);				
				worker.start();
			}
		}
	}
}
