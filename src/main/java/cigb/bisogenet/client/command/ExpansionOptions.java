package cigb.bisogenet.client.command;

import cigb.data.bio.BioRelationType;
import cigb.data.bio.DataSource;
import cigb.data.bio.ExperimentType;
import cigb.exception.BisoException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The EXPANSION part of a query. This class expands the seed to its neighbours, DEPTH steps away,
 * over the chosen relation types; subclasses choose another method.
 */
public class ExpansionOptions implements Streamizable {
	private final String m_method;
	/**
	 * Written to the stream as given; no range check is made here.
	 */
	private int m_depth = 1;
	private NetworkRepresentation m_representation = NetworkRepresentation.EXPLICIT;
	/**
	 * Relation type id to its "SRC_DB=...;EXP_METH=..." lists, in the order added.
	 */
	private Map<String, String> m_relations = new LinkedHashMap<String, String>();

	public ExpansionOptions() {
		this("NEIGHBORS");
	}

	protected ExpansionOptions(String method) {
		m_method = method;
	}

	public void setDepth(int depth) {
		m_depth = depth;
	}

	public void setRepresentation(NetworkRepresentation representation) {
		m_representation = representation;
	}

	/**
	 * Adds a relation type to expand over, keeping only its relations from the given data sources
	 * and experimental methods. A null or empty array means all of them.
	 */
	public void addRelationType(BioRelationType relType, DataSource[] dataSources,
			ExperimentType[] expMethods) {
		// Each id list is comma-joined. For example, data sources with db ids 3 and 7 give
		// "SRC_DB=3,7". A null or empty array leaves the list empty.
		String dbIds = "";
		if (dataSources != null)
			for (DataSource dataSource : dataSources)
				dbIds += (dbIds.isEmpty() ? "" : ",") + dataSource.getDbId();
		String methIds = "";
		if (expMethods != null)
			for (ExperimentType expMethod : expMethods)
				methIds += (methIds.isEmpty() ? "" : ",") + expMethod.getDbId();
		// Adding a relation type again replaces its filters but keeps its first position in the
		// stream.
		m_relations.put(relType.getId(), "SRC_DB=" + dbIds + ";EXP_METH=" + methIds);
	}

	public String streamize() throws BisoException {
		// Any other value, null included, is sent as EXPLICIT.
		String representation = (m_representation == NetworkRepresentation.IN_TERMS_OF_GENES) ? "GENES"
				: (m_representation == NetworkRepresentation.IN_TERMS_OF_PROTEINS) ? "PROTEINS" : "EXPLICIT";
		StringBuilder output = new StringBuilder(128);
		output.append("EXPANSION={METHOD=").append(m_method).append(";DEPTH=").append(m_depth)
				.append(";REPRESENTATION=").append(representation).append(";RELATIONS={");
		for (Map.Entry<String, String> relation : m_relations.entrySet())
			output.append(relation.getKey()).append("={").append(relation.getValue()).append("};");
		// With the defaults and no relation types this gives
		// "EXPANSION={METHOD=NEIGHBORS;DEPTH=1;REPRESENTATION=EXPLICIT;RELATIONS={};};".
		return output.append("};};").toString();
	}
}
