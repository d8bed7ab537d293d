/*
 * Declares a view that exposes a model object of type T.
 */
package cigb.app.data.view;

public interface BisoDataView <T> {
	public T getModel();
}
