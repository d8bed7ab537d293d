package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;

import org.xml.sax.Attributes;

/**
 * This deserializer associates its name and data to an XML text marker <name>Data</name>
 */
public class SingleTextDeserializer extends XmlDataDeserializer
{

    /**
     * Data is the element's text, e.g. "abc" for <name>abc</name>.
     */
    public SingleTextDeserializer(String name, DeserializerCallback onDeserializedAction)
    {
        super(name, onDeserializedAction);
    }

    protected void readXmlElement(DeserializationContext context,
                                  String elemName,
                                  Attributes attributes)
    {
        // No action required at this point
    }

    public void readXmlText(DeserializationContext context, String text)
    {
        // The parser may deliver the text in several chunks; they are joined in this element's
        // own data slot, which starts out null.
        String previous = context.getData();
        context.setData(previous == null ? text : previous + text);
    }
}
