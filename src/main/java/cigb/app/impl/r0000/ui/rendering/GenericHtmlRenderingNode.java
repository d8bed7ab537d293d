/*
 * Writes a fixed HTML string exactly as given, with no element of its own.
 */
package cigb.app.impl.r0000.ui.rendering;

public class GenericHtmlRenderingNode
        extends StaticHtmlRenderingNode {

    private String m_html;

    public GenericHtmlRenderingNode(String html) {
        m_html = html;
    }

    @Override
    public void render(StringBuilder stb) {
        stb.append(m_html);
    }
}
