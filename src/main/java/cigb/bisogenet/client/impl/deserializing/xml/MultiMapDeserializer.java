/*
 * Works like a map deserializer but keeps repeated keys: each value reported for a key is appended
 * to that key's string after the separator "-%%-". The TreeMap is created when the element opens
 * and passed to the constructor's callback when it closes.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.client.impl.r0000.data.util.Pair;

import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;

public class MultiMapDeserializer<K> extends XmlDataDeserializer<Map<K,String>>
{
    DeserializerCallback<Pair<K,String>> m_mapItemAction = new DeserializerCallback<Pair<K,String>>()
        {
            public void onComponentDeserialized(
                    DeserializationContext context, Pair<K, String> entry)
            {
                Map<K,String> map = getData(context);
                K key = entry.getFirst();

                // Pairs with a null key are ignored.
                if (key != null) {
                    String value = entry.getSecond();
                    String list = map.get(key);
                    
                    // Example: values "a" and then "b" for one key give "a-%%-b". An existing
                    // empty string counts as no value, so the result never starts with a
                    // separator.
                    if (list != null && !list.isEmpty()) {
                        // This is a really tiny and dirty hack, split on this
                        // string later to get different entries
                        list += "-%%-";
                    } else {
                        list = "";
                    }
                    
                    list += value;
                    
                    map.put(key, list);
                }
            }
        };

    public DeserializerCallback getMapItemAction()
    {
        return m_mapItemAction;
    }

    public MultiMapDeserializer(
            String name,
            DeserializerCallback onDeserializedAction)
    {
        super(name, onDeserializedAction);
    }

    protected void readXmlElement(DeserializationContext context,
                                  String elemName, Attributes attributes)
    {
        context.setData(new TreeMap<K,String>());
    }

    public void readXmlText(DeserializationContext context, String text)
    {
    }
}
