/*
 * Saves and restores the data-source and identifier-type metadata held in a DbCache as one packed
 * list of strings. save walks the cache, turns the "DataSources" and "IdentifiersType" entries
 * into delimited strings keyed by tag, and packs them. load unpacks the list and picks a reader by
 * the first key: a numeric key means the older layout keyed by release, and anything else means
 * the tag-keyed layout that save writes. Both readers skip any entity their db-key lookup already
 * finds in the target cache.
 */
package cigb.app.cytoscape.impl.r0000.persistence;

import cigb.app.data.persistence.PersistentStorage;
import cigb.client.data.BisoDataFactory;
import cigb.client.data.DbCache;
import cigb.client.data.DbEntitySet;
import cigb.client.impl.r0000.data.util.TagTable;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.impl.r0000.util.SerializationUtility;
import cigb.data.DbItem;
import cigb.data.bio.DataSource;
import cigb.data.bio.IdentifierType;
import cigb.exception.DataCreationException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class DbMetaDataPersistenceHandler extends
		AbstractPersistenceHandler<DbCache> {

	/**
	 * Writes only what the readers need from each entity: key, db id and name, plus the release or
	 * the URL parts depending on the kind.
	 */
	private static class DbDataSerializer {

		/**
		 * Tags other than the two handled ones are left out. An empty set still produces an entry
		 * whose value is the empty string.
		 */
		public static List<String> serialize(DbCache dataRepo) {
			Iterator<DbCache.Entry> iter = dataRepo.iterator();
			Map<String, String> dbRepoSer = new HashMap<String, String>();
			while (iter.hasNext()) {
				DbCache.Entry entry = iter.next();
				String tag = entry.getTag();
				DbEntitySet<? extends DbItem> entities = entry
						.getDbEntities();
				String entitiesSer = null;
				if ("DataSources".equals(tag))
					entitiesSer = serDbEntities((DbEntitySet<DataSource>) entities);
				else
					if ("IdentifiersType".equals(tag))
						entitiesSer = serIdentifiersTypes((DbEntitySet<IdentifierType>) entities);

				if (entitiesSer != null)
					dbRepoSer.put(tag, entitiesSer);

			}
			// The tag-to-string map is packed with 0, the same argument load passes to unpack.
			return SerializationUtility.pack(dbRepoSer, 0);
		}

		private static String serDbEntities(
				DbEntitySet<DataSource> dbSources) {
			StringBuilder buffer = new StringBuilder(128);
			Iterator<DataSource> iter = dbSources.iterator();
			while (iter.hasNext()) {
				DataSource dbsrc = iter.next();
				// Each entry starts with a -%1%- separator, so keys k1 and k2 build
				// "-%1%-k1-&1&-…-%1%-k2-&1&-…"; the substring below drops the first separator. A
				// null release is written as an empty string.
				buffer.append("-%1%-").append(dbsrc.getKey()).append("-&1&-")
						.append(dbsrc.getDbId()).append("-%2%-").append(
								dbsrc.getName()).append("-%2%-").append(
								dbsrc.getRelease() == null ? "" : dbsrc.getRelease());
			}
			return buffer.length() > 0 ? buffer.substring("-%1%-".length())
					: "";
		}

		private static String serIdentifiersTypes(
				DbEntitySet<IdentifierType> identifiers) {
			StringBuilder buffer = new StringBuilder(128);
			Iterator<IdentifierType> iter = identifiers.iterator();
			while (iter.hasNext()) {
				IdentifierType identifierType = iter.next();
				// Entry layout is key-&1&-dbId-%2%-name-%2%-urlPrefix-%2%-urlSuffix, the field
				// order the reader expects.
				buffer.append("-%1%-").append(identifierType.getKey()).append(
						"-&1&-").append(identifierType.getDbId()).append(
						"-%2%-").append(identifierType.getName()).append(
						"-%2%-").append(identifierType.getUrlPrefix() == null ? ""
						: identifierType.getUrlPrefix()).append(
						"-%2%-").append(identifierType.getUrlSuffix() == null ? ""
						: identifierType.getUrlSuffix());
			}
			return buffer.length() > 0 ? buffer.substring("-%1%-".length())
					: "";
		}
	}

	/**
	 * Fills the given DbCache from the unpacked entries. The implementations hold no fields, so
	 * one shared instance of each is enough.
	 */
	private static interface DbDataRepoDeserializer {
		public void deserialize(Set<Map.Entry<String, String>> dbRepoAttr,
				DbCache dbRepoAttr1);
	}

	/**
	 * Marks an old-format value that begins with a version tag; readEntitiesStr strips it.
	 */
	private static final String s_verPrefix="sv:";
	private static final DbDataRepoDeserializer s_v01Deserializer=new V01DbDataRepoDeser();
	private static final DbDataRepoDeserializer s_v02Deserializer=new V02DbDataRepoDeser();
	/*
	 * Old format: entries keyed by a numeric db release. Each value holds
	 * groups separated by -%1%-; a group is <group id>-&1&-<entities>,
	 * entities are separated by -%2%- and their fields by -%3%-.
	 */
	private static class V01DbDataRepoDeser implements DbDataRepoDeserializer{

		/* (non-Javadoc)
		 * @see cigb.app.cytoscape.impl.r0000.persistence.DbMetaDataPersistenceHandler.DbDataRepoDeserializer#deserialize(java.util.Set, cigb.client.data.DbCache)
		 */
		@Override
		public void deserialize(Set<Map.Entry<String, String>> dbRepoStr,
				DbCache dbDataCache) {
			// Each key must parse as an integer; any other entry is logged and skipped.
			for (Map.Entry<String, String> dbRepoEntryStr : dbRepoStr) {
				String dbReleaseStr = dbRepoEntryStr.getKey();
			    try {
			        Integer.parseInt(dbReleaseStr);
			    } catch (NumberFormatException ex) {
			        BisoLogger.log(Level.WARNING,
			                "Error deserializing Db Repo data: Invalid db release data"
			               );
			        continue;
			    }

				// A value may begin with the version tag, which is removed before the groups are
				// split.
				String dbDataCacheStr = readEntitiesStr(dbRepoEntryStr.getValue());

				// Each group names its kind before -&1&-, and groups with any other name are
				// ignored.
				String [] dbEntitiesGroupsStr = dbDataCacheStr.split("-%1%-");
				for (String dbEntitiesGroupStr : dbEntitiesGroupsStr) {
					String [] serDbEntitiesGroupSplit =dbEntitiesGroupStr.split("-&1&-");
					String groupId=serDbEntitiesGroupSplit[0];
					String serDbEntityCollection=serDbEntitiesGroupSplit[1];
					if (groupId.equals("DataSources")) 
						deserDataSourceGroup(serDbEntityCollection,dbDataCache);
					else if (groupId.equals("IdentifiersType"))
					    deserIdTypeGroup(serDbEntityCollection,dbDataCache);
				}


			}

		}

		private String readEntitiesStr(String entitiesStr){
			
			// Skip the version prefix and the two characters of the version number
			if(entitiesStr.startsWith(s_verPrefix))
				entitiesStr=entitiesStr.substring(s_verPrefix.length()+2);
			
			return entitiesStr;
			
		}
		
		/**
		 * Fields within one entity are split on -%3%-: index 0 is the id, 1 the name and the
		 * optional 2 the release. A missing release is treated as "".
		 */
		private void deserDataSourceGroup(String dataSrcCollectionStr,
				DbCache dbDataCache) {
			DbEntitySet<DataSource> dataSrcsCache = dbDataCache
					.getDbEntities("DataSources", true);
			String[] dataSrcCollectionStrSplit = dataSrcCollectionStr.split("-%2%-");
			BisoDataFactory df=getDataFactory();

			for (String dataSourceStr : dataSrcCollectionStrSplit) {
				String[] dataSourceFieldsStr = dataSourceStr.split("-%3%-");
				int dsId;
				try {
					// A non-numeric id skips only this one entity.
					dsId = Integer.parseInt(dataSourceFieldsStr[0]);
				} catch (NumberFormatException ex) {
					BisoLogger
							.log(Level.WARNING,
									"Error deserializing Data Source info");
					continue;
				}
				String vers = dataSourceFieldsStr.length > 2 ? dataSourceFieldsStr[2]
						: "";
				// The cache is queried with id and release joined by -%1%-, so id 5 with release
				// "r2" gives "5-%1%-r2". A new DataSource is created only when that lookup finds
				// nothing.
				String dsrcKey = dsId + "-%1%-" + vers;
				DataSource dSrc = dataSrcsCache.getByDbKey(dsrcKey);
				if (dSrc == null) {
					String name = dataSourceFieldsStr[1];
					dSrc = createDataSource(dsId, name, vers,df);
					if (dSrc != null)
						dataSrcsCache.add(dSrc);
				}
			}

		}

		/**
		 * Builds the item through the shared factory from a tag table. A DataCreationException is
		 * logged and yields null, which the caller does not add.
		 */
		private DataSource createDataSource(int dsId, String name, String vers,BisoDataFactory df) {
			TagTable dsInfo = new TagTable(DataSource.class);
			dsInfo.put(DataSource.Id, dsId);
			dsInfo.put(DataSource.Name, name);
			dsInfo.put(DataSource.Release, vers);
			DataSource dSrc = null;

			try {
				dSrc = df.createDbItem(DataSource.class, dsInfo);
			} catch (DataCreationException ex) {
				BisoLogger.log(Level.SEVERE,
						"Error while creating a DataSource instance", ex);
			}
			return dSrc;
		}

		/**
		 * Identifier types are looked up by their integer id. Fields at index 3 and 4, when
		 * present, become the URL pattern and suffix; otherwise they stay null.
		 */
		private void deserIdTypeGroup(String serIdTypeGroup,
				DbCache dbDataCache) {
			DbEntitySet<IdentifierType> idCollection = dbDataCache.getDbEntities(
					"IdentifiersType", true);
			String[] serIdTypesMd = serIdTypeGroup.split("-%2%-");
			BisoDataFactory df=getDataFactory();
			for (String serIdType : serIdTypesMd) {
				String[] serIdTypeFields = serIdType.split("-%3%-");
				int idTypeId;
				try {
					idTypeId = Integer.parseInt(serIdTypeFields[0]);
				} catch (Exception ex) {
					BisoLogger.log(Level.WARNING,
							"Error deserializing an Identifier");
					continue;
				}
				IdentifierType identifier = idCollection.getByDbKey(idTypeId);
				if (identifier == null) {
					String urlPattern = serIdTypeFields.length > 3 ? serIdTypeFields[3]
							: null;
					String urlSuffix = serIdTypeFields.length > 4 ? serIdTypeFields[4]
							: null;
					identifier = createIdentifier(idTypeId, urlPattern,
							 urlSuffix,df);
					if (identifier != null)
						idCollection.add(identifier);
				}
			}

		}

		/**
		 * Only the id, URL pattern and suffix go into the tag table. On a creation error the
		 * exception is logged and null is returned.
		 */
		private IdentifierType createIdentifier(int idTypeId, String urlPattern,
                String urlSuffix,BisoDataFactory df) {
			TagTable data = new TagTable(IdentifierType.class);
			data.put(IdentifierType.Id, idTypeId);
			data.put(IdentifierType.Url, urlPattern);
			data.put(IdentifierType.UrlSuffix, urlSuffix);
			
			try {
				IdentifierType id = df.createDbItem(IdentifierType.class, data);
				return id;
			} catch (DataCreationException ex) {
				BisoLogger.log(Level.SEVERE, null, ex);
				return null;
			}

		}
		
	}
	
	private static class V02DbDataRepoDeser implements DbDataRepoDeserializer{

		/* (non-Javadoc)
		 * @see cigb.app.cytoscape.impl.r0000.persistence.DbMetaDataPersistenceHandler.DbDataRepoDeserializer#deserialize(java.util.Set, cigb.client.data.DbCache)
		 */
		@Override
		public void deserialize(Set<Map.Entry<String, String>> serDbMetaData,
				DbCache dbDataCache) {
			String tag;
			// Entries come from the map that save packs, so each key is a tag; unknown tags are
			// ignored.
			for(Map.Entry<String, String> entry: serDbMetaData){
				tag=entry.getKey();
				if("DataSources".equals(tag))
					deserializeDataSources(entry.getValue(), dbDataCache);
				else if("IdentifiersType".equals(tag))
					deserializeIdentifiersType(entry.getValue(), dbDataCache);
			}
		}
		
		
		/* 
		 * Identifiers are separated by -%1%-; each one is
		 * <identifier key>-&1&-<fields separated by -%2%->.
		 */
		private void deserializeIdentifiersType(String identifiersStr,DbCache dbDataCache){
			String[] identifiersEntrySerArray = identifiersStr.split("-%1%-");
			DbEntitySet<IdentifierType> allIdentifiers=dbDataCache.getDbEntities("IdentifiersType", true);
			for(String identifierEntrySer:identifiersEntrySerArray){
				if(identifierEntrySer==null || identifierEntrySer.isEmpty())
					continue;
				String[] identifierEntrySerFields=  identifierEntrySer.split("-&1&-");
				String identifierKey = identifierEntrySerFields[0];
				// The lookup uses the string key written before -&1&-, not the integer id the old
				// format uses.
				IdentifierType identifier=allIdentifiers.getByDbKey(identifierKey);
				// only deserialize identifier if was not previously inserted.
				if(identifier==null && identifierEntrySerFields.length>=2){
					String identifierSer=identifierEntrySerFields[1];
					String [] identifierSerFields=identifierSer.split("-%2%-");
					String identifierIdSer=identifierSerFields[0];
					int identifierId;
					try{
						identifierId = Integer.parseInt(identifierIdSer);
					}catch (NumberFormatException ex) {
					    BisoLogger.log(Level.WARNING,"Error parsing serialized identifier id value: "+ identifierIdSer);
					    continue;
					}
					String identifierName = identifierSerFields[1];
					String  urlPrefix = null;
					String  urlSuffix = null;
					// split drops trailing empty strings. So a record written with an empty prefix
					// and suffix, such as "3-%2%-name-%2%--%2%-", comes back as two fields and
					// leaves both URL parts null.
					if (identifierSerFields.length>2) {
					    urlPrefix= identifierSerFields[2];
					    // split drops an empty suffix; "" keeps the prefix from being read as a pattern
					    urlSuffix= identifierSerFields.length>3 ? identifierSerFields[3] : "";
					}
					
					
					// Create IdentiferType instance
					TagTable identifierInfo=new TagTable(IdentifierType.class);
					identifierInfo.put(IdentifierType.Id, identifierId);
					identifierInfo.put(IdentifierType.Name, identifierName);
					identifierInfo.put(IdentifierType.Url,urlPrefix);
					identifierInfo.put(IdentifierType.UrlSuffix, urlSuffix);
					// If the factory throws, the failure is logged and nothing is added to the
					// cache.
					try {
                        identifier=getDataFactory().createDbItem(IdentifierType.class, identifierInfo);
                        allIdentifiers.add(identifier);
                    } catch (DataCreationException ex) {
                        BisoLogger.log(Level.SEVERE,"Error deserializing Identifier from CyAttribute data");                        
                    }
					
				}
			}
		}
		
		/*
		 * Data sources are separated by -%1%-; each one is
		 * <data source key>-&1&-<id>-%2%-<name>-%2%-<release>.
         */
        private void deserializeDataSources(String dbSrcsSer,DbCache dbDataCache){
            String[] dbSrcEntrySerArray = dbSrcsSer.split("-%1%-");
            DbEntitySet<DataSource> allDbSrcs = dbDataCache.getDbEntities("DataSources", true);
            for(String dbSrcEntrySer: dbSrcEntrySerArray){
                // Blank pieces, such as the "" written for an empty set, are skipped; a missing
                // -&1&- part is not, and index 1 would throw.
                if(dbSrcEntrySer==null || dbSrcEntrySer.isEmpty())
                    continue;
                String[] dbSrcEntrySerFields = dbSrcEntrySer.split("-&1&-");
                String dbSrcKey = dbSrcEntrySerFields[0];
                DataSource dbSrc= allDbSrcs.getByDbKey(dbSrcKey);
                // Existing sources are left untouched; only missing keys are parsed and created.
                if(dbSrc==null){
                    String dbSrcSer = dbSrcEntrySerFields[1];
                    String [] dbSrcSerFields=dbSrcSer.split("-%2%-");
                    String dbSrcIdSer = dbSrcSerFields[0];
                    int dbSrcId;
                    try{
                        dbSrcId = Integer.parseInt(dbSrcIdSer);
                    }catch(NumberFormatException ex){
                        BisoLogger.log(Level.WARNING,"Error parsing data source id value: "+ dbSrcIdSer);
                        continue;
                    }
                    String dbSrcName=dbSrcSerFields[1];
                    // A release saved as null or empty was written as a trailing empty field,
                    // which split drops. It is therefore read back as null: "7-%2%-name-%2%-"
                    // gives two fields.
                    String dbSrcRelease=dbSrcSerFields.length>2?dbSrcSerFields[2]:null;
                    TagTable dbSrcInfo = new TagTable(DataSource.class);
                    dbSrcInfo.put(DataSource.Id,dbSrcId);
                    dbSrcInfo.put(DataSource.Name, dbSrcName);
                    dbSrcInfo.put(DataSource.Release, dbSrcRelease);
                    try {
                        dbSrc=getDataFactory().createDbItem(DataSource.class, dbSrcInfo);
                        allDbSrcs.add(dbSrc);
                    } catch (DataCreationException ex) {
                       BisoLogger.log(Level.SEVERE,"Error deserializing Data source from CyAttribute data");
                    }
                    
                }
            }
        }
		
	}
	public DbMetaDataPersistenceHandler(String dbMdAttribName,String... alias) {
		super(dbMdAttribName,alias);
	}

	/**
	 * A null value or null storage leaves the storage unchanged. Otherwise the attribute is
	 * overwritten with the whole packed list.
	 */
	@Override
	public void save(DbCache value, Object suid,
			PersistentStorage storage,DbCache dbCache) {
		if (value == null || storage == null)
			return;

		List<String> serDbMetaDatas = DbDataSerializer.serialize(value);
		storage.set(suid, m_attrName, serDbMetaDatas);
	}

	/**
	 * Reads the primary list first. A value found under an alias is moved to the primary name by
	 * deleting the alias and rewriting the list, so the move happens on the first load. A missing
	 * or empty list returns null; otherwise entities are added into compInfo, which is returned.
	 */
	@Override
	public DbCache load(Object suid, PersistentStorage storage,DbCache compInfo) {
		List<String> dbRepoCyAttrib = (List<String>) storage.getList(suid, m_attrName);
		if (dbRepoCyAttrib == null && m_aliases !=null) {
			for (String alias : m_aliases) {
				dbRepoCyAttrib = (List<String>) storage.getList(
						suid, alias);
				if (dbRepoCyAttrib != null) {
					storage.delete(suid, alias);
					storage.set(suid, m_attrName, dbRepoCyAttrib);
					break;
				}
			}
		}
		if ( dbRepoCyAttrib == null || dbRepoCyAttrib.isEmpty())
			return null;

		Set<Map.Entry<String, String>> dbRepoCyAttribEntries=SerializationUtility.unpack(dbRepoCyAttrib, 0).entrySet();
		// Only the first unpacked key decides the format, and every entry is then read by the
		// reader it picks.
		String key=dbRepoCyAttribEntries.iterator().next().getKey();
		// The old format keys its entries by a numeric db release
		boolean oldFormat=false;
		try{
			Integer.parseInt(key);
			oldFormat =true;
		}catch(NumberFormatException ex){}
		
		if(oldFormat)
			s_v01Deserializer.deserialize(dbRepoCyAttribEntries,compInfo);
		else
			s_v02Deserializer.deserialize(dbRepoCyAttribEntries,compInfo);
		// The result is the caller's cache, filled in place, not a new one.
		return compInfo;
	}


}
