/*
 * For each unidentified-element, gathers the distinct alias names reported by its
 * ExternalFeaturesDeserializer child into a list. When the element closes, it passes that list to
 * the BioEntityAssembler stored in the context, with null for the other two arguments.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.client.data.assembling.BioEntityAssembler;

import java.util.Collection;
import java.util.LinkedList;

import org.xml.sax.Attributes;

class UnidentifiedMolEntityDeserializer extends ListDeserializer<String>
{
    /**
     * Duplicates are skipped with a linear contains check, so first-seen order is kept; aliases
     * "A", "B", "A" give [A, B].
     */
    DeserializerCallback<String> getPseudonymAction =
        new DeserializerCallback<String>()
        {
            public void onComponentDeserialized(DeserializationContext context, String pseudonym)
            {
                Collection<String> linkingNames = getData(context);
                if (!linkingNames.contains(pseudonym)) {
                    linkingNames.add(pseudonym);
                }
            }
        };

    public UnidentifiedMolEntityDeserializer()
    {
        super("unidentified-element");

        // Add a deserializer for aliases
        XmlDataDeserializer pseudonymDeserializer
            = new ExternalFeaturesDeserializer(getPseudonymAction);

        addMemberDeserializer(pseudonymDeserializer.getName(), pseudonymDeserializer);
    }

    /**
     * Each element starts with a new list, so aliases of one entity never carry over to the next.
     */
    protected void readXmlElement(DeserializationContext context,
                                  String elemName,
                                  Attributes attributes)
    {
        // Reset the list of pseudonyms for this entity
        setData(context, new LinkedList<String>());
    }

    public void readXmlText(DeserializationContext context, String text)
    {
        // Do absolutely nothing: we don't care about external text
        // outside the richer tags
    }

    /**
     * Requires a BioEntityAssembler stored under the DataAssembler tag; the cast is unchecked.
     */
    public void onDataDeserialized(DeserializationContext context)
    {
        BioEntityAssembler<Integer> assblr = (BioEntityAssembler<Integer>)
                context.getAttribute(DeserializationContext.Tag.DataAssembler);

        Collection<String> inputNames = getData(context);
        // An element without alias children passes an empty list.
        assblr.addBioEntity(null, null, inputNames);
    }
}
