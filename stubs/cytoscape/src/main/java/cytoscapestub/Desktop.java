// Stands in for the Cytoscape 3 desktop (CySwingApplication): a menu bar built from the registered
// CyActions, the WEST CytoPanel (a "Network" tab choosing the current view, then the registered
// CytoPanelComponents), and a plain network view with no renderer: lists of the current view's
// nodes and edges whose selection is the "selected" column, and a node popup built from the
// registered CyNodeViewContextMenuFactory, then a "LinkOut" entry (the desktop's link-out submenu),
// which holds nothing of its own. When headless there is no JFrame.
package cytoscapestub;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;

import org.cytoscape.application.events.CyShutdownEvent;
import org.cytoscape.application.swing.CyAction;
import org.cytoscape.application.swing.CyNodeViewContextMenuFactory;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.application.swing.events.CytoPanelComponentSelectedEvent;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;

final class Desktop implements CySwingApplication, CytoPanel {
    /** A menu entry: an action's item or a submenu, placed by gravity. */
    private static final class Entry {
        final float gravity;
        final JComponent item;
        final boolean separatorBefore;
        final boolean separatorAfter;

        Entry(float gravity, JComponent item, boolean separatorBefore, boolean separatorAfter) {
            this.gravity = gravity;
            this.item = item;
            this.separatorBefore = separatorBefore;
            this.separatorAfter = separatorAfter;
        }
    }

    // One menu path step: "Help[12.0]" is the submenu Help with gravity 12.
    private static final Pattern STEP = Pattern.compile("([^\\[]*)(?:\\[(.*)\\])?");
    private static final float SUBMENU_GRAVITY = 100f;

    private final Host host;
    private final JFrame frame;
    private final JMenuBar menuBar = new JMenuBar();
    private final Map<JMenu, List<Entry>> entries = new HashMap<>();
    private final JTabbedPane west = new JTabbedPane();
    private final DefaultListModel<CyNetworkView> viewItems = new DefaultListModel<>();
    private final JList<CyNetworkView> viewList = new JList<>(viewItems);
    private final DefaultListModel<View<CyNode>> nodeItems = new DefaultListModel<>();
    private final JList<View<CyNode>> nodeList = new JList<>(nodeItems);
    private final DefaultListModel<View<CyEdge>> edgeItems = new DefaultListModel<>();
    private final JList<View<CyEdge>> edgeList = new JList<>(edgeItems);
    private final AtomicBoolean refreshQueued = new AtomicBoolean();
    private boolean reloading;

