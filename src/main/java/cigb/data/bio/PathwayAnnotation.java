/*
 * A set of pathways with nothing beyond the inherited annotation set.
 */
package cigb.data.bio;

import cigb.data.DataAnnotationSet;

public class PathwayAnnotation extends DataAnnotationSet<Pathway>
{
}
