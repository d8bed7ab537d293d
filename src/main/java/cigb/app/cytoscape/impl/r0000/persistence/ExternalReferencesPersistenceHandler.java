/*
 * Persists external references, grouped by data source, as a packed string map and restores them.
 * save keys each entry by the data source's key and stores its references as
 * "identifier-%1%-typeDbId" pieces joined by "-%%-", using -1 when a reference has no identifier
 * type. It also adds every data source and identifier type it meets to the "DataSources" and
 * "IdentifiersType" cache sets. load unpacks the map, falling back to an alias attribute that it
 * migrates under the main name. It then resolves each key to a cached data source and each piece
 * to a cached identifier type, skipping entries whose data source cannot be resolved.
 */
package cigb.app.cytoscape.impl.r0000.persistence;

import cigb.app.data.persistence.PersistentStorage;
import cigb.client.data.DbCache;
import cigb.client.data.DbEntitySet;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.impl.r0000.util.SerializationUtility;
import cigb.data.bio.DataSource;
import cigb.data.bio.ExternalReference;
import cigb.data.bio.ExternalReferencesAnnotation;
import cigb.data.bio.IdentifierType;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

public class ExternalReferencesPersistenceHandler extends
		AbstractPersistenceHandler<ExternalReferencesAnnotation> 
{
	public ExternalReferencesPersistenceHandler(String tag, String... alias) 
	{
		super(tag, alias);
	}

	@Override
	public void save(ExternalReferencesAnnotation xrefsAnnot,
				Object suid, PersistentStorage storage, DbCache dbCache) 
	{
		// A null annotation removes the stored attribute.
		if (xrefsAnnot == null)
		{
			storage.delete(suid, m_attrName);
		}
		else
		{
			DbEntitySet<DataSource> dataSrcsRepo = dbCache.getDbEntities(
					"DataSources",	true);
			DbEntitySet<IdentifierType> identifiersRepo = dbCache.getDbEntities(
					"IdentifiersType", true);
			Map<String, String> xrefsAnnotCyAttrib = new TreeMap<String, String>();
			Iterator<ExternalReferencesAnnotation.DbReferences> it = 
					xrefsAnnot.dbReferencesIterator();

			while (it.hasNext())
			{
				ExternalReferencesAnnotation.DbReferences xrefEntry = it.next();
				DataSource ds = xrefEntry.getDataSource();

				// Data sources and identifier types are added to the cache even when storage is
				// null, so save still fills the cache without writing anything.
				dataSrcsRepo.add(ds);

				Collection<ExternalReference> xrefs = xrefEntry.getReferences();
				StringBuilder serXrefsBuff = new StringBuilder(100);
				String serXrefs = "";

				if ((xrefs != null) && !xrefs.isEmpty())
				{
					for (ExternalReference xref : xrefs)
					{
						String id = xref.getIdentifier();
						IdentifierType idType = xref.getIdType();
						int dbId;

						if (idType != null)
						{
							identifiersRepo.add(idType);
							dbId = idType.getDbId();
						}
						else
						{
							dbId = -1;
						}

						// Serialize the identifier together with its type id.
						if (storage != null)
						{
							// Example: "P123" with type db id 4 and "Q9" with no type build
							// "-%%-P123-%1%-4-%%-Q9-%1%--1".
							serXrefsBuff.append("-%%-").append(id).append(
									"-%1%-").append(dbId);
						}
					}

					// Dropping the leading separator leaves "P123-%1%-4-%%-Q9-%1%--1"; a data
					// source with no references is stored with an empty string.
					serXrefs = (serXrefsBuff.length() > 0) ? serXrefsBuff
							.substring("-%%-".length()) : "";
				}

				// The TreeMap keeps entries sorted by the data source key string, so the same
				// annotation always packs in the same order.
				xrefsAnnotCyAttrib.put(ds.getKey().toString(), serXrefs);
			}

			if (storage != null)
			{
				List<String> packedList = SerializationUtility.pack(
						xrefsAnnotCyAttrib, -1);
				storage.set(suid, m_attrName, packedList);
			}

		}
	}

	@Override
	public ExternalReferencesAnnotation load(Object suid,
			PersistentStorage storage, DbCache dataRepo) 
	{
		// Without a cache nothing can be resolved, so load returns null before it reads storage.
		if (dataRepo == null)
		{
			return null;
		}

		DbEntitySet<DataSource> dataSrcsRepo = dataRepo.getDbEntities(
				"DataSources",	true);

		if (dataSrcsRepo == null)
		{
			return null;
		}

		DbEntitySet<IdentifierType> identifiersRepo = dataRepo.getDbEntities(
				"IdentifiersType", true);
		
		List<String> packedXref = 
				(List<String>)storage.getList(suid, m_attrName);

		Map<String, String> xrefAnnotMapCyAttrib = 
				SerializationUtility.unpack(packedXref, -1);

		// The alias fallback runs only when unpacking the main attribute yields null.
		if ((xrefAnnotMapCyAttrib == null) && (m_aliases != null))
		{
			// Only the first alias is checked.
			for (int i=0; i<m_aliases.length; ++i)
			{
				xrefAnnotMapCyAttrib = (Map<String, String>) storage.getMap(
						suid, m_aliases[i]);
				
				if (xrefAnnotMapCyAttrib != null)
				{
					// The alias value is deleted and rewritten under the main name in packed form,
					// so the next load reads it directly.
					storage.delete(suid, m_aliases[i]);
					storage.set(suid, m_attrName, SerializationUtility.pack(xrefAnnotMapCyAttrib, -1));
				}
				break;
			}
		}

		if (xrefAnnotMapCyAttrib == null)
		{
			return null;
		}

		ExternalReferencesAnnotation xrefsAnnot = 
				new ExternalReferencesAnnotation();

		for (Map.Entry<String, String> serXrefEntry :  
					xrefAnnotMapCyAttrib.entrySet())
		{
			DataSource ds = parseDataSource(
					serXrefEntry.getKey(), dataSrcsRepo);
			
			if (ds == null)
			{
				continue;
			}

			String serXrefs = serXrefEntry.getValue();
			
			// When the identifier types set is missing, parseExternalReferences keeps only a
			// reference with no identifier for this source.
			if (identifiersRepo == null)
			{
				BisoLogger.log(Level.WARNING,
						"Error deserializing external references");
			}
			
			Collection<ExternalReference> xrefs = 
					parseExternalReferences(serXrefs, ds, identifiersRepo);
			
			// parseExternalReferences returns null when every piece for this source was dropped.
			xrefsAnnot.addDbXRefs(xrefs);
		}

		return xrefsAnnot;
	}
	
	/**
	 * Parses the integer before the first "-%1%-" of a map key, or the whole key when it has no
	 * separator, and looks it up by database key among the cached data sources. Logs a warning and
	 * returns null when the key is not numeric or no source has that id.
	 */
	private DataSource parseDataSource(String serDataSrcInfo, 
			DbEntitySet<DataSource> dataSrcRepo)
	{
        String[] dsrcFields = serDataSrcInfo.split("-%1%-");
        Integer dsrcId;
        
        try
        {
            dsrcId = Integer.valueOf(dsrcFields[0]);
        }
        catch (Exception ex)
        {
            BisoLogger.log(Level.WARNING,
            		"Error deserializing data source Id for external reference");
            
            return null;
        }

        DataSource ds = dataSrcRepo.getByDbKey(dsrcId);
        
        if (ds == null)
        {
            BisoLogger.log(Level.WARNING, "No data source with id: " + 
            		dsrcId + " was found");
        }
	
        return ds;
	}
	
	/**
	 * Splits one data source's stored references on "-%%-", then splits each piece on "-%1%-" into
	 * the identifier and its type id. A null or empty string, or a missing identifier types set,
	 * yields a single reference that carries only the data source. Returns null instead of an
	 * empty collection when every piece is dropped.
	 */
	private Collection<ExternalReference> parseExternalReferences(String serXRefs, DataSource ds,
			DbEntitySet<IdentifierType> identifiersRepo)
	{
        Collection<ExternalReference> xrefs = new LinkedList<ExternalReference>();
        String[] serXrefsList;

        if ((serXRefs != null) && !serXRefs.isEmpty() && (identifiersRepo != null))
        {
            serXrefsList = serXRefs.split("-%%-");
        }
        else
        {
            serXrefsList = null;
        }

        if (serXrefsList != null)
        {
            for (String serXref : serXrefsList)
            {
                String[] serXrefFields = serXref.split("-%1%-");
                String idValue = serXrefFields[0];
                Integer idTypeId = null;

                try
                {
                    // A missing type field or a non-numeric one leaves idTypeId null. A reference
                    // saved without a type (-1) is kept without one; any other unresolved type is
                    // dropped.
                    idTypeId = Integer.parseInt(serXrefFields[1]);
                }
                catch (Exception ex)
                {
                    BisoLogger.log(Level.WARNING,
                                      "Error deserializing identifier type for external reference");
                }

                IdentifierType idType = identifiersRepo.getByDbKey(idTypeId);

                if (Integer.valueOf(-1).equals(idTypeId))
                {
                    xrefs.add(new ExternalReference(ds, idValue, null));
                }
                else if (idType == null)
                {
                    BisoLogger.log(Level.WARNING, 
            			  "No identifier found for the current deserializing external reference");
                }
                else
                {
                    xrefs.add(new ExternalReference(ds, idValue, idType));
                }
            }
        }
        else
        {
            xrefs.add(new ExternalReference(ds, null, null));
        }
        
        return xrefs.isEmpty() ? null : xrefs;
	}

}
