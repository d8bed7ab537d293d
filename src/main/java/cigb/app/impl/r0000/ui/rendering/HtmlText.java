/*
 * Holds a text that renders bare while plain. Setting a CSS class or style makes it wrap the text
 * in its element, a div by default. A null text adds nothing.
 */
package cigb.app.impl.r0000.ui.rendering;

import cigb.app.ui.rendering.RenderingText;

public class HtmlText 
      extends AbstractHtmlRenderingNode
      implements RenderingText{
   
  private String m_text;
  private boolean m_isPlain;
  
  public HtmlText(String text){
    m_text = text;
    m_isPlain = true;
  }
  
  public void setText(String text){
    m_text = text;
  }
  
  public String getText(){
    return m_text;
  }
  
  public boolean isPlain(){
    return m_isPlain;
  }
  
  /**
   * The override also marks the text as non-plain, so from then on it renders inside its element.
   */
  public void setCssClass(String value){
    super.setCssClass(value);
    this.m_isPlain = false;
  }
  
  public void setStyle(String value){
    super.setStyle(value);
    this.m_isPlain = false;    
  }
  
  public void render(StringBuilder stb) {
    if (!m_isPlain)
        this.renderOpeningHtmlElem(stb);
    if (m_text != null)
      stb.append(m_text);
    if (!m_isPlain)
       this.renderClosingHtmlElem(stb);
  }
}
