package cigb.data.bio;

import cigb.data.Tag;

/**
 * getDbId returns a boxed Integer, so it may be null, unlike ExperimentType.getDbId, which returns
 * a primitive int.
 */
public interface DataSource extends DescriptiveDbEntity
{
    /**
	 * Gets the (unique) ID of this DataSource.
	 * @return This DataSource's ID
	 */
	public Integer getDbId();

	/**
	 * Gets this DataSource's name.
	 * @return This DataSource's name.
	 */
	public String getName();

     /**
     * Gets the description of the data source
     * @return The description of the data source
     */
    public String getDescription();

	/**
	 * Gets the release name of this data source
	 * @return The release name of this data source
	 */
	public String getRelease();

    final Tag Id = Tag.createNew(DataSource.class);
    final Tag Name = Tag.createNew(DataSource.class);
    final Tag Release = Tag.createNew(DataSource.class);
}
