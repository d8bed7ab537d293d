package cigb.client.data;

import cigb.data.DbItem;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public interface DbEntitySet<T extends DbItem> extends Iterable<T> {

    /**
     * Tag keys for DbCache. Some values differ from the constant names (BIO_RELATIONS is
     * "Interactions"), so use the constants, not literals.
     */
    public static final String BIO_RELATIONS = "Interactions";
    public static final String PATHWAYS = "Pathways";
    public static final String GO_TERMS = "GoTerms";
    public static final String ORGANISMS = "Organisms";
    public static final String EXPERIMENTAL_METHODS = "ExperimentalMethods";
    public static final String DATA_SOURCES = "DataSources";
    public static final String IDENTIFIER_TYPES = "IdentifiersType";

    /**
     * Stores the entity under an explicit key; the one-argument form below takes no key.
     */
    public T add(Object dbKey, T dbEntity);

    public T add(T dbEntity);

    public void addAll(T[] dbEntities);

    public void addAll(DbEntitySet<T> dbEntities);

    /**
     * @param id It can be a customize id defined in
     *           <code>DbItem.getCustomId</code>, or an integer value or a
     *           string value which matches with the DB key representation for
     *           that specific kind of <code>DbItem</code> items.
     */
    public T getByDbKey(Object id);

    public boolean isEmpty();

    /**
     * Iterates over the db entities of this set.
     */
    public Iterator<T> iterator();

    /**
     * Yields key and entity pairs, where iterator yields entities only.
     */
    public Iterator<Link<T>> linkIterator();

    public int size();

    public T[] toArray();

    /**
     * Returns the db entities contained in this set.
     */
    public Collection<? extends T> getAllDbEntities();

    /**
     * Returns the entries contained in this set, mapped by their db keys.
     *
     * @return A map view of the entries contained in this set.
     */
    public Map<Object, ? extends T> getAllEntries();

    /**
     * Immutable key and entity pair; both fields are final.
     */
    public static class Link<T extends DbItem> {

        public final Object key;
        public final T dbEntity;

        public Link(Object key, T value) {
            this.key = key;
            this.dbEntity = value;
        }
    }

}
