package cigb.client.impl.r0000.task;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implementacion de una tarea con soporte de procesamiento sobre un conjunto de
 * crecido de datos de forma paralela.<BR>
 * Al ser encolada para ejecucion, varios threads de la cola paralela la
 * ejecutan a la vez hasta consumir el total de datos a procesar.
 * En caso de que se encolen varias instancias de una tarea paralela, la
 * siguiente comienza a ejecutarse cuando uno de los threads termina la anterior.
 */
public abstract class ParallelTask<T> extends AbstractTask
{
	
	private ParallelTaskArguments<T> m_argsDelegate;
	private int m_activeWorkers = 0;
	private AtomicBoolean m_statusLock = new AtomicBoolean(false);
	
	
	public static class PrimitiveIntArray implements ParallelTaskArguments<Integer>
	{
		private int[] m_array;
		private AtomicInteger m_cursor = new AtomicInteger();
		
		public PrimitiveIntArray(int[] array)
		{
			m_array = array;
		}
		
		public Integer next()
		{
			int indx = m_cursor.getAndIncrement();
			// getAndIncrement hands each index to exactly one thread; past the end it returns
			// null, so hasNext() may be true just before next() yields null.
			return indx < m_array.length ? m_array[indx] : null; 
		}
		
		public boolean hasNext()
		{
			return m_cursor.get() < m_array.length;
		}
	}
	
	public static class PrimitiveBoolArray implements ParallelTaskArguments<Boolean>
	{
		private boolean[] m_array;
		private AtomicInteger m_cursor = new AtomicInteger();
		
		public PrimitiveBoolArray(boolean[] array)
		{
			m_array = array;
		}
		
		public Boolean next()
		{
			int indx = m_cursor.getAndIncrement();
			return indx < m_array.length ? m_array[indx] : null; 
		}
		
		public boolean hasNext()
		{
			return m_cursor.get() < m_array.length;
		}
	}
	
	public static class PrimitiveLongArray implements ParallelTaskArguments<Long>
	{
		private long[] m_array;
		private AtomicInteger m_cursor = new AtomicInteger();
		
		public PrimitiveLongArray(long[] array)
		{
			m_array = array;
		}
		
		public Long next()
		{
			int indx = m_cursor.getAndIncrement();
			return indx < m_array.length ? m_array[indx] : null; 
		}
		
		public boolean hasNext()
		{
			return m_cursor.get() < m_array.length;
		}
	}
	
	public static class PrimitiveCharArray implements ParallelTaskArguments<Character>
	{
		private char[] m_array;
		private AtomicInteger m_cursor = new AtomicInteger();
		
		public PrimitiveCharArray(char[] array)
		{
			m_array = array;
		}
		
		public Character next()
		{
			int indx = m_cursor.getAndIncrement();
			return indx < m_array.length ? m_array[indx] : null; 
		}
		
		public boolean hasNext()
		{
			return m_cursor.get() < m_array.length;
		}
	}
	
	public ParallelTask(T[] array)
	{
		m_argsDelegate = new ArrayArgsDelegate(array);
	}
	
	public ParallelTask(Collection<? extends T> arguments)
	{
		m_argsDelegate = new CollectionArsDeleagate(arguments);
	}
	
	public ParallelTask(ParallelTaskArguments<T> chunks)
	{
		m_argsDelegate = chunks;
	}	
	
	private class ArrayArgsDelegate implements ParallelTaskArguments<T>
	{
		private T[] m_array;
		private AtomicInteger m_cursor = new AtomicInteger();
		
		ArrayArgsDelegate(T[] array)
		{
			m_array = array;
		}
		
		public T next()
		{
			int indx = m_cursor.getAndIncrement();
			return indx < m_array.length ? m_array[indx] : null; 
		}
		
		public boolean hasNext()
		{
			return m_cursor.get() < m_array.length;
		}
	}
	
	private class CollectionArsDeleagate implements ParallelTaskArguments<T>
	{
		private AtomicBoolean m_lock = new AtomicBoolean();
		private Iterator<? extends T> m_cursor;
		
		CollectionArsDeleagate(Collection<? extends T> args)
		{
			m_cursor = args.iterator();
		}
		
		/**
		 * Ojo: No se pueden gerenar NullPointerException
		 */
		public T next()
		{
			while ( !m_lock.compareAndSet(false, true) );
			
			try
			{
				if ( m_cursor.hasNext() )
				{
					return m_cursor.next();
				}
				else
				{
					return null;
				}
			}
			finally
			{
				m_lock.set(false);
			}			
		}
		
		public boolean hasNext()
		{
			return m_cursor.hasNext();
		}
	}
	
	public ParallelTaskArguments<T> getArguments()
	{
		return m_argsDelegate;
	}
	
	public abstract void process(T item);
	
	/**
	 * No usar, Utilizar {@link ParallelTask#process(Object)}
	 */
	final public void execute()
	{
		// next() may return null when another thread took the last item, so nulls are skipped;
		// null elements in the input are skipped too and never reach process.
		T value;
		do
		{
			value = m_argsDelegate.next();
			if ( value != null )
			{
				process( value );
			}
		}
		while ( m_argsDelegate.hasNext() );
	}
	
	boolean init()
	{
		// TODO: podria poner un flag m_canceled y no utilizar el m_statusLock
		// 		 de esta manera podria ejecutar en paralelo varios init y terminate
		// esto lo dejaria para despues.
		boolean isValid = false;
		while ( !m_statusLock.compareAndSet(false, true) );
		
		// Each worker that joins counts itself under the spin lock; once the task is finished no
		// further worker enters.
		if ( !m_finished )
		{
			m_activeWorkers++;
			isValid = true;
		}
		
		m_statusLock.set(false);
		
		return isValid;
	}
	
	/**
	 * Each worker counts itself out; only the last one finishes the task, so a caller waiting on
	 * it resumes once every item has been processed.
	 */
	void finish()
	{
		while ( !m_statusLock.compareAndSet(false, true) );
		boolean isLast = --m_activeWorkers == 0;
		m_statusLock.set(false);
		
		if ( isLast )
		{
			super.finish();
		}
	}
}
