package cigb.bisogenet.client.command;

import cigb.exception.BisoException;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Represents a molecular entity known only by a name/pseudonym, which still
 * has to be resolved against the database.
 * 
 */
public class UnresolvedMolEntityDescriptor implements BioElementDescriptor {
	/**
	 * streamize accepts only 0 to 3 (GENE, PROT, GENE/PROT, PROT/GENE). Any other value, including
	 * 4, makes it throw.
	 */
	private byte m_identifMode;
	private String m_identifier;
	private ArrayList<Integer> m_targetOrgs;
	private ArrayList<Integer> m_targetIdentifDBs;
	private Integer m_hash;

	/**
	 * Creates a new empty instance
	 */
	public UnresolvedMolEntityDescriptor() {
		this(null);
	}

	/**
	 * Creates a new instance
	 * 
	 * @param pseudonym
	 *            The element name/pseudonym (NULL supported)
	 */
	public UnresolvedMolEntityDescriptor(String pseudonym) {
		// Mode 4 is outside the accepted range. It must be replaced through setIdentificationMode
		// or SeedDefinition defaults before streamize is called.
		this(pseudonym, (byte) 4);
	}

	/**
	 * Creates a new instance
	 * 
	 * @param pseudonym
	 *            The element name/pseudonym (NULL supported)
	 * @param identifMode
	 *            The mode to be used to identify this element. If no value is
	 *            set, the request itself should set a default mode.
	 * @param targetOrgs
	 *            Organism targets id list (NCBI taxonomy DB). May be null
	 * @param targetDbs
	 *            The identifiers for the dabases to inspect. May be null
	 */
	public UnresolvedMolEntityDescriptor(String pseudonym, byte identifMode,
			int[] targetOrgs, int[] targetDbs) {
		// Both lists are always non-null, so streamize and getTargetOrg need no null checks.
		m_targetOrgs = new ArrayList<Integer>();
		m_identifMode = 4;
		m_targetIdentifDBs = new ArrayList<Integer>();

		m_identifier = pseudonym;
		m_identifMode = identifMode;
		// A null array leaves the list empty. Values are copied, so later changes to the caller's
		// array have no effect here.
		if (targetOrgs != null) {
			for (int i = 0; i < targetOrgs.length;)
				m_targetOrgs.add(targetOrgs[i++]);
		}
		if (targetDbs != null) {
			for (int i = 0; i < targetDbs.length;)
				m_targetIdentifDBs.add(targetDbs[i++]);
		}
	}

	/**
	 * Creates a new instance
	 * 
	 * @param pseudonym
	 *            The element name/pseudonym (NULL supported)
	 * @param identifMode
	 *            The mode to be used to identify this element. If no value is
	 *            set, the request itself should set a default mode.
	 * @param targetOrgs
	 *            Organism targets id list (NCBI taxonomy DB). May be null
	 */
	public UnresolvedMolEntityDescriptor(String pseudonym, byte identifMode,
			int[] targetOrgs) {
		this(pseudonym, identifMode, targetOrgs, null);
	}

	/**
	 * Wraps a single organism in a one-element array.
	 */
	public UnresolvedMolEntityDescriptor(String pseudonym, byte identifMode,
			int targetOrg) {
		this(pseudonym, identifMode, new int[] { targetOrg });
	}

	/**
	 * Creates a new instance (organism lists are not populated)
	 * 
	 * @param pseudonym
	 *            The element name/pseudonym (NULL supported)
	 * @param identifMode
	 *            The mode to be used to identify this element. If no value is
	 *            set, the request itself should set a default mode.
	 */
	public UnresolvedMolEntityDescriptor(String pseudonym, byte identifMode) {
		// This constructor does not delegate, but it keeps the same rule that both lists are
		// non-null.
		m_targetOrgs = new ArrayList<Integer>();
		m_targetIdentifDBs = new ArrayList<Integer>();

		m_identifier = pseudonym;
		m_identifMode = identifMode;
	}

	/**
	 * Sets the identification mode
	 * 
	 * @param identifMode
	 *            The mode to be used to identify this element. If no value is
	 *            set, the request itself should set a default mode.
	 */
	public void setIdentificationMode(byte identifMode) {
		m_identifMode = identifMode;
		m_hash = null;
	}

	/**
	 * Returns the identification mode
	 * 
	 * @return The current identification mode.
	 */
	public byte getIdentificationMode() {
		return m_identifMode;
	}

	/**
	 * Sets the element identifier/name
	 * 
	 * @param pseudonym
	 *            The element name/pseudonym (NULL supported)
	 */
	public void setIdentifier(String pseudonym) {
		m_identifier = pseudonym;
		m_hash = null;
	}

	/**
	 * Returns the element identifier/name
	 * 
	 * @return The element name/pseudonym (NULL supported)
	 */
	public String getIdentifier() {
		return m_identifier;
	}

