package cigb.bisogenet.client.command;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

/**
 * A Set of descriptors for BISOGraph elements (nodes primarily). They are
 * typically used to define elements from which other data is retrieved, hence
 * they can be though as the 'seed' of a process.
 * 
 * There are two major kinds of descriptors: Resolved and Unresolved (more data
 * about these descriptors concrete sub-classes can be obtained). Both types can
 * be appended to a <c ref="SeedDefinition" /> object.
 * 
 * See also {@link BioElementDescriptor}, {@link ResolvedMolEntityDescriptor},
 * {@link UnresolvedMolEntityDescriptor}
 * 
 * This class provides a mechanism to load 'previous' or "common" organism
 * configurations (when none is explicitly set in any added descriptor), and
 * identification mode to all loaded descriptors.
 * 
 *
 */
public class SeedDefinition {
	/**
	 * Copied into unresolved descriptors whose mode is still 4.
	 */
	private byte m_defSeedIdenfMode = 2;
	private int m_defSeedOrgId = 9606; // Hsapiens
	private Collection<BioElementDescriptor> m_seedDescriptors;
	/**
	 * Must match the number of UnresolvedMolEntityDescriptor entries in the list.
	 * getUnresolvedElementDescriptors sizes its array from this count, so every add, remove and
	 * clear path updates it.
	 */
	private int m_nUnresolvedDescriptors;
	/**
	 * False means the current defaults may not be on every descriptor yet. The default setters
	 * reset it only when the list is nonempty.
	 */
	private boolean m_configApplied;

	/**
	 * Creates a new instance
	 */
	public SeedDefinition() {
		m_seedDescriptors = new LinkedList<BioElementDescriptor>();
		m_nUnresolvedDescriptors = 0;
		m_configApplied = false;
	}

	/**
	 * Creates a new instance with the contents of the provided array
	 * 
	 * @param descriptorsList
	 *            The list of descriptors where to extract seed elements
	 */
	public SeedDefinition(BioElementDescriptor[] descriptorsList) {
		// A null array throws NullPointerException. Descriptors are not configured here; that
		// waits for applyConfig or getElementDescritors.
		m_seedDescriptors = new LinkedList<BioElementDescriptor>(Arrays.asList(descriptorsList));
		m_nUnresolvedDescriptors = 0;
		for (BioElementDescriptor descriptor : descriptorsList)
			if (descriptor instanceof UnresolvedMolEntityDescriptor)
				m_nUnresolvedDescriptors++;
		m_configApplied = false;
	}

	/**
	 * Applies any pending configuration changes on the descriptors (e.g.
	 * default organism/identification mode set)
	 */
	public void applyConfig() {
		// Repeat calls do nothing until a default changes. Descriptors that already received a
		// mode or organism keep it, because applyConfig only fills mode 4 or an empty organism
		// list.
		if (!m_configApplied) {
			for (BioElementDescriptor descriptor : m_seedDescriptors) {
				applyConfig(descriptor);
			}
			m_configApplied = true;
		}
	}

	/**
	 * Indicates whether any default configuration changes were applied to the
	 * descriptors
	 * 
	 * @return A boolean indicating the configuration status
	 */
	public boolean isConfigApplied() {
		return m_configApplied;
	}

	/**
	 * Inserts a descriptor in the seed set
	 * 
	 * @param descriptor
	 *            The descriptor to add
	 */
	public void addSeedDescriptor(BioElementDescriptor descriptor) {
		// Defaults are applied immediately, and this changes the caller's descriptor object.
		m_seedDescriptors.add(applyConfig(descriptor));
		if (descriptor instanceof UnresolvedMolEntityDescriptor)
			m_nUnresolvedDescriptors++;
	}

	/**
	 * Removes a descriptor from the seed set. No operation if the element is
	 * not found.
	 * 
	 * @param descriptor
	 */
	public void removeSeedDescriptor(BioElementDescriptor descriptor) {
		// The count drops only if remove found a match. remove uses equals, so the first equal
		// descriptor is removed, even if it is a different instance.
		if (m_seedDescriptors.remove(descriptor)
				&& descriptor instanceof UnresolvedMolEntityDescriptor)
			m_nUnresolvedDescriptors--;
	}

	/**
	 * Clears all descriptors from the seedset
	 */
	public void clearDescriptors() {
		m_seedDescriptors.clear();
		m_nUnresolvedDescriptors = 0;
	}

	/**
	 * Loads a new set of descriptors (clears existing contents)
	 * 
	 * @param descriptors
	 *            The descriptors to load in
	 */
	public void setSeedDescriptors(Collection<BioElementDescriptor> descriptors) {
		// Each descriptor goes through addSeedDescriptor, so defaults are applied and the
		// unresolved count is kept.
		clearDescriptors();
		for (BioElementDescriptor descriptor : descriptors)
			addSeedDescriptor(descriptor);
	}

