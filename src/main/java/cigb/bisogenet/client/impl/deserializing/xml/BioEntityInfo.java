package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.data.bio.BioEntity;
import cigb.data.bio.BioEntityType;
import cigb.data.bio.Organism;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * Structure to hold intermediate deserialized data while assembling a
 * BioEntity instance.
 *
 */
class BioEntityInfo {

    // -------------------- Fields ----------------------
    public int dbId;
    /**
     * Stays null when the element has no "name" attribute.
     */
    public String name;
    public Organism srcOrganism;
    public BioEntityType entityType;
    public BioEntity entity;
    /**
     * A TreeMap, so attributes are applied to the entity in key order.
     */
    public Map<String, Object> attribs = new TreeMap<String, Object>();
    /**
     * An optional ID database allowing third party systems link nodes to the owning network. This is used
     * only for reconstructing networks that may not be represented in biogenet.
     */
    public String acc;
    /**
     * Input names for this bioentity. This is used only to save memory reconstructing networks. In usual biogenet operation,
     * the parent network will hold this info for all inside entities.
     */
    Collection<String> linkingNames;
}
