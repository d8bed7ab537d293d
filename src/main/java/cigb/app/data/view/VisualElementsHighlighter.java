/*
 * Extends the selector with a highlighting paint, a selection paint and an on-off switch for
 * highlighting, each read and set through its own getter and setter.
 */
package cigb.app.data.view;

public interface VisualElementsHighlighter<T extends NetworkElementView<?>> extends VisualElementsSelector<T> {
	public ComponentPaint getHighlightingPaint();
	public void setHighlightingPaint(ComponentPaint p);
	public ComponentPaint getSelectionPaint();
	public void setSelectionPaint(ComponentPaint p);
	public void setHighlightingActive(boolean b);
	public boolean isHighlightingActive();
}
