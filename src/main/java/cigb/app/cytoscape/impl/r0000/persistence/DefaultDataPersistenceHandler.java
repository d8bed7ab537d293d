/*
 * Stores a value directly when storage supports its type, and packs a string map into a list of
 * strings. load asks storage for the attribute's declared type and reads accordingly, while save
 * picks the storage setter from the value's runtime class. Both pass -1 to the pack and unpack
 * calls, so a saved map reads back with the same setting.
 */
package cigb.app.cytoscape.impl.r0000.persistence;

import cigb.app.data.persistence.PersistentStorage;
import cigb.client.data.DbCache;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.impl.r0000.util.SerializationUtility;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class DefaultDataPersistenceHandler<T> extends
		AbstractPersistenceHandler<T> {


	public DefaultDataPersistenceHandler(String cyAttribName, String... alias) {
		super(cyAttribName, alias);
	}

	@Override
	public T load(Object key, PersistentStorage storage,DbCache repo) {
		String attrName=m_attrName;
		// The type comes from the attribute name alone. Only the primary name is read here;
		// aliases are not consulted.
		Class<?> cyAttribType = storage.getType(attrName);
		try {
			if (cyAttribType == Map.class) {
				// If the attribute is a map, deserialize it from
                // a list of string
				List<String> packedMap = (List<String>) storage.get(key,
						attrName, List.class);
				// A missing list is unpacked as an empty list instead of making load return null.
				if (packedMap == null) {
					packedMap = new LinkedList<String>();
				}
				Map<String, String> map = (Map<String, String>) SerializationUtility
						.unpack(packedMap, -1);
				return (T) map;
			} else{
			    // Attempt to load any other data type 
			    T value = (T) storage.get(key, attrName, cyAttribType);
			    return value;
			}
		} catch (Exception ex) {
			BisoLogger.log(Level.SEVERE,
					"Failed loading attribute from CyTable", ex);
		}
		return null;
	}


	@Override
	public void save(T value, Object key, PersistentStorage storage,DbCache dbCache) {
		if (storage == null)
			return;
		
		String attribName=m_attrName;
		
		// A null value deletes the attribute instead of storing an empty value.
		if (value == null) {
			storage.delete(key, attribName);
			return;
		}
		// Types outside this chain, such as Long or Set, reach the IllegalArgumentException at the
		// end.
		if (value instanceof String)
			storage.set(key, attribName, (String) value);
		else if (value instanceof Boolean)
			storage.set(key, attribName, (Boolean) value);
		else if (value instanceof Double)
			storage.set(key, attribName, (Double) value);
		else if (value instanceof Float)
			storage.set(key, attribName, (Float) value);
		else if (value instanceof Integer)
			storage.set(key, attribName, (Integer) value);
		else if (value instanceof List)
			storage.set(key, attribName, (List) value);
		else if (value instanceof Map) {
			// Packed with -1, the same argument load passes to unpack for Map-typed attributes.
			List<String> packedMap = SerializationUtility.pack(
					(Map<String, String>) value, -1);
			storage.set(key, attribName, packedMap);
		} else
			throw new IllegalArgumentException("Attribute type not supported");
	}


}