	/**
	 * Retrieves an array representation of this class contents
	 * 
	 * @return A BioElementDescriptor[] array (empty if the seedset is empty)
	 */
	public BioElementDescriptor[] getElementDescritors() {
		BioElementDescriptor[] descriptors = new BioElementDescriptor[m_seedDescriptors
				.size()];
		// This getter applies the defaults and sets the flag, with the same side effect as
		// applyConfig().
		if (!m_configApplied) {
			int i = 0;
			for (BioElementDescriptor descriptor : m_seedDescriptors)
				descriptors[i++] = applyConfig(descriptor);
			m_configApplied = true;
		} else {
			m_seedDescriptors.toArray(descriptors);
		}
		return descriptors;
	}

	/**
	 * Indicates whether the seed contains the provided descriptor (using value
	 * semantics)
	 * 
	 * @param descriptor
	 * @return true if an equal descriptor is present
	 */
	public boolean containsDescriptor(BioElementDescriptor descriptor) {
		for (BioElementDescriptor seedDescriptor : m_seedDescriptors)
			if (seedDescriptor.equals(descriptor))
				return true;
		return false;
	}

	/**
	 * Retrieves the size of this seed
	 * 
	 * @return An integer for the number of descriptors added to this seed
	 */
	public int size() {
		return m_seedDescriptors.size();
	}

	/**
	 * Indicates whether this seed contains unresolved element descriptors
	 * 
	 * @return A boolean indicating whether unresolved descriptos are present
	 */
	public boolean hasUnresolvedElementDescriptors() {
		return m_nUnresolvedDescriptors > 0;
	}

	/**
	 * Retrieves all unresolved element descritors from this class
	 * 
	 * @return The array of unresolved descriptors, null if none are
	 *         present @see hasUnresolvedElementDescriptors
	 */
	public UnresolvedMolEntityDescriptor[] getUnresolvedElementDescriptors() {
		if (m_nUnresolvedDescriptors == 0)
			return null;
		UnresolvedMolEntityDescriptor[] unresolved = new UnresolvedMolEntityDescriptor[m_nUnresolvedDescriptors];
		int i = 0;
		for (BioElementDescriptor seedDescriptor : m_seedDescriptors) {
			if (!(seedDescriptor instanceof UnresolvedMolEntityDescriptor))
				continue;
			unresolved[i++] = (UnresolvedMolEntityDescriptor) seedDescriptor;
			// Stops once all counted unresolved entries have been collected.
			if (i == m_nUnresolvedDescriptors)
				break;
		}
		return unresolved;
	}

	/**
	 * Allows setting the default seed organism (taxon DB ID)
	 * 
	 * @param organismId
	 *            The NCBI taxomony id for the desired organism
	 */
	public void setDefaultSeedDescriptorOrganism(int organismId) {
		// Only an actual change clears the flag. An empty set needs nothing reapplied, because new
		// descriptors are configured when added.
		if (m_defSeedOrgId != organismId) {
			m_defSeedOrgId = organismId;
			if (!m_seedDescriptors.isEmpty())
				m_configApplied = false;
		}
	}

	/**
	 * Identification mode for unresolved descriptor data retrieval actions
	 * (2 by default)
	 * 
	 * @param identifMode
	 *            Identification mode value
	 */
	public void setDefaultSeedDescriptorIdentifMode(byte identifMode) {
		if (m_defSeedIdenfMode != identifMode) {
			m_defSeedIdenfMode = identifMode;
			if (!m_seedDescriptors.isEmpty())
				m_configApplied = false;
		}
	}

	/**
	 * Helper function that applies the default identification mode and
	 * organism to an unresolved descriptor lacking them.
	 */
	private BioElementDescriptor applyConfig(BioElementDescriptor desc) {
		if (desc instanceof UnresolvedMolEntityDescriptor) {
			UnresolvedMolEntityDescriptor unresolvedDesc = ((UnresolvedMolEntityDescriptor) desc);
			// 4 is the mode set by the short UnresolvedMolEntityDescriptor constructors and is
			// treated as unset.
			if (unresolvedDesc.getIdentificationMode() == 4)
				unresolvedDesc.setIdentificationMode(m_defSeedIdenfMode);
			// -1 is what getTargetOrg returns for an empty organism list.
			if (unresolvedDesc.getTargetOrg() == -1)
				unresolvedDesc.addTargetOrg(m_defSeedOrgId);
		}
		return desc;
	}
}
