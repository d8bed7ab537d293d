/*
 * Adapts SAX events to the tree of XmlDataDeserializers held in an XmlDeserializationContext. A
 * start tag looks up the deserializer for its local name, enters a new subcontext and lets that
 * deserializer read the attributes. Text goes to the current deserializer. An end tag lets the
 * current deserializer finish, takes its data, leaves the subcontext and passes the data to its
 * callback. All of this relies on SAX calling start and end in nested order.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.client.impl.r0000.util.BisoLogger;

import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxHandlerToXmlDataDeserializerAdapter extends DefaultHandler
{

    private XmlDeserializationContext m_deserContext;
    /**
     * Fallback for elements with no registered deserializer; its getChild returns itself for any
     * name.
     */
    private XmlDataDeserializer unknownElemDeser = new UnknownElementDeserializer();

    public SaxHandlerToXmlDataDeserializerAdapter(
            XmlDeserializationContext deserContext)
    {
        m_deserContext = deserContext;
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        // SAX may split one text run across several calls, so deserializers receive text in
        // chunks.
        String text = new String(ch, start, length);
        XmlDataDeserializer deser =
                (XmlDataDeserializer)m_deserContext.getCurrentDeserializer();
        deser.readXmlText(m_deserContext, text);
    }

    public void endElement(String url, String localName, String qName)
            throws SAXException
    {
        // Call the deserializer reponsible for the current element
        // so it can finish processing the info gathered up to this point
        XmlDataDeserializer finishingDeser =
                (XmlDataDeserializer)m_deserContext.getCurrentDeserializer();

        finishingDeser.onDataDeserialized(m_deserContext);

        // Get a reference to this object
        Object deserData = m_deserContext.getData();
            
        // Exit module context
        m_deserContext.exitSubcontext();

        // The data was read before leaving the subcontext; the callback runs after it, with the
        // context back at the parent, so callbacks such as a list's add-item action see the
        // parent's data.
        DeserializerCallback deserAction = finishingDeser.getDeserializerCallback();
        if (deserAction != null) {
            deserAction.onComponentDeserialized(m_deserContext, deserData);
        }
    }

    public void startElement(
            String uri, String localName, String qName,
            Attributes attributes)
            throws SAXException
    {
        // A null result means no deserializer is registered for this local name in the current
        // context.
        XmlDataDeserializer deser = (XmlDataDeserializer) m_deserContext.getDeserializer(localName);

        if (deser == null) {
            BisoLogger.log(Level.WARNING, "Unrecognized element \"" + qName + "\"");
            deser = unknownElemDeser;
        }

        // Delegate parsing to the appropiate XmlDataDeserializer
        m_deserContext.enterSubcontext(deser);

        deser.readXmlElement(m_deserContext, localName, attributes);
    }

    public Object getDeserializedData()
    {
        return m_deserContext.getDeserializedData();
    }
}
