/*
 * Builds an annotation graph for the network behind the active view, wraps it in a tree-style
 * graph view, caches that view in the network under the panel's title, and asks the panel to
 * refresh. The panel, reached through the loader's panel field, supplies the title and both
 * annotation readers. Its update() later finds the view by that same key.
 */
package cigb.app.impl.r0000.ui.bisopanel.annotation;

import cigb.app.data.view.BisoNetworkView;
import cigb.client.data.BisoNetwork;
import cigb.client.data.OntoAnnotGraph;
import cigb.client.impl.r0000.data.DefaultOntoAnnotGraph;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.impl.r0000.task.MonitoredTask;
import cigb.client.task.TaskMonitor;
import cigb.data.bio.BisoOntology;
import cigb.data.bio.BisoOntologyTerm;

class OntoAnnotGraphViewBuilder extends MonitoredTask {
    final BisoNetworkView activeNetView;
    final BisoOntology ontology;
    final OntoAnnotGraphViewLoader loader;

    OntoAnnotGraphViewBuilder(OntoAnnotGraphViewLoader loader,
            BisoNetworkView activeNetView, BisoOntology ontology) {
        this.loader = loader;
        this.activeNetView = activeNetView;
        this.ontology = ontology;
    }

    @Override
    public void execute(TaskMonitor monitor) {
        if (monitor != null) {
            monitor.setStatus(BisoTaskWorker.createWaitMessage("Generating "
                + loader.panel.getTitle() + "..."));
        }
        OntoAnnotGraph annotGraph =
            new DefaultOntoAnnotGraph<>(
                (BisoNetwork) activeNetView.getModel(), ontology,
                loader.panel.m_nodesAnnotReader,
                loader.panel.m_edgesAnnotReader);
        OntoAnnotGraphView<BisoOntologyTerm> ontoGraphView =
            new OntoAnnotGraphView<BisoOntologyTerm>(activeNetView,
                annotGraph, DisplayStyle.TreeStyle) {
                // Selection changes made by the view are bracketed by the panel's lock, which is
                // held before they are applied and released after.
                @Override
                protected void afterApplyingSelChanges() {
                    loader.panel.releaseSelectionLock();
                }

                @Override
                protected void beforeApplyingSelChanges() {
                    loader.panel.holdSelectionLock();
                }
            };
        // The key must equal the title that update() passes to getCachedOntoGraphView, or the
        // panel keeps showing its prompt instead of the graph.
        OntoAnnotSummaryPanel.cacheOntoGraphView(ontoGraphView,
            loader.panel.getTitle(),
            (BisoNetwork) activeNetView.getModel());
        loader.panel.update();
    }
}
