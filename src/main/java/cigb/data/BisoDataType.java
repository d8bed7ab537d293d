/*
 * Describes a data type by its name and exposes another BisoDataType through isA.
 */
package cigb.data;

public interface BisoDataType
{
  String getName();
  BisoDataType isA();
}
