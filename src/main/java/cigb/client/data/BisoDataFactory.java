package cigb.client.data;

import cigb.client.impl.r0000.data.util.TagTable;
import cigb.data.BisoDataType;
import cigb.data.DataAnnotationSet;
import cigb.data.DbItem;
import cigb.data.bio.BioData;
import cigb.data.bio.BioEntity;
import cigb.data.bio.BioEntityType;
import cigb.data.bio.BioRelation;
import cigb.data.bio.BioRelationType;
import cigb.exception.DataCreationException;

/**
 * Central factory for bio data, network elements, annotation sets and db items, and access point
 * to the cached server metadata.
 */
public interface BisoDataFactory {

    public BioEntity createBioEntity(String id, String name, BioEntityType type, Integer dbKey);

    public BioRelation createBioRelation(String id, BioEntity source, BioEntity target, BioRelationType type, Integer dbKey);

    /**
     * Looks up bio data by database key and numeric id; the overload below takes a single string
     * key instead. The result type is inferred at the call site.
     */
    public <T extends BioData> T getBioData(int dbKey, BisoDataType type, int id);

    public <T extends BioData> T getBioData(String key, BisoDataType type);

    /**
     * Creates an empty network with only a title; use the NetworkCreationSpec overload to create
     * it with nodes and edges.
     */
    public BisoNetwork createNetwork(String title);

    public BisoNode createNode(String id, BioEntity bioModel);

    public BisoEdge createEdge(BioRelation bioModel, BisoNode src, BisoNode dest);

    /**
     * Creates a new network using the given specification of a network.
     * @param nse Specification of the network to create. 
     * @return The newly construct network.
     */
    public BisoNetwork createNetwork(NetworkCreationSpec nse);

    /**
     * Constructs a bioentity key from the given parts of this bioentity.
     * @param type Bio entity type.
     * @param id Identifier.
     * @param dbKey Database key.
     * @return A bioentity key built from the given parts.
     */
    public String createBioEntityId(BioEntityType type, String id, Integer dbKey);

    /**
     * Constructs a biorelation key from the given parts of this biorelation.
     * @param entitiy1 First related bio entity.
     * @param entity2 Second related bio entity.
     * @param type Bio relation type.
     * @param source Source of the relation.
     * @return A biorelation key built from the given parts.
     */
    public String createBioRelationId(BioEntity entitiy1, BioEntity entity2, BioRelationType type, String source);

    public <T> DataAnnotationSet<T> createAnnotationSet(Class<T> cls);

    /**
     * Builds a db item of the requested class from tag parameters; failures are reported as
     * DataCreationException.
     */
    public <T extends DbItem> T createDbItem(Class<T> cls, TagTable params) throws DataCreationException ;

    /**
     * Adds already built bio data to the cache used by the lookups above.
     */
    public void addToCache(BioData data);

    public DataDefinition getDataDefinition(BisoDataType type);
    public DataDefinition createDataDefinition();
    /**
     * Registers a definition for the given type, replacing the lookup that getDataDefinition does
     * for it.
     */
    public DataDefinition setDataDefinition(BisoDataType type, DataDefinition ddef);

    /**
     * The flag selects whether a missing cache for the class is created by this call.
     */
    public <T extends cigb.data.DbItem> DbEntitySet<T> getDataCache(Class<T> cls, boolean createIfAbsent);

    /**
     * Gets the DbCache instance, which allows to manage server metainformation
     * such data sources, experimental methods, bio-relation types, and so on.
     * @return The cache object containing the current metainformation.
     */
    public DbCache getDbCache();

}
