/*
 * Resolves each nested "experiment-type" through a DbItemDeserializer, which reuses a cached type
 * when there is one, and passes each to the inherited add-item action.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.data.bio.ExperimentType;

/**
 * Collects the experiment types of nested "experiment-type" elements.
 */
public class ExperimentalEvidencesDeserializer extends AnnotationDeserializer<ExperimentType>
{
    public ExperimentalEvidencesDeserializer(DeserializerCallback onDeserializedAction)
    {
        super("experimental-evidences", onDeserializedAction);

        XmlDataDeserializer experimentDeser = new DbItemDeserializer("experiment-type", m_addItemAction);
        addMemberDeserializer(experimentDeser.getName(), experimentDeser);
    }
}
