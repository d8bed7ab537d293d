package cigb.data.bio;

import cigb.data.DbItem;
import cigb.data.Tag;

/**
 * Represents an organism in an Organism ontology
 */
public interface Organism extends DbItem
{
	String getName();
    /**
     * Primitive int, so every organism reports a taxonomy id.
     */
    int getTaxonomyId();

    final Tag TaxonomyId = Tag.createNew(Organism.class);
    final Tag Name = Tag.createNew(Organism.class);
}
