/*
 * Declares a registry that binds attribute names and aliases to PersistenceHandler objects, finds
 * a PersistentStorage from a StorageInfo or a data object, and saves, loads, checks and removes
 * named values keyed by an id. Names are registered through the setPersistent overloads or
 * persistType.
 */
package cigb.app.data.persistence;

import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNode;
import cigb.client.data.DbCache;
import cigb.data.BisoData;
import cigb.data.BisoDataType;
import cigb.data.bio.BioEntity;
import cigb.data.bio.BioRelation;

public interface PersistenceManager{
	public boolean contains(String name, Object id, PersistentStorage storage);
	public <T> T loadAttributeValue (String name, Object id, PersistentStorage storage, DbCache dbc);
	public void loadAttributes (BisoData data, Object id, DbCache dbc);
	public void remove(String name, Object id, PersistentStorage storage);
	public void removeAll(Object id, BisoDataType type, PersistentStorage storage) ;
	public <T> void save(T object, String name, Object id, PersistentStorage storage, DbCache dbc) ;
	public PersistentStorage getStorage(StorageInfo info);
	public PersistentStorage getStorage(BisoData data);
	/**
	 * Returns a handler typed by the caller's choice of T for the name and aliases given.
	 */
	public <T> PersistenceHandler<T> setPersistent (String name, String... alias);
	public PersistenceHandler<?> getPersistenceHandler (String name);
	public void setPersistent (String name, PersistenceHandler<?> handler, String... alias);
	public void persistType (BisoDataType type, String... alias);
	/**
	 * The two load overloads take an edge or a node and return a BioRelation or a BioEntity.
	 */
	public BioRelation       load(BisoEdge data, Object id, PersistentStorage storage, DbCache dbc);
	public BioEntity         load(BisoNode data, Object id, PersistentStorage storage, DbCache dbc);	
}
