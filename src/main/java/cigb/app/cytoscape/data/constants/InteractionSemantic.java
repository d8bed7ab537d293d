package cigb.app.cytoscape.data.constants;

/**
 * Holds strings with the identifiers for several interaction 
 * types that are given special treatment by the client application, 
 * usually including some sort of visualization customization related
 * to their type (specialized rendering, special mouse reaction, custom
 * semantic interpretation, etc.).
 *
 */
public interface InteractionSemantic 
{
	  /**
	   * Interaction given to edges representing protein - protein interactions.
	   */
	  public static final String ProteinProteintInteraction = "pp";
	    
	  /**
	   * Interaction given to edges representing protein - DNA interactions.
	   */
	  public static final String ProteinDNAInteraction = "pd";
	  
	  /**
	   * Interaction given to edges representing regulation of gene transcription.
	   */
	  public static final String TranscriptionRegulation = "tr";
	  
	  /**
	   * Interaction given to edges encoding a gene into a product.
	   */
	  public static final String GeneProteinEncoding = "enc";
}
