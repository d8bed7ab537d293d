package cigb.bisogenet.cytoscape.action;

import cigb.app.cytoscape.impl.r0000.action.BisoAction;
import cigb.bisogenet.app.ui.About;

/** Displays an "about" form with information about the BisoGenet plugin.
 */ 
public class AboutAction extends BisoAction
{
	/* Public stuff */

	/** Creates a new action with the given name 
	 */
	public AboutAction(String name)
	{
		super(name);
	}

	/** Creates a new action with the given name, placed at the given location
	 */
	public AboutAction(String name, String location)
	{
		super(name, location);
	}

	/* Protected stuff */

	@Override
	protected void performAction()
	{
		// A new About form is created and shown on every invocation; no instance is kept between
		// calls.
		new About().setVisible(true);
	}
}
