/*
 * Stores a BioRelationType by name, like the entity type handler. On load, though, a value found
 * under an alias is copied into the primary attribute, so later loads find it there directly.
 */
package cigb.app.cytoscape.impl.r0000.persistence;

import cigb.app.data.persistence.PersistentStorage;
import cigb.client.data.DbCache;
import cigb.data.bio.BioRelationType;

public class BioRelationTypePersistenceHandler extends
		AbstractPersistenceHandler<BioRelationType> {

	/**
	 * While this is true, load keeps the alias attribute after copying its value; only false makes
	 * load delete it.
	 */
	private boolean m_useBPharmaExtensions=true;
	
	public BioRelationTypePersistenceHandler(String attribName,String... alias) {
		super(attribName, alias);
	
	}

	@Override
	public BioRelationType load(Object suid, PersistentStorage storage,DbCache dataRepo) {
		String relTag = storage.getString(suid, m_attrName);
		if (relTag == null && m_aliases != null) {
			for (String alias : m_aliases) {
				relTag = storage.getString(suid, alias);
				if (relTag != null) {
					if (!m_useBPharmaExtensions)
						storage.delete(suid, alias);
					storage.set(suid, m_attrName, relTag);
					break;
				}
			}
		}
		if (relTag != null)
			return BioRelationType.Register.get(relTag);

		return null;
	}

	@Override
	public void save(BioRelationType relType, Object suid,
			PersistentStorage storage,DbCache dbCache) {
		if (storage == null)
			return;

		// A null type deletes the primary attribute instead of storing an empty name.
		if (relType != null)
			storage.set(suid, m_attrName, relType.getName());
		else
			storage.delete(suid, m_attrName);
	}

	
}
