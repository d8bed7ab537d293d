package cigb.bisogenet.client.command;

import cigb.client.impl.r0000.data.BisoEntityType;
import cigb.data.bio.BioEntity;
import cigb.data.bio.BioEntityType;
import cigb.exception.BisoException;

/**
 * Represents a resolved molecular entity descriptor
 * 
 *
 */
public class ResolvedMolEntityDescriptor implements BioElementDescriptor {
	private BioEntity m_molEntity;
	private int m_id;
	private String m_pseudonym;
	protected final String m_tag;

	/**
	 * Creates a new instance
	 * 
	 * @param molEntity
	 *            The entity this descriptor references.
	 * @param pseudonym
	 *            A custom (non-DB) tag/identifier for the entity. May be null.
	 */
	public ResolvedMolEntityDescriptor(BioEntity molEntity, String pseudonym) {
		// A null entity throws NullPointerException here.
		if (molEntity.getType() == BioEntityType.Unspecified)
			throw new IllegalArgumentException(
					"MolEntity argument can not be an unknown molecular type");
		m_molEntity = molEntity;
		BioEntityType beType = (BioEntityType) m_molEntity.getType();
		// Transcript gets its own tag. Any type other than Gene, Protein or Transcript falls back
		// to DB_GENE.
		if (beType == BisoEntityType.Gene) {
			m_tag = "DB_GENE";
		} else if (beType == BisoEntityType.Protein) {
			m_tag = "DB_PROT";
		} else if (beType == BisoEntityType.Transcript) {
			m_tag = "DB_TRANS";
		} else {
			m_tag = "DB_GENE";
		}
		m_pseudonym = pseudonym;
	}

	/**
	 * Creates a new instance
	 * 
	 * @param molEntity
	 *            The entity this descriptor references.
	 */
	public ResolvedMolEntityDescriptor(BioEntity molEntity) {
		this(molEntity, null);
	}

	/**
	 * Retrieves the database ID for entity this descriptor is representing
	 * 
	 * @return the DB-ID, or -1 if the entity carries no DB-ID attribute
	 */
	public int getDBId() {
		// The attribute must be an Integer, or the cast throws ClassCastException. A missing
		// attribute becomes -1, which streamize sends as DB_ID=-1.
		Integer sbId = (Integer) m_molEntity.getAttribute("bg.annotation.DbId");
		if (sbId == null)
			sbId = -1;
		return sbId;
	}

	/**
	 * Generates the BISO-CL protocol stream for this descriptor
	 */
	public String streamize() throws BisoException {
		StringBuilder output = new StringBuilder(50);
		output.append(m_tag);
		output.append("={DB_ID=").append(getDBId());
		// Null and empty pseudonyms both omit PSEUD. For example, a gene with DbId 42 and
		// pseudonym abc gives DB_GENE={DB_ID=42;PSEUD="abc"}.
		if (m_pseudonym != null && !m_pseudonym.isEmpty())
			output.append(";PSEUD=\"").append(m_pseudonym).append("\"");
		output.append("}");
		return output.toString();
	}

	/**
	 * Normally would returns identifier passed on descriptor creation (may be
	 * null) However in this case, it return the underlying MolEntity name if no
	 * pseudonym has been set.
	 * 
	 * @return The entity pseudonym if it is set. Otherwise, it returns the name
	 *         in the wrapped MolecularEntity object.
	 */
	public String getIdentifier() {
		// Only null falls back to the entity name. An empty pseudonym is returned as is, although
		// streamize treats it as absent.
		return (m_pseudonym != null) ? m_pseudonym : m_molEntity.getName();
	}

	/**
	 * Retrieves the BioEntity this descriptor is associated with
	 * 
	 * @return A BioEntity instance
	 */
	public BioEntity getMolEntity() {
		return m_molEntity;
	}

	/**
	 * Associates the descriptor with a pseudonym (not directly mapped to a
	 * database ID)
	 * 
	 * @param pseudonym
	 *            The pseudonym to set.
	 */
	public void setPseudonym(String pseudonym) {
		m_pseudonym = pseudonym;
	}

	/**
	 * Retrieves the Pseudonym this descriptor is associated with (if any)
	 * 
	 * @return The pseudonym, or null if none is set
	 */
	public String getPseudoym() {
		return m_pseudonym;
	}

	/**
	 * Two descriptors are equal when they wrap the same {@link BioEntity}
	 * instance.
	 * 
	 */
	@Override
	public boolean equals(Object another) {
		// Compares the wrapped entity by identity and ignores pseudonym and tag, so descriptors
		// with different pseudonyms are still equal.
		if (another instanceof ResolvedMolEntityDescriptor)
			return m_molEntity == ((ResolvedMolEntityDescriptor) another).m_molEntity;
		else
			return false;
	}

	private Integer hash;

	/**
	 * @see java.lang.Object#hashCode
	 */
	@Override
	public int hashCode() {
		// Cached on the first call. It depends only on the entity, which has no setter, so it
		// stays consistent with equals. The value is 17*7 = 119 plus the entity hash.
		if (hash == null) {
			final int seed = 7;
			hash = 17 * seed
					+ (m_molEntity != null ? m_molEntity.hashCode() : 0);
		}
		return hash;
	}
}
