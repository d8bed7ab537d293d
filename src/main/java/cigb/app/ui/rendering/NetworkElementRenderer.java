package cigb.app.ui.rendering;

import cigb.client.data.NetworkElement;
import cigb.data.BisoDataType;
import cigb.data.bio.BioData;

/**
 * Renderer for NetworkElements, which in turns resolve the representation of its
 * associated BisoData objects through a mapped set of specific BioDataRenderer
 * objects
 *
 */
public interface NetworkElementRenderer<T extends BioData, E extends NetworkElement<T>>
	extends DataRenderer<E>
{
	DataRenderer<E> getAttributesRenderer();

	void setAttributesRenderer(DataRenderer<E> attribsRenderer);

	/**
	 * Each data type has one BioData renderer; setting it again replaces the earlier one.
	 */
	void setBioDataRenderer(BioDataRenderer<T> renderer, BisoDataType dataType);

	BioDataRenderer<T> getBioDataRenderer(BisoDataType dataType);

	/**
	 * Used for elements that carry no BioData.
	 */
	void setDefaultRenderer(DataRenderer<T> renderer);

	DataRenderer<T> getDefaultRenderer();
}
