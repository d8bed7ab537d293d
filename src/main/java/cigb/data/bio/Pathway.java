/*
 * An ontology term that also names its data source.
 */
package cigb.data.bio;

import cigb.data.Tag;

public interface Pathway extends BisoOntologyTerm
{
    public DataSource getDbSource();

    final Tag DbSource = Tag.createNew(Pathway.class);
}
