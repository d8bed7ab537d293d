package cigb.app;

import cigb.client.data.BisoComponentFactory;

/**
 * Defines the interface for compound factories that build and handle BisoDesktop objects. 
 * Such factories are responsible for creating desktop objects for a determined Biso 
 * implementation or desktop layout.
 */
public interface BisoDesktopFactory extends BisoComponentFactory <BisoDesktop>
{

}
