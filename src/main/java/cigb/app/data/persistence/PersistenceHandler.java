/*
 * Declares a typed handler that saves, loads and checks objects by persistent id in a
 * PersistentStorage, and keeps alias names.
 */
package cigb.app.data.persistence;

import cigb.client.data.DbCache;

public interface PersistenceHandler<T> {
	public void save(T obj, Object pid, PersistentStorage st, DbCache error);
	public T load(Object pid, PersistentStorage st, DbCache error);
	public boolean contains(Object pid, PersistentStorage st);
	public void addAlias(String ... names);
	public String[] getAlias();
}
