/*
 * Reads a "GO-annotation" element. A new GoAnnotation becomes its data, and each nested term,
 * built by GoTermDeserializer, reaches it through the inherited add-item action.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.data.bio.GoAnnotation;
import cigb.data.bio.GoTerm;

import org.xml.sax.Attributes;

/**
 * Collects the GO terms of nested "GO-term" elements into a GoAnnotation.
 */
public class GOAnnotationDeserializer extends AnnotationDeserializer<GoTerm>
{
    public GOAnnotationDeserializer(DeserializerCallback onDeserializedAction)
    {
        super("GO-annotation", onDeserializedAction);

        XmlDataDeserializer goTermDeser = new GoTermDeserializer(m_addItemAction);
        addMemberDeserializer(goTermDeser.getName(), goTermDeser);
    }

    @Override
    protected void readXmlElement(DeserializationContext ctxt, String elemName, Attributes attributes)
    {
        // Each element gets a new annotation, so the terms of one element never go into the
        // annotation of another.
        ctxt.setData(new GoAnnotation());
    }
}
