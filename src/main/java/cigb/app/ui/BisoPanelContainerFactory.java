package cigb.app.ui;

import cigb.client.data.BisoComponentFactory;

// TODO Document
public interface BisoPanelContainerFactory extends BisoComponentFactory<BisoPanelContainer> {
}
