/*
 * Stores a BioEntityType as its name string and rebuilds it through BioEntityType.Register on
 * load. Load reads the primary attribute first and then each alias in order.
 */
package cigb.app.cytoscape.impl.r0000.persistence;

import cigb.app.data.persistence.PersistentStorage;
import cigb.client.data.DbCache;
import cigb.data.bio.BioEntityType;

public class BioEntityTypePersistenceHandler extends
		AbstractPersistenceHandler<BioEntityType> {

	public BioEntityTypePersistenceHandler(String attribName,
			String... alias) {
		super(attribName, alias);
	}

	@Override
	public void save(BioEntityType entityType, Object suid,
			PersistentStorage storage,DbCache dbCache) {
		// A null storage makes save do nothing, and a null type deletes the primary attribute.
		if (storage == null)
			return;
		if (entityType != null)
			storage.set(suid, m_attrName, entityType.getName());
		else
			storage.delete(suid, m_attrName);
	}

	@Override
	public BioEntityType load(Object suid, PersistentStorage storage,DbCache compInfo) {
		String strType = storage.getString(suid, m_attrName);
		// The first alias that holds a value wins, and the remaining aliases are not read.
		if (strType == null && m_aliases != null) {
			for (String alias : m_aliases) {
				strType = storage.getString(suid, alias);
				if (strType != null)
					break;
			}
		}
		if (strType != null)
			return BioEntityType.Register.get(strType);

		return null;
	}

}
