package cigb.app.impl.r0000.data.view;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.ComponentPaint;
import cigb.app.data.view.VisualElementsHighlighter;
import cigb.client.data.BisoNode;

/**
 * Abstract base class for network view motives selectors.
 */
public abstract class NetworkMotivesSelector<T> extends NetworkElementsSelector {
	private NetworkElementsTranslucencyPainter m_translucencyPainter = new NetworkElementsTranslucencyPainter();
	
	/**
	 * Translucency starts disabled at 85. Neither call repaints, because the painter stays
	 * disabled.
	 */
	public NetworkMotivesSelector(BisoNetworkView<?> netView) {
		super(netView, new DefaultElementsHighligter(), new DefaultVisualElementsSelector());
		// initialize motives translucency painter.
		m_translucencyPainter = new NetworkElementsTranslucencyPainter(netView);
		m_translucencyPainter.setEnabled(false);
		m_translucencyPainter.setTranslucencyValue(85);
	}
	
	/**
	 * Forwards only when the view actually changes. The painter restores the old view's paint
	 * before it lets go of it.
	 */
	public void setNetworkView(BisoNetworkView<?> netView) {
		if(m_netView != netView) {
			super.setNetworkView(netView);
			m_translucencyPainter.setNetworkView(netView);
		}
	}
	
	/**
	 * Null detaches the base selector and restores the painter's current view.
	 */
	public void releaseNetworkView() {
		setNetworkView(null);
	}

	public abstract void setHighlighted(T element, boolean highlighted);

	/**
	 * Highlighting is switched on only for this one selection call. The finally block switches it
	 * off even if setSelected throws, so it never stays active afterwards. Synchronized, like
	 * setSelected, so that calls from other threads never run while the switch is on.
	 */
	public synchronized void setHighlighted(BisoNode ndoe, boolean highlighted) {
		try {
			((VisualElementsHighlighter)m_nodesSelector).setHighlightingActive(true);
			setSelected(ndoe, highlighted);
		} finally {
			((VisualElementsHighlighter)m_nodesSelector).setHighlightingActive(false);
		}
	}	
	
	public void setTranslucencyEnabled(boolean enabled) {
		m_translucencyPainter.setEnabled(enabled);
	}
	
	public void setTranslucencyValue(int value) {
		m_translucencyPainter.setTranslucencyValue(value);
	}
	
	public int getTranslucencyValue() {
		return m_translucencyPainter.getTranslucencyValue();
	}
	
	public boolean isTranslucencyEnabled() {
		return m_translucencyPainter.isTranslucencyEnabled();
	}
	
	public void setNodeSelectionPaint(ComponentPaint nodeSelectionPaint) {
		((VisualElementsHighlighter)m_nodesSelector).setSelectionPaint(nodeSelectionPaint);
	}
	
	public void setNodeHighlightingPaint(ComponentPaint highlightedNodePaint) {
		((VisualElementsHighlighter)m_nodesSelector).setHighlightingPaint(highlightedNodePaint);	
	}
}
