/*
 * Builds the desktop's main panel. A container from the injected factory, or a default container
 * when none is given, receives two data viewer panels, one for nodes and one for edges. Each
 * viewer holds a filter that passes only the display-info events tagged with its own element type,
 * so node and edge selection updates reach separate panels.
 */
package cigb.app.impl.r0000;

import cigb.app.BisoDesktopFactory;
import cigb.app.data.view.BisoEdgeView;
import cigb.app.data.view.BisoNodeView;
import cigb.app.event.DisplayInfoUpdateEvent;
import cigb.app.impl.r0000.data.view.DisplayInfoUpdateEventFilter;
import cigb.app.impl.r0000.ui.DefaultBisoPanelContainer;
import cigb.app.impl.r0000.ui.DefaultDataViewerPanel;
import cigb.app.ui.BisoPanelContainer;
import cigb.app.ui.BisoPanelContainerFactory;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNode;
import cigb.data.bio.BioEntity;
import cigb.data.bio.BioRelation;

public abstract class AbstractBisoDesktopFactory implements BisoDesktopFactory
{
    private final BisoPanelContainerFactory m_containerFactory;

    private class DefaultContainerFactory implements BisoPanelContainerFactory
    {
        @Override
        public BisoPanelContainer createInstance()
        {
            return new DefaultBisoPanelContainer(
                    "BisoPanel",
                    false, -1 );
        }
    }

    /**
     * Identity check against the exact tag AbstractBisoDesktop puts on node events; edge events
     * and any other type are rejected.
     */
    private static class NodesSelectionEventFilter
            implements DisplayInfoUpdateEventFilter
    {
        @Override
        public boolean pass( DisplayInfoUpdateEvent evnt )
        {
            if( evnt.getInfoType() == BisoNodeView.class )
                return true;
            return false;
        }
    }

    private static class EdgesSelectionEventFilter
            implements DisplayInfoUpdateEventFilter
    {
        @Override
        public boolean pass( DisplayInfoUpdateEvent evnt )
        {
            if( evnt.getInfoType() == BisoEdgeView.class )
                return true;
            return false;
        }
    }

    /**
     * Create a new instance with custom main BisoPanel factory.
     * @param containerFactory an optional {@link BisoPanelContainer} factory to
     * create the main Biso UI panel for this desktop. If a null parameter is
     * passed here, a BisoPanelContainer will be created with the "BisoPanel"
     * title and default settings.
     */
    public AbstractBisoDesktopFactory( BisoPanelContainerFactory containerFactory )
    {
        // A null argument is replaced here, so m_containerFactory is never null after
        // construction.
        if( containerFactory == null )
            containerFactory = new DefaultContainerFactory();
        m_containerFactory = containerFactory;
    }

    /**
     * Each call asks the factory for a new container and fills it, so two calls yield two separate
     * panels, each with its own viewers.
     */
    protected BisoPanelContainer createMainBisoPanel()
    {
        BisoPanelContainer mainPanel = m_containerFactory.createInstance();
        initMainPanel( mainPanel );
        return mainPanel;
    }

    private void initMainPanel( BisoPanelContainer mainPanel )
    {
        DefaultDataViewerPanel<BioEntity, BisoNode> nodesPanel =
                createNodesViewerPanel();
        DefaultDataViewerPanel<BioRelation, BisoEdge> edgesPanel =
                createEdgesViewerPanel();

        // The children are added under the fully qualified class names of BisoNode and BisoEdge.
        mainPanel.addChildBisoPanel( nodesPanel, BisoNode.class.getName() );
        mainPanel.addChildBisoPanel( edgesPanel, BisoEdge.class.getName() );
    }

    /**
     * Protected so a subclass can supply a different node viewer; an override must still return a
     * DefaultDataViewerPanel for BioEntity and BisoNode.
     */
    protected DefaultDataViewerPanel<BioEntity, BisoNode> createNodesViewerPanel()
    {
        return new DefaultDataViewerPanel<BioEntity, BisoNode>(
                "Biso Nodes",
                new NodesSelectionEventFilter(), true, 1000 );
    }

    protected DefaultDataViewerPanel<BioRelation, BisoEdge> createEdgesViewerPanel()
    {
        return new DefaultDataViewerPanel<BioRelation, BisoEdge>(
                "Biso Edges",
                new EdgesSelectionEventFilter(), true, 999 );
    }

}
