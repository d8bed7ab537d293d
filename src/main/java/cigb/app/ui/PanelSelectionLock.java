package cigb.app.ui;

/**
 * Avoid the selection of a BioData panel under certain conditions.
 */
public interface PanelSelectionLock {

	/**
	 * Locks are requested and released per panel.
	 */
	boolean requestSelectionLock(BisoDataPanel panel);

	void releaseSelectionLock(BisoDataPanel panel);

	BisoPanelContainer getContainer();
}
