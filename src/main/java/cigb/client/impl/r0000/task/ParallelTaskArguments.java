package cigb.client.impl.r0000.task;

/**
 * Provee la infraestructura para suministrar datos a una tarea paralela.<BR>
 * A diferencia del {@link java.util.Iterator} de colecciones de Java, hasNext() no 
 * garantiza que el proximo llamado a next() no devuelva un valor null ya que la 
 * implentacion de los métodos de esta clase debe ser Thread-Safe.<BR>
 *
 */
public interface ParallelTaskArguments<T>
{
	
	/**
	 * May return null even right after hasNext() returned true, because another thread can take
	 * the item in between.
	 */
	public T next();
	public boolean hasNext();
}
