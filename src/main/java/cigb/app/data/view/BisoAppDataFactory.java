package cigb.app.data.view;

import cigb.client.data.BisoDataFactory;
import cigb.client.data.BisoNetwork;

/**
 * This component extends the {@link BisoDataFactory} interface by adding
 * methods to provide instances of classes that are required by the Bison
 * applications to work: the visual representation of a
 * {@link BisoNetwork BISO network} and the default {@link ColorSetting color settings}.
  */
public interface BisoAppDataFactory extends BisoDataFactory {
	/**
	 * The layouter passed here is the one used to arrange the new view's elements.
	 */
	public BisoNetworkView<?> createNetworkView(BisoNetwork m, String alias, BisoLayouter l);
	public ColorSetting getDefaultColorSettings();
}
