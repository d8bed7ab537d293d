package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.data.bio.BioEntityType;

/**
 * Intermediate class to hold references to molecular entities.
 *
 */
class BioEntityReference {

    public final BioEntityType entityType;
    public final int entityId;

    /**
     * The int is copied on construction, so the fields never change afterwards.
     */
    public BioEntityReference(BioEntityType type, int dbId) {
        entityType = type;
        entityId = dbId;
    }
}
