/*
 * Turns one metadata element into a DbItem that becomes the context's current data, choosing the
 * kind of item by element name. An identifier type takes its data source from the DataSources
 * cache by db id, so that source must already be cached before it can be linked.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.BisoGenetClientApi;
import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.client.data.DbEntitySet;
import cigb.client.impl.r0000.data.BisoRelationType;
import cigb.client.impl.r0000.data.util.TagTable;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.data.DbItem;
import cigb.data.bio.BioRelationType;
import cigb.data.bio.DataSource;
import cigb.data.bio.ExperimentType;
import cigb.data.bio.IdentifierType;
import cigb.exception.DataCreationException;

import java.util.logging.Level;

import org.xml.sax.Attributes;

/**
 * Builds the metadata item of a "relation-type", "data-source", "experiment-type" or
 * "identifier-type" element from its attributes. Data sources and experiment types are kept in the
 * metadata cache by db id, and a cached instance is reused; a known relation tag gives the
 * registered type, and a new one is registered.
 */
class DbItemDeserializer extends XmlDataDeserializer<DbItem>
{
    public DbItemDeserializer(String name, DeserializerCallback onDeserializedAction)
    {
        super(name, onDeserializedAction);
    }

    protected void readXmlElement(DeserializationContext context, String elemName, Attributes attrs)
    {
        try {
            if (elemName.equals("relation-type")) {
                BioRelationType relType = BisoRelationType.getFromTag(attrs.getValue("tag"));
                // The lookup is by tag, not by id. A tag seen before reuses the registered
                // instance, and a newly registered type lets BisoNetworkDeserializer.getChild
                // recognise that tag later.
                if (relType == null) {
                    relType = new BisoRelationType(attrs.getValue("id"), attrs.getValue("tag"),
                            attrs.getValue("name"), attrs.getValue("description"),
                            Boolean.parseBoolean(attrs.getValue("directed")));
                    BisoRelationType.register(relType);
                }
                context.setData(relType);
            } else if (elemName.equals("identifier-type")) {
                TagTable info = new TagTable(IdentifierType.class);
                // Integer.valueOf throws NumberFormatException on a missing or non-numeric db-id;
                // the catch below handles only DataCreationException.
                info.put(IdentifierType.Id, Integer.valueOf(attrs.getValue("db-id")));
                info.put(IdentifierType.Name, attrs.getValue("name"));
                // The data-source attribute is a db id resolved against the cache, not a name.
                info.put(IdentifierType.DataSrc, getRepo("DataSources").getByDbKey(
                        Integer.valueOf(attrs.getValue("data-source"))));
                info.put(IdentifierType.Url, attrs.getValue("url"));
                context.setData(dataFactory.createDbItem(IdentifierType.class, info));
            } else {
                boolean isDataSource = elemName.equals("data-source");
                // Both kinds share this path and differ only in repository and fields:
                // "data-source" uses DataSources, and any other element name reaching here uses
                // ExperimentalMethods.
                DbEntitySet<DbItem> repo = getRepo(isDataSource ? "DataSources" : "ExperimentalMethods");
                Integer dbId = Integer.valueOf(attrs.getValue("db-id"));
                // The cache is looked up first, so a db id that is already cached keeps its cached
                // instance, and this element's name, release or description is not read.
                DbItem item = repo.getByDbKey(dbId);
                if (item == null) {
                    TagTable info;
                    if (isDataSource) {
                        info = new TagTable(DataSource.class);
                        info.put(DataSource.Id, dbId);
                        info.put(DataSource.Name, attrs.getValue("name"));
                        info.put(DataSource.Release, attrs.getValue("release"));
                        // The item kept is the one repo.add returns.
                        item = repo.add(dataFactory.createDbItem(DataSource.class, info));
                    } else {
                        info = new TagTable(ExperimentType.class);
                        info.put(ExperimentType.Id, dbId);
                        info.put(ExperimentType.Description, attrs.getValue("description"));
                        item = repo.add(dataFactory.createDbItem(ExperimentType.class, info));
                    }
                }
                context.setData(item);
            }
        } catch (DataCreationException ex) {
            // The error is logged rather than thrown: no data is set for this element, and parsing
            // goes on with the next one.
            BisoLogger.log(Level.SEVERE, "Error deserializing " + elemName, ex);
        }
    }

    /**
     * Metadata items carry all their values in attributes, so any element text is ignored.
     */
    public void readXmlText(DeserializationContext context, String text)
    {
    }

    private static DbEntitySet<DbItem> getRepo(String name)
    {
        // Both repositories come from the shared metadata cache, so items added here are the ones
        // later reads find, including ExternalReferencesAnnotationDeserializer's lookups in
        // DataSources.
        return BisoGenetClientApi.getDbMetaInfoCache().getDbEntities(name, true);
    }
}
