package cigb.app.impl.r0000.ui;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;

/**
 * HTML editor kit whose text runs ask for no minimum width, so a long word or identifier does not
 * keep the pane wider than its viewport: the text wraps to the panel width instead of forcing a
 * horizontal scroll bar.
 */
public class MinWidthEditorKit extends HTMLEditorKit {

	/**
	 * One factory shared by every kit. It keeps no state.
	 */
	private static final ViewFactory s_factory = new HTMLFactory() {
		@Override
		public View create(Element elem) {
			View view = super.create(elem);
			// Only plain text runs; subclasses such as the one of <br> keep their own view.
			if(view.getClass() != InlineView.class)
				return view;
			return new InlineView(elem) {
				@Override
				public float getMinimumSpan(int axis) {
					// A zero minimum width lets the paragraph break the run at the pane width.
					// Height keeps the normal minimum.
					return axis == View.X_AXIS ? 0 : super.getMinimumSpan(axis);
				}
			};
		}
	};

	@Override
	public ViewFactory getViewFactory() {
		return s_factory;
	}
}
