/*
 * Adds a title, held as RenderingText, to an HTML node. hasTitle is false when the title is null,
 * has null text or has empty text.
 */
package cigb.app.impl.r0000.ui.rendering;

import cigb.app.ui.rendering.RenderingText;
import cigb.app.ui.rendering.RenderingTitledNode;

public abstract class HtmlTitledNode extends AbstractHtmlRenderingNode
        implements RenderingTitledNode {

    protected RenderingText m_title;

    public HtmlTitledNode() {
        this((HtmlText) null);
    }

    public HtmlTitledNode(String text) {
        this(new HtmlText(text));
    }

    public HtmlTitledNode(HtmlText text) {
        super();
        m_title = text;
    }

    @Override
    public RenderingText getTitle() {
      return m_title;
    }

    public void setTitle(RenderingText title) {
        m_title = title;
    }

    @Override
    public void setTitle(String title) {
        m_title = new HtmlText(title);
    }

    /**
     * A block built with an empty string title therefore has no title bar.
     */
    public boolean hasTitle() {
        return (m_title != null && m_title.getText() != null && !m_title.getText().isEmpty());
    }

}
