package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.BisoGenetClientApi;
import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.data.bio.DataSource;
import cigb.data.bio.ExternalReference;
import cigb.data.bio.ExternalReferencesAnnotation;

import org.xml.sax.Attributes;

/**
 * Reads an "xrefs" element: "data-source" elements holding "link" elements. Each reference gets
 * the data source (from the metadata cache) of the element holding it.
 */
public class ExternalReferencesAnnotationDeserializer
    extends XmlDataDeserializer<ExternalReferencesAnnotation>
{
    /**
     * The data source of the "data-source" element being read.
     */
    private DataSource m_dataSource;

    /**
     * Called for each link while its data-source element is open, so m_dataSource is the enclosing
     * one.
     */
    DeserializerCallback<ExternalReference> m_addXRefAction = new DeserializerCallback<ExternalReference>()
        {
            public void onComponentDeserialized(DeserializationContext context, ExternalReference xref)
            {
                // XRefDeserializer gives no reference for an empty identifier.
                if (xref != null) {
                    xref.setDataSource(m_dataSource);
                    getData(context).add(xref);
                }
            }
        };

    public ExternalReferencesAnnotationDeserializer(
            DeserializerCallback<ExternalReferencesAnnotation> onDeserializedAction)
    {
        super("xrefs", onDeserializedAction);

        // The data source element keeps no data of its own, so its links find the annotation as
        // the current data.
        XmlDataDeserializer<Void> dataSrcDeser = new VoidDeserializer("data-source")
            {
                protected void readXmlElement(DeserializationContext context,
                                              String elemName, Attributes attributes)
                {
                    // An unknown db id gives a null data source, which the links under it then
                    // carry.
                    m_dataSource = BisoGenetClientApi.getDbMetaInfoCache().<DataSource>getDbEntities(
                            "DataSources", true).getByDbKey(Integer.valueOf(attributes.getValue("db-id")));
                }

                public boolean reserveDataSpace()
                {
                    return false;
                }
            };
        XmlDataDeserializer<ExternalReference> xrefDeser = new XRefDeserializer(m_addXRefAction);
        // Links are read only inside a data-source element; a link placed directly under "xrefs"
        // has no deserializer.
        dataSrcDeser.addMemberDeserializer(xrefDeser.getName(), xrefDeser);
        addMemberDeserializer(dataSrcDeser.getName(), dataSrcDeser);
    }

    /**
     * A new annotation for each "xrefs" element, filled in by the link callback.
     */
    protected void readXmlElement(DeserializationContext context,
                                  String elemName,
                                  Attributes attributes)
    {
        setData(context, new ExternalReferencesAnnotation());
    }

    public void readXmlText(DeserializationContext context, String text)
    {
    }
}
