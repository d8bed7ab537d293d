// Stands in for Cytoscape 3 visual styles: the visual mapping manager (a "default" style, a style per
// view) and the loader of legacy Cytoscape 2.x vizmap .props files.
package cytoscapestub;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.cytoscape.ding.DVisualLexicon;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyRow;
import org.cytoscape.task.read.LoadVizmapFileTaskFactory;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyle;

final class Styles implements VisualMappingManager, LoadVizmapFileTaskFactory {
    /** A style is a title and the default values read for it; apply writes those into views. */
    private static final class Style implements VisualStyle {
        private final String title;
        private final Map<VisualProperty<?>, Object> defaults = new ConcurrentHashMap<>();

        Style(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        @SuppressWarnings("unchecked")
        public <V> V getDefaultValue(VisualProperty<V> vp) {
            return (V) defaults.getOrDefault(vp, vp.getDefault());
        }

        public void apply(CyNetworkView networkView) {
            apply(null, networkView);
            networkView.getNodeViews().forEach(v -> apply(null, v));
            ((NetView) networkView).getEdgeViews().forEach(v -> apply(null, v));
        }

        /**
         * The row argument is ignored in this stub, which writes only the stored default values,
         * unlike Cytoscape, whose styles also apply their mappings from the row.
         */
        public void apply(CyRow row, View<? extends CyIdentifiable> view) {
            defaults.forEach((vp, value) -> {
                if (vp.getTargetDataType().isInstance(view.getModel()))
                    view.setVisualProperty(vp, value);
            });
        }
    }

    private final Map<String, Style> styles = new LinkedHashMap<>();
    private final Map<CyNetworkView, VisualStyle> styleOfView = new ConcurrentHashMap<>();
    private final Style defaultStyle = style("default");

    private synchronized Style style(String title) {
        return styles.computeIfAbsent(title, Style::new);
    }

    // Vizmap keys read, all others are skipped:
    //   <calculator>.<styleName>.<defaultProp>=r,g,b
    // where <calculator> is globalAppearanceCalculator, nodeAppearanceCalculator or
    // edgeAppearanceCalculator and <defaultProp> is one of the names below (the style name is what
    // lies between the first and the last dot). Every style name met makes or reuses a style.
    private static final Map<String, VisualProperty<?>> PROPS = Map.of(
        "defaultNodeSelectionColor", BasicVisualLexicon.NODE_SELECTED_PAINT,
        "defaultEdgeSelectionColor", BasicVisualLexicon.EDGE_SELECTED_PAINT,
        "defaultNodeFillColor", BasicVisualLexicon.NODE_FILL_COLOR,
        "defaultNodeBorderColor", BasicVisualLexicon.NODE_BORDER_PAINT,
        "defaultNodeLabelColor", BasicVisualLexicon.NODE_LABEL_COLOR,
        "defaultEdgeColor", BasicVisualLexicon.EDGE_STROKE_UNSELECTED_PAINT,
        "defaultEdgeLabelColor", BasicVisualLexicon.EDGE_LABEL_COLOR,
        "defaultEdgeTargetArrowColor", DVisualLexicon.EDGE_TARGET_ARROW_UNSELECTED_PAINT);

    /**
     * Only the listed color defaults are read in this stub, while Cytoscape's vizmap reader also
     * takes mappings and other default properties from the file.
     */
    public Set<VisualStyle> loadStyles(InputStream is) {
        Properties props = new Properties();
        try {
            props.load(is);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        Set<VisualStyle> loaded = new LinkedHashSet<>();
        for (String key : props.stringPropertyNames()) {
            int first = key.indexOf('.');
            int last = key.lastIndexOf('.');
            if (first == last || !key.substring(0, first).matches("(global|node|edge)AppearanceCalculator"))
                continue;
            Style style = style(key.substring(first + 1, last));
            loaded.add(style);
            VisualProperty<?> vp = PROPS.get(key.substring(last + 1));
            if (vp != null) {
                String[] rgb = props.getProperty(key).split(",");
                style.defaults.put(vp, new Color(Integer.parseInt(rgb[0].trim()),
                        Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim())));
            }
        }
        return loaded;
    }

    public synchronized Set<VisualStyle> getAllVisualStyles() {
        return new LinkedHashSet<>(styles.values());
    }

    public VisualStyle getDefaultVisualStyle() {
        return defaultStyle;
    }

    public VisualStyle getVisualStyle(CyNetworkView networkView) {
        return styleOfView.getOrDefault(networkView, defaultStyle);
    }

    public void setVisualStyle(VisualStyle style, CyNetworkView networkView) {
        styleOfView.put(networkView, style);
    }
}
