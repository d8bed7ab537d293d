/*
 * Groups HTML nodes and renders them one after another inside a single div. Its stack level is
 * passed on unchanged to each child.
 */
package cigb.app.impl.r0000.ui.rendering;

import cigb.app.ui.rendering.RenderingNode;

import java.util.Collection;
import java.util.LinkedList;

public class HtmlRenderingNodeSequence extends AbstractHtmlRenderingNode {
    
    private  Collection<HtmlRenderingNode> m_seq;
    
    public HtmlRenderingNodeSequence(){
        m_seq = new LinkedList<HtmlRenderingNode>();
    }
    
    public void render(StringBuilder stb){
        this.renderOpeningHtmlElem(stb);
        for (HtmlRenderingNode rendNode: m_seq){
            rendNode.render(stb);
        }
        this.renderClosingHtmlElem(stb);
    }
    
    /**
     * Non-HTML nodes cause a ClassCastException here.
     */
    public void add(RenderingNode child){
        m_seq.add((HtmlRenderingNode) child);
    }

    /**
     * super is not called, so this node's own level stays unchanged.
     */
    public void setStackLevel(int value){
        for (HtmlRenderingNode child: m_seq)
            child.setStackLevel(value);
    }
}
