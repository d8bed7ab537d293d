package cigb.client.impl.r0000.task;

import cigb.client.task.BisoTask;

/**
 * {@link BisoParallelTaskDispatchingQueue} se comporta de igual manera que
 * {@link BisoTaskDispatchingQueue} con la diferencia de que todos los threads
 * del pool ejecutan la misma tarea a la vez; solo cuando uno de ellos la
 * termina se toma la siguiente tarea de la cola FIFO.<BR>
 * 
 * El uso mas esperado para esta cola de dispatch es mediante el encolamiento
 * de instancias de {@link ParallelTask}
 */
public class BisoParallelTaskDispatchingQueue extends BisoTaskDispatchingQueue
{
	
	private BisoTask m_currTask = null;
	private final Object m_workersLock = new Object();
	
	
	/**
	 * Crea un nuevo {@link BisoParallelTaskDispatchingQueue} con un pool de
	 * threadPoolSize threads.
	 */
	public BisoParallelTaskDispatchingQueue(int threadPoolSize)
	{
		super(threadPoolSize);
	}
	
	
	/**
	 * Crea un nuevo {@link BisoParallelTaskDispatchingQueue} con un pool de 2 threads.
	 */
	public BisoParallelTaskDispatchingQueue()
	{
		super(2);
	}
	

	/**
	 * Every worker holds the same current task until one worker reports it finished; only that
	 * first caller pulls the next task, the rest just pick up the new current one.
	 */
	BisoTask next(BisoTask finishedTask)
	{
		BisoTask newTask = m_currTask;
		// The unlocked read lets workers skip the lock while the task is unchanged; the check is
		// repeated under the lock so only one worker advances the queue.
		if ( newTask == finishedTask )
		{
			synchronized (m_workersLock)
			{
				newTask = m_currTask;
				if ( newTask == finishedTask )
				{
					// Blocks under the lock while the queue is empty, so the other workers wait
					// here too.
					m_currTask = super.next(newTask);
					newTask = m_currTask;				
				}
			}
		}
		
		return newTask;
	}
}
