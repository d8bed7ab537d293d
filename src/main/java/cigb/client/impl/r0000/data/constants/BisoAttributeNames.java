package cigb.client.impl.r0000.data.constants;

/**
 * Contains the names of the attributes set on network nodes and edges.
 */
public final class BisoAttributeNames
{
    /**
     * Every attribute name shares this prefix, so names from this client are kept apart from other
     * attributes on the same node or edge.
     */
    private static final String s_prefix = "bg.annotation.";

    /* Metadata-related annotations */

    /**
     * Describes the dbrelease set used to build this network
     */
    public static final String DataVersCode = s_prefix + "DbRelease";

    /* Entity annotations */

    /**
     * The identifier of a node.
     */
    public static final String BisoIdentifier = s_prefix + "ID";
    /**
     * The database ID of the node.
     */
    public static final String DbId = s_prefix + "DbId";

    /**
     * The biological entity type of this node or edge
     */
    public static final String BioEntityType = s_prefix + "EntityType";
    /**
     * The source organism
     */
    public static final String SourceOrganism = s_prefix + "SourceOrganism";
    /**
     * The source organism tax ID
     */
    public static final String TaxonomyId = s_prefix + "TaxonomyId";
    /**
     * The KEGG annotations
     */
    public static final String PathwayAnnotations = s_prefix + "KEGG";
    /**
     * The Biological Description
     */
    public static final String Description = s_prefix + "Description";

    /**
     * Names under which this element has been searched for
     */
    public static final String InputNames = s_prefix + "InputName";
    /**
     * The chosen cross reference name
     */
    public static final String XName = s_prefix + "XName";




    /* Further annotations */

    /**
     * Name of the node.
     */
    public static final String Name = s_prefix + "Name";
    /**
     * Marks a node as a seed node.
     */
    public static final String IsSeed = s_prefix + "IsSeed";
    /**
     * List of unparsed xrefs
     */
    public static final String XNames = s_prefix + "XNames";
    /**
     * Gene ontologies
     */
    public static final String GOAnnotations = s_prefix + "GO";
    /**
     * List of pubmed references supporting this relation
     */
    public static final String PubMedRefs = s_prefix + "PubMed";
    /**
     * The type of a relation
     */
    public static final String BioRelationType = s_prefix + "RelationshipType";
    /**
     * Cross references
     */
    public static final String XRefs = s_prefix + "XRefs";
    /**
     * List of experimental evidences associated with a relation
     */
    public static final String ExperimentalEvidences = s_prefix + "ExperimMethods";

    /* Special tags */

    /**
     * Name bound to the network metadata cache.
     */
    public static final String DbCache = s_prefix + "MetaData";
    /**
     * Volatile data attached to the network.
     */
    public static final String VolatileData  = s_prefix + "VolatileData";
    /**
     * Time at which the network was created.
     */
    public static final String CreationTime = s_prefix + "TimeStamp";

    /**
     * Data set versions
     */
    public static final String DataSetVersions = s_prefix + "DataUpdates";

}
