// Stands in for the Cytoscape 3 API type org.cytoscape.application.swing.AbstractCyAction (only the members this project uses).
package org.cytoscape.application.swing;

import javax.swing.AbstractAction;
import javax.swing.event.MenuEvent;

public abstract class AbstractCyAction extends AbstractAction implements CyAction {
    protected boolean insertSeparatorBefore;
    protected boolean insertSeparatorAfter;
    private String preferredMenu;
    private float menuGravity = 1.0f;

    public AbstractCyAction(String name) {
        super(name);
    }

    public void setPreferredMenu(String preferredMenu) {
        this.preferredMenu = preferredMenu;
    }

    public String getPreferredMenu() {
        return preferredMenu;
    }

    public void setMenuGravity(float menuGravity) {
        this.menuGravity = menuGravity;
    }

    public float getMenuGravity() {
        return menuGravity;
    }

    public boolean insertSeparatorBefore() {
        return insertSeparatorBefore;
    }

    public boolean insertSeparatorAfter() {
        return insertSeparatorAfter;
    }

    /**
     * Empty in this stub, unlike Cytoscape, whose AbstractCyAction updates the enabled state here
     * when the menu opens.
     */
    public void menuSelected(MenuEvent e) {
    }

    public void menuDeselected(MenuEvent e) {
    }

    public void menuCanceled(MenuEvent e) {
    }
}
