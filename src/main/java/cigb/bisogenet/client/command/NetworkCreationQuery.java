package cigb.bisogenet.client.command;

import cigb.client.impl.r0000.data.BisoEntityType;
import cigb.data.bio.BioEntityType;
import cigb.exception.BisoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper for a network expansion query invocation.
 * 
 * This class allows to specify:
 * 
 * - The seed molecular entities for the query. - Advanced entity form
 * expansion options. - Result network view configuration
 * 
 * These parameters are then streamized into a single command string.
 * 
 */
public class NetworkCreationQuery implements BisoCommand {
	/**
	 * Static and shared by every instance. With capacity 4 and load factor .9, the two default
	 * entries fit without a resize.
	 */
	private static final Map<BioEntityType, Byte> s_identifConvTbl = new HashMap<BioEntityType, Byte>(
			4, (float) .9);

	static {
		// These values match the modes that UnresolvedMolEntityDescriptor.streamize accepts: 0
		// emits GENE and 1 emits PROT.
		s_identifConvTbl.put(BisoEntityType.Gene, (byte) 0);
		s_identifConvTbl.put(BisoEntityType.Protein, (byte) 1);
	}

	/**
	 * Allows overriding the default BioEntityType to identification mode
	 * mapping.
	 * 
	 * Note this change will affect all instances of {@link NetworkCreationQuery}
	 * within the running VM.
	 * 
	 * @param identifMode
	 *            One of the identification mode values
	 * @param type
	 *            The BioEntityType to map.
	 */
	public static void setIdentificationMapping(byte identifMode,
			BioEntityType type) {
		// A later call for the same type replaces the earlier mode. The value is not range-checked
		// here, so an unsupported mode only fails when a descriptor using it is streamized.
		s_identifConvTbl.put(type, identifMode);
	}

	/**
	 * Returns the identification mode mapped to the given type, or 2 when no
	 * mapping exists.
	 * 
	 * @see #setIdentificationMapping
	 */
	public static byte getIdentificationMode(BioEntityType type) {
		Byte mode = s_identifConvTbl.get(type);
		// Types with no mapping fall back to 2, which streamize emits as GENE/PROT.
		return (mode != null) ? mode : 2;
	}

	/**
	 * Descriptors for the elements forming the expansion seed
	 */
	private Collection<BioElementDescriptor> m_expansionSeed;

	/**
	 * Expansion options for the query
	 */
	private ExpansionOptions m_expandOpts;

	/**
	 * Configuration for the result network visualization layout
	 */
	private BisoNetworkViewSpec m_resultView;

	/**
	 * Creates a new instance
	 * 
	 * @param seedDescriptors
	 *            The descriptors for the elements in the expansion set
	 * @param expandOpts
	 *            Expansion advanced options (see subclases for details)
	 * @param outputViewSpec
	 *            Resulting View and visualization properties. When null, a
	 *            default instance of this type is created
	 */
	public NetworkCreationQuery(BioElementDescriptor[] seedDescriptors,
			ExpansionOptions expandOpts, BisoNetworkViewSpec outputViewSpec) {
		// Stored as given, even when null. The null check happens in streamize, not here.
		m_expandOpts = expandOpts;
		// A null seed becomes an empty list, so add and streamize never see a null collection.
		setExpansionSeedDescriptors(seedDescriptors);
		if (outputViewSpec == null)
			outputViewSpec = new BisoNetworkViewSpec();
		m_resultView = outputViewSpec;
	}

	/**
	 * Creates a new instance with no descriptors
	 * 
	 * @param expandOpts
	 *            Expansion advanced options (see subclases for details)
	 */
	public NetworkCreationQuery(ExpansionOptions expandOpts) {
		this(null, expandOpts, null);
	}

	/**
	 * Creates a new instance with no descriptors and no expansion options
	 */
	public NetworkCreationQuery() {
		this(null, null, null);
	}

	/**
	 * @return The element descriptors for the current expansion seed
	 */
	public BioElementDescriptor[] getExpansionSeedDescriptors() {
		// Returns a new array, so changing it does not change the seed list.
		return m_expansionSeed.toArray(new BioElementDescriptor[0]);
	}

	public void addExpansionSeedDescriptor(BioElementDescriptor descriptor) {
		m_expansionSeed.add(descriptor);
	}

	/**
	 * Sets the network expansion query seed
	 * 
	 * @param seedDescriptors
	 *            The element descriptor for the seed
	 */
	public void setExpansionSeedDescriptors(BioElementDescriptor[] seedDescriptors) {
		if (seedDescriptors == null)
			seedDescriptors = new BioElementDescriptor[0];
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
		// addExpansionSeedDescriptor would throw UnsupportedOperationException on it.
		m_expansionSeed = new ArrayList<BioElementDescriptor>(Arrays.asList(seedDescriptors));
	}

	/**
	 * Sets the advanced expansion options
	 * 
	 * @param expandOpts
	 *            The advanced expansion options (see subclasses for details)
	 */
	public void setExpansionOptions(ExpansionOptions expandOpts) {
		m_expandOpts = expandOpts;
	}

	/**
	 * Sets how the resulting model will be visualized
	 * 
	 * @param viewSpec
	 *            The Network Viewphysical properties spec
	 */
	public void setResultViewSpec(BisoNetworkViewSpec viewSpec) {
		m_resultView = viewSpec;
	}

	/**
	 * @return Retrieves the output Network View specification
	 */
	public BisoNetworkViewSpec getResultViewSpec() {
		return m_resultView;
	}

	public String streamize() throws BisoException {
		if (m_expandOpts == null)
			throw new BisoException("No Expansion options specified");
		// The order is seed set, then expansion options, then view spec. Each part supplies its
		// own delimiters, so the parts are joined with no separator.
		return "BISO_CMD_ARGS={" + streamizeInputSet()
				+ m_expandOpts.streamize() + m_resultView.streamize() + "}";
	}

	/**
	 * Generates a query string for the current expansion seed list.
	 */
	private String streamizeInputSet() throws BisoException {
		String output = "CORE_MOL_ENTITIES={";
		for (BioElementDescriptor descriptor : m_expansionSeed) {
			// Every descriptor, including the last one, is followed by ';'. One gene with DB_ID 5
			// gives CORE_MOL_ENTITIES={DB_GENE={DB_ID=5};};. An empty seed gives
			// CORE_MOL_ENTITIES={};.
			output += descriptor.streamize() + ";";
		}
		output += "};";
		return output;
	}
}
