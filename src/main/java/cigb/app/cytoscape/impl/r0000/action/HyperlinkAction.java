/*
 * Menu action that parses its URL once, at construction, and opens it with BrowserLauncher when
 * BisoAction runs performAction in the background.
 */
package cigb.app.cytoscape.impl.r0000.action;

import cigb.app.impl.r0000.ui.util.BrowserLauncher;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Action used to open a URL in the browser
 * 
 */
public class HyperlinkAction extends BisoAction
{
	private URL m_url;
    
    public HyperlinkAction(String url, String name)
    {
       this(url,name,null);
    }
    
    public HyperlinkAction(String url, String name,
    		String location)
    {
        super(name,location);
        // A malformed URL is ignored and leaves m_url null, so choosing the action then does
        // nothing.
        try
		{
			m_url = new URL(url);
		}
    	catch (MalformedURLException ignore)
		{
		}
    }

	@Override
	protected void performAction()
	{
		if (m_url != null)
		{
			BrowserLauncher.openURL(m_url.toString());
		}
	}

}
