/*
 * Keeps attributes in the inherited in-memory map and, when the owning AbstractCyBisoData object
 * has a storage, mirrors writes and removals to the PersistenceManager keyed by that object's
 * SUID. Reads come from memory while the cache is active and are otherwise loaded from storage.
 * The save and remove methods take an explicit key and storage and walk the attribute names
 * currently held in memory.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.cytoscape.data.PersistentDataContainer;
import cigb.app.data.persistence.PersistenceManager;
import cigb.app.data.persistence.PersistentStorage;
import cigb.app.impl.r0000.BisoResources;
import cigb.client.data.DbCache;

/**
 * This dataContainer keeps its data in memory and, when the owning data
 * has a storage, mirrors every change into that persistent storage.
 *
 */
class OnCyAttribsDataContainer extends VolatileDataContainer
                        implements PersistentDataContainer
{
    private AbstractCyBisoData<?> m_cyBisoData;
    private boolean m_persistenceEnabled;

    OnCyAttribsDataContainer(AbstractCyBisoData<?> cySUIDAccess)
    {
        m_cyBisoData = cySUIDAccess;
        m_persistenceEnabled = false;
    }

    public boolean isPersistenceEnabled()
    {
    	// Persistence is on only when an owner is set and that owner has a storage, so a null
    	// owner makes the attribute methods stay in memory.
    	return m_cyBisoData != null && m_cyBisoData.getStorage() != null;
    }

    public void setPersistenceEnabled(boolean enabled)
    {
        m_persistenceEnabled = enabled;
    }
    public void setCyBisoData(AbstractCyBisoData<?> cySUIDAccess)
    {
    	m_cyBisoData = cySUIDAccess;
    }

    /**
     * With the cache inactive the base map holds only names, so the value is loaded from storage
     * by attribute name and the owner's SUID; with neither cache nor storage the result is null.
     */
    @Override
    public <T> T getAttribute(String attrName)
    {
    	// If cache is inactive, try to get attribute value from database.
    	if(this.isCacheActive())
    		return super.getAttribute(attrName);
    	else if(this.isPersistenceEnabled())
    		return (T)BisoResources.getPersistenceManager().loadAttributeValue
    				(attrName, m_cyBisoData.getSUID(), m_cyBisoData.getStorage(),null);
    	else
    		return((T)null);
    }

    @Override
    public void removeAttribute(String attrTag)
    {
    	super.removeAttribute(attrTag);
    	if(this.isPersistenceEnabled())
    		BisoResources.getPersistenceManager().remove
    			(attrTag, m_cyBisoData.getSUID(), m_cyBisoData.getStorage());
    }

    @Override
    public void setAttribute(String attrTag, Object value)
    {
        // A null value is handled as a removal, deleting the attribute from memory and storage
        // rather than storing null.
        if(value == null)
        {
            removeAttribute(attrTag);
        }
        else
        {
            super.setAttribute(attrTag, value);
            // Storage writes pass the owner's common data cache along with the value.
            if(this.isPersistenceEnabled())
                BisoResources.getPersistenceManager().save
                    (value, attrTag, m_cyBisoData.getSUID(), m_cyBisoData.getStorage(), m_cyBisoData.m_commonDataCache);
        }
    }

	@Override
	public void save(Object key, PersistentStorage storage,
                     DbCache dbCache)
	{
        // Only an active cache holds values; once inactive the map keeps names mapped to null, so
        // there is nothing to write.
        if(this.isCacheActive()) {
            PersistenceManager persistMngr =
                                       BisoResources.getPersistenceManager();
            for(String tag : this.m_attribs.keySet()) {
                Object attrVal = m_attribs.get(tag);
                if(attrVal != null)
                    persistMngr.save(attrVal, tag, key, storage, dbCache);
            }
        }
	}

	@Override
	public void remove(Object key, PersistentStorage storage)
	{
        if(this.m_attribs == null)
           return;
        PersistenceManager persistMngr = BisoResources.getPersistenceManager();
        // Removal goes by name, so only attributes whose names are still in memory are deleted
        // from storage; names survive cache deactivation, so this still works then.
        for(String attrName: m_attribs.keySet()) {
            persistMngr.remove(attrName, key, storage);
        }
    }

    @Override
    public void clear()
    {
        // Stored values are removed before the map is cleared because remove takes its names from
        // that map; clearing first would leave the stored values behind.
        remove(m_cyBisoData.getSUID(), m_cyBisoData.getStorage());
        super.clear();
    }
}
