package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.BisoGenetClientApi;
import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.client.data.BisoDataFactory;
import cigb.client.data.DbCache;
import cigb.client.data.DbEntitySet;
import cigb.client.impl.r0000.data.util.TagTable;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.data.bio.GoNamespace;
import cigb.data.bio.GoTerm;
import cigb.exception.DataCreationException;

import java.util.logging.Level;

import org.xml.sax.Attributes;

/**
 * Maps a "GO-term" element to a GoTerm, reusing the cached instance when one with the same id
 * exists so equal ids share one object.
 */
public class GoTermDeserializer extends XmlDataDeserializer
{

    /**
     * Static, so the GoTerm set is loaded once and shared by every instance of this deserializer.
     */
    private static DbEntitySet<GoTerm> s_goTerms;

    public GoTermDeserializer(
            DeserializerCallback onDeserializedAction)
    {
        super("GO-term", onDeserializedAction);
    }

    protected void readXmlElement(
            DeserializationContext context,
            String elemName, Attributes attrs)
    {
        // Extract attributes and get the associated DbCache
        String goId = attrs.getValue("id");
        // Loading the repository here also fills s_goTerms, which createGoTerm later adds to
        // directly; this call must come first.
        DbEntitySet<GoTerm> goRepo = getGoTermsRepo();

        // Try to get the GoTerm with this Id from the cache
        GoTerm goTerm = goRepo.getByDbKey(goId);

        // We could not find a cached GoTerm with this id;
        // try to build a new object with data from this XML
        if (goTerm == null) {
            // Do not continue if lacking some critical values
            String rootTerm = attrs.getValue("root");
            // A term missing its root or description is skipped: nothing is set on the context for
            // it. On a cache hit these attributes are never read.
            if (rootTerm == null || rootTerm.isEmpty()) {
                BisoLogger.log(Level.SEVERE,
                        "Could not deserialize GO Term from "
                        + "Null namespace attribute");
                return;
            }
            String termName = attrs.getValue("description");
            if (termName == null || termName.isEmpty()) {
                BisoLogger.log(Level.SEVERE,
                        "Could not deserialize GO Term from "
                        + "Null description attribute");
                return;
            }

            // Yes, we have all required data!
            // let's create a GoTerm instance
            goTerm = createGoTerm(goId, termName, rootTerm);
        }

        // If this is an existing GoTerm,
        // push or reuse the already cached instance.
        // If this is a recently built GoTerm,
        // push the reference to the new instance
        context.setData(goTerm);
    }

    public void readXmlText(DeserializationContext context, String text)
    {
    }

    private DbEntitySet<GoTerm> getGoTermsRepo()
    {
        if (s_goTerms == null) {
            // Fetch the DbCache from the context
            // and load the set of currently cached GoTerms
            DbCache dbRepo = (DbCache)DeserializationContext.
                    getGlobalAttribute(DeserializationContext.Tag.DbCache);

            // Loaded on first use from the DbCache global attribute, so that attribute must be set
            // before the first GO-term element is read.
            s_goTerms = dbRepo.getDbEntities("GoTerms", true);
        }

        return s_goTerms;
    }


    private BisoDataFactory s_dataFactory;

    /**
     * Returns null if no data factory is available or creation fails. Otherwise returns the
     * instance held by the cache.
     */
    private GoTerm createGoTerm(String goId, String termName, String ns)
    {
        // Get a reference to the main BisoData factory
        if (s_dataFactory == null) {
            s_dataFactory = BisoGenetClientApi.getDataFactory();
            if (s_dataFactory == null) {
                return null;
            }
        }

        // Prepare property values for the GoTerm instance
        TagTable termInfo = new TagTable(GoTerm.class);
        // The root attribute text is converted to a GoNamespace here.
        termInfo.put(GoTerm.Namespace, GoNamespace.getFromString(ns));
        termInfo.put(GoTerm.Id, goId);
        termInfo.put(GoTerm.Name, termName);

        // Create the GoTerm instance
        try {
            GoTerm term = s_dataFactory.createDbItem(GoTerm.class, termInfo);
            // The instance returned by add, not term itself, is handed back.
            return s_goTerms.add(term);
        } catch (DataCreationException ex) {
            BisoLogger.log(Level.SEVERE, "Error creating GoTerm instance", ex);
            return null;
        }
    }
}
