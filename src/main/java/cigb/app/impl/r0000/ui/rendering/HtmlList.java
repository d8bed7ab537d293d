/*
 * Renders its elements as an HTML ul, or as an ol once setOrdered(true) is called. Each element
 * goes in an li. Strings passed to the constructor become plain HtmlText items.
 */
package cigb.app.impl.r0000.ui.rendering;

import cigb.app.ui.rendering.RenderingList;
import cigb.app.ui.rendering.RenderingNode;

import java.util.Collection;
import java.util.LinkedList;

public class HtmlList extends AbstractHtmlRenderingNode
        implements RenderingList{

    private Collection<RenderingNode> m_elements;
    private boolean m_isOrdered;

    public HtmlList(Collection<? extends String> li){
        super("ul");
        m_elements = new LinkedList<RenderingNode>();
        // A null collection yields an empty list.
        if (li != null){
            for (String e: li)
                m_elements.add(new HtmlText(e));
        }
    }

    public HtmlList(){
        this(null);
    }

    public void add(RenderingNode el){
        m_elements.add(el);
    }

    public Collection<? extends RenderingNode> getAll(){
        return m_elements;
    }

    /**
     * Only changes the tag when the flag actually changes; false restores ul.
     */
    public void setOrdered(boolean value){
        if (m_isOrdered != value){
            m_isOrdered = value;
            m_htmlTag = (value)? "ol" : "ul";
        }
    }

    public void render(StringBuilder stb){
        renderOpeningHtmlElem(stb);
        if (m_elements != null){
            for (RenderingNode el: m_elements){
                // Elements that are not AbstractHtmlRenderingNode are skipped and get no li.
                if (el instanceof AbstractHtmlRenderingNode){
                    AbstractHtmlRenderingNode node = (AbstractHtmlRenderingNode) el;
                    stb.append("<li>");
                    node.render(stb);
                    stb.append("</li>");
                }
            }
        }
        renderClosingHtmlElem(stb);
    }
}
