/*
 * Turns each pathway element into a Pathway object. If the shared "Pathways" entity set already
 * holds one for the element's code, that one is reused; otherwise a new one is built through the
 * data factory and added to the set. Every new pathway gets the same KEGG DataSource, which is
 * built once when the class loads and added to the "DataSources" set. The result, which may be
 * null, becomes the element's data in the context.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.BisoGenetClientApi;
import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.client.data.DbEntitySet;
import cigb.client.impl.r0000.data.util.TagTable;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.data.bio.DataSource;
import cigb.data.bio.Pathway;
import cigb.exception.DataCreationException;

import java.util.logging.Level;

import org.xml.sax.Attributes;

/**
 * Deserializer for each KEGG pathway in the BisoGenet XML data
 */
public class PathwayDeserializer extends XmlDataDeserializer
{

    /**
     * Created during static initialization, so the data factory and metadata cache are used when
     * the class first loads; if creation fails this field is null and new pathways get a null
     * source.
     */
    private static final DataSource KEGG_DATA_SOURCE = createKeggDataSource();
    /**
     * Shared by all instances and fetched on first use.
     */
    private static DbEntitySet<Pathway> s_pathwaysRepo = null;

    public PathwayDeserializer(DeserializerCallback onDeserializedAction)
    {
        super("pathway", onDeserializedAction);
    }

    private static DataSource createKeggDataSource()
    {
        TagTable dsrcInfo = new TagTable(DataSource.class);
        dsrcInfo.put(DataSource.Id, -2);
        dsrcInfo.put(DataSource.Name, "KEGG");
        dsrcInfo.put(DataSource.Release, null);

        try {
            DataSource ds = BisoGenetClientApi.getDataFactory().createDbItem(DataSource.class,
                    dsrcInfo);

            DbEntitySet<DataSource> dbSrcs
                    = BisoGenetClientApi.getDbMetaInfoCache().getDbEntities("DataSources", true);

            // Added to the shared data-source set together with its name.
            dbSrcs.add(ds.getName(), ds);

            return ds;
        } catch (DataCreationException ex) {
            BisoLogger.log(Level.SEVERE, null, ex);
            return null;
        }
    }

    protected void readXmlElement(DeserializationContext context,
            String elemName, Attributes attributes)
    {
        // Get the pathway code (this is a unique id for the pathway)
        // AND try to obtain a Pathway object from the cache
        String code = attributes.getValue("code");
        DbEntitySet<Pathway> pathwayRepo = getPathwaysRepo();

        Pathway pathway = pathwayRepo.getByDbKey(code);

        // No cached pathway found with this code,
        // create a new one

        if (pathway == null) {
            // Get the pathway description (a name to display to the user)
            String desc = attributes.getValue("description");

            // A missing description attribute gives the pathway a null name.
            pathway = createPathway(code, desc, KEGG_DATA_SOURCE);
            if (pathway != null) {
                // The value returned by add is kept in place of the new object.
                pathway = pathwayRepo.add(pathway);
            }
        }

        // If creation failed, null is stored as the element's data.
        context.setData(pathway);
    }

    public void readXmlText(DeserializationContext context, String text)
    {
    }

    private DbEntitySet<Pathway> getPathwaysRepo()
    {
        if (s_pathwaysRepo == null) {
            s_pathwaysRepo = BisoGenetClientApi.getDbMetaInfoCache().
                    getDbEntities("Pathways", true);
        }

        return s_pathwaysRepo;
    }

    /**
     * Returns null after logging if the factory rejects the values; the caller then skips adding
     * to the set.
     */
    private Pathway createPathway(String code, String name, DataSource ds)
    {
        TagTable pathwayInfo = new TagTable(Pathway.class);
        pathwayInfo.put(Pathway.Id, code);
        pathwayInfo.put(Pathway.Name, name);
        pathwayInfo.put(Pathway.DbSource, ds);
        try {
            return BisoGenetClientApi.getDataFactory().
                    createDbItem(Pathway.class, pathwayInfo);

        } catch (DataCreationException ex) {
            BisoLogger.log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
