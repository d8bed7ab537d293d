/*
 * Static color helpers. transilluminate scales a color's alpha channel by a transparency
 * percentage. getDefaultColorSettings hands out one ColorSetting per visual style title, built on
 * first request and cached. A cached setting reads the style's default values each time a paint is
 * requested, so later default changes show up in new paints. Two styles with the same title share
 * the setting built for whichever was asked for first.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.data.view.ColorSetting;
import cigb.app.data.view.ComponentPaint;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import org.cytoscape.ding.DVisualLexicon;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.vizmap.VisualStyle;

/**
 * Utility class that provides static access to some Bisogenet related
 * functionality that can be done with colors.
 */
public class ColorsUtility
{
    /**
     * Keyed by style title only, so the stored setting stays bound to the first style seen under
     * that title.
     */
    private static Map<String, ColorSetting> s_colorSetting =
            new HashMap<String, ColorSetting>();

    /**
     * Apply a transparency percentage to the specific {@code Color}
     * object. A transparency of 0 means "opaque" and a value of 100
     * means "fully transparent".
     */
    public static Color transilluminate(Color color, int transparencyPercentage)
    {
        // Zero or negative returns the same Color object unchanged; values above 100 are clamped
        // to 100.
        if (transparencyPercentage <= 0) {
            return color;
        }
        if (transparencyPercentage > 100) {
            transparencyPercentage = 100;
        }

        // For example, 25 gives a factor of 0.75, so alpha 255 becomes round(191.25) = 191; 100
        // gives alpha 0.
        double transparencyFactor = (double) (100 - transparencyPercentage) / 100;

        int colorValue = color.getRGB();
        int alpha = (colorValue >> 24) & 0xff;
        alpha = (int) Math.round(alpha * transparencyFactor);
        // Keeps the RGB bits and replaces only the top byte with the scaled alpha.
        colorValue = (colorValue & 0xffffff) | (alpha << 24);

        // The second argument makes Color keep the alpha byte instead of forcing it opaque.
        color = new Color(colorValue, true);

        return color;
    }

    public static ColorSetting getDefaultColorSettings(VisualStyle style)
    {
        // On a miss, a new setting is built and stored under the title, so later calls with that
        // title get the same instance.
        ColorSetting colorSetting = s_colorSetting.get(style.getTitle());
        if (colorSetting == null) {
            colorSetting = new ColorSetting4Cytoscape(style);
            s_colorSetting.put(style.getTitle(), colorSetting);
        }
        return colorSetting;
    }


    private static class ColorSetting4Cytoscape implements ColorSetting
    {
        private VisualStyle m_vs;

        ColorSetting4Cytoscape(VisualStyle vs)
        {
            m_vs = vs;
        }
        public ComponentPaint getNodeSelectionPaint()
        {
            Color[] selColors = new Color[3];
            // Slot 0 takes the style's selected node fill, slot 1 the border and slot 2 the label
            // color. Only the selected side is built, and the unselected side stays null.
            selColors[2] = (Color) m_vs.getDefaultValue(BasicVisualLexicon.NODE_LABEL_COLOR);
            selColors[1] = (Color) m_vs.getDefaultValue(BasicVisualLexicon.NODE_BORDER_PAINT);
            selColors[0] = (Color) m_vs.getDefaultValue(BasicVisualLexicon.NODE_SELECTED_PAINT);

            return new CyBisoNodeView.NodePaint(selColors, null);
        }

        public ComponentPaint getHighlightedNodePaint()
        {
            Color[] selColors = new Color[3];
            selColors[2] = (Color) m_vs.getDefaultValue(BasicVisualLexicon.NODE_LABEL_COLOR);
            selColors[1] = (Color) m_vs.getDefaultValue(BasicVisualLexicon.NODE_BORDER_PAINT);
            // Same as the selection paint except that the fill is fixed to green instead of the
            // style's selected fill.
            selColors[0] = Color.GREEN;

            return new CyBisoNodeView.NodePaint(selColors, null);
        }

        public ComponentPaint getEdgeSelectionPaint()
        {
            // Slot 1 is left null here, while the highlighted edge paint fills all four slots.
            Color[] selColors = new Color[4];
            selColors[3] = (Color) m_vs.getDefaultValue(BasicVisualLexicon.EDGE_LABEL_COLOR);
            selColors[0] = (Color) m_vs.getDefaultValue(BasicVisualLexicon.EDGE_SELECTED_PAINT);
            selColors[2] = (Color) m_vs.getDefaultValue(DVisualLexicon.EDGE_TARGET_ARROW_UNSELECTED_PAINT);

            return new CyBisoEdgeView.EdgePaint(selColors, null);
        }

        public ComponentPaint getHighlightedEdgePaint()
        {
            Color[] selColors = new Color[4];
            selColors[3] = (Color) m_vs.getDefaultValue(BasicVisualLexicon.EDGE_LABEL_COLOR);
            selColors[2] = Color.RED;
            selColors[1] = Color.RED;
            selColors[0] = Color.RED;

            return new CyBisoEdgeView.EdgePaint(selColors, null);
        }
    }

    private ColorsUtility()
    {}
}
