package cigb.app.cytoscape.data;

import org.cytoscape.model.CyIdentifiable;

/**
 * Generic interface used as marker to distinguish Cytoscape-model wrapping objects.
 */
public interface CyDataWrapper <C extends CyIdentifiable>
{
   
    /**
     * Gets the underlying, "dry" model Cy object which this BisoData wrapper represents.
     * @return The Cy model object wrapped by this object.
     */
    public C getCyModel();
}
