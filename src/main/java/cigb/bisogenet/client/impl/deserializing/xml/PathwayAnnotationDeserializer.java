/*
 * Handles a pathways-annotation element whose pathway children are parsed by a
 * PathwayDeserializer.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.data.bio.Pathway;

/**
 * Custom XmlDeserializer for the Pathways within a BioEntitySet
 */
public class PathwayAnnotationDeserializer extends AnnotationDeserializer<Pathway>
{

    public PathwayAnnotationDeserializer(DeserializerCallback onDeserializedAction)
    {
        super("pathways-annotation", onDeserializedAction);

        // Each finished pathway is passed to the inherited m_addItemAction.
        XmlDataDeserializer pathwayDeser = new PathwayDeserializer(m_addItemAction);
        addMemberDeserializer(pathwayDeser.getName(), pathwayDeser);
    }
}
