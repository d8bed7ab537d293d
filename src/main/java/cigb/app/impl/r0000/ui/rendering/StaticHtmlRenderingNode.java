/*
 * Base for rendering nodes that take no styling: the style, CSS class and stack level setters do
 * nothing, both getters return null, and HTML is always supported.
 */
package cigb.app.impl.r0000.ui.rendering;

public abstract class StaticHtmlRenderingNode implements HtmlRenderingNode {

	public void setStyle(String style) {}

	public String getStyle() {
		return null;
	}

	public void setCssClass(String cssClass) {}

	public String getCssClass() {
		return null;
	}

	public void setStackLevel(int level) {}

	public boolean supportHtml() {
		return true;
	}
}
