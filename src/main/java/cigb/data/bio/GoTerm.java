package cigb.data.bio;

import cigb.data.Tag;

/**
 * Each term carries a GoNamespace; only namespace terms have none.
 */
public interface GoTerm extends BisoOntologyTerm
{
    String getFullName();

    boolean isNamespace();
	
	/**
     * Gets the namespace of this term.
	 * @return The namespace of this term, null if this term is a <b>namespace<b>.
	 */
	GoNamespace getNamespace();

    final Tag Namespace = Tag.createNew(GoTerm.class);
}
