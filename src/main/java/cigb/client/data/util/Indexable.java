package cigb.client.data.util;

/**
 * An object that holds its own position in an indexed collection.
 */
public interface Indexable {

    /**
     * The position of this object in the collection that indexes it.
     */
    public int getIndex();
}
