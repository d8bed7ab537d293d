package cigb.app.cytoscape.impl.r0000.data;

import cigb.client.impl.r0000.util.BisoLogger;
import cigb.data.bio.BisoOntology;
import cigb.data.bio.GoNamespace;
import cigb.data.bio.GoTerm;
import cigb.exception.BisoException;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;

public class GoCyOntology implements BisoOntology<GoTerm> {

	/** The name of the root term for the Molecular Function hierarchy */
	private final static String TERM_NAME_MOLECULAR_FUNCTION = "molecular_function";

	/** The name of the root term for the Biological Process hierarchy */
	private final static String TERM_NAME_BIOLOGICAL_PROCESS = "biological_process";

	/** The name of the root term for the Cellular Component hierarchy */
	private final static String TERM_NAME_CELLULAR_COMPONENT = "cellular_component";

	/** The name of the table column which specifies the namespace of the node */
	private final static String NAMESPACE = "namespace";

	/** The name of the table column which specifies the full name of the node */
	private final static String TERM_NAME = "term name";

	private final static String IS_OBSOLETE = "is_obsolete";

	/**
	 * Provides quick access to the namespace terms.
	 */
	private final Map<String, GoTerm> m_nsToTermsTbl;

	/**
	 * A reference to the GO DAG that is the data source for the current Gene Ontology
	 * instance.
	 */
	private final CyNetwork m_goDag;

	/**
	 * Allows quick access to the loaded terms by their identifier.
	 */
	private final Map<Object, GoTermImpl> m_termsByIdTbl;

	/**
	 * Stores the information relative to the existing types of relationship in GO
	 */
	private final Map<String, String> m_relTypes;

	/**
	 * Constructor.
	 * 
	 * @param goDag the network of the Gene Ontology
	 */
	public GoCyOntology(CyNetwork goDag) throws BisoException {
		m_termsByIdTbl = new HashMap<>();
		m_relTypes = new HashMap<>(6);
		m_nsToTermsTbl = new HashMap<>(3);
		m_goDag = goDag;
	}

	/**
	 * Indicates if the given cyNode is a term representing a namespace or not.
	 * 
	 * @param termNode the cyNode that defines the term
	 * @return true if term represents a namespace
	 */
	private boolean isNamespaceTerm(CyNode termNode) {
		String termName;
		// Root terms are recognised only by their term name column, not by namespace or id.
		termName = m_goDag.getRow(termNode).get(TERM_NAME, String.class);
		return (TERM_NAME_BIOLOGICAL_PROCESS.equals(termName)
				|| TERM_NAME_CELLULAR_COMPONENT.equals(termName) || TERM_NAME_MOLECULAR_FUNCTION.equals(termName));
	}

	@Override
	public String getName() {
		// The ontology name is the "name" column of the network's own row.
		return m_goDag.getRow(m_goDag).get("name", String.class);
	}

	@Override
	public Collection<? extends TermsRelationship<GoTerm>> getParentsRel(GoTerm child) {
		GoTermImpl localTerm = getLocalTerm(child);
		if (localTerm != null && localTerm.m_parentRels != null)
			return Arrays.asList(localTerm.m_parentRels);
		return null;
	}

	@Override
	public Collection<? extends GoTerm> getNamespaces() {
		return m_nsToTermsTbl.values();
	}

	@Override
	public boolean isShallow() {
		return false;
	}

	@Override
	public boolean contains(GoTerm term) {
		// Only instances registered by this very ontology count; an equal term from another
		// ontology does not.
		return (term instanceof GoTermImpl && ((GoTermImpl) term).m_owner == this);
	}

	@Override
	public Collection<? extends GoTerm> getChildren(GoTerm parent) {
		GoTermImpl localTerm = getLocalTerm(parent);
		if (localTerm != null) {
			if (localTerm.m_childrenRels == null)
				loadChildren(localTerm);
			return getMembers(localTerm.m_childrenRels, true);
		}
		return null;
	}

