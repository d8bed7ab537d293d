/*
 * Maps a class to the implementing class and version registered for it. Registering with a null
 * implementation removes the class's entry instead, and both cases return the previous info or
 * null. The iterator walks the table's own map, so removing through it changes the table.
 */
package cigb.client.impl.r0000.data;

import cigb.client.data.ImplementationsTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DefaultImplementationsTable implements ImplementationsTable {
	
	/**
	 * Holds one entry per class, and registering again replaces the earlier entry.
	 */
	private final Map<Class<?>, ImplementationInfo<?>> m_localTbl = new HashMap<Class<?>, ImplementationInfo<?>>();
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> ImplementationInfo<? extends T> register(Class<T> clazz, Class<? extends T> i_class, Double version) {
		if (i_class != null){
			// Unchecked cast: values are stored wildcard-typed, and only register inserts them,
			// always pairing clazz with a subclass of clazz.
			return (ImplementationInfo<? extends T>) m_localTbl.put(clazz, new ImplementationInfoImpl<>(i_class, version));
		} else {
			// With a null implementation the version argument is ignored.
			return (ImplementationInfo<? extends T>) m_localTbl.remove(clazz);
		}
	}

	@Override
	public ImplementationInfo<?> getImplementation(Class<?> clazz) {
		return m_localTbl.get(clazz);
	}

	@Override
	public boolean hasImplementation(Class<?> key) {
		return m_localTbl.containsKey(key);
	}

	@Override
	public ImplementationInfo<?> remove(Class<?> key) {
		return m_localTbl.remove(key);
	}

	@Override
	public int size() {
		return m_localTbl.size();
	}

	@Override
	public Iterator<Entry> iterator() {
		return new EntryIterator();
	}

	private static class ImplementationInfoImpl<T> implements ImplementationInfo<T>{
		
		private final Class<T> m_class;
		private final Double m_version;
		
		ImplementationInfoImpl(Class<T> clazz, Double version){
			m_class = clazz;
			m_version = version;
		}
		
		@Override
		public Double getVersion() {
			return m_version;
		}

		@Override
		public Class<T> getImplementingClass() {
			return m_class;
		}
		
	}
	
	/**
	 * Not static because it reads m_localTbl of the enclosing table; each iterator() call makes a
	 * new one.
	 */
	private class EntryIterator implements Iterator<Entry>{
		
		private final Iterator<Map.Entry<Class<?>, ImplementationInfo<?>>> m_delegate;
		
		public EntryIterator(){
			m_delegate = m_localTbl.entrySet().iterator();
		}
		
		@Override
		public boolean hasNext() {
			return m_delegate.hasNext();
		}

		@SuppressWarnings("synthetic-access")
		@Override
		public Entry next() {
			final Map.Entry<Class<?>, ImplementationInfo<?>> entry = m_delegate.next();
			// The returned Entry reads key and value from the underlying map entry on each call.
			return new Entry(){

				@Override
				public Class<?> key() {
					return entry.getKey();
				}

				@Override
				public ImplementationInfo<?> value() {
					return entry.getValue();
				}
				
			};
		}

		@Override
		public void remove() {
			// Deletes the current entry from the table itself, not from a copy.
			m_delegate.remove();
		}
		
	}

}
