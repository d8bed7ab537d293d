package cigb.client.impl.r0000.data.constants;

/**
 * Receptacle of specific fixed names of identifier types (see the IdentifierType dbItem).
 */
public interface IdentifierTypeName
{
    /**
     * These strings must match the identifier type names held in the data exactly, including
     * spaces and case.
     */
    public static final String NCBI_GENE_ID = "NCBI Gene-ID";
    public static final String GENE_SYMBOL  = "Gene Symbol";
    public static final String HUGO_NAME = "HUGO Name";
    public static final String UNIPROT_ACC = "UNIPROT ACC";
    public static final String UNIPROT_ID = "UNIPROT ID";
    
}
