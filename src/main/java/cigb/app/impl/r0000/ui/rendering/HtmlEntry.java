/*
 * A title/value pair rendered as one div. On first render it turns a missing or non-HTML title and
 * value into HtmlText, the title defaulting to "Untitled" and the value to "". It then gives them
 * the Title and Value CSS classes, which makes each render inside its own div. The entry's own
 * class comes from its stack level.
 */
package cigb.app.impl.r0000.ui.rendering;

import cigb.app.ui.rendering.RenderingEntry;
import cigb.app.ui.rendering.RenderingText;

public class HtmlEntry extends HtmlTitledNode
        implements RenderingEntry{

    public static final String CSS_CLASS[] =
    {"Entry-0","Entry-1","Entry-2","Entry-3","Entry-4"};

    private RenderingText m_value;
    /**
     * Set once adjust has run, so the conversion and class setting happen only on the first
     * render.
     */
    private boolean m_adjusted = false;

    public static final String CSS_ENTRY_TITLE = "Title";
    public static final String CSS_ENTRY_VALUE = "Value";

    @Override
    public void render(StringBuilder stb) {
        this.renderOpeningHtmlElem(stb);
        this.renderInnerHtml(stb);
        this.renderClosingHtmlElem(stb);
    }

    private void adjust() {
        if (!this.m_adjusted) {
            if (!(m_title instanceof HtmlRenderingNode)) {
                String title = (m_title != null) ? m_title.getText() : "Untitled";
                m_title = new HtmlText(title);
            }
            HtmlText htmlTitle = (HtmlText) m_title;
            // Setting a class makes the HtmlText non-plain, so it renders wrapped in its own
            // element.
            htmlTitle.setCssClass(CSS_ENTRY_TITLE);
            if (!(m_value instanceof HtmlRenderingNode)) {
                String value = m_value != null ? m_value.getText() : "";
                m_value = new HtmlText(value);
            }
            HtmlText htmlValue = (HtmlText) m_value;
            htmlValue.setCssClass(CSS_ENTRY_VALUE);
            m_adjusted = true;
        }
    }

    private void renderInnerHtml(StringBuilder stb) {
        adjust();
        HtmlRenderingNode title = (HtmlRenderingNode) m_title;
        HtmlRenderingNode value = (HtmlRenderingNode) m_value;
        title.render(stb);
        value.render(stb);
    }

    /**
     * Levels 0 to 3 map to Entry-0 to Entry-3, and higher levels keep the earlier class.
     */
    @Override
    public void setStackLevel(int value) {
        super.setStackLevel(value);
        if (value <= 3)
            setCssClass(CSS_CLASS[value]);
    }

    public RenderingText getValue(){
        return m_value;
    }

    public void setValue(RenderingText value){
        m_value = value;
    }

    /**
     * The new HtmlText is plain until adjust gives it a class.
     */
    public void setValue(String value){
        m_value = new HtmlText(value);
    }

    @Override
    public RenderingText getTitle() {
        return m_title;
    }
}