	/**
	 * Loads the child relationships of the given term from the incoming edges of its node.
	 */
	@SuppressWarnings("unchecked")
	private void loadChildren(GoTermImpl parent) {
		CyNode node = getTermNode((String) parent.getId());
		if (node == null)
			return;
		Collection<TermsRelationship<GoTerm>> rels = new LinkedList<>();
		for (CyEdge inEdge : m_goDag.getAdjacentEdgeList(node, CyEdge.Type.INCOMING)) {
			String childName = m_goDag.getRow(inEdge.getSource()).get("name", String.class);
			GoTerm child = searchTerm(childName);
			if (child != null)
				rels.add(new TermsRelationship<GoTerm>(child, parent,
						m_goDag.getRow(inEdge).get("interaction", String.class)));
		}
		parent.m_childrenRels = rels.toArray(new TermsRelationship[0]);
	}

	/**
	 * Returns null for no relationships rather than an empty collection.
	 */
	private Collection<? extends GoTerm> getMembers(TermsRelationship<GoTerm>[] rels, boolean children) {
		if (rels == null || rels.length == 0)
			return null;
		Collection<GoTerm> members = new LinkedList<>();
		for (TermsRelationship<GoTerm> childRel : rels) {
			// Children are the sources of child relationships; parents are the destinations of
			// parent relationships.
			if (children)
				members.add(childRel.srcTerm);
			else
				members.add(childRel.destTerm);
		}
		return members;
	}

	@Override
	public Collection<? extends GoTerm> getParents(GoTerm child) {
		GoTermImpl localTerm = getLocalTerm(child);
		// Namespace terms have no parents, so null is returned for them.
		if (localTerm != null && !localTerm.isNamespace())
			return getMembers(localTerm.m_parentRels, false);
		return null;
	}

	@Override
	public GoTerm searchTerm(Object termId) {
		// Each public search starts with an empty path of node SUIDs.
		return searchTerm(termId, new TreeSet<Long>());
	}

	private GoTerm searchTerm(Object termId, Set<Long> nodesInPath) {
		GoTermImpl localTerm = m_termsByIdTbl.get(termId);
		if (localTerm == null) {
			// The id is cast to String, so a non-String id that is not cached fails with
			// ClassCastException.
			localTerm = loadTerm((String) termId, nodesInPath);
		}
		return localTerm;
	}

	/**
	 * Loads the term from the GO DAG if needed and returns its GoTermImpl instance.
	 * 
	 * @param term the GO Term we look for
	 * @return the GoTermImpl instance that corresponds to the GO term
	 */
	private GoTermImpl getLocalTerm(GoTerm term) {
		GoTermImpl localTerm;
		// Terms of this ontology are used directly; any other GoTerm is resolved again by its id,
		// which may give null.
		if (term instanceof GoTermImpl && term.getOwner() == this) {
			localTerm = (GoTermImpl) term;
		} else {
			localTerm = (GoTermImpl) searchTerm(term.getId());
		}
		return localTerm;
	}

	/**
	 * A class to model the relationships GO terms have with their parents.
	 */
	private class RelToParent {

		public GoTerm parent;
		public String relType;

		RelToParent(GoTerm term, String type) {
			parent = term;
			relType = type;
		}

	}

	private CyNode getTermNode(String goTermId) {
		Collection<CyRow> matchingRows;
		matchingRows = m_goDag.getDefaultNodeTable().getMatchingRows("name", goTermId);
		// When several nodes share the id, a warning is logged and the first row the table returns
		// is used.
		if (matchingRows.size() > 1) {
			BisoLogger.log(Level.WARNING, "Multiple CyNodes sharing the same GoTermID found in GO DAG " + this.getName());
		} else if (matchingRows.isEmpty()) {
			return null;
		}
		CyRow cyNodeRow = matchingRows.iterator().next();
		// The row's SUID is used to get back the node itself.
		return m_goDag.getNode(cyNodeRow.get("SUID", Long.class));
	}

