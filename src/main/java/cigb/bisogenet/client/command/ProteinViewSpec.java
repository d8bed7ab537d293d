package cigb.bisogenet.client.command;

import cigb.exception.BisoException;

/**
 * Specifies protein view (in BISO Graph) visual properties
 * 
 *
 */
public class ProteinViewSpec extends BioSequenceViewSpec {

	@Override
	public String streamize() throws BisoException {
		String output = super.streamize();
		// When the parent output is empty, the wrapper is dropped, so PROTEIN_VIEW={} is never
		// emitted.
		return (!"".equals(output)) ? "PROTEIN_VIEW={" + output + "}" : "";
	}
}
