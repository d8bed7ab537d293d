package cigb.app.ui.rendering;

/**
 * Renders data through a set of member renderers identified by name.
 *
 */
public interface CompositeDataRenderer<T> extends DataRenderer<T> {

	/**
	 * Members are keyed by id; contains tells whether getMember will find one.
	 */
	void add(String id, DataRenderer<T> memberdRenderer);

	DataRenderer<T> getMember(String id);

	boolean contains(String id);
}