	/**
	 * Searches in the GO DAG for the GO term whose unique identifier is the one passed as
	 * goTermId, and constructs (in a recursive manner) a GoTermImpl instance containing the
	 * data of that particular GO term.
	 * 
	 * @param goTermId the unique identifier of the GO Term we look for
	 * @return the GoTermImpl instance that corresponds to the GO term
	 */
	private GoTermImpl loadTerm(String goTermId, Set<Long> nodesInPath) {
		GoTermImpl newTerm;
		CyRow row;
		CyNode termCyNode;
		// Stays false when the row has no is_obsolete value, so such terms load as current ones.
		Boolean isObsolete = false;
		termCyNode = getTermNode(goTermId);
		if (termCyNode == null)
			return null;
		row = m_goDag.getRow(termCyNode);
		// Obsolete terms are never built or registered, so searchTerm returns null for their ids.
		if (row != null
				&& ((isObsolete = (Boolean) row.get(IS_OBSOLETE, Boolean.class)) != null) && isObsolete) {
			return null;
		} else if (!isNamespaceTerm(termCyNode)) {
			newTerm = new GoTermImpl(termCyNode, false);
			// The node is kept in the path only while its ancestors are loaded, so a cycle back to
			// it is cut off but the same parent may still be reached again along another branch.
			nodesInPath.add(termCyNode.getSUID());
			RelToParent[] relsToParent = getRelsToParent(termCyNode, nodesInPath);
			// no parent relationships remain when all of them lead back into the current path
			int relCount = relsToParent == null ? 0 : relsToParent.length;
			@SuppressWarnings("unchecked")
			TermsRelationship<GoTerm>[] termRels = new TermsRelationship[relCount];
			for (int i = 0; i < termRels.length; i++) {
				String relType = relsToParent[i].relType;
				GoTerm parentGOTerm = relsToParent[i].parent;
				String parentTermId = (String) parentGOTerm.getId();
				GoTermImpl localParentTerm = m_termsByIdTbl.get(parentTermId);
				if (localParentTerm == null)
					localParentTerm = loadTerm(parentTermId, nodesInPath);
				// The relationship always runs child to parent (source is this term, destination
				// the parent), which getMembers relies on.
				termRels[i] = new TermsRelationship<GoTerm>(newTerm, localParentTerm, relType);
			}
			newTerm.m_parentRels = termRels;
			// Removal must follow the parent loop; removing earlier would let a cycle recurse
			// without end.
			nodesInPath.remove(termCyNode.getSUID());
		} else {
			// Root terms are not given parent relationships, so getParentsRel returns null for
			// them.
			newTerm = new GoTermImpl(termCyNode, true);
			// Keyed by the term name so that searchNamespace can find the root by a term's
			// namespace column value; the two must match.
			m_nsToTermsTbl.put(newTerm.getFullName(), newTerm);
		}
		// Registration comes after the parents are loaded, and setting the owner here is what
		// makes contains() and getLocalTerm() accept the instance.
		registerTerm(newTerm);
		return newTerm;
	}

	private void registerTerm(GoTermImpl newTerm) {
		m_termsByIdTbl.put(newTerm.getId(), newTerm);
		newTerm.m_owner = this;
	}

