/*
 * Base for views that present a model object inside Cytoscape. It holds the model given at
 * construction, which cannot be replaced afterwards, and leaves the wrapped Cytoscape View to
 * subclasses.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.cytoscape.data.CyDataWrapper;
import cigb.app.data.view.BisoDataView;

import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.view.model.View;

/**
 * Abstract base for in-cytoscape presentation of BisoData objects.
 */
abstract class AbstractBisoDataView<T, C extends CyIdentifiable>
    implements BisoDataView<T>, CyDataWrapper<View<C>>
{
    //////////////////////
    // Instance Members //
    //////////////////////
    protected final T m_model;

    ////////////////////
    // Constructor(s) //
    ////////////////////
    AbstractBisoDataView(T model)
    {
        m_model  = model;
    }

    /////////////////////
    // Public Services //
    /////////////////////

    @Override
    public T getModel()
    {
        return m_model;
    }
}
