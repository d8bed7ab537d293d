/*
 * Swing panel that shows, for the network behind the focused view, an ontology annotation graph as
 * a tree or list, inside a card layout whose cards are no network, graph or prompt, and updating.
 * The view is not built automatically. update() looks it up in a map stored as an attribute on the
 * network under the panel title, then shows either the graph or a prompt. Pressing Show... starts
 * a loader whose builder creates and caches the view and then calls update() again. Ontology and
 * display-style changes run as background tasks on the current view, and every widget change made
 * by update() is posted to the Swing event queue.
 */
package cigb.app.impl.r0000.ui.bisopanel.annotation;

import cigb.app.data.provider.BisoOntologyProvider;
import cigb.app.data.provider.ConfigurableOntologyProvider;
import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.event.NetworkViewFocusEvent;
import cigb.app.event.BisoDesktopEventListener;
import cigb.app.impl.r0000.ui.AbstractBisoDataPanel;
import cigb.app.ui.PanelSelectionLock;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.client.data.GlobalRegister;
import cigb.client.data.OntoAnnotationReader;
import cigb.client.data.event.BisoEventsSupport;
import cigb.client.data.event.BisoEventsSupportFactory;
import cigb.client.impl.r0000.task.AbstractTask;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.impl.r0000.task.MonitoredTask;
import cigb.client.task.TaskMonitor;
import cigb.data.bio.BisoOntology;
import cigb.data.bio.BisoOntologyTerm;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.JTree;

/**
 * Panel associated to a {@link BisoOntology} which shows the terms of the
 * ontology that annotate the elements of the active network, either as a
 * tree or as a list.
 * 
 * @param <T>
 *            Subclass of {@link BisoOntologyTerm} used by the {@link BisoOntology}.
 */
