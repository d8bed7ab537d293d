package cigb.app.ui;

/**
 * Drives the selection of a BioData panel from outside the component
 * that contains the panel.
 *
 */
public interface PanelSelector {

	void setToFront();

	/**
	 * Selects the given panel from outside the component that contains it.
	 */
	void setPanel(BisoDataPanel panel);
}
