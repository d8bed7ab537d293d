package cigb.bisogenet.cytoscape.action;

import cigb.app.cytoscape.impl.r0000.action.BisoAction;
import cigb.bisogenet.app.data.SysBiomicsLinker;
import cigb.data.bio.BioEntity;
import cigb.data.bio.BioEntityType;

/**
 * Opens the SysBiomics link for one molecule in the browser.
 */
public class SysBiomicsLinkoutAction extends BisoAction
{
	// Private
	private final BioEntity m_targetMol; 

	/* Public stuff */

	/** Creates a new action for the given molecule.
	 */
	public SysBiomicsLinkoutAction(BioEntity mol)
	{
		super("SysBiomics");
		m_targetMol = mol;
	}
	@Override
	protected void performAction() 
	{
		// Molecules of Unspecified type produce no link, so the action does nothing. The molecule
		// must be non-null.
		if(m_targetMol.getType() != BioEntityType.Unspecified)
		{
			// Construct the URL
			String url = SysBiomicsLinker.getSysBiomicsLink(m_targetMol, -1);
			// Open it in the browser
			openURL(url);
		}
	}
}
