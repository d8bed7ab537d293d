/*
 * Collects key/value pairs reported by child elements into a TreeMap created when the element
 * opens; children report Pair entries through the mapping action, and the filled map goes to the
 * constructor's callback when the element closes.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.client.impl.r0000.data.util.Pair;

import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;

public class MapDeserializer<K> extends XmlDataDeserializer<Map<K,String>>
{

    DeserializerCallback m_mapItemAction = new DeserializerCallback<Pair<K,String>>()
        {
            public void onComponentDeserialized(
                    DeserializationContext context, Pair<K, String> entry)
            {
                Map<K,String> map = (Map<K,String>)getData(context);
                // Entries with a null key are dropped, since a TreeMap with natural ordering
                // rejects null keys; a later entry with an existing key replaces the earlier
                // value.
                if (entry.getFirst() != null) {
                    map.put(entry.getFirst(), entry.getSecond());
                }
            }
        };

    public MapDeserializer(String name,
            DeserializerCallback onDeserializedAction)
    {
        super(name, onDeserializedAction);
    }

    public DeserializerCallback getMappingAction()
    {
        return m_mapItemAction;
    }

    protected void readXmlElement(DeserializationContext context,
                                  String elemName, Attributes attributes)
    {
        // Keys are kept in natural order, so K must be Comparable or put throws
        // ClassCastException.
        context.setData(new TreeMap<K,String>());
    }

    public void readXmlText(DeserializationContext context, String text)
    {
    }
}
