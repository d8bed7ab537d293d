/*
 * Component factory for NetworksRegister instances, adding no members of its own.
 */
package cigb.app;

import cigb.client.data.BisoComponentFactory;

public interface NetworksRegisterFactory extends BisoComponentFactory <NetworksRegister>
{
}
