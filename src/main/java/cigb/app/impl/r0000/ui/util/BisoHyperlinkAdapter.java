/*
 * Swing hyperlink listener that shows a hand cursor while the pointer is over a link and restores
 * the default cursor when it leaves. Activating a link opens it through BrowserLauncher. Events
 * without a URL are ignored.
 */
package cigb.app.impl.r0000.ui.util;

import java.awt.Cursor;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class BisoHyperlinkAdapter implements HyperlinkListener {

	String m_targetBrowser;


	public BisoHyperlinkAdapter() { }

	public BisoHyperlinkAdapter(String targetBrowser) {
		m_targetBrowser = targetBrowser;
	}

	/**
	 * The event source is cast to JComponent, so this listener must be registered on a Swing
	 * component such as a JEditorPane.
	 */
	public void hyperlinkUpdate(HyperlinkEvent evt) {
		// Is this actually a link push?
		URL url = evt.getURL();

		if(url != null) {
			// Manage the link push
			if(evt.getEventType() == HyperlinkEvent.EventType.ENTERED)
				((JComponent)evt.getSource()).setCursor(
					Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			else if(evt.getEventType() == HyperlinkEvent.EventType.EXITED)
				((JComponent)evt.getSource()).setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			else if(evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				BrowserLauncher.openURL(url.toString());
		}
	}
}
