/*
 * Runs the GO annotation path of the Biso panel against the replacement server. It creates a
 * network, loads a small OBO ontology through the provider and loader dialogs, and checks the term
 * tree's counts. Selecting a term must select its annotated nodes in the host network. Regrouping
 * the terms as a list leaves nothing selected. The provider dialog then offers only the loaded
 * ontology. Most steps poll, since the tree and selections are filled after the triggering click
 * returns.
 */
package cigb.bisogenet.cytoscape.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkView;
import cigb.app.cytoscape.impl.r0000.ui.CyOntologyProviderDialog;
import cigb.app.cytoscape.impl.r0000.ui.LoadOntologyDialog;
import cigb.app.impl.r0000.ui.bisopanel.annotation.OntoAnnotSummaryPanel;
import cigb.bisogenet.cytoscape.AppFixture;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.junit.Test;

public class GoAnnotationJobTest {

    @Test
    public void showsTheTermsOfTheNetworkAndSelectsTheirNodes() throws Exception {
        // The server is needed to create the network. The profile is cleared so that no ontology
        // is known yet, and the frame is made visible so the panels' components can show.
        AppFixture.start(true);
        GoOntologyFiles.clearProfile();
        JFrame frame = AppFixture.host.getService(CySwingApplication.class).getJFrame();
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
        CyBisoNetworkView view = UserSteps.create("TP53");
        // The first CytoPanelComponent holds the Biso panel. Both it and the annotation summary
        // are brought to the front of their tab panes.
        Component bisoPanel = AppFixture.host.getServices(CytoPanelComponent.class).get(0).getComponent();
        OntoAnnotSummaryPanel<?> panel = AppFixture.find(bisoPanel, OntoAnnotSummaryPanel.class, p -> true);
        SwingUtilities.invokeAndWait(() -> {
            ((JTabbedPane) bisoPanel.getParent()).setSelectedComponent(bisoPanel);
            ((JTabbedPane) panel.getParent()).setSelectedComponent(panel);
        });

        // no ontology yet: the provider offers a download, "More..." leads to the loader dialog
        AbstractButton show = AppFixture.find(panel, AbstractButton.class, b -> "Show...".equals(b.getText()));
        // Waits up to 100 rounds of 50 ms for Show... to become enabled, without asserting; click
        // then needs the button to exist.
        for (int i = 0; i < 100 && !show.isEnabled(); i++)
            Thread.sleep(50);
        AppFixture.click(panel, "Show...");
        AppFixture.click(AppFixture.window(JDialog.class, d -> "Ontology Options".equals(d.getTitle())), "More...");
        LoadOntologyDialog loader = AppFixture.window(LoadOntologyDialog.class, d -> true);
        AppFixture.click(loader, "OBO file:");
        AbstractButton browse = AppFixture.find(loader, AbstractButton.class, b -> "Browse...".equals(b.getText()));
        // Browse... opens a modal chooser, so it is clicked later. invokeAndWait would block the
        // test until the chooser closed.
        SwingUtilities.invokeLater(browse::doClick);
        // The chooser's dialog has no known title, so the dialog is found by whether it contains a
        // JFileChooser.
        JFileChooser chooser = AppFixture.find(
            AppFixture.window(JDialog.class, d -> AppFixture.find(d, JFileChooser.class, c -> true) != null),
            JFileChooser.class, c -> true);
        File obo = GoOntologyFiles.smallObo();
        // The file is set and approved on the event thread, as a user's choice would be.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(obo);
            chooser.approveSelection();
        });
        AppFixture.click(loader, "Load");

        JTree tree = termsTree(panel);
        // Waits for the three top-level namespaces before the labels are checked. Each label
        // carries its term count in parentheses.
        waitFor(tree, t -> children(t, t.getModel().getRoot()).size() == 3);
        assertEquals("go small (19)", tree.getModel().getRoot().toString());
        assertEquals("[biological_process (6), cellular_component (13), molecular_function (3)]",
            children(tree, tree.getModel().getRoot()).toString());
        // Loading also adds a host network named after the ontology, marked true in its "Ontology
        // DAG" network column.
        CyNetwork dag = networkNamed("go small");
        assertTrue(dag.getRow(dag).get("Ontology DAG", Boolean.class));

        // Selecting the term "mitochondrion (2)" must select its two annotated nodes in the host
        // network.
        SwingUtilities.invokeAndWait(
            () -> tree.setSelectionPath(new TreePath(node(tree, "mitochondrion (2)").getPath())));
        CyNetwork net = view.getCyModel().getModel();
        selects(net, "[BAX_HUMAN, BBC3_HUMAN]");

        // Options... comes first; the terms scroll pane is then found by its popup menu, whose
        // List View regroups the tree.
        AppFixture.click(panel, "Options...");
        JScrollPane terms = AppFixture.find(panel, JScrollPane.class, s -> s.getComponentPopupMenu() != null);
        AppFixture.click(terms.getComponentPopupMenu(), "List View");
        waitFor(tree, t -> children(t, node(t, "biological_process (6)")).size() == 4);
        assertEquals("[DNA repair (2), apoptotic process (3), cellular process (5), regulation of cell cycle (1)]",
            children(tree, node(tree, "biological_process (6)")).toString());
        // After regrouping, no node of the network is left selected.
        selects(net, "[]");

        // The provider dialog lists only "go small", and its OK button starts out disabled.
        AppFixture.click(terms.getComponentPopupMenu(), "Change Terms Ontology...");
        CyOntologyProviderDialog ontologies = AppFixture.window(CyOntologyProviderDialog.class, d -> true);
        JComboBox<?> names = AppFixture.find(ontologies, JComboBox.class, c -> true);
        assertEquals(1, names.getItemCount());
        assertEquals("go small", names.getItemAt(0));
        assertFalse(AppFixture.find(ontologies, AbstractButton.class, b -> "OK".equals(b.getText())).isEnabled());
        AppFixture.click(ontologies, "Cancel");
    }

    /**
     * Matches each network's own row NAME and throws AssertionError if none matches.
     */
    private static CyNetwork networkNamed(String name) {
        for (CyNetwork net : AppFixture.host.getNetworkSet())
            if (name.equals(net.getRow(net).get(CyNetwork.NAME, String.class)))
                return net;
        throw new AssertionError("no network " + name);
    }

    /** Waits until the selected nodes of the network are those named, in name order. */
    private static void selects(CyNetwork net, String names) throws InterruptedException {
        // Polls up to 100 times, sleeping before each read. It compares sorted selected names as
        // the list's text, e.g. "[BAX_HUMAN, BBC3_HUMAN]".
        List<String> selected = new ArrayList<String>();
        for (int i = 0; i < 100 && !names.equals(selected.toString()); i++) {
            Thread.sleep(50);
            selected.clear();
            for (CyNode node : net.getNodeList())
                if (net.getRow(node).get(CyNetwork.SELECTED, Boolean.class))
                    selected.add(net.getRow(node).get(CyNetwork.NAME, String.class));
            Collections.sort(selected);
        }
        assertEquals(names, selected.toString());
    }

    /**
     * Polls up to 200 rounds of 50 ms until some JTree exists in the panel.
     */
    private static JTree termsTree(Component panel) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            JTree tree = AppFixture.find(panel, JTree.class, t -> true);
            if (tree != null)
                return tree;
            Thread.sleep(50);
        }
        throw new AssertionError("no terms tree");
    }

    /**
     * Polls up to 200 rounds of 50 ms, then asserts once more, so a timeout fails the test.
     */
    private static void waitFor(JTree tree, Predicate<JTree> which) throws InterruptedException {
        for (int i = 0; i < 200 && !which.test(tree); i++)
            Thread.sleep(50);
        assertTrue(which.test(tree));
    }

    /**
     * A null parent, such as a label node did not find, gives an empty list. Labels are sorted, so
     * the model's child order does not matter.
     */
    private static List<String> children(JTree tree, Object parent) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; parent != null && i < tree.getModel().getChildCount(parent); i++)
            labels.add(tree.getModel().getChild(parent, i).toString());
        Collections.sort(labels);
        return labels;
    }

    /** The first row with the label, depth first. */
    private static DefaultMutableTreeNode node(JTree tree, String label) {
        // The root is cast to DefaultMutableTreeNode, so the tree model must use that node class.
        // Returns null when no row has the label.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (Object n : Collections.list(root.depthFirstEnumeration()))
            if (label.equals(n.toString()))
                return (DefaultMutableTreeNode) n;
        return null;
    }
}
