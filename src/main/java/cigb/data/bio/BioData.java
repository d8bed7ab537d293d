package cigb.data.bio;

import cigb.data.BisoData;
import cigb.data.DbItem;

/**
 * Joins data identity, stored-item behavior and write protection. Version codes compare freshness
 * between copies, and the owner is typed Object, so callers must cast it to the repository type
 * they expect.
 */
public interface BioData extends BisoData, DbItem, WriteProtectable
{
    /**
     * Returns a number that is incremented every time any attribute in this object is modified.
     * A comparison between two objects built after a query both vesrion codes can tell
     * us wich one's data is more recent.
     * @returns The version code for this object,
     * @see DataComparable
     */
    int getVersionCode();

    /**
     * Returns the object reponsible for keeping the informaation for this object.
     * Since the main objectives of BioData are:
     * - to decouple software object to data objects that is required for optimized data storing/fetching.
     * - To allow logic workgroups to operate with workcontextualized snapshots of an underlying pool of data
     * it is convenient to be able to lookup the repository that owns a given BioData
     * @return The object that represents the persistance layer for this object
     */
    Object getOwner();
}
