/*
 * Joins a model-backed view with a visual element, so each network element view has a model, a
 * paint and a selection state.
 */
package cigb.app.data.view;

import cigb.client.data.NetworkElement;

public interface NetworkElementView<T extends NetworkElement<?>>
	extends BisoDataView<T>, VisualElement{
}
