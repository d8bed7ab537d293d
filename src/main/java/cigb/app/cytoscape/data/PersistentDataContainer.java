package cigb.app.cytoscape.data;

import cigb.app.data.persistence.PersistentStorage;
import cigb.client.data.DbCache;
import cigb.data.DataContainer;

/**
 * Interface used to tell a data container that it is a persistent container, i.e. it
 * has a counterpart object that should be stored in a persistence container before its
 * own storage is performed.  
 * 
 */
public interface PersistentDataContainer extends DataContainer
{
	/**
	 * Saves the object into the given persistent storage
	 * @param obj
	 * @param dest
	 * @param dbc
	 */
	public void save(Object obj, PersistentStorage dest, DbCache dbc);
	
	/**
	 * Removes the object from the given persistent storage
	 * @param obj
	 * @param keyParts
	 */
	public void remove(Object obj, PersistentStorage keyParts);
}
