/*
 * Swing menu that records each BisoAction added through addActionSubMenu and gives it a placement:
 * a gravity that starts at 10 and rises by one per separator, and a preferred-menu path built from
 * the menu texts.
 */
package cigb.app.cytoscape.impl.r0000.ui;

import cigb.app.cytoscape.impl.r0000.action.BisoAction;

import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class BisoMenu extends JMenu
{
    protected final List<BisoAction> m_actions =
	new LinkedList<BisoAction>();
    
    private float m_gravity = 10;

    public BisoMenu()
    {
	super();
    }

    public BisoMenu(String string)
    {
	super(string);
    }

    public BisoMenu(Action action)
    {
	super(action);
    }

    public BisoMenu(String string, boolean bln)
    {
	super(string, bln);
    }

    @Override
    public void addSeparator()
    {
	super.addSeparator();
	m_gravity++;
	// The cast holds because m_actions is a LinkedList; with no actions yet, nothing is flagged.
	BisoAction lastAction = ((Deque<BisoAction>) m_actions).peekLast();
	if (lastAction != null)
	    lastAction.setSeparatorAfter(true);
    }

    protected void addActionSubMenu(JMenu subMenu, BisoAction action,
				    boolean updatable)
    {
	JMenuItem menuItem = action.createJMenuItem();
	subMenu.add(menuItem);
	m_actions.add(action);

	if (updatable)
	    action.updateOnSelection(subMenu);
	
	String prefMenu = getText();
	// For example, menu Tools with submenu Export at gravity 11 gives Tools.Export[11.0]; actions
	// on this menu itself get Tools plus the gravity instead.
	if (subMenu != this)
	    prefMenu += "." + subMenu.getText()
		+ "[" + m_gravity + "]";
	else
	{
	    action.setMenuGravity(m_gravity);
	}
	action.setPreferredMenu(prefMenu);
    }

    public Collection<? extends BisoAction> getBisoActions()
    {
	return m_actions;
    }
}
