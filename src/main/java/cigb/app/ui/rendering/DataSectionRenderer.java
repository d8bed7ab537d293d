package cigb.app.ui.rendering;

/**
 * Renders a specific section of a BioData object.
 *
 */
public interface DataSectionRenderer<T> extends DataRenderer<T> {

	/**
	 * Name and version identify the section this renderer produces.
	 */
	String getSectionName();

	String getVersion();
}
