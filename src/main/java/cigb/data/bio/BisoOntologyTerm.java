package cigb.data.bio;

import cigb.data.DbItem;
import cigb.data.Tag;

public interface BisoOntologyTerm extends DbItem
{

    /**
	 * Gets the term's Id. (ex. 4234)
	 * @return The term's Id. (ex. 4234)
	 */
	public Object getId();

	/**
     * Gets the term's name.
	 * @return The term's name.
	 */
	public String getName();
	
	/**
	 * Gets the ontology to which this term belongs.
	 * @return The Ontology to which this term belongs. null if this can't be known
	 */
	public BisoOntology<?> getOwner();

    /**
     * Static tag constants for the Id and Name attributes, created once and shared by all term
     * implementations.
     */
    final Tag Id = Tag.createNew(BisoOntologyTerm.class);
    final Tag Name = Tag.createNew(BisoOntologyTerm.class);
}
