package cigb.app.ui;

import java.util.Iterator;

/**
 * Is a BisoDataPanel able to contain children panels derived from the terms
 * of another BisoDataPanel (a Biological Concept Parser). It is intended to
 * serve as an integration point for the Biological Data Viewers (managed
 * through other Panel definitions) generated and attached as children.
 * The children of a BisoPanelContainer are represented as tabs.
 *
 * A BisoPanelContainer is initialized with a seed BisoDataPanel (the ontology parser
 * from where children will be created and associated as tab panels). During the
 * navigation of the seed parser, each time a child concept derived from this node
 * is detached, a new BisoDataPanel is initialized with that new parser and registered
 * with the BisoPanelContainer as a tabPanel. If a child BisoDataPanel exists, it is
 * navigated recursively.
 *
 */
public interface BisoPanelContainer extends BisoDataPanel {

	/**
	 * Names of the main panel types. getChildBisoPanel and hasChildBisoPanel accept these as well
	 * as configured panel names.
	 */
	String MAIN_CONTAINER_PANEL = "main.container.panel";
	String MAIN_NODE_PANEL = "main.node.panel";
	String MAIN_EDGE_PANEL = "main.edge.panel";
	String MAIN_NETWORK_PANEL = "main.network.panel";
	String MAIN_ANNOT_PANEL = "main.annotation.panel";

	// Remove one of the child panels. The action is ignored if
	// it is not an actual child
	void removeChildBisoPanel(BisoDataPanel childPanel);

	// Select a specific panel in the set defined in the BisoPanelContainer
	void selectChildBisoPanel(BisoDataPanel panel);

	// Return the specific Child BisoDataPanel detected with a certain
	// type. If no children matches the ontology type, null is returned.
	// NOTE: You can pass the name of a specific panel (identified in
	// the corresponding configuration), or one main type, strictly
	BisoDataPanel getChildBisoPanel(String panelName);

	/**
	 * Takes the same kind of names as getChildBisoPanel.
	 */
	boolean hasChildBisoPanel(String panelName);

	// Add a BisoDataPanel as a child panel of this root type, registered
	// under the given name
	void addChildBisoPanel(BisoDataPanel panel, String panelName);

	// Number of children panels the BisoPanelContainer have
	int getChildBisoPanelsCount();

	// Iterator with all the child panels. This way you can guarantee
	// (if required) to get the panels in the order provided
	// in the configuration included in the panel extension element
	Iterator<BisoDataPanel> childBisoPanelsIterator();

	/**
	 * Shared lock that can hold back the selection of child panels.
	 */
	PanelSelectionLock getSelectionLock();

	// Called when the activity status for a panel is changed (i.e. when
	// the data is unset o reset)
	void onChildPanelActivityStatusChange(BisoDataPanel panel);

	// Selects the next active panel in the list of children, including the
	// current one if it is active
	void selectActivePanel();
}
