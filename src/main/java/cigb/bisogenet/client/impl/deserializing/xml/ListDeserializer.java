/*
 * Builds a collection from an XML element: when the element opens, a new LinkedList becomes the
 * element's data, and child deserializers given the add-item action append each finished child
 * result to it. When the element closes, the SAX adapter passes the filled list to the callback
 * given to the constructor.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;

import java.util.Collection;
import java.util.LinkedList;

import org.xml.sax.Attributes;

public class ListDeserializer<T> extends XmlDataDeserializer<Collection<T>>
{
    /**
     * The SAX adapter runs this callback after leaving the child's subcontext, so getData returns
     * the list that readXmlElement stored for this element.
     */
    DeserializerCallback<T> m_addItemAction = new DeserializerCallback<T>()
        {
            public void onComponentDeserialized(
                    DeserializationContext context, T item)
            {
                Collection<T> list = getData(context);
                list.add(item);
            }
        };

    public DeserializerCallback getAddItemAction()
    { 
        return m_addItemAction;
    }

    public ListDeserializer(
            String name, DeserializerCallback<Collection<T>> onDeserializedAction)
    {
        super(name, onDeserializedAction);
    }

    public ListDeserializer(String name)
    {
        super(name);
    }

    public ListDeserializer(DeserializerCallback<Collection<T>> onDeserializedAction)
    {
        super(onDeserializedAction);
    }

    public ListDeserializer()
    {
    }

    protected void readXmlElement(DeserializationContext context,
                                  String elemName,
                                  Attributes attributes)
    {
        // Each element gets its own list, so repeated elements of this name never share items.
        context.setData(new LinkedList<T>());
    }

    public void readXmlText(DeserializationContext context, String text)
    {
    }
}
