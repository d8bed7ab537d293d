/*
 * Extends the ontology provider with a method that takes an ontology of the same term type and
 * returns another one.
 */
package cigb.app.data.provider;

import cigb.data.bio.BisoOntology;
import cigb.data.bio.BisoOntologyTerm;

public interface ConfigurableOntologyProvider<T extends BisoOntologyTerm>
	extends BisoOntologyProvider<T>{

	public BisoOntology<T> getDifferentFrom(BisoOntology<T> o);
	
}
