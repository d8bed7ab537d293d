package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;

import org.xml.sax.Attributes;

/**
 * Deserializer for an "external-feature" element; its data is the name attribute, the input name
 * the entity was asked for.
 */
public class ExternalFeaturesDeserializer extends XmlDataDeserializer<String>
{
    public ExternalFeaturesDeserializer(DeserializerCallback<String> onDeserializedAction)
    {
        super("external-feature", onDeserializedAction);
    }

    protected void readXmlElement(DeserializationContext context,
                                  String elemName,
                                  Attributes attributes)
    {
        // A missing name attribute leaves null as the data.
        context.setData(attributes.getValue("name"));
    }

    /**
     * Element text is ignored; only the name attribute counts.
     */
    public void readXmlText(DeserializationContext context, String text)
    {
    }
}
