package cigb.app.impl.r0000.ui;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.ui.BisoDataPanel;
import cigb.app.ui.BisoPanelContainer;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Facility base class which can be extended to create {@link cigb.app.ui.BisoDataPanel}
 * components. Child visual components can be added in a fixed way by adding
 * the corresponding UI elements to the {@link cigb.app.impl.r0000.ui.AbstractBisoDataPanel}.
 * In that case no support for dynamic addition and removal of child UI elements will be provided.
 *
 */
public abstract class AbstractBisoDataPanel extends JPanel implements BisoDataPanel {

    /**
     * Never null after construction because readTitle supplies "Untitled", though setTitle can set
     * null later.
     */
    private String m_title;
    private boolean m_isSelected;
    protected BisoPanelContainer m_parent;
    /**
     * Compared by reference in setActiveNetworkView, so an equal but distinct view still counts as
     * a change.
     */
    public BisoNetworkView<?> m_activeNetView;
    private final boolean m_autoActivable;
    private final int m_priority;
    protected boolean m_active;

    /**
     * Ancillary constructor which configures an AbstractBisoDataPanel with default
     * title and layout.
     *
     * @param activable {@code true} if the instantiated panel must be {@link cigb.app.ui.BisoDataPanel#isAutoActivable() activable}, and {@code false} if it must not.
     * @param priority {@link cigb.app.ui.BisoDataPanel#getActivationPriority()}
     */
    public AbstractBisoDataPanel(boolean activable, int priority) {
        this(null, activable, priority);
    }

    /**
     * Ancillary constructor which configures an AbstractBisoDataPanel with a default
     * layout.
     *
     * @param title Title to be used by the instantiated panel. If {@code null} then
     *        a default "Untitled" label is used as title.
     * @param activable {@code true} if the instantiated panel must be {@link cigb.app.ui.BisoDataPanel#isAutoActivable() activable}, and {@code false} if it must not.
     * @param priority {@link cigb.app.ui.BisoDataPanel#getActivationPriority()}
     */
    public AbstractBisoDataPanel(String title, boolean activable, int priority) {
        this(title, null, activable, priority);
    }

    /**
     * Constructor. Configures an AbstractBisoDataPanel with the arguments passed
     * to it, substituting <code>null</code> arguments by defaults values.
     *
     * @param title Title to be used by the visual panel. If {@code null} then
     *        a default "Untitled" label is used as title.
     * @param layout {@code LayoutManager} for the panel. If {@code null} then
     *        a {@code FlowLayout} is used.
     * @param activable {@code true} if the instantiated panel must be {@link cigb.app.ui.BisoDataPanel#isAutoActivable() activable}, and {@code false} if it must not.
     * @param priority {@link cigb.app.ui.BisoDataPanel#getActivationPriority()}
     */
    public AbstractBisoDataPanel(String title, LayoutManager layout,
            boolean activable, int priority) {

        // The layout is resolved in a static helper because it must be passed to super before any
        // instance field can be set.
        super(ArgsReader.readLayout(layout));
        m_title = ArgsReader.readTitle(title);
        m_autoActivable = activable;
        m_priority = priority;

    }

    /**
     * Helper class for extracting and validating constructor arguments to be
     * passed to super().
     */
    private static class ArgsReader {

        private static String readTitle(String title) {
            if (title == null) {
                title = "Untitled";
            }
            return title;
        }

        private static LayoutManager readLayout(LayoutManager layout) {
            if (layout == null) {
                layout = new FlowLayout();
            }
            return layout;
        }
    }

    /**
     * Sets the current active view as the specified network view.
     *
     * @param newNetView A {@link cigb.app.data.view.BisoNetworkView} object. May
     * be null.
     */
    protected void setActiveNetworkView(BisoNetworkView<?> newNetView) {
        // Reference check stops repeated callbacks when the same view, or null twice, is set
        // again.
        if (m_activeNetView != newNetView) {
            m_activeNetView = newNetView;
            onActiveNetworkChange(newNetView);
        }
    }

    /**
     * Called when the current active network view changes.
     *
     * @param newSelNetwork A {@link cigb.app.data.view.BisoNetworkView}
     * representing the new currently active network membership view, or null
     * if no network is currently active.
     */
    protected abstract void onActiveNetworkChange(BisoNetworkView<?> newSelNetwork);

    /**
     * Sets the BisoPanelContainer component which contains this component.
     *
     * @param container A {@link cigb.app.ui.BisoPanelContainer} object.
     */
    @Override
    public void setContainer(BisoPanelContainer container) {
        m_parent = container;
    }

    /**
     * Gets the parent container for this panel.
     *
     * @return The parent container for this panel.
     */
    public BisoPanelContainer getContainer() {
        return m_parent;
    }

    /**
     * Gets the title of the data panel.
     *
     * @return A <code>String</code> object standing for the panel title.
     */
    @Override
    public String getTitle() {
        return m_title;
    }

    /**
     * Sets the title of the data panel.
     *
     * @param tag A <code>String</code> object.
     */
    public void setTitle(String tag) {
        m_title = tag;
    }

    /**
     * Sets the selection status of the panel.
     * When the panel becomes selected, its {@link #onSelected()} method is called.
     *
     * @param selected A {@code boolean} representing the selection
     * status of the current panel.
     */
    @Override
    public void onSelStatusChange(boolean selected) {
        // Only real changes are handled, and onSelected fires only on the unselected-to-selected
        // transition, never on deselection.
        if (m_isSelected != selected) {
            m_isSelected = selected;
            if (m_isSelected) {
                onSelected();
            }
        }
    }

    /**
     * Gets the selection status of the panel.
     *
     * @return The panel selection status.
     */
    @Override
    public boolean isSelected() {
        return m_isSelected;
    }

    /**
     * Called when the panel changes from unselected to selected.
     * The default implementation does nothing.
     */
    protected void onSelected() { }

    @Override
    public Component getVisualComponent() {
        return this;
    }

    /**
     * Checks if the data panel can be activated automatically by its parent
     * container.
     */
    public boolean isAutoActivable() {
        return m_autoActivable;
    }

    /**
     * Returns the activation priority given at construction time.
     *
     * @return The activation priority.
     * @see #isAutoActivable() isAutoActivable
     */
    public int getActivationPriority() {
        return m_priority;
    }

    /**
     * The parent is told only on a real change, which keeps container propagation from looping
     * when the state is already set.
     */
    protected void setActive(boolean active) {
        if (m_active != active) {
            m_active = active;
            // A panel without a container changes state silently.
            if (m_parent != null) {
                m_parent.onChildPanelActivityStatusChange(this);
            }
        }
    }

    @Override
    public boolean isActive() {
        return m_active;
    }

}
