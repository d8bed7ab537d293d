/*
 * Experiment type with an integer database id, a description and two Tag keys.
 */
package cigb.data.bio;

import cigb.data.Tag;

public interface ExperimentType extends DescriptiveDbEntity
{
    int getDbId();

    final Tag Id = Tag.createNew(ExperimentType.class);
    final Tag Description = Tag.createNew(ExperimentType.class);
}
