/*
 * Holds service metadata: entity groups are read and written through the wrapped DbCache, while
 * data sources per relation type and experiment methods per relation type and data source are kept
 * in two local maps filled by the setters. The typed getters such as getOrganisms each read one
 * fixed group tag from the wrapped cache and turn that set into an array. The release number is a
 * plain field that stays -1 until setDbRelease is called.
 */
package cigb.client.impl.r0000.data;

import cigb.client.data.DbCache;
import cigb.client.data.DbEntitySet;
import cigb.client.data.ServiceMetaInfo;
import cigb.data.DbItem;
import cigb.data.bio.BioRelationType;
import cigb.data.bio.DataSource;
import cigb.data.bio.ExperimentType;
import cigb.data.bio.IdentifierType;
import cigb.data.bio.Organism;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Service metadata backed by a data cache.
 * Entity access is delegated to the wrapped cache; relation data sources
 * and experiment methods are kept locally.
 */
public class DefaultServiceMetaInfo extends DefaultDbCache
    implements ServiceMetaInfo
{
    /**
     * Relation type to its data sources; filled only by setBioRelationDataSources, which stores
     * the array as given.
     */
    private Map<BioRelationType, DataSource[]> m_relsToDsCache;
    /**
     * Two-level index from relation type, then data source db id, to experiment methods; the inner
     * map is created on the first write for a relation type.
     */
    private Map<BioRelationType, Map<Integer, ExperimentType[]>> m_relsDsToExpMethCache;

    private int m_dbRelease;
    /**
     * Target of every DbCache call made by this class, including the reads behind the typed group
     * getters.
     */
    private DbCache m_dbDataCache;

    public DefaultServiceMetaInfo(DbCache dbDataStore)
    {
        m_relsToDsCache   = new HashMap<BioRelationType, DataSource[]>();
        m_relsDsToExpMethCache = new HashMap<BioRelationType, Map<Integer, ExperimentType[]>>();

        // -1 marks that no release has been set yet.
        m_dbRelease = -1;
        m_dbDataCache = dbDataStore;
    }

    public int getDbRelease()
    {
        return m_dbRelease;
    }

    @Override
    public <T extends DbItem> DbEntitySet<T> addDbEntities(String groupName,
                                                           DbEntitySet<T> dbEntityGroup)
    {
        return m_dbDataCache.addDbEntities(groupName, dbEntityGroup);
    }

    @Override
    public <T extends DbItem> T addDbEntity(String entityTag, T dbEntity)
    {
        return m_dbDataCache.addDbEntity(entityTag, dbEntity);
    }

    @Override
    public boolean containDbEntities(String resourceName)
    {
        return m_dbDataCache.containDbEntities(resourceName);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends DbItem> DbEntitySet<T> getDbEntities(String groupTag)
    {
        return m_dbDataCache.getDbEntities(groupTag);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends DbItem> DbEntitySet<T> getDbEntities(String groupTag, boolean create)
    {
        return m_dbDataCache.getDbEntities(groupTag, create);
    }

    @Override
    public <T extends DbItem> T getDbEntity(String groupName, Object dbKey)
    {
        return m_dbDataCache.getDbEntity(groupName, dbKey);
    }

    @Override
    public Iterator iterator()
    {
        return m_dbDataCache.iterator();
    }

    public void setDbRelease(int dbRelease)
    {
        m_dbRelease = dbRelease;
    }

    public Organism[] getOrganisms()
    {
        DbEntitySet<Organism> orgsMd = m_dbDataCache.getDbEntities("Organisms");
        // Returns null, not an empty array, when the cache has no "Organisms" group; the other
        // group getters follow the same rule for their own tags.
        return (orgsMd != null)?orgsMd.toArray():null;
    }

    public DataSource[] getDataSources()
    {
        DbEntitySet<DataSource> dsMd = m_dbDataCache.getDbEntities("DataSources");
        return (dsMd != null)?dsMd.toArray():null;
    }

    public DataSource[] getDataSources(BioRelationType relType)
    {
        // Null when no data sources were set for this relation type.
        return m_relsToDsCache.get(relType);
    }

    public IdentifierType[] getIdentifierTypes()
    {
        DbEntitySet<IdentifierType> idTypesMd =
            m_dbDataCache.getDbEntities("IdentifiersType");
        return (idTypesMd != null)?idTypesMd.toArray():null;
    }

    public BioRelationType[] getBioRelationTypes()
    {
        DbEntitySet<BioRelationType> relsMd = m_dbDataCache.getDbEntities("Interactions");
        return (relsMd != null)?relsMd.toArray():null;
    }

    public void setBioRelationDataSources(BioRelationType relId, DataSource[] dataSources)
    {
        m_relsToDsCache.put(relId, dataSources);
    }

    public ExperimentType[] getExperimentTypes(BioRelationType relType, DataSource dbSrc)
    {
        Map<Integer, ExperimentType[]> dsToExpMeth = m_relsDsToExpMethCache.get(relType);
        // Null when nothing was set for the relation type or for this source's db id; sources are
        // matched by db id, so two sources with the same id share one entry.
        return (dsToExpMeth != null)?dsToExpMeth.get(dbSrc.getDbId()):null;
    }

    public void setBioRelationDataSourceExpMethods(BioRelationType relType,
                                                   DataSource dbSrc,
                                                   ExperimentType[] expMeths)
    {
        Map<Integer, ExperimentType[]> dsToExpMeth = m_relsDsToExpMethCache.get(relType);
        if( dsToExpMeth == null )
        {
            dsToExpMeth = new HashMap<Integer, ExperimentType[]>();
            m_relsDsToExpMethCache.put(relType, dsToExpMeth);
        }
        // A second call for the same relation type and source id replaces the earlier methods.
        dsToExpMeth.put(dbSrc.getDbId(), expMeths);
    }
}
