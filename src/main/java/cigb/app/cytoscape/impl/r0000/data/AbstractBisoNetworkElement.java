package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.cytoscape.data.PersistentDataContainer;
import cigb.app.data.persistence.PersistenceHandler;
import cigb.app.data.persistence.PersistenceManager;
import cigb.app.data.persistence.PersistentStorage;
import cigb.app.impl.r0000.BisoResources;
import cigb.client.data.BisoNetwork;
import cigb.client.data.DbCache;
import cigb.client.data.NetworkElement;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.data.bio.BioData;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import org.cytoscape.model.CyIdentifiable;

/**
 * Base class for BisoNetworkElements:
 * <ul>
 * <li>Store its network insertion index
 * <li>Store an indirect reference to its owner network in Cytoscape
 * <li>Leave the actual reference to the values stored on Cytoscape to be
 *     defined by subclasses. (these values are not case-dependent)
 * </ul>
 * Also this class implements the persistent version of getCyModel
 */
public abstract class AbstractBisoNetworkElement<T extends BioData, C extends CyIdentifiable>
           extends AbstractCyBisoData<C>
           implements NetworkElement<T>
{
    /**
     * Set once; later calls to setOwner are ignored.
     */
    private CyBisoNetwork m_owner;
    private volatile int m_indx;
    protected T m_bioModel;

    public AbstractBisoNetworkElement(T bioData)
    {
        m_bioModel = bioData;
    }

    ////////////////////
    // BisoDataHolder //
    ////////////////////

    void setIndex(int index)
    {
        m_indx = index;
    }

    @Override
    public int getIndex()
    {
        return m_indx;
    }

    ////////////////////
    // NetworkElement //
    ////////////////////

    @Override
    public BisoNetwork getOwner()
    {
        return m_owner;
    }

    void setOwner(CyBisoNetwork network)
    {
        // Only the first non-null network is accepted, so an element never moves between networks;
        // null releases the element when its network removes it.
        if (m_owner == null || network == null) {
            m_owner = network;
        }
    }

    abstract protected C createCyModel();

    @Override
    public C getCyModel()
    {
        // The Cytoscape model is created lazily and written out only if the stored attributes
        // differ from the current ones.
        if (m_cyModel == null) {
            m_cyModel = createCyModel();
            if (!isCyModelUpdated()) {
                persist(); 
            }
        }
        return m_cyModel;
    }

    /**
     * Returns true if the cytoscape persisted model of this NetworkElement is
     * up-to-date with this element.
     */
    protected boolean isCyModelUpdated()
    {
        PersistenceManager pm = BisoResources.getPersistenceManager();
        PersistentStorage ps = pm.getStorage(this);

        Iterator<String> attrIt = attrsNamesIterator();
        while (attrIt.hasNext()) {
            String attribName = attrIt.next();
            PersistenceHandler<?> ph = pm.getPersistenceHandler(attribName);
            if (ph == null) {
                BisoLogger.log(Level.WARNING,
                               "No persistence defined for biso attribute: "
                               + attribName);
                continue;
            }
            Object persistedAttrib = ph.load(getSUID(), ps, m_commonDataCache);

            Object bisoAttrib = getAttribute(attribName);
            // A null attribute value counts as a change; the persisted copy may be
            // null and then counts as a change.
            if (bisoAttrib == null || !bisoAttrib.equals(persistedAttrib)) {
                return false;
            }
        }

        // Now the data versions..
        if (m_bioModel == null) {
            // Without a bio model there are no data versions to compare, so matching attributes
            // are enough.
            return true;
        }
        final Map<String, Integer> currDsVersions = m_bioModel
            .getAttribute("bg.annotation.DataUpdates");
        // A bio model without data update versions is always treated as stale, forcing a save.
        if (currDsVersions == null) {
            return false;
        }

        PersistenceHandler<Map<String, Integer>> dsVersionsPHndlr =
            (PersistenceHandler<Map<String, Integer>>) pm
            .getPersistenceHandler("bg.annotation.DataUpdates");
        Map<String, Integer> persistedDsVersions =
            dsVersionsPHndlr.load(getSUID(), getStorage(), m_commonDataCache);

        if (persistedDsVersions == null) {
            return false;
        }

        for (Map.Entry<String, Integer> entry : currDsVersions.entrySet()) {
            Integer dsVers = persistedDsVersions.get(entry.getKey());
            // A data source missing from the persisted map yields null and counts as outdated;
            // extra persisted entries are ignored.
            if (!entry.getValue().equals(dsVers)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void persist(final Long suid, final PersistentStorage ps,
                           final DbCache dbCache)
    {
        // The element's own attributes go first, then the bio model's non-null attributes under
        // the same SUID.
        super.persist(suid, ps, dbCache);
        if (m_bioModel != null) {
            // Also persist the model attributes
            PersistenceManager persistMngr = BisoResources.getPersistenceManager();
            Iterator<String> it = m_bioModel.attrsNamesIterator();
            while (it.hasNext()) {
                final String attrName = it.next();
                Object attrib = m_bioModel.getAttribute(attrName);
                if (attrib != null) {
                    persistMngr.save(attrib, attrName, suid, ps, dbCache);
                }
            }
        }
    }

    void setBioModel(T newModel)
    {
        if (m_bioModel != newModel) {
            PersistentStorage persistStorage = getStorage();

            // Storage is only touched once a Cytoscape model exists; before that, swapping the
            // model is memory-only.
            if (m_bioModel != null && m_cyModel != null) {
                ((PersistentDataContainer) m_bioModel).remove(getSUID(),
                                                              persistStorage);
            }
            m_bioModel = newModel;
            // The model's own container is volatile; persist() writes its attributes.
            if (m_bioModel != null && m_cyModel != null) {
                persist();
            }
        }
    }

    @Override
    public T getBioModel()
    {
        return m_bioModel;
    }

    @Override
    public void clear()
    {
        super.clear();
        // Drops the bio model reference without removing its persisted attributes.
        m_bioModel = null;
    }
}
