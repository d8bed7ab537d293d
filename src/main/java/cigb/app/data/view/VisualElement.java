package cigb.app.data.view;

/**
 * This class represents a single graphical element of a visual network,
 * holding its paint and its selection state.
 * 
 */
public interface VisualElement {
	public ComponentPaint getPaint();
	public boolean isSelected();
	/**
	 * The mask chooses whether the paint applies to the selected state, the unselected state, or
	 * both.
	 */
	public void setPaint(ComponentPaint p, ComponentPaint.SelectionMask m);
	public void setSelected(boolean b);
	public void reload();	// Just reload all properties
}
