/*
 * An identifier scheme tied to a data source, with URL prefix and suffix parts and createUrlLink,
 * which ExternalReference calls to build a link.
 */
package cigb.data.bio;

import cigb.data.DbItem;
import cigb.data.Tag;

public interface IdentifierType extends DbItem
{
    Integer getDbId();
    String getName();
    DataSource getDataSrc();
    String getUrlPrefix();
    String getUrlSuffix();
    String createUrlLink(String identifier);

    /**
     * Tag keys, one per attribute, each created for this interface.
     */
    final Tag Id = Tag.createNew(IdentifierType.class);
    final Tag DbId = Tag.createNew(IdentifierType.class);
    final Tag Name = Tag.createNew(IdentifierType.class);
    final Tag DataSrc = Tag.createNew(IdentifierType.class);
    final Tag Url = Tag.createNew(IdentifierType.class);
    final Tag UrlSuffix = Tag.createNew(IdentifierType.class);
}
