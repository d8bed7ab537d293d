/*
 * Produces no data of its own and ignores attributes and text; it acts as a named container whose
 * registered child deserializers do the work, as in MolEntitySetDeserializer.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializationContext;

import org.xml.sax.Attributes;

class VoidDeserializer extends XmlDataDeserializer<Void>
{

    public VoidDeserializer()
    {
    }

    public VoidDeserializer(String name)
    {
        super(name);
    }

    protected void readXmlElement(DeserializationContext context,
                                  String elemName,
                                  Attributes attributes)
    {
        // No action is required.
    }

    public void readXmlText(DeserializationContext context, String text)
    {
        // No action is required.
    }
}
