/*
 * Keeps values both in a HashMap for lookup by key and in a LinkedList in put order, which
 * values() returns directly.
 */
package cigb.client.impl.r0000.data.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

//Plain, no synch required
public class ListableMap<K,V> {
    private Map<K,V> m_map = new HashMap<K,V>();
    private List<V> m_list = new LinkedList<V>();

    /**
     * A non-null value replacing an old one removes the first list entry equal to the old value;
     * the new value is then appended at the end.
     */
    public void put (K key, V value) {
        V oldValue = m_map.put(key, value);
        if (value != null) {
            m_list.remove (oldValue);
        }
        m_list.add (value);
    }

    public V get (K key) {
        return m_map.get (key);
    }

    public Collection<? extends V> values() {
        return m_list;
    }

    public Set<K> keySet() {
        return m_map.keySet();
    }

    public boolean containsKey (K key) {
        return m_map.containsKey(key);
    }

    public boolean isEmpty() {
        return m_list.isEmpty();
    }
}
