/*
 * Sets up the BisoGenet app on top of CyBisoApp. At construction it records the bundle version in
 * the global properties. It supplies the visual-style file and style name, builds the menu, and
 * registers node and edge data renderers only for types that have none yet. It adds a GO
 * annotation panel to the desktop's main panel, adds a linkout entry to node context menus for
 * genes and proteins, and saves the user's profile on exit. None of the overridden hooks is called
 * from within this class.
 */
package cigb.bisogenet.cytoscape;

import cigb.app.BisoDesktop;
import cigb.app.cytoscape.impl.r0000.action.BisoAction;
import cigb.app.cytoscape.impl.r0000.data.ColorsUtility;
import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkView;
import cigb.app.cytoscape.impl.r0000.data.GoCyOntologyProvider;
import cigb.app.cytoscape.impl.r0000.sys.CyBisoApp;
import cigb.app.cytoscape.impl.r0000.ui.BisoMenu;
import cigb.app.cytoscape.impl.r0000.util.CyAppUtil;
import cigb.app.data.persistence.PersistenceManager;
import cigb.app.data.provider.BisoOntologyProvider;
import cigb.app.data.view.BisoNodeView;
import cigb.app.data.view.ColorSetting;
import cigb.app.impl.r0000.BisoResources;
import cigb.app.impl.r0000.ui.DefaultDataViewerPanel;
import cigb.app.impl.r0000.ui.bisopanel.annotation.OntoAnnotSummaryPanel;
import cigb.app.impl.r0000.ui.rendering.BioDataSectionRenderer;
import cigb.app.impl.r0000.ui.rendering.HtmlUtil;
import cigb.app.ui.BisoPanelContainer;
import cigb.app.ui.PanelSelectionLock;
import cigb.app.ui.rendering.BioDataRenderer;
import cigb.app.ui.rendering.NetworkElementRenderer;
import cigb.app.ui.rendering.RenderingBlock;
import cigb.app.ui.rendering.RenderingTransaction;
import cigb.app.ui.rendering.exception.RenderingTransactionBrokenException;
import cigb.bisogenet.app.BisoGenetSession;
import cigb.bisogenet.cytoscape.action.SysBiomicsLinkoutAction;
import cigb.client.data.BisoDataFactory;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNode;
import cigb.client.data.GlobalRegister;
import cigb.client.impl.r0000.data.BisoEntityType;
import cigb.client.impl.r0000.data.BisoRelationType;
import cigb.client.impl.r0000.data.DefaultNodeGOAnnotationReader;
import cigb.data.bio.BioEntity;
import cigb.data.bio.BioEntityType;
import cigb.data.bio.BioRelation;
import cigb.data.bio.BioRelationType;
import cigb.data.bio.DataSource;
import cigb.data.bio.ExternalReference;
import cigb.data.bio.ExternalReferencesAnnotation;
import cigb.data.bio.GoTerm;
import cigb.exception.BisoException;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.cytoscape.service.util.CyServiceRegistrar;
import org.osgi.framework.BundleContext;

/**
 * Application class for the BisoGenet Cytoscape plugin.
 */
