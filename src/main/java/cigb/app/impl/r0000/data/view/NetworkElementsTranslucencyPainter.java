/*
 * Applies or removes a translucent unselection paint on every node and edge of one network view.
 * The view's node and edge paint profiles group elements by their default ComponentPaint. Each
 * group gets that paint, or, while translucency is enabled, its unselection-masked variant at the
 * current translucency value; the view is then updated. Enabling, disabling, or changing the value
 * while enabled triggers a repaint, but changing the value while disabled only stores it.
 */
package cigb.app.impl.r0000.data.view;

import cigb.app.data.view.BisoEdgeView;
import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.BisoNodeView;
import cigb.app.data.view.ComponentPaint;
import cigb.app.data.view.ComponentPaint.SelectionMask;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.impl.r0000.task.ParallelTask;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.exception.BisoException;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper class for manage components translucency in network views.
 */
public class NetworkElementsTranslucencyPainter {
	private boolean m_translucencyEnabled = false;
	/**
	 * Kept within 0..100 by setTranslucencyValue, and it is 0 until first set.
	 */
	private int m_translucencyValue;
	private BisoNetworkView<?> m_netView;

	NetworkElementsTranslucencyPainter(BisoNetworkView<?> netView) {
		m_netView = netView;
	}

	/**
	 * Leaves the view null, so repaints do nothing until setNetworkView supplies a view.
	 */
	NetworkElementsTranslucencyPainter() {
	}

	public void setNetworkView(BisoNetworkView<?> netView) {
		// Passing the current view does nothing; passing null detaches without attaching another.
		if (m_netView == netView)
			return;

		// The view being left gets restore called on it before the reference is replaced.
		if (m_netView != null)
			m_netView.restore();

		m_netView = netView;
	}

	public void setTranslucencyValue(int newValue) {
		// Out-of-range input is clamped before the comparison, so 150 becomes 100 and -5 becomes
		// 0. Repeating the stored value does no work.
		if (newValue > 100)
			newValue = 100;
		else if (newValue < 0)
			newValue = 0;

		if (newValue != m_translucencyValue) {
			m_translucencyValue = newValue;

			// if translucency is enabled then update paint.
			if (m_translucencyEnabled)
				updatePaint();
		}
	}

	public void setEnabled(boolean enabled) {
		if (m_translucencyEnabled != enabled) {
			m_translucencyEnabled = enabled;
			// Repaints in both directions: enabling applies translucent paints, and disabling
			// gives each group its default paint again.
			updatePaint();
		}
	}

	public boolean isTranslucencyEnabled() {
		return m_translucencyEnabled;
	}

	public int getTranslucencyValue() {
		return m_translucencyValue;
	}

	private void updatePaint() {

		// Without a view only the state changes. A Throwable from either pass is logged and
		// m_netView.update() is then skipped, so nodes may be repainted while edges are not.
		if (m_netView != null)
			try {
				updateBioEntitiesPaint();
				updateBioRelationsPaint();

				m_netView.update();
			} catch (Throwable ex) {
				BisoLogger.log(Level.SEVERE, "error updating network view", ex);
			}
	}

	private void updateBioEntitiesPaint() throws BisoException {

		for (Map.Entry<ComponentPaint, Collection<BisoNodeView<?>>> paintEntry : m_netView.getNodesPaintProfile().entrySet()) {
			Collection<BisoNodeView<?>> besView = paintEntry.getValue();
			ComponentPaint defPaint = paintEntry.getKey();
			// One paint is derived per group and shared by all its nodes. For example, with the
			// value 85 each node gets its group's unselection paint at translucency 85.
			ComponentPaint newPaint = m_translucencyEnabled ? defPaint.getMaskedPaint(SelectionMask.UnselectionPaint).setTranslucency(m_translucencyValue) : defPaint;

			// if there are many elements then perform
			// concurrent painting.
			if (besView.size() > 5) {
				// Groups of more than five nodes are painted through a ParallelTask passed to
				// BisoTaskWorker.runSynchronously. An interruption there is logged and the loop
				// continues with the next group.
				try {
					BisoTaskWorker.runSynchronously(new ParallelTask<BisoNodeView<?>>(besView) {
						@Override
						public void process(BisoNodeView<?> beView) {
							beView.setPaint(newPaint, SelectionMask.UnselectionPaint);
						}
					});
				} catch (InterruptedException ex) {
					BisoLogger.log(Level.SEVERE, null, ex);
				}
			} else
				for (BisoNodeView<?> beView : besView)
					beView.setPaint(newPaint, SelectionMask.UnselectionPaint);
		}
	}

	private void updateBioRelationsPaint() throws BisoException {

		for (Map.Entry<ComponentPaint, Collection<BisoEdgeView<?>>> paintEntry : m_netView.getEdgesPaintProfile().entrySet()) {
			Collection<BisoEdgeView<?>> relsView = paintEntry.getValue();
			ComponentPaint defPaint = paintEntry.getKey();
			ComponentPaint newPaint = m_translucencyEnabled ? defPaint.getMaskedPaint(SelectionMask.UnselectionPaint).setTranslucency(m_translucencyValue) : defPaint;

			// if there are many elements then perform
			// concurrent painting.
			if (relsView.size() > 5) {
				// Uses the same split as for nodes: above five edges the group goes to a
				// ParallelTask, otherwise a plain loop paints it.
				try {
					BisoTaskWorker.runSynchronously(new ParallelTask<BisoEdgeView<?>>(relsView) {
						@Override
						public void process(BisoEdgeView<?> relView) {
							relView.setPaint(newPaint, SelectionMask.UnselectionPaint);
						}
					});
				} catch (InterruptedException ex) {
					Logger.getLogger(NetworkElementsTranslucencyPainter.class.getName()).log(Level.SEVERE, null, ex);
				}
			} else
				for (BisoEdgeView<?> relView : relsView)
					relView.setPaint(newPaint, SelectionMask.UnselectionPaint);
		}
	}
}
