package cigb.client.data;

import cigb.data.bio.BioRelationType;
import cigb.data.bio.DataSource;
import cigb.data.bio.ExperimentType;
import cigb.data.bio.IdentifierType;
import cigb.data.bio.Organism;

/**
 * <p>
 * Contains the data items information obtained from the server by the client
 * application. Basically, all items are cached in this object to make faster and
 * easier to display that information in GUI components.
 * </p>
 */
public interface ServiceMetaInfo extends DbCache {

    public BioRelationType[] getBioRelationTypes();

    public DataSource[] getDataSources();
    /**
     * Limits data sources to those recorded for the relation type with setBioRelationDataSources.
     */
    public DataSource[] getDataSources(BioRelationType btype);

    public int getDbRelease();

    /**
     * Experiment types are keyed by both relation type and data source, matching
     * setBioRelationDataSourceExpMethods.
     */
    public ExperimentType[] getExperimentTypes(BioRelationType brelType, DataSource dataSource);

    public IdentifierType[] getIdentifierTypes();

    public Organism[] getOrganisms();

    public void setBioRelationDataSourceExpMethods(BioRelationType brelType, DataSource dataSource, ExperimentType[] expList);
    public void setBioRelationDataSources(BioRelationType brelType, DataSource[] dataSources);
    /**
     * Release number of the server database the cached metadata came from.
     */
    public void setDbRelease(int dbRelease);

}
