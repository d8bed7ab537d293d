// Stands in for Cytoscape 3 layouts and task running: the layout manager with a "grid" and a
// "force-directed" layout (the default), and a synchronous task manager that runs every task of an
// iterator to the end before execute returns.
package cytoscapestub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.work.SynchronousTaskManager;
import org.cytoscape.work.TaskIterator;

final class Layouts implements CyLayoutAlgorithmManager, SynchronousTaskManager<Object> {
    private static final double SPACING = 80.0;
    private static final int ITERATIONS = 100;

    /** Lays out the given node views (all of them for ALL_NODE_VIEWS); the others stay put. */
    private static final class Layout implements CyLayoutAlgorithm {
        private final String name;

        Layout(String name) {
            this.name = name;
        }

        /**
         * The layout context and layoutAttribute are ignored, and the grid spacing is fixed at
         * SPACING, unlike Cytoscape's layouts, whose contexts carry tunable settings.
         */
        public TaskIterator createTaskIterator(CyNetworkView networkView, Object layoutContext,
                                               Set<View<CyNode>> nodesToLayOut, String layoutAttribute) {
            return new TaskIterator(() -> {
                List<View<CyNode>> moving = new ArrayList<>(
                        nodesToLayOut == ALL_NODE_VIEWS ? networkView.getNodeViews() : nodesToLayOut);
                if (name.equals("grid"))
                    grid(moving);
                else
                    force(networkView, moving);
            });
        }

        public boolean isReady(CyNetworkView networkView, Object layoutContext,
                               Set<View<CyNode>> nodesToLayOut, String layoutAttribute) {
            return networkView != null;
        }

        /**
         * A plain Object with no settings, where Cytoscape returns a context of tunables for the
         * layout.
         */
        public Object createLayoutContext() {
            return new Object();
        }

        public Object getDefaultLayoutContext() {
            return new Object();
        }

        public Set<Class<?>> getSupportedNodeAttributeTypes() {
            return Set.of();
        }

        public Set<Class<?>> getSupportedEdgeAttributeTypes() {
            return Set.of();
        }

        public boolean getSupportsSelectedOnly() {
            return true;
        }

        public String getName() {
            return name;
        }
    }

    private final Layout grid = new Layout("grid");
    private final Layout force = new Layout("force-directed");

    public CyLayoutAlgorithm getLayout(String name) {
        return name.equals(grid.name) ? grid : name.equals(force.name) ? force : null;
    }

    public CyLayoutAlgorithm getDefaultLayout() {
        return force;
    }

    /**
     * Runs each task in order on the calling thread, with none of the tunable handling that
     * Cytoscape's task manager provides.
     */
    public void execute(TaskIterator iterator) {
        while (iterator.hasNext())
            iterator.next().run();
    }

    private static void grid(List<View<CyNode>> nodes) {
        int columns = (int) Math.ceil(Math.sqrt(nodes.size()));
        for (int i = 0; i < nodes.size(); i++) {
            nodes.get(i).setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, i % columns * SPACING);
            nodes.get(i).setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, i / columns * SPACING);
        }
    }

    /**
     * Fruchterman-Reingold: the moving nodes start on a circle, then for a fixed number of rounds
     * every pair repels, every edge attracts, and each moving node steps by at most a cooling
     * temperature.
     */
    private static void force(CyNetworkView view, List<View<CyNode>> moving) {
        List<View<CyNode>> all = new ArrayList<>(view.getNodeViews());
        int n = all.size();
        double[] x = new double[n];
        double[] y = new double[n];
        boolean[] moves = new boolean[n];
        Map<CyNode, Integer> index = new HashMap<>();
        for (int i = 0; i < n; i++) {
            View<CyNode> v = all.get(i);
            index.put(v.getModel(), i);
            x[i] = v.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION);
            y[i] = v.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION);
        }
        double radius = SPACING * Math.sqrt(moving.size());
        for (int m = 0; m < moving.size(); m++) {
            int i = index.get(moving.get(m).getModel());
            moves[i] = true;
            x[i] = radius * Math.cos(2 * Math.PI * m / moving.size());
            y[i] = radius * Math.sin(2 * Math.PI * m / moving.size());
        }
        List<int[]> edges = new ArrayList<>();
        for (CyEdge e : view.getModel().getEdgeList())
            edges.add(new int[] {index.get(e.getSource()), index.get(e.getTarget())});

        for (int round = 0; round < ITERATIONS; round++) {
            double[] dx = new double[n];
            double[] dy = new double[n];
            for (int i = 0; i < n; i++) {
                for (int j = i + 1; j < n; j++) {
                    double ex = x[i] - x[j], ey = y[i] - y[j];
                    double d = Math.max(Math.hypot(ex, ey), 0.01);
                    double f = SPACING * SPACING / d / d;
                    dx[i] += ex * f; dy[i] += ey * f;
                    dx[j] -= ex * f; dy[j] -= ey * f;
                }
            }
            for (int[] e : edges) {
                double ex = x[e[0]] - x[e[1]], ey = y[e[0]] - y[e[1]];
                double f = Math.hypot(ex, ey) / SPACING;
                dx[e[0]] -= ex * f; dy[e[0]] -= ey * f;
                dx[e[1]] += ex * f; dy[e[1]] += ey * f;
            }
            double temperature = SPACING * (1 - (double) round / ITERATIONS);
            for (int i = 0; i < n; i++) {
                double d = Math.hypot(dx[i], dy[i]);
                if (moves[i] && d > 0) {
                    x[i] += dx[i] / d * Math.min(d, temperature);
                    y[i] += dy[i] / d * Math.min(d, temperature);
                }
            }
        }
        for (View<CyNode> v : moving) {
            int i = index.get(v.getModel());
            v.setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, x[i]);
            v.setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, y[i]);
        }
    }
}
