package cigb.app.ui.rendering;

import cigb.data.bio.BioData;

/**
 * Renders specific content (rendering sections) for each type of BioData.
 *
 */
public interface BioDataRenderer<T extends BioData> extends CompositeDataRenderer<T> {

	/**
	 * Section renderers are looked up by id.
	 */
	DataSectionRenderer<T> getSectionRenderer(String id);

}
