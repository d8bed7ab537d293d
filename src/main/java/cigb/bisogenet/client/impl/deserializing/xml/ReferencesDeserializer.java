/*
 * Collects the PMID strings of PubMed-reference children into a list through the inherited
 * add-item action and passes the list to the given callback.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;

public class ReferencesDeserializer extends ListDeserializer<String>
{

    public ReferencesDeserializer(
            DeserializerCallback onDeserializedAction)
    {
        super("references", onDeserializedAction);

        XmlDataDeserializer pubMedDeser = new PubMedReferenceDererializer(getAddItemAction());
        addMemberDeserializer(pubMedDeser.getName(), pubMedDeser);
    }
}
