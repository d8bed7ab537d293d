/*
 * Builds the Cytoscape-backed data objects (entities, relations, networks, nodes, edges and views)
 * and creates reference items such as GO terms, pathways and organisms from tag tables. Data
 * passed to addToCache goes into two per-type indexes. The first maps each identifier to the
 * highest-versioned instance seen; the second maps an integer key to every instance added under
 * it. The two getBioData overloads read these indexes, and return null until addToCache has stored
 * matching data. Data definitions and the DB item cache are held per factory instance.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.data.view.BisoAppDataFactory;
import cigb.app.data.view.BisoLayouter;
import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.ColorSetting;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.client.data.DataDefinition;
import cigb.client.data.DbCache;
import cigb.client.data.DbEntitySet;
import cigb.client.data.GlobalRegister;
import cigb.client.data.NetworkCreationSpec;
import cigb.client.data.event.BisoEventsSupport;
import cigb.client.data.event.BisoEventsSupportFactory;
import cigb.client.impl.r0000.data.DefaultDbCache;
import cigb.client.impl.r0000.data.util.TagTable;
import cigb.data.BisoDataType;
import cigb.data.DataAnnotationSet;
import cigb.data.DbItem;
import cigb.data.bio.BioData;
import cigb.data.bio.BioEntity;
import cigb.data.bio.BioEntityType;
import cigb.data.bio.BioRelation;
import cigb.data.bio.BioRelationType;
import cigb.data.bio.BisoOntology;
import cigb.data.bio.DataSource;
import cigb.data.bio.ExperimentType;
import cigb.data.bio.ExternalReference;
import cigb.data.bio.ExternalReferencesAnnotation;
import cigb.data.bio.GoAnnotation;
import cigb.data.bio.GoNamespace;
import cigb.data.bio.GoTerm;
import cigb.data.bio.IdentifierType;
import cigb.data.bio.Organism;
import cigb.data.bio.Pathway;
import cigb.exception.DataCreationException;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.CyNetworkView;

public class CyBisoAppDataFactory
    implements BisoAppDataFactory
{
    /**
     * Data type, then identifier, to the single cached instance. addToCache replaces an entry only
     * when the new instance has a higher positive version code.
     */
    private Map<BisoDataType,Map<String,BioData>> m_globalDataIndex = new HashMap<BisoDataType,Map<String,BioData>>();
    /**
     * Data type, then integer key, to the instances filed under that key. Entries are only ever
     * appended, so one key can hold several versions of the same data.
     */
    private Map<BisoDataType,Map<Integer,Collection<BioData>>> m_dbSearchIndx = new HashMap<BisoDataType,Map<Integer,Collection<BioData>>>();
    private Map<BisoDataType,DataDefinition> m_dataDefinitionsTbl = new HashMap<BisoDataType, DataDefinition>();
    /**
     * Filled on the first call to getEventSupport and reused afterwards.
     */
    private BisoEventsSupport m_es;
    private DefaultDbCache m_dbCache = new DefaultDbCache();



    /**
     * Walks type, then key, then the list under that key, and returns the first instance whose
     * version code equals dbVers. Returns null when the type, the key or that version is absent.
     * The result is cast unchecked to T, so the caller's choice of T must match the stored class.
     */
    public <T extends BioData> T getBioData(int dbId, BisoDataType dataType, int dbVers)
    {
        T matchingData = null;
        Map<Integer,Collection<BioData>> bioDatumTbl = m_dbSearchIndx.get(dataType);

        if(bioDatumTbl != null) {
            Collection<BioData> idMatchingDatum = bioDatumTbl.get(dbId);

            if(idMatchingDatum != null) {
                
                for(BioData data : idMatchingDatum) {
                    
                    if(data.getVersionCode() == dbVers) {
                        matchingData = (T) data;
                        break;
                    }
                }
            }
        }

        return matchingData;
    }

    /**
     * Reads only the identifier index, which holds the highest version accepted by addToCache. An
     * unknown type or identifier gives null.
     */
    public <T extends BioData> T getBioData(String identifier, BisoDataType dataType)
    {
        Map<String,BioData> entitiesIndx = m_globalDataIndex.get(dataType);

        if(entitiesIndx == null) {
            return null;
        }

        return (T) entitiesIndx.get(identifier);
    }

    public BioEntity createBioEntity(String identifier, String name, BioEntityType bioEntityType,
                                     Integer dbVers)
    {
        // The entity is not cached here. Callers pass it to addToCache if it should be found later
        // through getBioData.
        CyBioEntity entity = new CyBioEntity(identifier, name, bioEntityType, dbVers);

        // Add the CyNetwork node mapped annotations
        entity.setAttribute("bg.annotation.Name",name);
        entity.setAttribute("bg.annotation.ID",identifier);
        entity.setAttribute("bg.annotation.EntityType",bioEntityType);

        // A null version leaves the DbRelease attribute unset instead of storing null.
        if (dbVers != null) {
            entity.setAttribute("bg.annotation.DbRelease",dbVers);
        }

        return entity;
    }

    public BioRelation createBioRelation(String relId, BioEntity be1, BioEntity be2,
                                         BioRelationType bioRelType, Integer dbVers)
    {
        // Both entities must be CyBioEntity instances, because the casts throw ClassCastException
        // otherwise.
        CyBioRelation rel = new CyBioRelation(relId, (CyBioEntity) be1, (CyBioEntity) be2, bioRelType,
                dbVers);

        // Add the CyNetwork node mapped NetworkAnnotation's
        rel.setAttribute("bg.annotation.ID",relId);
        rel.setAttribute("bg.annotation.RelationshipType",bioRelType);

        if (dbVers != null) {
            rel.setAttribute("bg.annotation.DbRelease",dbVers);
        }

        return rel;
    }

    public BisoNetwork createNetwork(String title)
    {
        CyBisoNetwork net = new CyBisoNetwork(title,128,256);
        return net;
    }

    public BisoNetwork createNetwork(CyNetwork cyNetwork)
    {
        // Null is rejected up front, because the title lookup below dereferences the network.
        if (cyNetwork == null) {
            throw new IllegalArgumentException("Invalid null cyNetwork argument");
        }

        // The title is the NAME column of the network's own row in its table.
        String netTitle = cyNetwork.getRow(cyNetwork).get(CyNetwork.NAME,
                String.class);
        CyBisoNetwork net = new CyBisoNetwork(cyNetwork,netTitle);
        net.setCyModel(cyNetwork);
        return net;
    }

    public BisoNetwork createNetwork(NetworkCreationSpec spec)
    {
        // Only the Cytoscape-specific spec carries the root network that the constructor needs.
        // Any other spec type is rejected with IllegalArgumentException.
        if(spec instanceof CyBisoNetworkCreationSpec) {
            CyBisoNetworkCreationSpec cySpec = (CyBisoNetworkCreationSpec) spec;
            CyBisoNetwork net = new CyBisoNetwork(spec.getTitle(), cySpec.getRootCyNetwork(), spec.getNodes(), spec.getEdges());
            return net;
        }

        throw new IllegalArgumentException("Unsupported NetworkCreationSpec argument");
    }

    public BisoNode createNode(String id, BioEntity data)
    {
        return new CyBisoNode(id, data);
    }

    public BisoEdge createEdge(BioRelation bioRel, BisoNode srcNode, BisoNode destNode)
    {
        return new CyBisoEdge(bioRel, (CyBisoNode) srcNode, (CyBisoNode) destNode);
    }

    /**
     * Joins the type tag, the optional taxonomy ID and the accession with colons. For example, tag
     * T, taxonomy 42 and accession X1 give "T:42:X1". A null taxonomy gives "T:X1".
     */
    public String createBioEntityId(BioEntityType entityType, String acc, Integer taxonomyId)
    {
        StringBuilder id = new StringBuilder(30);
        id.append(entityType.getTag());
        if(taxonomyId != null) {
            id.append(":").append(taxonomyId);
        }
        id.append(":").append(acc);
        return id.toString();
    }

    public String createBioRelationId(BioEntity me1, BioEntity me2, BioRelationType bioRelationType, String relTag)
    {
        String me1Id = me1.getIdentifier();
        String me2Id = me2.getIdentifier();

        // A null tag falls back to the relation type's own tag.
        if (relTag == null) relTag = bioRelationType.getTag();

        // For an undirected relation, order the two entity IDs canonically so that both
        // orientations of the relation give the same ID.
        StringBuilder idBuff = new StringBuilder(me1Id.length() + me2Id.length() + relTag.length());
        // For example, with undirected IDs "a" and "b", the call (a,b) takes the first branch and
        // builds "ba"+tag, and the call (b,a) takes the second branch and also builds "ba"+tag.
        // Directed relations always put me1 first. The IDs are joined with no separator.
        if (!bioRelationType.isDirected() && me1Id.compareTo(me2Id) <= 0)
            idBuff.append(me2Id).append(me1Id).append(relTag);
        else
            idBuff.append(me1Id).append(me2Id).append(relTag);

        return idBuff.toString();
    }

    public <T> DataAnnotationSet<T> createAnnotationSet(Class<T> entityClass)
    {
        DataAnnotationSet<T> result = null;

        // Comparison is by exact class identity. GoTerm and ExternalReference get specialised set
        // subclasses, and Pathway, DataSource and ExperimentType get a plain set. Any other class,
        // including subclasses of these, returns null.
        if (entityClass == GoTerm.class)
        {
            result = (DataAnnotationSet<T>) new GoAnnotation();
        }
        else if (entityClass == Pathway.class)
        {
            result = new DataAnnotationSet<T>();
        }
        else if (entityClass == ExternalReference.class)
        {
            result = (DataAnnotationSet<T>) new ExternalReferencesAnnotation();
        }
        else if (entityClass == DataSource.class)
        {
            result = new DataAnnotationSet<T>();
        }
        else if (entityClass == ExperimentType.class)
        {
            result = new DataAnnotationSet<T>();
        }

        return result;
    }

    /**
     * Dispatches on the exact requested interface to a private builder that reads fields from the
     * tag table.
     */
    public <T extends DbItem> T createDbItem(Class<T> entityType, TagTable data)
        throws DataCreationException
    {
        try {
            if(GoTerm.class == entityType) {
                return (T) createGoTerm(data);
            } else if(Pathway.class == entityType) {
                return (T) createPathway(data);
            } else if(DataSource.class == entityType) {
                return (T) createDataSource(data);
            } else if(IdentifierType.class == entityType) {
                return (T) createIdentifierType(data);
            } else if(ExperimentType.class == entityType) {
                return (T) createExperimentType(data);
            } else if(Organism.class == entityType) {
                return (T) createOrganism(data);
            } else {
                throw new DataCreationException(entityType.getName() + " entity type creation is not supported yet");
            }

        } catch(DataCreationException ex) {
            throw ex;
        } catch(Exception ex) {
            // Wraps anything a builder throws, such as ClassCastException from a tag value of the
            // wrong type, or NullPointerException when a null Integer ID is unboxed into an int
            // constructor argument.
            throw new DataCreationException("Invalid arguments for "+ entityType.getName() + " instance creation",ex);
        }
    }

    /**
     * The first instance stored for an identifier is always accepted. After that, an instance only
     * replaces the stored one when its version is positive and strictly higher. Every accepted
     * instance is write-protected.
     */
    public void addToCache(BioData bioData)
    {
        String identifier = bioData.getIdentifier();
        BisoDataType dataType = bioData.getType();

        // Add this instance to the local cache
        Map<String,BioData> entitiesByType = m_globalDataIndex.get(dataType);

        if(entitiesByType== null) {
            entitiesByType = new HashMap<String,BioData>();
            m_globalDataIndex.put(dataType, entitiesByType);
        }

        BioData existingEntity = entitiesByType.get(identifier);

        if(existingEntity == null) {
            entitiesByType.put(identifier, bioData);
            bioData.activateWriteProtection();

            // Add this data to the DBMS id indexer if applicable
            if(bioData.getAttribute("bg.annotation.DbId") != null) {
                addToDbSearchIndex(bioData);
            }
        } else {
            int dbVersion = bioData.getVersionCode();

            // A version of zero or below never displaces an existing entry.
            if(dbVersion > 0) {
                int existingEntityDbVersion = existingEntity.getVersionCode();

                // For example, stored version 3 and incoming 5 replaces the entry, while incoming
                // 3 or 2 leaves the stored instance untouched. The replaced instance stays in the
                // key index next to the new one.
                if(dbVersion > existingEntityDbVersion) {
                    // The new entity has a higher version, so overwrite the information we had
                    // about that object
                    entitiesByType.put(identifier, bioData);
                    bioData.activateWriteProtection();

                    // Add this data to the DBMS id indexer if applicable
                    Integer dbId = (Integer) bioData.getAttribute("bg.annotation.DbId");

                    if(dbId != null) {
                        addToDbSearchIndex(bioData);
                    }
                }
            }
        }
     }

   /**
    * Entity sets are looked up by the item class's fully qualified name, with the create flag
    * passed through unchanged.
    */
   public <T extends DbItem> DbEntitySet<T> getDataCache(Class<T> type, boolean create)
   {
       DbEntitySet<T> set = m_dbCache.getDbEntities(type.getName(),create);
       return set;
   }

   public DbCache getDbCache()
   {
       // An empty cache is reported as null, not as an empty DbCache, so callers must check for
       // null.
       if(m_dbCache.isEmpty()) return null;
       else return m_dbCache;
   }

    /**
     * Appends the instance to the list for its type and key, creating the per-type map and the
     * list when they are missing.
     */
    private void addToDbSearchIndex(BioData bioData)
    {
        Map<Integer,Collection<BioData>> dataTable = m_dbSearchIndx.get(bioData.getType());

        if(dataTable == null) {
            dataTable = new HashMap<Integer,Collection<BioData>>(256);
            m_dbSearchIndx.put(bioData.getType(), dataTable);
        }

        // The default DB ID here allows to group all data objects that don't have a valid DB ID
        Integer dbId = (Integer) bioData.getKey();
        if(dbId == null) dbId = -1;

        // Add this data to the collection of entries associated with that DB ID
        Collection<BioData> idMatchingDatum = dataTable.get(dbId);

        if(idMatchingDatum == null) {
            idMatchingDatum = new LinkedList<BioData>();
            dataTable.put(dbId, idMatchingDatum);
        }

        // Don't add the data if its versionned DB instance is already in the collection
        if(!idMatchingDatum.contains(bioData)) {
            idMatchingDatum.add(bioData);
        }
    }

   public DataDefinition getDataDefinition(BisoDataType dataType)
   {
       return m_dataDefinitionsTbl.get(dataType);
   }
    
   public DataDefinition createDataDefinition()
   {
       return new DataDefinitionImpl();
   }

   /**
    * Returns the definition previously registered for that type, or null if there was none.
    */
   public DataDefinition setDataDefinition(BisoDataType entityType, DataDefinition definition)
   {
        return m_dataDefinitionsTbl.put(entityType, definition);
   }

   private Pathway createPathway(TagTable data)
       throws Exception
   {
       String id = (String) data.get(Pathway.Id);
       DataSource db = (DataSource) data.get(Pathway.DbSource);
       String description = (String) data.get(Pathway.Name);

       return new PathwayImpl(id, description, db);
   }

   private ExperimentType createExperimentType(TagTable data)
       throws Exception
   {
       // The Integer ID is unboxed into the int constructor parameter, so a missing ID throws
       // NullPointerException, which createDbItem wraps.
       Integer id = (Integer) data.get(ExperimentType.Id);
       String description = (String) data.get(ExperimentType.Description);

       return new ExperimentTypeImpl(id, description);
   }

   private DataSource createDataSource(TagTable data)
       throws Exception
   {
       Integer id = (Integer) data.get(DataSource.Id);
       String name = (String) data.get(DataSource.Name);
       String release = (String) data.get(DataSource.Release);

       return new DataSourceImpl(id, name, release);
   }

   private IdentifierType createIdentifierType(TagTable data)
       throws Exception
   {
       Integer id = (Integer) data.get(IdentifierType.Id);
       String idName = (String) data.get(IdentifierType.Name);
       DataSource ds = (DataSource) data.get(IdentifierType.DataSrc);
       String url = (String) data.get(IdentifierType.Url);
       String urlSuffix = (String) data.get(IdentifierType.UrlSuffix);

       // With a separate suffix the URL is taken as a ready prefix. Without one, the URL is
       // treated as a pattern holding the IDENTIFIER tag and split by the four-argument
       // constructor.
       if(urlSuffix != null) {
           return new IdentifierTypeImpl(id, idName, ds, url, urlSuffix);
       } else {
           return new IdentifierTypeImpl(id, idName, ds, url);
       }
   }

   private GoTerm createGoTerm(TagTable data)
       throws Exception
   {
       String id = (String) data.get(GoTerm.Id);
       String termName = (String) data.get(GoTerm.Name);
       GoNamespace ns = (GoNamespace) data.get(GoTerm.Namespace);

       return new GoTermImpl(ns, id, termName);
   }

   private Organism createOrganism(TagTable data)
   {
       // As with experiment types, a missing taxonomy ID fails on unboxing into the int parameter.
       Integer id = (Integer) data.get(Organism.TaxonomyId);
       String termName = (String) data.get(Organism.Name);

       return new OrganismImpl(id, termName);
   }

    public BisoNetworkView<?> createNetworkView(BisoNetwork net, String style, BisoLayouter layouter)
    {
       // The network must be a CyBisoNetwork, such as one made by createNetwork. Other
       // implementations fail on the cast.
       CyBisoNetworkView netView = new CyBisoNetworkView((CyBisoNetwork) net, style, layouter);
       return netView;
    }

    public CyBisoNetworkView createNetworkView(BisoNetwork net, CyNetworkView cyNetView)
    {
       CyBisoNetworkView netView = new CyBisoNetworkView((CyBisoNetwork) net, cyNetView);
       return netView;
    }
    
   private BisoEventsSupport getEventSupport()
   {
       // The events support is looked up in the global register under its class name, once, and
       // then held in m_es.
       if(m_es == null) {
           m_es = (BisoEventsSupport) GlobalRegister.getInstance().get(BisoEventsSupport.class.getName(),BisoEventsSupportFactory.class);
       }

       return m_es;
   }

   public ColorSetting getDefaultColorSettings()
   {
       throw new UnsupportedOperationException("Not supported yet.");
   }



    /**
     * A pathway keyed by its string ID. It has no owning ontology, so getOwner returns null, and
     * toString gives only the name.
     */
    class PathwayImpl
        implements Pathway
    {
        private String m_pathwayId;
        private String m_name;
        private DataSource m_dataSrc;

        PathwayImpl(String id, String name, DataSource ds)
        {
            m_pathwayId = id;
            m_name = name;
            m_dataSrc = ds;
        }

        public String getId()
        {
            return m_pathwayId;
        }

        public String getName()
        {
            return m_name;
        }

        public DataSource getDbSource()
        {
            return m_dataSrc;
        }

        public Object getKey()
        {
            return m_pathwayId;
        }

        public String toString()
        {
            return m_name;
        }

        public BisoOntology<?> getOwner()
        {
            return null;
        }
    }

    class ExperimentTypeImpl
        implements ExperimentType
    {
        private String m_desc;
        private int m_dbId;

        /**
         * The key is the database ID boxed as an Integer.
         */
        ExperimentTypeImpl(int dbId, String desc)
        {
            m_dbId = dbId;
            m_desc = desc;
        }

        public int getDbId()
        {
            return m_dbId;
        }

        public String getDescription()
        {
            return m_desc;
        }

        public Object getKey()
        {
            return getDbId();
        }

        public String toString()
        {
            return m_desc;
        }
    }

    class DataSourceImpl
        implements DataSource
    {
        private String m_release;
        private String m_desc;
        private Integer m_id;

        DataSourceImpl(Integer dbId, String description, String release)
        {
            m_id = dbId;
            m_desc = description;
            m_release = release;
        }

        public Object getKey()
        {
            return m_id;
        }

        public Integer getDbId()
        {
            return m_id;
        }

        public String getName()
        {
            return getDescription();
        }

        public String getDescription()
        {
            return m_desc;
        }

        public String getRelease()
        {
            return m_release;
        }

        public String toString()
        {
            return m_desc;
        }
    }

    class IdentifierTypeImpl
        implements IdentifierType
    {
        /**
         * The tag that marks where the identifier is inserted in a URL pattern.
         */
        private final String ID_REPLACE_PATTERN = "IDENTIFIER";

        private Integer m_id;
        private String m_urlPrefix;
        private String m_urlSuffix;
        private final DataSource m_dataSrc;
        private final String m_name;

        /**
         * Splits the URL pattern around the first occurrence of the ID replacement tag
         * (IDENTIFIER) into a URL prefix and suffix.
         */
        IdentifierTypeImpl(int dbId, String name, DataSource dsrc, String urlPattern)
        {
            int prefixEnd;

            m_id = dbId;
            m_name = name;
            m_dataSrc = dsrc;

            // The test is strictly greater than zero, so a pattern that starts with the tag or
            // lacks it leaves the prefix null, and createUrlLink then returns null. For example,
            // "pre-IDENTIFIER-post" gives the prefix "pre-" and the suffix "-post". Only the first
            // occurrence of the tag splits the pattern.
            if(urlPattern != null && (prefixEnd = urlPattern.indexOf(ID_REPLACE_PATTERN)) > 0) {
                m_urlPrefix = urlPattern.substring(0, prefixEnd);
                m_urlSuffix = urlPattern.substring(prefixEnd + ID_REPLACE_PATTERN.length());
            }
        }

        /**
         * Uses an already split URL prefix and suffix; a link is built by putting the
         * identifier between them.
         */
        IdentifierTypeImpl(int dbId, String name, DataSource dsrc, String urlPrefix, String urlSuffix)
        {
            m_id = dbId;
            m_name = name;
            m_dataSrc = dsrc;
            m_urlPrefix = urlPrefix;
            m_urlSuffix = urlSuffix;
        }

        public Object getKey()
        {
            return m_id;
        }

        public Integer getDbId()
        {
            return m_id;
        }

        public String getName()
        {
            return m_name;
        }

        public DataSource getDataSrc()
        {
            return m_dataSrc;
        }

        public String getUrlPrefix()
        {
            return m_urlPrefix;
        }

        public String getUrlSuffix()
        {
            return m_urlSuffix;
        }

        public String createUrlLink(String identifier)
        {
            // Without a prefix no link can be built. A null suffix counts as empty, so prefix
            // "pre-" with identifier "X7" gives "pre-X7".
            if(m_urlPrefix == null) return null;

            String suffix = m_urlSuffix != null ? m_urlSuffix : "";
            StringBuilder buffer = new StringBuilder(m_urlPrefix.length() + suffix.length() + 10);
            buffer.append(m_urlPrefix).append(identifier).append(suffix);
            String url = buffer.toString();

            return url;
        }
    }


    class GoTermImpl
        implements GoTerm
    {
        private static final String FULL_NAME_FIELD_SEPARATOR = "|";
        private GoNamespace m_namesPace;
        private String m_goId;
        private String m_termName;

        GoTermImpl(GoNamespace ns, String goId, String termName)
        {
            m_namesPace = ns;
            m_goId = goId;
            m_termName = termName;
        }

        public GoNamespace getNamespace()
        {
            return m_namesPace;
        }

        public Object getKey()
        {
            return (Object) m_goId;
        }

        public String getId()
        {
            return m_goId;
        }

        public String getName()
        {
            return m_termName;
        }

        /**
         * Joins the ID and the term name with "|". For example, ID G1 and name N give "G1|N",
         * while toString separates them with a space instead.
         */
        public String getFullName()
        {
            return new StringBuffer(20).append(m_goId).append(FULL_NAME_FIELD_SEPARATOR)
                    .append(m_termName).toString();
        }

        public String toString()
        {
            return m_goId + " " + m_termName;
        }


        public boolean isNamespace()
        {
            return false;
        }

        public BisoOntology<?> getOwner()
        {
            return null;
        }
    }

    private class OrganismImpl
        implements Organism
    {
        /**
         * The taxonomy ID doubles as the key, boxed as an Integer by getKey.
         */
        private int m_taxId;
        private String m_name;

        OrganismImpl(int taxId, String name)
        {
            m_taxId = taxId;
            m_name = name;
        }
        
        public Object getKey()
        {
            return m_taxId;
        }
        
        public String getName()
        {
            return m_name;
        }

        public int getTaxonomyId()
        {
            return m_taxId;
        }
        
        public String toString()
        {
            return m_name;
        }
    }

    private static class DataDefinitionImpl
        implements DataDefinition
    {
        /**
         * Attributes keep their insertion order and duplicates are allowed. getAttributes hands
         * out this same list, so changes through it show up in the definition.
         */
        private Collection<String> m_attribs = new LinkedList<String>();

        public Collection<? extends String> getAttributes()
        {
            return m_attribs;
        }

        public void addAttribute(String attrib)
        {
            m_attribs.add(attrib);
        }
    }

}
