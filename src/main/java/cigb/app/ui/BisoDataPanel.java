package cigb.app.ui;

import java.awt.Component;

// TODO Document methods of the interface
public interface BisoDataPanel {

	String getTitle();

	boolean isSelected();

	BisoPanelContainer getContainer();

	// Called when the selected status of the panel is changed
	// from outside the panel
	void onSelStatusChange(boolean isSelected);

	void setTitle(String title);

	void setContainer(BisoPanelContainer cont);

	Component getVisualComponent();

	boolean isAutoActivable();

	int getActivationPriority();

	/**
	 * Activity changes are reported through the container's onChildPanelActivityStatusChange.
	 */
	boolean isActive();
}
