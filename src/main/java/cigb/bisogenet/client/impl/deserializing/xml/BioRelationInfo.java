package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.data.bio.BioRelation;
import cigb.data.bio.BioRelationType;

import java.util.Map;
import java.util.TreeMap;

/**
 * A data bag required as intermediate placeholder for accumulating the deserialized
 * information when building BioRelation instances and adding them to the deserializer's
 * cache.
 *
 */
class BioRelationInfo {
    /**
     * Non-null only when the relation is already cached.
     */
    public BioRelation bioRel = null;
    public BioEntityReference srcReference = null;
    public BioEntityReference destReference = null;
    /**
     * Copied from the context during readXmlElement and used when a new relation is created.
     */
    public Integer dbRelease;
    public BioRelationType relType;
    public Map<String, Object> attrs = new TreeMap<String, Object>();
}