public class BisoGenetApp
    extends CyBisoApp
{
    /**
     * Interface fields are implicitly public static final, so the renderer below is built once,
     * when the interface is initialized, and every miRNA edge renderer shares it.
     */
    private interface CustomRenderer
    {
        BioDataSectionRenderer<BioRelation> mriPrimaryDataSource =
            new BioDataSectionRenderer<BioRelation>("Primary DataSources", "Primary DataSources", "0000")
            {
                // Adds one block entry per data source in the relation's "bg.annotation.XRefs"
                // annotation. Each entry has a bold title, with the release in parentheses when it
                // is non-empty, and the HTML of that source's references as its value.
                protected void render(BioRelation rel, RenderingBlock block, RenderingTransaction transact)
                    throws RenderingTransactionBrokenException
                {
                    // If the relation has no such attribute, no entries are added, but the
                    // transaction is still checked at the end.
                    ExternalReferencesAnnotation xrefsValue = (ExternalReferencesAnnotation)rel.
                        getAttribute("bg.annotation.XRefs");

                    if (xrefsValue != null) {
                        Iterator<ExternalReferencesAnnotation.DbReferences> it = xrefsValue.dbReferencesIterator();
                        StringBuilder buffer = new StringBuilder(256);

                        while (it.hasNext()) {
                            ExternalReferencesAnnotation.DbReferences dbXrefs = it.next();
                            DataSource dataSource = dbXrefs.getDataSource();
                            Collection<ExternalReference> xrefs = dbXrefs.getReferences();
                            String xrefsHtml = null;

                            // One buffer is reused for both the reference HTML and the title. It
                            // is cleared here, at the start of each data source.
                            buffer.setLength(0);

                            // Microcosm references come as a pair joined into a single link. The
                            // first reference's URL is used, with the IDENTIFIER placeholder
                            // replaced by the second identifier. For example, ids A and B give the
                            // label "A &amp; B".
                            if ("Microcosm".equalsIgnoreCase(dataSource.getName())) {
                                // With any count other than two references, xrefsHtml stays null
                                // and the entry is still added with a null value.
                                if (xrefs.size() == 2) {
                                    Iterator<ExternalReference> mIt = xrefs.iterator();
                                    ExternalReference first = mIt.next();
                                    ExternalReference second = mIt.next();
                                    String id = first.getIdentifier() + " &amp; " + second.getIdentifier();
                                    String url = first.getLinkUrl();
                                    url = url.replace("IDENTIFIER", second.getIdentifier());
                                    HtmlUtil.toXRef(id, url, buffer);
                                    xrefsHtml = buffer.toString();
                                }
                            }
                            else {
                                for (ExternalReference xref : xrefs) {
                                    String idValue = xref.getIdentifier();
                                    String urlLink = xref.getLinkUrl();

                                    // Each reference is prefixed with "<br>", and the first one is
                                    // stripped below. For example, X with a URL and Y without one
                                    // give "<br>" + link(X) + "<br>Y", and after the first four
                                    // characters are dropped this becomes link(X) + "<br>Y". A
                                    // reference with neither a URL nor an identifier adds only
                                    // "<br>".
                                    buffer.append("<br>");

                                    if (urlLink != null) {
                                        HtmlUtil.toXRef(idValue, urlLink, buffer);
                                    }
                                    else
                                    if (idValue != null) {
                                        buffer.append(idValue);
                                    }
                                }
                                // An empty reference collection leaves the buffer empty, which
                                // gives "" rather than calling substring on a short string.
                                xrefsHtml = buffer.length() > 0 ? buffer.substring(4) : "";
                            }

                            // The reference HTML has already been copied out as a String, so the
                            // buffer can be cleared and used for the title. For example, name
                            // "Foo" and release "2" give the bold name followed directly by "(2)",
                            // with no space.
                            buffer.setLength(0);
                            HtmlUtil.toBold(dataSource.getName(), buffer);
                            String release = dataSource.getRelease();
                            if (release != null && !release.isEmpty()) {
                                buffer.append("(").append(release).append(")");
                            }
                            String titleHtml = buffer.toString();
                            block.addEntry(titleHtml, xrefsHtml);
                        }

                    }
                    // Called once, after all entries are added. It is declared to throw
                    // RenderingTransactionBrokenException, which ends the render.
                    transact.check();
                }
            };
    }

    /**
     * Classpath resource holding the visual mappings that getDefaultColorSettings loads.
     */
    private static final String VIZMAP_FILE = "/cigb/bisogenet/cytoscape/bisogenet_vizmap.props";
    /**
     * Must match a style defined in the vizmap file, because the default colors are read from the
     * style looked up by this name.
     */
    private static final String VISUAL_STYLE_NAME = "bisogenet";

    /**
     * Static cache shared by all instances. It stays null until getDefaultColorSettings first
     * runs.
     */
    private static ColorSetting s_defColors;

    public BisoGenetApp(BundleContext bc, CyServiceRegistrar sr, String name, String version)
    {
        super(bc, sr, name, version);

        // A null version leaves "bisogenet.client.version" unset, so any value stored there
        // earlier remains.
        if (version != null) {
            GlobalRegister.getInstance().
                getProperties().
                    setProperty("bisogenet.client.version", version);
        }
    }

    /**
     * Uses the fixed app name "BisoGenet".
     */
    public BisoGenetApp(BundleContext bc, CyServiceRegistrar sr, String version)
    {
        this(bc, sr, "BisoGenet", version);
    }

    public static String getStyleName()
    {
        return VISUAL_STYLE_NAME;
    }

    @Override
    public String getVizMapFileName()
    {
        return VIZMAP_FILE;
    }

    public static ColorSetting getDefaultColorSettings()
    {
        // The first call loads the vizmap file and derives the colors from the "bisogenet" style.
        // Later calls return the cached object without reloading.
        if (s_defColors == null) {
            CyAppUtil.loadVizmaps(VIZMAP_FILE);
            s_defColors = ColorsUtility.getDefaultColorSettings(CyAppUtil.getVisualStyle(VISUAL_STYLE_NAME));
        }

        return s_defColors;
    }

    @Override
    protected BisoMenu createMenu()
    {
        return new BisoGenetMenu();
    }

    /**
     * Method called back whenever the mouse right button is pressed
     * over a node. Adds the BisoGenet entries to the LinkOut submenu
     * of the context menu.
     * @param netView the network view where the mouse was clicked.
     * @param nodeView the node that was clicked on.
     * @param menu the context menu popped.
     */
    @Override
    protected void onNodeContextMenuActivation(CyBisoNetworkView netView, BisoNodeView<?> nodeView, JPopupMenu menu)
    {
        // The network view is taken from the desktop's current selection and cast to
        // CyBisoNetworkView; the netView argument is not consulted.
        CyBisoNetworkView bisoNetView = (CyBisoNetworkView)BisoResources.
                getDesktop().getSelectedNetworkView();
        insertBisoGenetMenues(menu, nodeView, bisoNetView);
    }

    private void insertBisoGenetMenues(JPopupMenu jPopupMenu, BisoNodeView<?> nodeView, CyBisoNetworkView netView)
    {
        // With no selected view, or no LinkOut item in the popup, the menu is left unchanged.
        if (netView != null) {
            JMenuItem linkoutMenu = searchLinkoutMenu(jPopupMenu);

            if (linkoutMenu != null && nodeView != null) {
                // Assumes the node's model is a BisoNode, since the cast fails otherwise.
                BioEntity bioEntity = ((BisoNode)nodeView.getModel()).getBioModel();

                // Only Gene and Protein entities get the extra linkout. Every other entity type
                // leaves the submenu as it is.
                if (bioEntity.getType() == BisoEntityType.Gene || bioEntity.getType() == BisoEntityType.Protein) {
                    SysBiomicsLinkoutAction sbLink = new SysBiomicsLinkoutAction(bioEntity);
                    JMenuItem sysBiomicsItem = BisoAction.createJMenuItem(sbLink);
                    // A new item is built on each activation and added to whichever LinkOut item
                    // the popup holds at that moment.
                    linkoutMenu.add(sysBiomicsItem);
                }
            }
        }
    }

    private static JMenuItem searchLinkoutMenu(JPopupMenu jPopupMenu)
    {
        // Scans only the popup's direct children and returns the first JMenuItem whose text equals
        // "LinkOut", ignoring case.
        for (Component c : jPopupMenu.getComponents()) {
            if (c instanceof JMenuItem && (((JMenuItem)c).getText().equalsIgnoreCase("LinkOut"))) {
                return (JMenuItem)c;
            }
        }

        return null;
    }

    @Override
    protected void customizeEdgesPanel(DefaultDataViewerPanel<BioRelation, BisoEdge> edgesPanel)
    {
        /*
         * Add a renderer for the relations to the edge panel.
         */
        BioDataRenderer<BioRelation> genericRenderer = null;
        // Each block below fills in a renderer only where the panel has none for that relation
        // type, so renderers registered earlier are kept.
        NetworkElementRenderer<BioRelation,BisoEdge> edgesRenderer = edgesPanel.getRenderer();

        // When both protein-protein and protein-DNA renderers are missing, the two types share one
        // generic renderer instance, because it is created at most once here.
        if (edgesRenderer.getBioDataRenderer(BisoRelationType.ProteinProteinInteraction) == null) {
            genericRenderer = createGenericRelRenderer();
            edgesRenderer.setBioDataRenderer(genericRenderer, BisoRelationType.ProteinProteinInteraction);
        }

        if (edgesRenderer.getBioDataRenderer(BisoRelationType.ProteinDnaInteraction) == null) {
            if (genericRenderer == null) {
                genericRenderer = createGenericRelRenderer();
            }
            edgesRenderer.setBioDataRenderer(genericRenderer, BisoRelationType.ProteinDnaInteraction);
        }

        // miRNA interactions use the standard summary and evidence sections. Under the
        // primary-data-source section name they use the custom renderer, which joins paired
        // references from a source into one link.
        if (edgesRenderer.getBioDataRenderer(BisoRelationType.MiRnaInteraction) == null) {
           BioDataRenderer<BioRelation> mriRenderer =  createBioRelationRenderer();
            mriRenderer.add(SectionRenderer.relationSummary.getSectionName(), SectionRenderer.relationSummary);
            mriRenderer.add(SectionRenderer.primaryDataSource.getSectionName(), CustomRenderer.mriPrimaryDataSource);
            mriRenderer.add(SectionRenderer.experimentalEvidences.getSectionName(), SectionRenderer.experimentalEvidences);
            edgesRenderer.setBioDataRenderer(mriRenderer, BisoRelationType.MiRnaInteraction);

        }
        // Encoding relations show only the summary section.
        if (edgesRenderer.getBioDataRenderer(BisoRelationType.Encoding) == null) {
            BioDataRenderer<BioRelation> encRender = createBioRelationRenderer();
            encRender.add(SectionRenderer.relationSummary.getSectionName(), SectionRenderer.relationSummary);
            edgesRenderer.setBioDataRenderer(encRender, BisoRelationType.Encoding);
        }
    }

    /**
     * Builds a relation renderer with the same three standard sections as the generic one.
     */
    private BioDataRenderer<BioRelation> createBPharmaRelRenderer()
    {
        BioDataRenderer<BioRelation> bpRelRenderer = createBioRelationRenderer();
        bpRelRenderer.add(SectionRenderer.relationSummary.getSectionName(), SectionRenderer.relationSummary);
        bpRelRenderer.add(SectionRenderer.primaryDataSource.getSectionName(), SectionRenderer.primaryDataSource);
        bpRelRenderer.add(SectionRenderer.experimentalEvidences.getSectionName(), SectionRenderer.experimentalEvidences);
        return bpRelRenderer;
    }

    /**
     * Builds a relation renderer with three standard sections: summary, primary data sources and
     * experimental evidence.
     */
    private BioDataRenderer<BioRelation> createGenericRelRenderer()
    {
       BioDataRenderer<BioRelation> genericRenderer =  createBioRelationRenderer();
        genericRenderer.add(SectionRenderer.relationSummary.getSectionName(), SectionRenderer.relationSummary);
        genericRenderer.add(SectionRenderer.primaryDataSource.getSectionName(), SectionRenderer.primaryDataSource);
        genericRenderer.add(SectionRenderer.experimentalEvidences.getSectionName(), SectionRenderer.experimentalEvidences);
        return genericRenderer;
    }

    @Override
    protected Collection<? extends BioEntityType> getCustomEntityTypes(BisoDataFactory df)
    {
        return null;
    }

    @Override
    protected Collection<? extends BioRelationType> getCustomRelTypes(BisoDataFactory df)
    {
        return null;
    }

    @Override
    protected void setupPersistence(PersistenceManager pm)
    {

    }

    @Override
    protected void customizeAnnotationPanel(BisoPanelContainer annotPanel)
    {

    }

    @Override
    protected void customizeDesktop(BisoDesktop desktop)
    {
        // The base customization runs first, and the GO panel is then added as a child of the main
        // panel.
        super.customizeDesktop(desktop);

        BisoPanelContainer mainPanel = desktop.getMainBisoPanel();
        // The ontology provider is built from the current session's user profile.
        BisoOntologyProvider<GoTerm> goCyOntologyProvider =
                new GoCyOntologyProvider(BisoGenetSession.getInstance().getUsersProfile());
        PanelSelectionLock selLock = desktop.getPanelSelectionLock(mainPanel);
        // The panel is titled "GO", reads annotations with the default GO reader, and uses the
        // main panel's selection lock.
        OntoAnnotSummaryPanel<GoTerm> goAnnotPanel =
                new OntoAnnotSummaryPanel<>("GO", goCyOntologyProvider,
                        new DefaultNodeGOAnnotationReader(), null, selLock);
        // The child panel is registered under the key "bg.annotation.GO".
        mainPanel.addChildBisoPanel(goAnnotPanel, "bg.annotation.GO");
    }

    @Override
    public void onAppExit()
    {
        // A BisoException while saving the profile is swallowed so exit goes on. Other exceptions
        // are not caught here.
        try {
            BisoGenetSession.getInstance().getUsersProfile().save();
        }
        catch(BisoException ingnore) {}
    }

    @Override
    protected void customizeNodesPanel(DefaultDataViewerPanel<BioEntity, BisoNode> nodesPanel)
    {
        /*
         * Add a renderer for BisoGenet node types to the node panel.
         */
       BioDataRenderer<BioEntity> geneProtRenderer = null;
       NetworkElementRenderer<BioEntity,BisoNode> nodeRender = nodesPanel.getRenderer();

       // The shared node-attributes renderer is installed only when none is set.
       if (nodeRender.getAttributesRenderer() == null)
           nodeRender.setAttributesRenderer(SectionRenderer.nodeAttribsRenderer);

        // If no Gene renderer exists, a new generic one is registered. Otherwise the summary, GO
        // and pathways sections are added to the existing renderer through addSectionRenderer.
        BioDataRenderer<BioEntity> geneRenderer = nodeRender.getBioDataRenderer(BisoEntityType.Gene);
        if (geneRenderer == null) {
            geneProtRenderer = createGenericEntityrenderer();
            geneRenderer = geneProtRenderer;
            nodeRender.setBioDataRenderer(geneRenderer, BisoEntityType.Gene);
        }
        else {
            addSectionRenderer(geneRenderer, SectionRenderer.bioEntitySummary);
            addSectionRenderer(geneRenderer, SectionRenderer.goAnnotations);
            addSectionRenderer(geneRenderer, SectionRenderer.pathwaysAnnotations);
        }
        // The Protein renderer is handled the same way. It reuses the gene renderer created just
        // above only when both were missing. If a Gene renderer already existed but no Protein one
        // did, geneProtRenderer is still null and a separate instance is created.
        BioDataRenderer<BioEntity> protRenderer = nodeRender.getBioDataRenderer(BisoEntityType.Protein);
        if (protRenderer == null) {
            if (geneProtRenderer == null) {
                geneProtRenderer = createGenericEntityrenderer();
            }
            protRenderer = geneProtRenderer;
            nodeRender.setBioDataRenderer(protRenderer, BisoEntityType.Protein);
        }
        else {
            addSectionRenderer(protRenderer, SectionRenderer.bioEntitySummary);
            addSectionRenderer(protRenderer, SectionRenderer.goAnnotations);
            addSectionRenderer(protRenderer, SectionRenderer.pathwaysAnnotations);
        }
    }

    /**
     * Builds an entity renderer with three sections: summary, GO annotations and pathway
     * annotations.
     */
    private BioDataRenderer<BioEntity> createGenericEntityrenderer()
    {
        BioDataRenderer<BioEntity> geneProtRenderer =  createBioEntityRenderer();
        geneProtRenderer.add(SectionRenderer.bioEntitySummary.getSectionName(), SectionRenderer.bioEntitySummary);
        geneProtRenderer.add(SectionRenderer.goAnnotations.getSectionName(), SectionRenderer.goAnnotations);
        geneProtRenderer.add(SectionRenderer.pathwaysAnnotations.getSectionName(), SectionRenderer.pathwaysAnnotations);
        return geneProtRenderer;
    }
}
