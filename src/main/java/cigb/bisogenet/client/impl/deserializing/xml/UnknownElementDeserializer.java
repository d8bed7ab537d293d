package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializationContext;

import org.xml.sax.Attributes;

/**
 * A filler deserializer for nonspecified XML elements in the source file
 */
public final class UnknownElementDeserializer extends XmlDataDeserializer
{

    /**
     * Used for any element with no registered deserializer, including all elements nested inside
     * it.
     */
    protected void readXmlElement(DeserializationContext context,
            String elemName,
            Attributes attributes)
    {
        // No action needs to be performed for an unrecognized element
    }

    public void readXmlText(DeserializationContext context, String text)
    {
        // No action needs to be performed for unrecognized text
    }

    /**
     * Children are ignored, so getChild always returns this.
     */
    public void addMemberDeserializer(String name, XmlDataDeserializer child)
    {
        // We don't want to add children to this dummy deserializer
    }

    public XmlDataDeserializer getChild(String name)
    {
        // Return ourself for any unknown nested element
        return this;
    }

    /**
     * Returning false means unknown elements get no data slot.
     */
    public boolean reserveDataSpace()
    {
        // We don't want to allocate space for potentially useless data
        // coming from unknown XML elements
        return false;
    }
}
