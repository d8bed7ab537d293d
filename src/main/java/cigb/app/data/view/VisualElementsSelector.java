package cigb.app.data.view;

import java.util.Collection;

/**
 * Keeps track of a set of network element views and of their selection state.
 */
public interface VisualElementsSelector<T extends NetworkElementView<?>> {	
	/**
	 * Tracks element views and their selection state.
	 */
	public void reset();
	public void setSelected(T c, boolean selected);
	public boolean isSelected(T c);
	public boolean contains(T c);
	public void addAll(Collection<? extends T> l);
	public void removeAll(Collection<? extends T> l);
	/**
	 * Rebuilds internal lookup after views change.
	 */
	public void reindex();
	public void clear();
}
