package cigb.client.data.util;

import java.util.Collection;

/**
 * Maps types (subtypes of V) to the values K registered under them.
 */
public interface TypedMultyMap<K, V> {

    /**
     * The key is a Class token, so generic type arguments are not told apart.
     */
    public Collection<K> get(Class<? extends V> type);

    public void put(Class<? extends V> type, K value);

    public void remove(Class<? extends V> type, K value);

    public boolean isEmpty();

    public int size();
}