	/**
	 * Finds out all the relationships which emanate from the given node, skipping
	 * those leading to nodes already in the current path, and returns them in an array.
	 * 
	 * @param node the node from which we find outgoing relationships
	 * @return an array containing the outgoing relationships from the given node, or null if none
	 */
	private RelToParent[] getRelsToParent(CyNode node, Set<Long> nodesInPath) {
		Collection<CyEdge> outgoingEdges = m_goDag.getAdjacentEdgeList(node, CyEdge.Type.OUTGOING);
		Collection<RelToParent> relsToParents = new LinkedList<>();
		for (CyEdge outEdge : outgoingEdges) {
			// Outgoing edges point from a term to its parent; the edge's interaction value becomes
			// the relationship type.
			String relTag = m_goDag.getRow(outEdge).get("interaction", String.class);
			CyNode parentNode = outEdge.getTarget();
			// Nodes already on the path are skipped to avoid endless recursion on cycles.
			if (nodesInPath.contains(parentNode.getSUID())) {
				// avoid endless recursion on cycles
				continue;
			}
			String parentNodeName = m_goDag.getRow(parentNode).get("name", String.class);
			// The parent may be resolved here already, so loadTerm's own lookup in m_termsByIdTbl
			// usually finds it cached.
			GoTerm parentGOTerm = searchTerm(parentNodeName, nodesInPath);
			RelToParent rel = new RelToParent(parentGOTerm, relTag);
			relsToParents.add(rel);
		}
		// Null, not an empty array, when no usable edge remains.
		if (relsToParents.isEmpty())
			return null;
		return relsToParents.toArray(new RelToParent[0]);
	}

	/**
	 * Returns a term representing the namespace this term belongs to.
	 */
	@Override
	public GoTerm searchNamespace(GoTerm term) {
		// Wrap it in a GoTermImpl to avoid ClassCastExceptions later
		GoTermImpl termImpl = getLocalTerm(term);
		if (termImpl == null)
			return null;
		// The argument itself is returned, not its local instance.
		if (termImpl.isNamespace())
			return term;
		// Null when no root with that name has been loaded yet.
		return m_nsToTermsTbl.get(termImpl.m_namespace);
	}

	/**
	 * Implementation of class for GO Terms.
	 * 
	 */
	private class GoTermImpl implements GoTerm {

		private final String m_id;

		private final String m_name;

		private final boolean m_isNamespace;

		private final String m_namespace;

		private TermsRelationship<GoTerm>[] m_childrenRels;

		private TermsRelationship<GoTerm>[] m_parentRels;

		private BisoOntology<GoTerm> m_owner;

		/**
		 * Constructor
		 * 
		 * @param goTerm the cyNode whose row holds the data of the term
		 * @param isNamespace indicates if the term corresponds to a namespace
		 */
		GoTermImpl(CyNode goTerm, boolean isNamespace) {
			CyRow cyRow = m_goDag.getRow(goTerm);
			// The node's "name" column holds the GO id, not the readable name.
			m_id = cyRow.get("name", String.class);
			m_name = cyRow.get(TERM_NAME, String.class);
			m_namespace = cyRow.get(NAMESPACE, String.class);
			m_isNamespace = isNamespace;
		}

		/**
		 * Gets the plain text form of the term, relative to its namespace
		 * 
		 * @return the short and human readable text describing the term, relative to its
		 * namespace.
		 */
		@Override
		public String getName() {
			return m_name;
		}

		/**
		 * Gets the human-readable plain name of the term.
		 * 
		 * @return the human-readable plain name of the term.
		 */
		@Override
		public String getFullName() {
			// Same value as getName(), so toString() shows the name twice.
			return m_name;
		}

		/**
		 * Gets the unique plain identifier with which the user or class manipulating
		 * the term can identify the latter.
		 * 
		 * @return the unique plain identifier this term holds
		 */
		@Override
		public Object getId() {
			return m_id;
		}

		/**
		 * Returns true if this term represents a namespace.
		 * 
		 * @return true if this term represents a namespace, false otherwise.
		 */
		@Override
		public boolean isNamespace() {
			return m_isNamespace;
		}

		@Override
		public String toString() {
			StringBuffer b = new StringBuffer(10);
			b.append(this.getName()).append("|").append(this.getFullName());
			return b.toString();
		}

		@Override
		public Object getKey() {
			return getId();
		}

		@Override
		public BisoOntology getOwner() {
			return m_owner;
		}

		@Override
		public GoNamespace getNamespace() {
			return GoNamespace.getFromString(m_namespace);
		}

	}

}
