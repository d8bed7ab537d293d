// Stands in for the Cytoscape 3 view model: the view of one node, edge or network, a map of visual
// properties. NODE_SELECTED/EDGE_SELECTED read and write the element's "selected" column; EDGE_BEND
// is a mutable Bend of each edge view's own; any other property not set yet answers its default.
package cytoscapestub;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.values.Bend;
import org.cytoscape.view.presentation.property.values.Handle;

class ElemView<S extends CyIdentifiable> implements View<S> {
    private static final class BendImpl implements Bend {
        private final List<Handle> handles = new CopyOnWriteArrayList<>();

        public List<Handle> getAllHandles() {
            return handles;
        }

        public void removeAllHandles() {
            handles.clear();
        }

        public void insertHandleAt(int index, Handle handle) {
            handles.add(index, handle);
        }
    }

    private final Long suid = Host.nextSuid();
    final Net net;
    private final S model;
    private final Map<VisualProperty<?>, Object> values = new ConcurrentHashMap<>();

    ElemView(Net net, S model) {
        this.net = net;
        this.model = model;
    }

    public Long getSUID() {
        return suid;
    }

    public S getModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    public <T> T getVisualProperty(VisualProperty<T> vp) {
        if (vp == BasicVisualLexicon.NODE_SELECTED || vp == BasicVisualLexicon.EDGE_SELECTED)
            return (T) net.getRow(model).get(CyNetwork.SELECTED, Boolean.class);
        if (vp == BasicVisualLexicon.EDGE_BEND)
            return (T) values.computeIfAbsent(vp, k -> new BendImpl());
        return (T) values.getOrDefault(vp, vp.getDefault());
    }

    public <T, V extends T> void setVisualProperty(VisualProperty<? extends T> vp, V value) {
        if (vp == BasicVisualLexicon.NODE_SELECTED || vp == BasicVisualLexicon.EDGE_SELECTED)
            net.getRow(model).set(CyNetwork.SELECTED, value);
        else if (value == null)
            values.remove(vp);
        else
            values.put(vp, value);
    }
}
