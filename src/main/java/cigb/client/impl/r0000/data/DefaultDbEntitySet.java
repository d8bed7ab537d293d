/*
 * Stores database entities once each, in the order they were added, and indexes them by key in a
 * map that can also hold extra alias keys pointing at an already stored entity. When a key is
 * already taken, the entity stored first under it is kept, and the add methods return that stored
 * entity. Writes take the write lock of a shared lock. Key lookups and the copies taken for
 * iteration run under its read lock.
 */
package cigb.client.impl.r0000.data;

import cigb.client.data.DbEntitySet;
import cigb.client.impl.r0000.util.NonBlockingRWLock;
import cigb.data.DbItem;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class DefaultDbEntitySet<T extends DbItem> implements DbEntitySet<T>{

	/**
	 * Holds each entity's own key plus any alias keys, so it can have more entries than m_data.
	 */
	private Map<Object, T> m_dataIndex = new HashMap<Object, T>();
	/**
	 * An entity is appended here only when its own key was not yet in the index.
	 */
	private Collection<T> m_data = new LinkedList<T>();

	private NonBlockingRWLock m_rwlock = new NonBlockingRWLock();

	/**
	 * Passes calls to the wrapped iterator but rejects remove() with
	 * UnsupportedOperationException.
	 */
	private static class Iterator<T extends DbItem> implements java.util.Iterator<T>{
		private java.util.Iterator<T> m_wrapee;

		Iterator(java.util.Iterator<T> wrapee){
			m_wrapee = wrapee;
		}

		@Override
		public boolean hasNext() {
			return m_wrapee.hasNext();
		}

		@Override
		public T next() {
			return m_wrapee.next();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("Not supported yet.");
		}

	}

	/**
	 * Turns each index entry into a Link, so an alias key and the entity's own key each yield a
	 * link to the same entity.
	 */
	private static class LinksIterator<T extends DbItem>
	implements java.util.Iterator<DbEntitySet.Link<T>>{
		private java.util.Iterator<Map.Entry<Object, T>> m_delegate;

		LinksIterator(java.util.Iterator<Map.Entry<Object, T>> delegate){
			m_delegate = delegate;
		}
		
		@Override
		public boolean hasNext() {
			return m_delegate.hasNext();
		}

		@Override
		public DbEntitySet.Link<T> next() {
			Map.Entry<Object, T> link = m_delegate.next();
			return new DbEntitySet.Link<T>(link.getKey(), link.getValue());
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("Not supported yet.");
		}
		
	}

	public DefaultDbEntitySet(){}

	public DefaultDbEntitySet(T[] metaData) 
	{
		addAll(metaData);
	}

	/**
	 * Copies the other set's entity list and its whole index, alias keys included; the entity
	 * objects themselves are shared.
	 */
	public DefaultDbEntitySet(DbEntitySet<T> another)
	{
		m_data.addAll(another.getAllDbEntities());
		m_dataIndex.putAll(another.getAllEntries());
	}
	
	/**
	 * Returns the entity already stored under this key if there is one, so a caller can tell
	 * whether its argument was inserted by comparing it with the result.
	 */
	public T add(T metaData) {
		T matchingData;
		m_rwlock.writeLock().lock();
		try{
			if ((matchingData = m_dataIndex.get(metaData.getKey())) != null){
				return matchingData;
			}
			m_dataIndex.put(metaData.getKey(), metaData);
			m_data.add(metaData);
			return metaData;
		}
		finally{
			m_rwlock.writeLock().unlock();
		}
	}

	public T add(Object key, T metaData) {
		m_rwlock.writeLock().lock();
		try{
			return addInternally(key, metaData);
		} finally {
			m_rwlock.writeLock().unlock();
		}
	}

	/**
	 * Example: key "A" and an entity whose key is "k". If "A" is mapped, that entity is returned.
	 * Otherwise, if "k" holds e0, "A" is aliased to e0 and e0 is returned. Otherwise the entity is
	 * stored under "k", appended, and also mapped under "A".
	 */
	private T addInternally(Object key, T metaData) {
		T matchingData;
		if ((matchingData = m_dataIndex.get(key)) == null){
			matchingData = m_dataIndex.get(metaData.getKey());
			if (matchingData == null){
				m_dataIndex.put(metaData.getKey(), metaData);
				m_data.add(metaData);
				matchingData = metaData;
			}
			// Reference comparison: when key is the very object returned by getKey(), the put
			// above already stored it; an equal but distinct key is put again, to the same entity.
			if (key != metaData.getKey()){
				m_dataIndex.put(key, matchingData);
			}
		}
		return matchingData;
	}

	public final void addAll(T[] dbEntities) {
		m_rwlock.writeLock().lock();
		try{
			T existingEntity;
			for (T dbEntity : dbEntities)
			{
				// Put and then restore keeps the first entity for a key, so among duplicates in
				// the array the earliest one wins.
				existingEntity = m_dataIndex.put(dbEntity.getKey(), dbEntity);
				if (existingEntity != null){
					// rollback put
					m_dataIndex.put(dbEntity.getKey(), existingEntity);
				} else {
					m_data.add(dbEntity);
				}
			}
		}finally{
			m_rwlock.writeLock().unlock();
		}
	}

	/**
	 * Walks the other set's links so its alias keys are recreated here, holding this set's write
	 * lock across the whole loop.
	 */
	public final void addAll(DbEntitySet<T> another)
	{
		m_rwlock.writeLock().lock();
		try{
			java.util.Iterator<Link<T>> it = another.linkIterator();
			while(it.hasNext()){
				Link<T> link = it.next();
				addInternally(link.key, link.dbEntity);
			}
		}
		finally{
			m_rwlock.writeLock().unlock();
		}
	}

	public T getByDbKey(Object key) {
		m_rwlock.readLock().lock();
		try{
			return m_dataIndex.get(key);
		} finally {
			m_rwlock.readLock().unlock();
		}
	}

	/**
	 * Copies the entities into a new array whose component type is the
	 * class of the first entity.
	 *
	 * @return the generated array, or null if the set is empty
	 */
	@SuppressWarnings("unchecked")
	@Override
	public T[] toArray() {
		m_rwlock.writeLock().lock();
		try{
			if (m_data.isEmpty())
			{
				return null;
			}

			//Uncheck call here.
			T[] a = (T[]) Array.newInstance((m_data.iterator().next()).getClass(), m_data.size());

			return m_data.toArray(a);
		} finally {
			m_rwlock.writeLock().unlock();
		}
	}

	@Override
	public java.util.Iterator<T> iterator() {
		// Iterates a copy taken under the read lock, so later adds are not seen.
		m_rwlock.readLock().lock();
		try{
			return new Iterator<T>(new LinkedList<T>(m_data).iterator());
		} finally {
			m_rwlock.readLock().unlock();
		}
	}

	@Override
	public java.util.Iterator<DbEntitySet.Link<T>> linkIterator() {
		// Iterates a copy taken under the read lock, as iterator() does.
		m_rwlock.readLock().lock();
		try{
			return new LinksIterator<T>(
				new HashMap<Object, T>(m_dataIndex).entrySet().iterator()
			);
		} finally {
			m_rwlock.readLock().unlock();
		}
	}

	/**
	 * Counts entities, not keys, so with aliases it is smaller than getAllEntries().size().
	 */
	@Override
	public int size() {
		return m_data.size();
	}

	@Override
	public boolean isEmpty() {
		return m_data.isEmpty();
	}

	@Override
	public Collection<? extends T> getAllDbEntities() {
		// Returns the backing list itself, not a copy; the copy constructor reads it and
		// getAllEntries() to rebuild a set.
		return m_data;
	}

	@Override
	public Map<Object, ? extends T> getAllEntries() {
		return m_dataIndex;
	}

}
