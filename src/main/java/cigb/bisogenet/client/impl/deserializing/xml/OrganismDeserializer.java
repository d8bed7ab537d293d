package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.BisoGenetClientApi;
import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.client.data.DbEntitySet;
import cigb.client.impl.r0000.data.util.TagTable;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.data.bio.Organism;
import cigb.exception.DataCreationException;

import java.util.logging.Level;

import org.xml.sax.Attributes;

/**
 * Maps a "src-org" element to an Organism cached by taxonomy id.
 */
public class OrganismDeserializer extends XmlDataDeserializer<Organism>
{

    private static DbEntitySet<Organism> s_organismsRepo = null;

    public OrganismDeserializer(
            DeserializerCallback<Organism> onDeserializedAction)
    {
        super("src-org", onDeserializedAction);
    }

    protected void readXmlElement(DeserializationContext context,
                                  String elemName,
                                  Attributes attributes)
    {
        // Extract organism name and taxonomy id from the attributes
        String organismName = attributes.getValue("name");
        String taxIdStr = attributes.getValue("db-id");

        // A missing name becomes "Unspecified". It is only used when a new organism is built.
        if (organismName == null) {
            organismName = "Unspecified";
        }

        // Default value if we fail to obtain a valid taxonomyId
        int taxId = -1;
        // A missing or non-numeric db-id leaves taxId at -1. Every such organism then shares key
        // -1, so the first one cached is reused for all the others.
        try {
            taxId = Integer.parseInt(taxIdStr);
        } catch (Exception ignored) {
        }

        // Obtain a reference to a cached organisms set
        DbEntitySet<Organism> organismsRepo = getRepo();

        // Try getting the organism with this tax id from the cache
        Organism srcOrg = organismsRepo.getByDbKey(taxId);

        // Nothing is set on the context if creating the organism fails.
        if (srcOrg == null) {
            // No cached organism found,
            // build a new instance

            TagTable orgInfo = new TagTable(Organism.class);
            orgInfo.put(Organism.TaxonomyId, taxId);
            orgInfo.put(Organism.Name, organismName);
            try {
                // The cache's add result replaces the new object, so later lookups and this
                // element share the cached instance.
                srcOrg = BisoGenetClientApi.getDataFactory().
                        createDbItem(Organism.class, orgInfo);

                // Push new organism to the plugin cache repository
                srcOrg = organismsRepo.add(srcOrg);

            } catch (DataCreationException ex) {
                BisoLogger.log(Level.SEVERE, "Error deserializing Organism", ex);
            }
        }

        // Push or reuse the organism instance into the context
        if (srcOrg != null) {
            context.setData(srcOrg);
        }
    }

    public void readXmlText(DeserializationContext context, String text)
    {
    }

    /**
     * Loaded once from the metadata cache and shared by every instance.
     */
    private static DbEntitySet<Organism> getRepo()
    {
        if (s_organismsRepo == null) {
            s_organismsRepo = BisoGenetClientApi.getDbMetaInfoCache().
                    getDbEntities("Organisms", true);
        }
        return s_organismsRepo;
    }
}
