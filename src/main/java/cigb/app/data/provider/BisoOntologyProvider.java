/*
 * Declares a source of a BisoOntology whose terms are of type T.
 */
package cigb.app.data.provider;

import cigb.data.bio.BisoOntology;
import cigb.data.bio.BisoOntologyTerm;

public interface BisoOntologyProvider<T extends BisoOntologyTerm> {
	public BisoOntology<T> getOntology();
}
