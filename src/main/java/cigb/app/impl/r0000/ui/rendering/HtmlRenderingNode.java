/*
 * The rendering node operations that the HTML classes rely on: style, CSS class, stack level and
 * writing markup into a builder.
 */
package cigb.app.impl.r0000.ui.rendering;

import cigb.app.ui.rendering.RenderingNode;

public interface HtmlRenderingNode
        extends RenderingNode {

    void setStyle(String value);

    String getStyle();

    void setCssClass(String value);

    String getCssClass();

    void render(StringBuilder stb);

    void setStackLevel(int level);
}
