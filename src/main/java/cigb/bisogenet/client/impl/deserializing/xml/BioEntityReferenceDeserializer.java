/*
 * Reads an entity reference element, such as a gene, protein or transcript inside a relation, into
 * a BioEntityReference made of the element's entity type and its db-id, and places it in the
 * context data for the callback passed at construction.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.client.impl.r0000.data.BisoEntityType;
import cigb.data.bio.BioEntityType;

import org.xml.sax.Attributes;

/**
 * This reader should be called to read molecular entity references that are
 * included in relationships.
 *
 */
class BioEntityReferenceDeserializer extends XmlDataDeserializer<BioEntityReference> {

    public BioEntityReferenceDeserializer(DeserializerCallback<BioEntityReference> onDeserializedAction) {
        super(onDeserializedAction);
    }

    @Override
    protected void readXmlElement(DeserializationContext ctxt, String elemName, Attributes attributes) {
        // The db-id attribute must be present and numeric; Integer.parseInt throws
        // NumberFormatException on null or non-digit text.
        Integer entityDbId = Integer.parseInt(attributes.getValue("db-id"));
        // The element name alone selects the type, so a "protein" element yields the protein
        // entity type.
        BioEntityType entityType = BisoEntityType.fromName(elemName);
        BioEntityReference entityRef = new BioEntityReference(entityType, entityDbId);

        ctxt.setData(entityRef);
    }

    @Override
    public void readXmlText(DeserializationContext ctxt, String text) {
        // does nothing.
    }
}
