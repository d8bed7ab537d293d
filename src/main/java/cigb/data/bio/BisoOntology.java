package cigb.data.bio;

import java.util.Collection;

/**
 * Generic over the term type, so implementations return their own term class from navigation and
 * lookup. A term may have several parents, because getParents returns a collection rather than a
 * single term.
 */
public interface BisoOntology<T extends BisoOntologyTerm>
{

    /**
     * Gets an edge representing the relationships between the given term and it's direct parents<br>
     * in the ontological tree.
     * @param term The term whose parents will be searched.
     * @return The relationships with the parents of the given term
     * @see cigb.data.bio.BisoOntology.TermsRelationship
     * @see #getParents(cigb.data.bio.BisoOntologyTerm)
     */
    public Collection<? extends TermsRelationship<T>> getParentsRel(T term);

	/**
	 * Gets the parents of the given term.
	 * @param term The term whose parents will be searched.
	 * @return The parents of the given term.
	 * @see #getParentsRel(cigb.data.bio.BisoOntologyTerm)
	 */
	public Collection <? extends T> getParents(T term);

	/**
	 * Gets the children of this term (if any).
	 * @param term The term whose children will be retrieved.
	 * @return The children of the given term.
	 */
	public Collection<? extends T> getChildren(T term);

    /**
     * Looks up a term of this ontology by its key.
     * @param key The key of the term being looked for.
     * @return The matching term.
     */
    public T searchTerm(Object key);

	/**
	 * Determines if the given term belongs to this ontology.
	 * @param term The term that is being looked for.
	 * @return true if the term belongs to this ontology.
	 */
	public boolean contains(T term);

	/**
	 * Gets this ontology's Namespaces ( as BsoOntologyTerms )
	 * @return This ontology's Namespaces ( as BsoOntologyTerms )
	 */
	public Collection<? extends T> getNamespaces();

	/**
	 * Looks for a namespace ( given as BisoOntologyTerm ) in this ontology namespace's list,
	 * @param namespace A namespace ( as BisoOntologyTerm ) that is being looked for in this ontology
	 * @return The matching namespace of this ontology
	 */
	public T searchNamespace(T namespace);

	/**
	 * Gets the name of this ontology.
	 * @return The name of this ontology.
	 */
	public String getName();

	/**
	 * Determines if the ontology is loaded as shallow. If shallow is true,
	 * the term's hierarchy (parents-children) relationships are not charged.
	 * @return A value that determines if the ontology is loaded as shallow.
	 */
	public boolean isShallow();

    /**
     * Class that represents relationships between two terms in an ontology.
     * @param <T> The type of term participating in the relation
     */
    public static class TermsRelationship<T extends BisoOntologyTerm>
    {
        /**
         * Public final fields, set once in the constructor, so a relationship cannot change after
         * creation.
         */
        public final T srcTerm;
        public final T destTerm;
        /**
         * Holds the label passed to the constructor as desc.
         */
        public final String tag;
        /**
         * No null checks are made, so src, dest and desc may each be null and are stored as given.
         */
        public TermsRelationship(T src, T dest, String desc)
        {
            srcTerm = src; destTerm = dest; tag = desc;
        }
    }

}
