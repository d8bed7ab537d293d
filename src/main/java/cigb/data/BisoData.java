package cigb.data;

/**
 * Interface implantée par les données de l'utilisateur. Ces données sont reconnaissables par :
 * <ul>
 * <li>leur type</li>
 * <li>leur identifiant qui est une String</li>
 * </ul>
 */
public interface BisoData extends DataContainer
{
  /**
   * The identifier and the type together distinguish one user datum from another.
   */
  String getIdentifier();
  BisoDataType getType();
}
