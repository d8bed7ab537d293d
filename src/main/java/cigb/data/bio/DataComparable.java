package cigb.data.bio;

/**
 * Freshness is meaningful only between objects describing the same thing; for BioData it is
 * expected to follow getVersionCode.
 */
public interface DataComparable<T>
{
    /**
     * Evaluates if this data item has more recent information than another one.
     * This makes sense only when the other object represents the "same" thing as this one,
     * that is, with the same ( or almost the same ) value of {@link cigb.data#BisoData},
     * and that object contains more recent data than this one for the rest of the attributes.<br>
     * @param other Another object that represents the same thing as this one.
     * @return true if that object is more recent than this.
     * @see BioData#getVersionCode()
     */
    boolean isFresher(T other);
}