	/**
	 * Adds a target organism id to the descriptor
	 * 
	 * @param taxonomyId
	 *            An NCBI taxonomy ID. Note no checks are made on validity, so
	 *            you better know what you're doing.
	 */
	public void addTargetOrg(int taxonomyId) {
		m_targetOrgs.add(new Integer(taxonomyId));
	}

	/**
	 * Adds the target organism id to the descriptor (existing target organisms
	 * are kept)
	 * 
	 * @param taxonomyId
	 *            An NCBI taxonomy ID. Note no checks are made on validity, so
	 *            you better know what you're doing.
	 */
	public void setTargetOrg(int taxonomyId) {
		// getTargetOrg still returns the first organism added, so this call does not change that
		// default.
		m_targetOrgs.add(new Integer(taxonomyId));
	}

	/**
	 * Retrieves the target organisms list
	 * 
	 * @return The list of target organism ids
	 */
	public ArrayList<Integer> getTargetOrgs() {
		// Returns the live list, so changes made by the caller change what streamize emits.
		return m_targetOrgs;
	}

	/**
	 * Retrieves the 'first' requised organism as default
	 * 
	 * @return The first requested organism is available, -1 otherwise
	 */
	public int getTargetOrg() {
		// -1 means no organism. SeedDefinition adds its default organism only in that case.
		return m_targetOrgs.isEmpty() ? -1 : m_targetOrgs.get(0);
	}

	/**
	 * Adds a target identification db to the descriptor
	 * 
	 * @param dbId
	 *            The code for the database to inspect. Care must be taken when
	 *            dealing with magic constants for DB codes
	 */
	public void addTargetIdentificationDB(int dbId) {
		m_targetIdentifDBs.add(new Integer(dbId));
	}

	/**
	 * Retrieves the target identificatio databases list
	 * 
	 * @return The list of target database ids
	 */
	public ArrayList<Integer> getTargetIdentificationDBs() {
		return m_targetIdentifDBs;
	}

	/**
	 * Dumps the descriptor contents as BioCL instruction(s) to obtain data from
	 * a database engine.
	 * 
	 * @throws BisoException
	 *             When the identification mode was not set, or is unknown
	 */
	public String streamize() throws BisoException {
		String identifMode;
		// An invalid mode throws before any output is built.
		switch (m_identifMode) {
		case 0:
			identifMode = "GENE";
			break;
		case 1:
			identifMode = "PROT";
			break;
		case 2:
			identifMode = "GENE/PROT";
			break;
		case 3:
			identifMode = "PROT/GENE";
			break;
		default:
			throw new BisoException("Invalid identification mode");
		}

		String targetOrgs = "";
		for (int i = 0; i < m_targetOrgs.size(); i++) {
			// Joined with commas and no spaces, so organisms 9606 and 10090 give 9606,10090.
			String prefix = (i > 0) ? "," : "";
			targetOrgs += prefix + m_targetOrgs.get(i).toString();
		}

		String targetIdentifDBs = "";
		for (int i = 0; i < m_targetIdentifDBs.size(); i++) {
			String prefix = (i > 0) ? "," : "";
			targetIdentifDBs += prefix + m_targetIdentifDBs.get(i).toString();
		}

		StringBuilder output = new StringBuilder(256);
		// A null identifier is written as the text null. Mode 2 with identifier abc and organism
		// 9606 gives GENE/PROT={PSEUD="abc";ORG=9606}.
		output.append(identifMode).append("={PSEUD=\"").append(m_identifier)
				.append("\"");
		// Empty lists omit the ORG or SRC_DB key entirely.
		if (targetOrgs != null && !targetOrgs.isEmpty())
			output.append(";ORG=").append(targetOrgs);
		if (targetIdentifDBs != null && !targetIdentifDBs.isEmpty())
			output.append(";SRC_DB=").append(targetIdentifDBs);
		output.append("}");

		return output.toString();
	}

	/**
	 * Compares descriptor with another identical instance
	 * 
	 */
	@Override
	public boolean equals(Object object) {
		// Target organisms and databases are ignored, so descriptors that differ only in those
		// match in SeedDefinition.containsDescriptor and removeSeedDescriptor.
		if (object instanceof UnresolvedMolEntityDescriptor) {
			UnresolvedMolEntityDescriptor another = (UnresolvedMolEntityDescriptor) object;
			return Objects.equals(m_identifier, another.m_identifier)
					&& m_identifMode == another.m_identifMode;
		}
		return false;
	}

	/**
	 * @see java.lang.Object#hashCode
	 */
	@Override
	public int hashCode() {
		if (m_hash == null) {
			int hash = 7;
			// Uses the same two fields as equals, so equal descriptors hash alike. Mode 2 with a
			// null identifier gives 97*7+2 = 681, then 97*681 = 66057.
			hash = 97 * hash + m_identifMode;
			hash = 97 * hash + (m_identifier != null ? m_identifier.hashCode()
					: 0);
			m_hash = hash;
		}
		return m_hash;
	}

}
