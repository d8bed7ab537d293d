package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;

import org.xml.sax.Attributes;

/**
 * Deserializer for PubMed references;
 * its data is the PMID attribute as a string
 */
public class PubMedReferenceDererializer extends XmlDataDeserializer
{

    public PubMedReferenceDererializer(DeserializerCallback onDeserializedAction)
    {
        super("PubMed-reference", onDeserializedAction);
    }

    protected void readXmlElement(DeserializationContext context,
                                  String elemName,
                                  Attributes attributes)
    {
        // Kept as text, not parsed, e.g. "10400351". The value is null if the attribute is absent.
        String pubMedId = attributes.getValue("PMID");
        // The parent "references" list receives this value after the element closes.
        context.setData(pubMedId);
    }

    public void readXmlText(DeserializationContext context, String text)
    {
    }
}


/*
<references>
    <PubMed-reference PMID="1687343" />
    <PubMed-reference PMID="10400351" />
    <PubMed-reference PMID="8425352" />
</references>
*/
