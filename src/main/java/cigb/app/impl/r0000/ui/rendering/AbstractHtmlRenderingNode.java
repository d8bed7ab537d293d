/*
 * Base for the HTML rendering nodes. It holds an element's tag, CSS class, inline style, name
 * attribute and stack level. Subclasses produce their markup by calling renderOpeningHtmlElem,
 * writing inner content, then calling renderClosingHtmlElem. The no-argument constructor makes the
 * element a div.
 */
package cigb.app.impl.r0000.ui.rendering;

public abstract class AbstractHtmlRenderingNode implements HtmlRenderingNode {

    protected String m_style;
    protected String m_cssClass;
    protected String m_htmlTag;
    /**
     * Stored here and read by subclasses such as HtmlBlock, which uses it to set the level of the
     * children it adds.
     */
    protected int m_level;
    protected String m_name;

    public AbstractHtmlRenderingNode(String htmlTag) {
        m_htmlTag = htmlTag;
    }

    public AbstractHtmlRenderingNode() {
        this("div");
    }

    @Override
    public void setStackLevel(int value) {
        this.m_level = value;
    }

    public void setName(String value) {
        m_name = value;
    }

    @Override
    public void setStyle(String value) {
        m_style = value;
    }

    @Override
    public String getStyle() {
        return m_style;
    }

    @Override
    public void setCssClass(String value) {
        m_cssClass = value;
    }

    @Override
    public String getCssClass() {
        return m_cssClass;
    }

    /**
     * Writes the class, style and name attributes in that order, and skips any that is null or
     * empty. For example, a div with class "Block-0" and no style or name renders as <div
     * class="Block-0">. Values are appended as given.
     */
    protected void renderOpeningHtmlElem(StringBuilder s) {
        s.append("<").append(m_htmlTag);
        if (m_cssClass != null && !m_cssClass.isEmpty()) {
            s.append(" class=\"").append(m_cssClass).append("\"");
        }
        if (m_style != null && !m_style.isEmpty()) {
            s.append(" style=\"").append(m_style).append("\"");
        }
        if (m_name != null && !m_name.isEmpty()) {
            s.append(" name=\"").append(m_name).append("\"");
        }
        s.append(">");
    }

    protected void renderClosingHtmlElem(StringBuilder s) {
        s.append("</").append(m_htmlTag).append(">");
    }

    public boolean supportHtml() {
        return true;
    }
}