public class OntoAnnotSummaryPanel<T extends BisoOntologyTerm>
        extends AbstractBisoDataPanel {
    /**
     * Card keys for the CardLayout of jPanel4; initComponents adds the cards under them and
     * showPanel switches between them.
     */
    private static final String NO_BISONETWORK_SELECTED = "NullView";
    private static final String UPDATING = "Updating";
    private static final String ONTO_GRAPH_PANEL = "Tree";

    /**
     * changeOntology casts this to ConfigurableOntologyProvider, and the change-ontology menu item
     * is enabled only when the provider is of that type.
     */
    final BisoOntologyProvider<T> m_ontologyProvider;
    /**
     * Read by OntoAnnotGraphViewBuilder, which hands both readers to the DefaultOntoAnnotGraph it
     * builds.
     */
    final OntoAnnotationReader<T, BisoNode> m_nodesAnnotReader;
    final OntoAnnotationReader<T, BisoEdge> m_edgesAnnotReader;

    /**
     * The active view as of the last update(), including null; onSelected compares it by reference
     * with m_activeNetView to decide whether anything changed while the panel was hidden.
     */
    private BisoNetworkView<?> m_lastDisplayedNetView;

    /**
     * The view found for the active network by the last update(), or null when none is cached; the
     * style and ontology actions work on it.
     */
    private OntoAnnotGraphView<T> m_ontoAnnotGraphView;

    /**
     * Requested and released with this panel as owner through holdSelectionLock and
     * releaseSelectionLock.
     */
    private final PanelSelectionLock m_selLock;

    /**
     * Builds the panel
     * 
     * @param title
     *            Title to associate to this panel.
     * @param ontologyProvider
     *            The {@link BisoOntologyProvider} used by this panel to obtain the
     *            {@link BisoOntology} which organizes the terms used by this panel to
     *            annotate Network elements.
     * @param nodesAnnotReader
     *            The the {@link OntoAnnotationReader} that can be used to obtain the
     *            annotations that apply to nodes in a Network.
     * @param edgesAnnotReader
     *            The {@link OntoAnnotationReader} that can be used to obtain the
     *            annotations that apply to edges in a Network.
     * @param selLock
     *            The {@link PanelSelectionLock} used for the selection of elements
     *            in the panels shown in the desktop.
     */
    public OntoAnnotSummaryPanel(String title,
            BisoOntologyProvider<T> ontologyProvider,
            OntoAnnotationReader<T, BisoNode> nodesAnnotReader,
            OntoAnnotationReader<T, BisoEdge> edgesAnnotReader,
            PanelSelectionLock selLock) {
        super(title + " Annotation", false, -1);
        m_ontologyProvider = ontologyProvider;
        m_nodesAnnotReader = nodesAnnotReader;
        m_edgesAnnotReader = edgesAnnotReader;
        m_selLock = selLock;
        // Widgets must exist before update() runs, because the runnables it queues use jPanel4,
        // the buttons and the menu items.
        initComponents();
        initNetworkListener();
        update();
    }

    private void changeOntology() {
        // Runs as a background task: it asks the provider for an ontology different from the one
        // the current view uses and, if one is returned, sets it on the view; a null result leaves
        // the view unchanged.
        BisoTaskWorker.runInBackground(new AbstractTask() {
            @Override
            public void execute() {
                BisoOntology<T> newOntology =
                    ((ConfigurableOntologyProvider<T>) m_ontologyProvider)
                        .getDifferentFrom(m_ontoAnnotGraphView.getOntology());
                if (newOntology != null) {
                    m_ontoAnnotGraphView.setOntology(newOntology);
                }
            }
        });
    }

    /**
     * The BisoEventsSupport is obtained from the GlobalRegister by its class name with
     * BisoEventsSupportFactory; each focus event hands its network view to setActiveNetworkView,
     * inherited from AbstractBisoDataPanel.
     */
    private void initNetworkListener() {
        BisoEventsSupport es =
            GlobalRegister.getInstance().get(BisoEventsSupport.class.getName(),
                BisoEventsSupportFactory.class);
        es.addListener(new BisoDesktopEventListener<NetworkViewFocusEvent>() {
            public void onBisoEvent(NetworkViewFocusEvent evnt) {
                setActiveNetworkView(evnt.getNetwork());
            }
        }, NetworkViewFocusEvent.class);

    }

    /**
     * Changes the style in a monitored background task, then refreshes the Tree and List menu
     * items on the event thread so that the item for the style now shown is disabled.
     */
    private void setDisplayStyle(final DisplayStyle style) {
        MonitoredTask task = new MonitoredTask() {
            public void execute(TaskMonitor monitor) {
                if (monitor != null) {
                    monitor.setStatus(BisoTaskWorker
                        .createWaitMessage("Rendering terms tree..."));
                }
                m_ontoAnnotGraphView.setDisplayStyle(style);
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        updateDisplayStyleCntxMenuOptions();
                    }
                });
            }
        };
        BisoTaskWorker.runInBackground(task, true);
    }

    /**
     * <p>
     * Loads an {@link OntoAnnotGraphView} to view the Ontology tree
     * representation.
     * </p>
     * 
     */
    private void loadOntoAnnotGraphView() {

        // The loader keeps this panel in its panel field; the builder reads the title and
        // annotation readers through it and calls update() when done.
        OntoAnnotGraphViewLoader loader = new OntoAnnotGraphViewLoader(this);
        loader.execute();
    }

    /**
     * Cache in the given Biological Network the generated
     * {@link OntoAnnotGraphView}. This is the first step required to later
     * reuse the graph for the same network.
     * 
     * @param graphView
     *            the {@link OntoAnnotGraphView} to cache
     * @param key
     *            the key to associate with the given graph view
     * @param network
     *            the network where the view is cached
     */
    static void cacheOntoGraphView(OntoAnnotGraphView<?> graphView, String key,
            BisoNetwork network) {
        // Creates the network's map on first use, so caching never finds it missing; a second put
        // with the same key replaces the earlier view.
        Map<Object, Object> volatileData = getVolatileDataRepo(network, true);
        volatileData.put(key, graphView);
    }

    /**
     * Obtain the Ontology view cached in the specified Network, and that
     * corresponds to the specified tag. This method should be used to test if a
     * view was already created and cached.
     * 
     * @param network
     *            The network to use to retrieve the {@link OntoAnnotGraphView}.
     * @param key
     *            the key to search.
     * @return the {@link OntoAnnotGraphView} corresponding to the key.
     */
    @SuppressWarnings("unchecked")
    private OntoAnnotGraphView<T> getCachedOntoGraphView(BisoNetwork network,
            String key) {
        // With create set to true, even a lookup attaches an empty map to a network that had none;
        // an absent key yields null, which update() treats as not yet loaded.
        Map<Object, Object> volatileData = getVolatileDataRepo(network, true);
        return (OntoAnnotGraphView<T>) volatileData.get(key);
    }

    /**
     * The map lives in the network attribute "bg.annotation.VolatileData", shared by every
     * instance of this panel and told apart by key, the panel title. With create false, a network
     * lacking the attribute gives null.
     */
    private static Map<Object, Object> getVolatileDataRepo(BisoNetwork network,
            boolean create) {
        Map<Object, Object> volatileData =
            (Map<Object, Object>) network.getAttribute("bg.annotation.VolatileData");
        if (volatileData == null && create) {
            volatileData = new HashMap<Object, Object>();
            network.setAttribute("bg.annotation.VolatileData", volatileData);
        }
        return volatileData;
    }

    @Override
    protected void onSelected() {
        // Reference comparison: only a different view object triggers an update, so reselecting
        // the panel over the same network keeps what is shown.
        if (m_activeNetView != m_lastDisplayedNetView) {
            update();
        }
    }

    @Override
    protected void onActiveNetworkChange(BisoNetworkView<?> newSelNetwork) {
        // While hidden, the panel does not refresh; onSelected catches up later, since
        // m_lastDisplayedNetView still holds the older view.
        if (isSelected()) {
            update();
        }
    }

    /**
     * Picks one of three states: no active view, no cached graph under this panel's title, or a
     * cached graph to display. It is called from the constructor, the selection and network-change
     * hooks, and the builder after caching.
     */
    final void update() {
        if (m_activeNetView == null) {
            showNoBisoNetworkSelectedPanel();
        }
        else {
            // Re-read on every update so that the field follows the active network; it becomes
            // null when the newly active network has no cached view.
            m_ontoAnnotGraphView =
                getCachedOntoGraphView((BisoNetwork) m_activeNetView.getModel(),
                    getTitle());
            if (m_ontoAnnotGraphView == null) {
                showOntoGraphUnloadedPanel();
            }
            else {
                updateOntoGraphPanel();

            }
        }
        // Recorded in every branch, including the null view, so that onSelected compares against
        // what was last shown.
        m_lastDisplayedNetView = m_activeNetView;
    }

    /**
     * Shows the {@link OntoAnnotGraphView} cached for the current active
     * Biological Network, making any required change to the panel so the user
     * can view the Ontology tree.
     */
    private void updateOntoGraphPanel() {
        // Widgets are touched only inside the posted runnable, because update() is also called
        // from the builder task rather than only from the event thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                JTree ontoTermsTree =
                    m_ontoAnnotGraphView.getVisualComponent();
                m_ontoTermsScrollPane.setViewportView(ontoTermsTree);
                showPanel(ONTO_GRAPH_PANEL);
                // Changing the ontology needs a ConfigurableOntologyProvider, so the item is
                // enabled only for that provider type.
                changePrimaryOntologyContxMenuItem
                    .setEnabled(m_ontologyProvider instanceof ConfigurableOntologyProvider);
                updateDisplayStyleCntxMenuOptions();
                // Options now opens the context menu, and Show is disabled because a view already
                // exists for this network.
                optionsBtn.setEnabled(true);
                showBtn.setEnabled(false);
            }
        });

    }

    /**
     * The name must be one of the card keys used in jPanel4.add within initComponents.
     */
    private void showPanel(String panel) {
        ((CardLayout) jPanel4.getLayout()).show(jPanel4, panel);
    }

    /**
     * Makes any required change to the panel so the user can see that no
     * {@link OntoAnnotGraphView} has yet been generated for the current active
     * Biological Network.
     */
    private void showOntoGraphUnloadedPanel() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Same card as the graph, but with the prompt text in the viewport; Show is the
                // only enabled control, and it starts the build.
                m_ontoTermsScrollPane.setViewportView(m_noSummaryTextPane);
                showPanel(ONTO_GRAPH_PANEL);
                changePrimaryOntologyContxMenuItem.setEnabled(false);
                treeViewRBtnMenuItem.setEnabled(false);
                listViewRBtnMenuItem.setEnabled(false);
                optionsBtn.setEnabled(false);
                showBtn.setEnabled(true);
            }
        });
    }

    private void showNoBisoNetworkSelectedPanel() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Every control is disabled, since there is no network whose annotations could be
                // shown.
                showPanel(NO_BISONETWORK_SELECTED);
                changePrimaryOntologyContxMenuItem.setEnabled(false);
                treeViewRBtnMenuItem.setEnabled(false);
                listViewRBtnMenuItem.setEnabled(false);
                showBtn.setEnabled(false);
                optionsBtn.setEnabled(false);
            }
        });
    }

    /**
     * Each style item is enabled only when a view exists, that style is not current, and the view
     * supports it. For example, a tree-style view supporting both styles enables List View and
     * disables Tree View. With no view, both items stay disabled.
     */
    private void updateDisplayStyleCntxMenuOptions() {
        boolean enableTreeStyle = false;
        boolean enableListStyle = false;

        if (m_ontoAnnotGraphView != null) {
            DisplayStyle currDisplayStyle =
                m_ontoAnnotGraphView.getDisplayStyle();
            enableListStyle =
                currDisplayStyle != DisplayStyle.ListStyle
                    && m_ontoAnnotGraphView
                        .supportDisplayStyle(DisplayStyle.ListStyle);
            enableTreeStyle =
                currDisplayStyle != DisplayStyle.TreeStyle
                    && m_ontoAnnotGraphView
                        .supportDisplayStyle(DisplayStyle.TreeStyle);
        }
        treeViewRBtnMenuItem.setEnabled(enableTreeStyle);
        listViewRBtnMenuItem.setEnabled(enableListStyle);
    }

    /**
     * The view built by OntoAnnotGraphViewBuilder calls this before applying selection changes and
     * releaseSelectionLock after, both with this panel as owner.
     */
    final void holdSelectionLock() {
        m_selLock.requestSelectionLock(this);
    }

    final void releaseSelectionLock() {
        m_selLock.releaseSelectionLock(this);
    }

    private JPopupMenu m_contextMenu;
    private javax.swing.JMenuItem changePrimaryOntologyContxMenuItem;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JRadioButtonMenuItem treeViewRBtnMenuItem;
    private javax.swing.JRadioButtonMenuItem listViewRBtnMenuItem;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane m_ontoTermsScrollPane;
    private javax.swing.JTextPane m_noSummaryTextPane;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextPane jTextPane1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JButton showBtn;
    private javax.swing.JButton optionsBtn;

    /**
     * Builds the context menu, the three-card jPanel4 and the toolbar. The keys passed to
     * jPanel4.add are the constants that showPanel switches on.
     */
    private void initComponents() {
        m_contextMenu = new JPopupMenu();
        changePrimaryOntologyContxMenuItem = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        treeViewRBtnMenuItem = new javax.swing.JRadioButtonMenuItem();
        listViewRBtnMenuItem = new javax.swing.JRadioButtonMenuItem();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jPanel4 = new javax.swing.JPanel();
        m_ontoTermsScrollPane = new javax.swing.JScrollPane();
        m_noSummaryTextPane = new javax.swing.JTextPane();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPane1 = new javax.swing.JTextPane();
        jToolBar1 = new javax.swing.JToolBar();
        showBtn = new javax.swing.JButton();
        optionsBtn = new javax.swing.JButton();

        changePrimaryOntologyContxMenuItem
            .setText("Change Terms Ontology...");
        changePrimaryOntologyContxMenuItem
            .addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    changePrimaryOntologyContxMenuItemActionPerformed(evt);
                }
            });
        m_contextMenu.add(changePrimaryOntologyContxMenuItem);

        m_contextMenu.add(jSeparator2);

        buttonGroup2.add(treeViewRBtnMenuItem);
        // Tree View starts selected, matching the TreeStyle that the builder creates views with.
        treeViewRBtnMenuItem.setSelected(true);
        treeViewRBtnMenuItem.setText("Tree View");
        treeViewRBtnMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                treeViewMenuItemActionPerformed(evt);
            }
        });
        m_contextMenu.add(treeViewRBtnMenuItem);

        buttonGroup2.add(listViewRBtnMenuItem);
        listViewRBtnMenuItem.setText("List View");
        listViewRBtnMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listViewMenuItemActionPerformed(evt);
            }
        });
        m_contextMenu.add(listViewRBtnMenuItem);

        setLayout(new java.awt.BorderLayout());

        jPanel4.setPreferredSize(new java.awt.Dimension(500, 394));
        jPanel4.setLayout(new java.awt.CardLayout(1, 1));

        m_ontoTermsScrollPane
            .setToolTipText("Ontology terms associated to network nodes");
        // The context menu is also reachable by right-clicking the scroll pane, and the prompt
        // pane inherits it through setInheritsPopupMenu.
        m_ontoTermsScrollPane.setComponentPopupMenu(m_contextMenu);
        m_ontoTermsScrollPane.setPreferredSize(new java.awt.Dimension(300, 363));

        m_noSummaryTextPane.setForeground(new java.awt.Color(102, 102, 102));
        m_noSummaryTextPane
            .setText("Click Show... to render Annotations Graph");
        m_noSummaryTextPane
            .setToolTipText("No Annotations Graph rendered for this Network");
        m_noSummaryTextPane.setCursor(new java.awt.Cursor(
            java.awt.Cursor.DEFAULT_CURSOR));
        m_noSummaryTextPane.setInheritsPopupMenu(true);
        m_noSummaryTextPane.setPreferredSize(new java.awt.Dimension(400, 600));
        m_ontoTermsScrollPane.setViewportView(m_noSummaryTextPane);
        m_noSummaryTextPane.getAccessibleContext().setAccessibleParent(
            m_ontoTermsScrollPane);

        jPanel4.add(m_ontoTermsScrollPane, ONTO_GRAPH_PANEL);

        jPanel2.setBackground(javax.swing.UIManager.getDefaults().getColor(
            "textInactiveText"));
        jPanel2.setBorder(javax.swing.BorderFactory
            .createLineBorder(javax.swing.UIManager.getDefaults().getColor(
                "nb.errorForeground")));
        jPanel2.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
        jPanel2.setLayout(new java.awt.GridBagLayout());

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel1.setForeground(new java.awt.Color(252, 0, 9));
        jLabel1.setText("Updating the view...");
        java.awt.GridBagConstraints gridBagConstraints =
            new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jLabel1, gridBagConstraints);

        jPanel4.add(jPanel2, UPDATING);

        jPanel7.setBackground(new java.awt.Color(153, 153, 153));
        jPanel7.setLayout(new java.awt.BorderLayout());

        jTextPane1.setBackground(new java.awt.Color(238, 238, 238));
        jTextPane1.setForeground(new java.awt.Color(184, 207, 229));
        jTextPane1.setText("No BisoGenet Network provided");
        jScrollPane1.setViewportView(jTextPane1);

        jPanel7.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel4.add(jPanel7, NO_BISONETWORK_SELECTED);

        add(jPanel4, java.awt.BorderLayout.CENTER);

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.addSeparator(new java.awt.Dimension(8, 4));

        showBtn.setFont(new java.awt.Font("Dialog", 1, 10));
        showBtn.setText("Show...");
        showBtn.setFocusable(false);
        showBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        showBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        showBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(showBtn);

        optionsBtn.setFont(new java.awt.Font("Dialog", 1, 10));
        optionsBtn.setText("Options...");
        optionsBtn.setBorderPainted(false);
        // Options starts disabled and is enabled only once a graph view is shown.
        optionsBtn.setEnabled(false);
        optionsBtn.setFocusable(false);
        optionsBtn
            .setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        optionsBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        optionsBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optionsBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(optionsBtn);

        add(jToolBar1, java.awt.BorderLayout.NORTH);
    }

    private void changePrimaryOntologyContxMenuItemActionPerformed(
            java.awt.event.ActionEvent evt) {
        changeOntology();
    }

    private void treeViewMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        setDisplayStyle(DisplayStyle.TreeStyle);
    }

    private void listViewMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        setDisplayStyle(DisplayStyle.ListStyle);
    }

    private void optionsBtnActionPerformed(java.awt.event.ActionEvent evt) {
        // Coordinates are relative to optionsBtn: with the button at y=2 and 20 pixels high, the
        // menu opens at x 0 and 22 pixels below the button's top edge.
        m_contextMenu.show(optionsBtn, 0, optionsBtn.getY()
            + optionsBtn.getHeight());
    }

    private void showBtnActionPerformed(java.awt.event.ActionEvent evt) {
        // Starts building and caching the view for the active network; the panel switches to the
        // graph when the builder calls update().
        loadOntoAnnotGraphView();
    }
}
