/*
 * Shows child data panels as tabs and tracks them in two structures: a tag-keyed register, which
 * iterates in tag order, and a list of auto-activable children kept in descending activation
 * priority. A tab change moves the selected state from the old child to the new one, and only when
 * this container is itself selected. Selection changes on the container pass down to its selected
 * child. Activity passes up: the container is active while any activable child is active, and each
 * change of its own state is reported to its parent.
 */
package cigb.app.impl.r0000.ui;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.ui.BisoDataPanel;
import cigb.app.ui.BisoPanelContainer;
import cigb.app.ui.PanelSelectionLock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("PublicInnerClass")
public class DefaultBisoPanelContainer extends AbstractBisoDataPanel implements BisoPanelContainer {

    protected BisoDataPanel m_selChild;
    /**
     * Holds one child per tag; adding under a tag already in use removes the previous child first.
     */
    protected Map<String, BisoDataPanel> m_childrenRegister = new TreeMap<String, BisoDataPanel>();
    protected final List<BisoDataPanel> m_activablePnls = new LinkedList<BisoDataPanel>();

    public DefaultBisoPanelContainer(String title, boolean activable, int priority) {
        super(title, activable, priority);
        initComponents();
    }

    private void initComponents() {
        tbPnContainerDelegate = new JTabbedPane();
        // Replaces the default FlowLayout set by the superclass constructor so the tabbed pane
        // fills the panel.
        setLayout(new BorderLayout());
        tbPnContainerDelegate.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                DefaultBisoPanelContainer.this.onTabSelectionChanged(evt);
            }
        });
        add(tbPnContainerDelegate, BorderLayout.CENTER);
    }

    private void onTabSelectionChanged(ChangeEvent evt) {
        // The previous child is always told it lost selection before the new tab is looked at.
        if (m_selChild != null)
            m_selChild.onSelStatusChange(false);
        Component currSelComp = tbPnContainerDelegate.getSelectedComponent();
        if (currSelComp instanceof BisoDataPanel) {
            BisoDataPanel dataPanel = (BisoDataPanel) currSelComp;
            // Only tabs whose panel belongs to this container become the selected child.
            if (dataPanel.getContainer() == this)
                m_selChild = (BisoDataPanel) currSelComp;
        }
        if (m_selChild != null && isSelected())
            m_selChild.onSelStatusChange(true);
    }

    /**
     * When the selected child is inactive, the first active panel in priority order gets its tab
     * selected, after that panel, if it is itself a container, selects its own active child.
     */
    public void selectActivePanel() {
        if (!m_selChild.isActive()) {
            Iterator<BisoDataPanel> iterator = m_activablePnls.iterator();
            while (iterator.hasNext()) {
                final BisoDataPanel currPanel = iterator.next();
                if (currPanel.isActive()) {
                    if (currPanel instanceof BisoPanelContainer) {
                        ((BisoPanelContainer) currPanel).selectActivePanel();
                    }
                    selectChildBisoPanel(currPanel);
                    break;
                }
            }
        }
    }

    public void addChildBisoPanel(BisoDataPanel child, String tag) {
        // A child can only have one container, so it is taken from its old one before registering
        // here.
        BisoPanelContainer oldParent = child.getContainer();
        if (oldParent == this)
            return;//Adding child twice...

        if (oldParent != null)
            oldParent.removeChildBisoPanel(child);//Remove child from old parent.

        //Avoid tag name conflict
        final BisoDataPanel conflictingChild = m_childrenRegister.get(tag);
        if (conflictingChild != child) {
            if (conflictingChild != null)
                removeChildBisoPanel(conflictingChild);//Remove conflicting child
            m_childrenRegister.put(tag, child);
            child.setContainer(this);
            // The tab label is the child's title at the time it is added; later title changes are
            // not applied to the tab.
            tbPnContainerDelegate.add(child.getTitle(), child.getVisualComponent());
            //If selectable add to the activables list
            if (child.isAutoActivable()) {
                insertIntoActivableList(child);
            }
        }
    }

    @Override
    protected void onActiveNetworkChange(BisoNetworkView<?> newSelNetwork) {
        // Nothing to do
    }

    public PanelSelectionLock getSelectionLock() {
        return m_parent.getSelectionLock();
    }

    public void onChildPanelActivityStatusChange(BisoDataPanel child) {
        // Example: this container is already active and a child becomes active, so both are true
        // and nothing is reported.
        if (child.isActive() == isActive())
            return;//No status change to notify

        if (!child.isActive()) {//Child changed from active to inactive --> Search active children
            boolean hasActiveChild = false;
            // Only the activable list is checked, so active children that are not auto-activable
            // do not keep the container active.
            for (BisoDataPanel otherChild : m_activablePnls) {
                if (otherChild.isActive()) {
                    hasActiveChild = true;
                    break;
                }
            }
            if (!hasActiveChild)
                setActive(false);//All children inactive notify upwards.
        } else {//If child changed from inactive to active set panel active.
            // setActive reports the change to this container's own parent, which carries it
            // further up.
            setActive(true);
        }
    }

    public void removeChildBisoPanel(BisoDataPanel child) {
        if (child.getContainer() == this) {
            // The tag is found by scanning the register, because the caller passes only the panel.
            String tag = searchPanelTag(child);
            //Remove from register
            m_childrenRegister.remove(tag);
            //Remove from tabbed pane
            tbPnContainerDelegate.remove(child.getVisualComponent());
            //Remove activable
            m_activablePnls.remove(child);
            //Remove parent reference
            child.setContainer(null);
        }
    }

    private String searchPanelTag(BisoDataPanel panel) {
        for (Map.Entry<String, BisoDataPanel> entry : m_childrenRegister.entrySet()) {
            if (entry.getValue() == panel) {
                return entry.getKey();
            }
        }
        return null;
    }

    public void selectChildBisoPanel(BisoDataPanel child) {
        tbPnContainerDelegate.setSelectedComponent(child.getVisualComponent());
    }

    @Override
    public void onSelStatusChange(boolean selected) {
        // The superclass updates this container's own flag and calls onSelected; the selected
        // child then follows the same state.
        super.onSelStatusChange(selected);
        if (m_selChild != null)
            m_selChild.onSelStatusChange(selected);
    }

    public BisoDataPanel getChildBisoPanel(String panelId) {
        return m_childrenRegister.get(panelId);
    }

    public Iterator<BisoDataPanel> childBisoPanelsIterator() {
        return m_childrenRegister.values().iterator();
    }

    public int getChildBisoPanelsCount() {
        return m_childrenRegister.size();
    }

    public boolean hasChildBisoPanel(String panelTag) {
        return m_childrenRegister.containsKey(panelTag);
    }

    // Keeps the activable list ordered by descending activation priority
    protected void insertIntoActivableList(BisoDataPanel child) {
        boolean inserted = false;
        int pos = 0;
        for (BisoDataPanel actChild : m_activablePnls) {
            // Strict comparison places a new child after existing ones of equal priority. Example:
            // priorities [5, 3, 1] plus a new 3 stop at position 2, giving [5, 3, 3(new), 1].
            if (actChild.getActivationPriority() < child.getActivationPriority()) {
                m_activablePnls.add(pos, child);
                inserted = true;
                break;
            }
            pos++;
        }
        // No child had lower priority, or the list was empty, so the child goes at the end.
        if (!inserted)
            m_activablePnls.add(child);
    }

    /**
     * Assigned in initComponents, which runs from the constructor.
     */
    private JTabbedPane tbPnContainerDelegate;
}
