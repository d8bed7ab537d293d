package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.cytoscape.data.CyDataWrapper;
import cigb.app.cytoscape.data.PersistentDataContainer;
import cigb.app.data.persistence.PersistentStorage;
import cigb.client.data.DbCache;

import org.cytoscape.model.CyIdentifiable;

/**
 * Base implementation for BisoData that can be mapped to a specific Cytoscape
 * representation, which is persistable.
 */
abstract class AbstractCyBisoData<T extends CyIdentifiable>
             extends AbstractBisoData
             implements CyDataWrapper<T>
{
    protected DbCache m_commonDataCache;
    protected T m_cyModel;

    AbstractCyBisoData()
    {
        // Attributes are kept on the Cytoscape object itself, replacing the volatile container of
        // the base class.
        setDataContainerDelegate(new OnCyAttribsDataContainer(this));
    }

    public final boolean hasCyModel()
    {
        return m_cyModel != null;
    }

    /**
     * Returns the SUID of the Cytoscape object this data is stored under.
     */
    public abstract Long getSUID();


    /**
     * Returns the persistent storage this object is saved to, or null if
     * there is none.
     */
    public abstract PersistentStorage getStorage();


    /**
     * Saves this object to persistent storage.
     */
    public void persist()
    {
        PersistentStorage ps = getStorage();
        // Objects without storage are not persisted and no error is raised.
        if (ps == null) {
            return;
        }
        persist(getSUID(), ps, m_commonDataCache);
    }

    /**
     * The suid argument is ignored; getSUID() is used instead.
     */
    protected void persist(final Long suid,
                           final PersistentStorage ps, final DbCache dbCache)
    {
        ((PersistentDataContainer) m_containerDelegate).save(getSUID(), ps, dbCache);
    }

    void setDatabaseCache(DbCache dbCache)
    {
        m_commonDataCache = dbCache;
    }


    public void setCyModel(T cyModel)
    {
        // Replacing the model clears the attributes read from the old one before loading from the
        // new one.
        if (m_cyModel != cyModel) {
            // Reload attributes...
            if (m_cyModel != null) {
                clear();
            }
            m_cyModel = cyModel;
            loadFromCyModel(cyModel, m_commonDataCache);
        }
    }

    /**
     * Tries to reload all the cy model data attributes to populate this object
     */
    protected abstract void loadFromCyModel(T cyModel, DbCache dbCache);
}
