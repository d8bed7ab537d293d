/*
 * Persists a set of pathways as a packed map with at most one entry, keyed by a data source name,
 * whose value lists the pathways as "id-&&-name" pieces joined by "-%%-". save takes the first
 * pathway's data source as the key for all of them and adds every pathway and its data source to
 * the "Pathways" and "DataSources" cache sets. load unpacks the map, migrating an alias map when
 * the main attribute is missing, and looks each key up with getByDbKey among the cached data
 * sources. Each pathway is found by id in the cached pathways, and missing ones are created
 * through the registered data factory.
 */
package cigb.app.cytoscape.impl.r0000.persistence;

import cigb.app.data.persistence.PersistentStorage;
import cigb.client.data.BisoDataFactory;
import cigb.client.data.DbCache;
import cigb.client.data.DbEntitySet;
import cigb.client.data.GlobalRegister;
import cigb.client.impl.r0000.data.util.TagTable;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.impl.r0000.util.SerializationUtility;
import cigb.data.DataAnnotationSet;
import cigb.data.bio.DataSource;
import cigb.data.bio.Pathway;
import cigb.exception.DataCreationException;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

public class PathwayAnnotationPersistenceHandler extends
		AbstractPersistenceHandler<DataAnnotationSet<Pathway>> 
{
	public PathwayAnnotationPersistenceHandler(String pathwayAttribName,
			String... alias) 
	{
		super(pathwayAttribName, alias);
	}

	@Override
	public void save(DataAnnotationSet<Pathway> pathwaysAnnot, Object suid,
			PersistentStorage storage, DbCache dbCache) 
	{
        if (pathwaysAnnot == null)
        {
        	// A null set removes the stored attribute.
        	storage.delete(suid, m_attrName);
        }
        else
        {
        	if (storage != null)
        	{
		        StringBuilder sb = new StringBuilder(128);
		
		        for (Pathway pathway : pathwaysAnnot)
		        {
		            // Example: pathways with ids p1 and p2 and names A and B give
		            // "p1-&&-A-%%-p2-&&-B" once the leading separator is dropped.
		            sb.append("-%%-").append(pathway.getId()).append("-&&-").append(pathway
		                .getName());
		        }
		
		        String pathwaysAnnotStr = (sb.length() > 0) ? sb.substring("-%%-".length())
		                                                      : "";
		        Map<String, String> pathwayAnnotCyAttrib = new TreeMap<String, String>();
		        // Only the first pathway's data source names the entry, so every pathway is stored
		        // under that one key.
		        DataSource dbSrc = pathwaysAnnot.iterator().hasNext()
		        		? pathwaysAnnot.iterator().next().getDbSource() : null;
		        // "Unknown" is used when the set is empty or the first pathway has no data source.
		        String dbSrcName = (dbSrc != null) ? dbSrc.getName() : "Unknown";
	
		        // An empty set stores a packed empty map instead of deleting the attribute.
		        if (sb.length() > 0)
		        {
		        	pathwayAnnotCyAttrib.put(dbSrcName, pathwaysAnnotStr);
		        }
		
		        List<String> packedMap = SerializationUtility.pack(pathwayAnnotCyAttrib, -1);
		        storage.set(suid, m_attrName, packedMap);
        	}
	        
	        // Filling the cache does not depend on storage, so it also happens when storage is
	        // null.
	        if (dbCache != null)
	        {
		        // Add the pathways and the data source to the cache.
		        DataSource ds = null;
		        DbEntitySet<Pathway> pathwaysSet = dbCache.getDbEntities(
		        		"Pathways", true);
		        DbEntitySet<DataSource> dbSrcsSet = dbCache.getDbEntities(
		        		"DataSources", true);
		
		        for (Pathway pathway : pathwaysAnnot)
		        {
		            pathwaysSet.add(pathway);
		
		            // ds remembers the last source seen, so a run of consecutive pathways sharing
		            // a source adds that source only once in this loop.
		            if (ds != pathway.getDbSource())
		            {
		                ds = pathway.getDbSource();
		
		                if (ds != null)
		                {
		                    dbSrcsSet.add(ds);
		                }
		            }
		        }
	        }
        }
	}

	@Override
	public DataAnnotationSet<Pathway> load(Object suid,
			PersistentStorage storage, DbCache dbCache) 
	{
        List<String> packedMap = (List<String>) storage.getList(suid, m_attrName);
        Map<String, String> pathwayMap =
            SerializationUtility.unpack(packedMap, -1);

        // The first alias found is deleted and rewritten under the main name in packed form.
        if ((pathwayMap == null) && (m_aliases != null))
        {
        	for (String alias : m_aliases)
        	{
	            pathwayMap =
	                (Map<String, String>) storage.getMap(suid, alias);
	
	            if (pathwayMap != null)
	            {
				    storage.delete(suid, alias);
				    storage.set(suid, m_attrName, SerializationUtility.pack(pathwayMap, -1));
				    break;
	            }
        	}
        }

        if (pathwayMap == null)
        {
            return null;
        }

        DbEntitySet<DataSource> dbSrcsRepo = dbCache
        		.getDbEntities("DataSources", true);
        DbEntitySet<Pathway> pathwaysRepo = dbCache.getDbEntities(
        		"Pathways", true);
        DataAnnotationSet<Pathway> pathwayAnnotation = 
        		new DataAnnotationSet<Pathway>();

        for (Map.Entry<String, String> entry : pathwayMap.entrySet())
        {
            String dbSrcId = entry.getKey();
            // A key with no matching data source leaves pathwayDbSrc null, and that null is then
            // put into every pathway created for this entry.
            DataSource pathwayDbSrc = dbSrcsRepo.getByDbKey(dbSrcId);
            String[] pathwaysSer = entry.getValue().split("-%%-");

            for (String pathwaySer : pathwaysSer)
            {
                String[] pathwayFields = pathwaySer.split("-&&-");
                String pathwayId = pathwayFields[0];
                String pathwayName = pathwayFields[1];
                // A cached pathway is reused by id, so the stored name matters only for pathways
                // created here.
                Pathway pathway = pathwaysRepo.getByDbKey(pathwayId);

                if (pathway == null)
                {
                    TagTable pathwayInfo = new TagTable(Pathway.class);	
                        pathwayInfo.put(Pathway.Id, pathwayId);
                        pathwayInfo.put(Pathway.Name, pathwayName);
                        pathwayInfo.put(Pathway.DbSource, pathwayDbSrc);

                        try
                        {
                            pathway = GlobalRegister.getInstance().getApiRegister()
                                .getApiService(BisoDataFactory.class).createDbItem(Pathway.class, 
                                    pathwayInfo);
                            // Caching the new pathway lets a repeated id reuse it rather than
                            // creating another.
                            pathwaysRepo.add(pathway);
                        }
                        catch (DataCreationException ex)
                        {
                            BisoLogger.log(Level.SEVERE, null,
                                ex);
                        }
                }

                // A pathway whose creation failed has already been logged and is omitted.
                if (pathway != null)
                {
                    pathwayAnnotation.add(pathway);
                }
            }
        }

        return pathwayAnnotation;
	}

}
