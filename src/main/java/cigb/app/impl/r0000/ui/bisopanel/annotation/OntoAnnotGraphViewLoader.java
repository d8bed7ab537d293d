/*
 * Fetches the panel's active network view and its ontology, and returns without building anything
 * when no ontology is available. Otherwise it runs an OntoAnnotGraphViewBuilder, given this
 * loader, the view and the ontology, through BisoTaskWorker.runSynchronously.
 */
package cigb.app.impl.r0000.ui.bisopanel.annotation;

import cigb.app.data.view.BisoNetworkView;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.data.bio.BisoOntology;

import javax.swing.SwingWorker;

class OntoAnnotGraphViewLoader
        extends SwingWorker {
    final OntoAnnotSummaryPanel panel;

    OntoAnnotGraphViewLoader(OntoAnnotSummaryPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    protected Object doInBackground()
            throws Exception {
        // Both values are read from the panel's fields when the background task starts.
        BisoNetworkView<?> netview = panel.m_activeNetView;
        BisoOntology ontology = panel.m_ontologyProvider.getOntology();
        if (ontology == null) {
            return null;
        }
        BisoTaskWorker.runSynchronously(new OntoAnnotGraphViewBuilder(this, netview, ontology), true);
        return null;
    }
}
