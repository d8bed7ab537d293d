package cigb.data.bio;

/**
 * For an undirected relation, source and destination are an arbitrary ordering of the pair. Code
 * comparing or matching relations should rely on which end is the source only when isDirected() is
 * true; getAdjacent gives the other end whichever one is passed.
 */
public interface BioRelation extends BioData, DataComparable<BioRelation>
{
    /**
     * Gets the source entity for this relation, if the relation is directed <br>
     * (in the case of an undirected relation it represents an arbitrary entity of the pair of entities that this relation relates).
     * @return The source entity for this relation, according to it's direction.
     * @see #isDirected()
     * @see #getDestinationEntity()
     */
    BioEntity getSourceEntity();
    /**
     * Gets the destination entity for this relation, if the relation is directed <br>
     * (in the case of an undirected relation it represents an arbitrary entity of the pair of entities that this relation relates).
     * @return The destination entity for this relation, according to it's direction.
     * @see #isDirected()
     * @see #getSourceEntity()
     */
    BioEntity getDestinationEntity();
    /**
     * Gets the e ntity adjacent to a given one.
     * @param vertex An Entity that participates in the relation
     * (directionality is implicitly contemplated)
     * @return The unique entity that participates in the relation, different from the one provided as argument.
     */
    BioEntity getAdjacent(BioEntity vertex);

    /**
     * Function that describes if the relation is directed or not
     * @return true if the source entity has a directed relationship with the destination entity
     */
    boolean isDirected();

    /**
	 * Gets the tag of this type of relation.
	 * @return The tag of this type of relation.
	 */
	public String getTag();
}