    Desktop(Host host) {
        this.host = host;
        DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                          boolean selected, boolean focused) {
                return super.getListCellRendererComponent(list, label(value), index, selected, focused);
            }
        };
        viewList.setCellRenderer(renderer);
        nodeList.setCellRenderer(renderer);
        edgeList.setCellRenderer(renderer);
        viewList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        viewList.addListSelectionListener(e -> {
            if (!reloading && !e.getValueIsAdjusting())
                host.setCurrentNetworkView(viewList.getSelectedValue());
        });
        nodeList.addListSelectionListener(this::pushSelection);
        edgeList.addListSelectionListener(this::pushSelection);
        nodeList.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e))
                    showNodeMenu(e);
            }
        });
        west.addTab("Network", new JScrollPane(viewList));
        west.addChangeListener(e -> host.fireEvent(new CytoPanelComponentSelectedEvent(this, west.getSelectedIndex())));
        if (GraphicsEnvironment.isHeadless()) {
            frame = null;
            return;
        }
        JPanel lists = new JPanel(new GridLayout(1, 2));
        lists.add(titled("Nodes", nodeList));
        lists.add(titled("Edges", edgeList));
        frame = new JFrame("Cytoscape stand-in");
        frame.setJMenuBar(menuBar);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, west, lists);
        split.setDividerLocation(280);
        frame.add(split);
        frame.setSize(1000, 700);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                host.fireEvent(new CyShutdownEvent(host));
                System.exit(0);
            }
        });
    }

    private static JScrollPane titled(String title, JList<?> list) {
        JScrollPane pane = new JScrollPane(list);
        pane.setBorder(BorderFactory.createTitledBorder(title));
        return pane;
    }

    private static CyRow row(View<?> view) {
        ElemView<?> elemView = (ElemView<?>) view;
        return elemView.net.getRow(elemView.getModel());
    }

    private static String label(Object value) {
        if (value instanceof CyNetworkView) {
            CyNetworkView view = (CyNetworkView) value;
            String title = view.getVisualProperty(BasicVisualLexicon.NETWORK_TITLE);
            return title.isEmpty() ? row(view).get(CyNetwork.NAME, String.class) : title;
        }
        return row((View<?>) value).get(CyNetwork.NAME, String.class);
    }

    // --- CySwingApplication and the WEST CytoPanel

    public CytoPanel getCytoPanel(CytoPanelName name) {
        // Every CytoPanelName gives this same panel, the WEST tabs, unlike Cytoscape, which keeps
        // a separate CytoPanel for each name.
        return this;
    }

    public JFrame getJFrame() {
        return frame;
    }

    public int indexOfComponent(Component component) {
        return west.indexOfComponent(component);
    }

    public void setSelectedIndex(int index) {
        west.setSelectedIndex(index);
    }

    void addComponent(CytoPanelComponent component) {
        // Every component becomes a WEST tab whatever its getCytoPanelName says, unlike Cytoscape,
        // which places it in the panel that name picks.
        west.addTab(component.getTitle(), component.getIcon(), component.getComponent());
    }

    // --- menus

    void addAction(CyAction action) {
        JMenu menu = menu(action.getPreferredMenu());
        menu.addMenuListener(action);
        place(menu, new Entry(action.getMenuGravity(), new JMenuItem(action),
                action.insertSeparatorBefore(), action.insertSeparatorAfter()));
    }

    /** Finds or makes the menu at a path like "Apps.BisoGenet.Help[12.0]". */
    private JMenu menu(String path) {
        JMenu menu = null;
        for (String step : path.split("\\.(?![^\\[]*\\])")) {
            Matcher m = STEP.matcher(step);
            m.matches();
            JMenu child = find(menu, m.group(1));
            if (child == null) {
                child = new JMenu(m.group(1));
                if (menu == null)
                    menuBar.add(child);
                else
                    place(menu, new Entry(m.group(2) == null ? SUBMENU_GRAVITY : Float.parseFloat(m.group(2)),
                            child, false, false));
            }
            menu = child;
        }
        return menu;
    }

    private JMenu find(JMenu parent, String name) {
        List<Component> items = parent == null ? List.of(menuBar.getComponents())
                : entries.getOrDefault(parent, List.of()).stream().map(e -> (Component) e.item).toList();
        for (Component item : items) {
            if (item instanceof JMenu && ((JMenu) item).getText().equals(name))
                return (JMenu) item;
        }
        return null;
    }

    private void place(JMenu menu, Entry entry) {
        List<Entry> list = entries.computeIfAbsent(menu, k -> new ArrayList<>());
        list.add(entry);
        list.sort(Comparator.comparingDouble(e -> e.gravity));
        menu.removeAll();
        for (Entry e : list) {
            if (e.separatorBefore)
                menu.addSeparator();
            menu.add(e.item);
            if (e.separatorAfter)
                menu.addSeparator();
        }
    }

    // --- the network view panel

    private void showNodeMenu(MouseEvent e) {
        int index = nodeList.locationToIndex(e.getPoint());
        CyNetworkView view = host.getCurrentNetworkView();
        if (index < 0 || view == null)
            return;
        JPopupMenu popup = new JPopupMenu();
        // Items are added in the order the host lists the factories, and each CyMenuItem's gravity
        // is ignored, unlike Cytoscape, which orders context menu items by gravity.
        for (CyNodeViewContextMenuFactory factory : host.getServices(CyNodeViewContextMenuFactory.class))
            popup.add(factory.createMenuItem(view, nodeItems.get(index)).getMenuItem());
        popup.add(new JMenu("LinkOut"));
        popup.show(nodeList, e.getX(), e.getY());
    }

    private void pushSelection(ListSelectionEvent e) {
        if (reloading || e.getValueIsAdjusting())
            return;
        for (JList<? extends View<?>> list : List.of(nodeList, edgeList)) {
            for (int i = 0; i < list.getModel().getSize(); i++)
                row(list.getModel().getElementAt(i)).set(CyNetwork.SELECTED, list.isSelectedIndex(i));
        }
        host.flushPayloadEvents();
    }

    /** Shows the current state (views, elements, selection) on the event thread, soon. */
    void refresh() {
        if (refreshQueued.compareAndSet(false, true)) {
            SwingUtilities.invokeLater(() -> {
                refreshQueued.set(false);
                reload();
            });
        }
    }

    private void reload() {
        reloading = true;
        try {
            NetView current = (NetView) host.getCurrentNetworkView();
            fill(viewItems, host.views);
            viewList.setSelectedValue(current, true);
            fill(nodeItems, current == null ? List.of() : current.getNodeViews());
            fill(edgeItems, current == null ? List.of() : current.getEdgeViews());
            for (JList<? extends View<?>> list : List.of(nodeList, edgeList)) {
                int[] selected = new int[list.getModel().getSize()];
                int count = 0;
                for (int i = 0; i < selected.length; i++) {
                    if (row(list.getModel().getElementAt(i)).get(CyNetwork.SELECTED, Boolean.class))
                        selected[count++] = i;
                }
                list.setSelectedIndices(Arrays.copyOf(selected, count));
                list.repaint();
            }
            viewList.repaint();
        } finally {
            reloading = false;
        }
    }

    private static <T> void fill(DefaultListModel<T> items, Collection<? extends T> now) {
        if (!Collections.list(items.elements()).equals(new ArrayList<>(now))) {
            items.clear();
            items.addAll(now);
        }
    }
}
