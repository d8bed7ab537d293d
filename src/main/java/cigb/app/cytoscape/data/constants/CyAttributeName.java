package cigb.app.cytoscape.data.constants;

/**
 * Holds strings with the name of several attributes that are 
 * interesting to client application.
 *
 */
public interface CyAttributeName
{
    /**
     * Attribute names read from Cytoscape network tables.
     */
    public interface Cytoscape
	{  
		  /**
	   * Name of the canonical identifier attribute
	   */
	  public static final String Id = "ID";

	  /**
	   * Name of the canonical name attribute
	   */
	  public static final String CannonicalName = "name";
	  
	  public static final String Interaction = "interaction";
	}

    /**
     * Annotation attribute names all carry the "annotation." prefix, and the GO names contain a
     * space, so they must be used exactly as written.
     */
    public interface GAF
	{
	  public static final String DbObjectName = "annotation.DB_Object_Name";
	  public static final String DataBase = "annotation.DB";
	  public static final String DbObjectId = "annotation.DB_Object_ID";
	  public static final String DbObjectType = "annotation.DB_Object_Type";
	  public static final String GOBiologicalProcess = "annotation.GO BIOLOGICAL_PROCESS";
	  public static final String GOCellComponent = "annotation.GO CELLULAR_COMPONENT";
	  public static final String GOMolFunction = "annotation.GO MOLECULAR_FUNCTION";
	  public static final String Taxon = "annotation.Taxon";
	}
}
