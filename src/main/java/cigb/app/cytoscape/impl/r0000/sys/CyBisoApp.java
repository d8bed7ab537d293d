package cigb.app.cytoscape.impl.r0000.sys;

import cigb.app.BisoDesktop;
import cigb.app.BisoDesktopFactory;
import cigb.app.NetworksRegisterFactory;
import cigb.app.cytoscape.impl.r0000.action.BisoAction;
import cigb.app.cytoscape.impl.r0000.data.CyBisoAppDataFactory;
import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkView;
import cigb.app.cytoscape.impl.r0000.data.CyPersistenceManagerFactory;
import cigb.app.cytoscape.impl.r0000.persistence.BioEntityTypePersistenceHandler;
import cigb.app.cytoscape.impl.r0000.persistence.BioRelationTypePersistenceHandler;
import cigb.app.cytoscape.impl.r0000.persistence.DbMetaDataPersistenceHandler;
import cigb.app.cytoscape.impl.r0000.persistence.ExperimentsPersistenceHandler;
import cigb.app.cytoscape.impl.r0000.persistence.ExternalReferencesPersistenceHandler;
import cigb.app.cytoscape.impl.r0000.persistence.GoAnnotationPersistenceHandler;
import cigb.app.cytoscape.impl.r0000.persistence.PathwayAnnotationPersistenceHandler;
import cigb.app.cytoscape.impl.r0000.persistence.SourceOrganismPersistenceHandler;
import cigb.app.cytoscape.impl.r0000.ui.BisoMenu;
import cigb.app.cytoscape.impl.r0000.util.CyAppUtil;
import cigb.app.data.persistence.PersistenceManager;
import cigb.app.data.persistence.PersistenceManagerFactory;
import cigb.app.data.view.BisoNodeView;
import cigb.app.impl.r0000.AbstractBisoApp;
import cigb.app.impl.r0000.ui.DefaultDataViewerPanel;
import cigb.app.impl.r0000.ui.rendering.BioDataSectionRenderer;
import cigb.app.impl.r0000.ui.rendering.DefaultCompositeDataRenderer;
import cigb.app.impl.r0000.ui.rendering.HtmlEntry;
import cigb.app.impl.r0000.ui.rendering.HtmlUtil;
import cigb.app.ui.BisoPanelContainer;
import cigb.app.ui.rendering.BioDataRenderer;
import cigb.app.ui.rendering.DataRenderer;
import cigb.app.ui.rendering.DataSectionRenderer;
import cigb.app.ui.rendering.NetworkElementRenderer;
import cigb.app.ui.rendering.RenderingBlock;
import cigb.app.ui.rendering.RenderingContext;
import cigb.app.ui.rendering.RenderingTransaction;
import cigb.app.ui.rendering.exception.RenderingTransactionBrokenException;
import cigb.client.data.ApiRegister;
import cigb.client.data.BisoDataFactory;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.client.data.DataDefinition;
import cigb.client.data.GlobalRegister;
import cigb.client.data.ImplementationsTable;
import cigb.client.data.event.BisoEventsSupportFactory;
import cigb.client.impl.r0000.data.BisoEntityType;
import cigb.client.impl.r0000.data.BisoRelationType;
import cigb.client.impl.r0000.data.event.DefaultBisoEventSupportFactory;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.data.BisoDataType;
import cigb.data.DataAnnotationSet;
import cigb.data.bio.BioData;
import cigb.data.bio.BioEntity;
import cigb.data.bio.BioEntityType;
import cigb.data.bio.BioRelation;
import cigb.data.bio.BioRelationType;
import cigb.data.bio.DataSource;
import cigb.data.bio.ExperimentType;
import cigb.data.bio.ExternalReference;
import cigb.data.bio.ExternalReferencesAnnotation;
import cigb.data.bio.GoAnnotation;
import cigb.data.bio.GoNamespace;
import cigb.data.bio.GoTerm;
import cigb.data.bio.Organism;
import cigb.data.bio.Pathway;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Level;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.cytoscape.application.events.CyShutdownEvent;
import org.cytoscape.application.events.CyShutdownListener;
import org.cytoscape.application.events.CyStartEvent;
import org.cytoscape.application.events.CyStartListener;
import org.cytoscape.application.swing.CyAction;
import org.cytoscape.application.swing.CyMenuItem;
import org.cytoscape.application.swing.CyNodeViewContextMenuFactory;
import org.cytoscape.model.CyNode;
import org.cytoscape.service.util.CyServiceRegistrar;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.osgi.framework.BundleContext;

/**
 * Base class of a bio-network application running under Cytoscape.
 * <b>Features:</b>
 * <ul>
 * <li>Listens to Cytoscape startup/shutdown events to start the application
 * and to notify its exit.
 * <li>Sets up the data definitions of the known bio-entity and bio-relation
 * types, as well as the custom types supplied by subclasses.
 * <li>Registers persistence handlers for the known attributes.
 * <li>Registers the application menu actions and the node context menu.
 * <li>Provides default renderers for nodes and edges data sections.
 * </ul>
 */
public abstract class CyBisoApp extends AbstractBisoApp
    implements CyStartListener, CyShutdownListener
{
    // Tells if core types has been already set-up
    private static boolean s_typesSet;
    // Tells if persistence handlers has been already set-up
    private static boolean s_persistSet;

    // Reference to OSGI services register
    private final CyServiceRegistrar m_sr;
    // Name of the extension
    private final String m_name;
    // Version of the extension
    private final String m_version;
    // The client API version this app uses
    private final Double m_apiVersion = 3.0;
    // Extension's main program menu
    private BisoMenu m_appMenu;
    // Extension's node context menu
    private JMenu m_contextMenu;

    private final BundleContext m_bc;
    // Provides the context menu shown on nodes
    private final CyNodeViewContextMenuFactory m_nodeCntxtMenuListener
            = new CyNodeViewContextMenuFactory() {

        @Override
        public CyMenuItem createMenuItem(
                CyNetworkView cnv, View<CyNode> cyNodeView
        )
        {
            BisoDesktop desktop = getBisoDesktop();
            // The selected view must be a CyBisoNetworkView, or the cast throws
            // ClassCastException. Null is allowed and checked below.
            CyBisoNetworkView bisoNetView
                = (CyBisoNetworkView) desktop.getSelectedNetworkView();

            BisoNodeView<?> bisoNodeView = null;
            if(bisoNetView != null && cyNodeView != null)
            {
                bisoNodeView = bisoNetView.getBioEntityView(cyNodeView);
            }

            final JMenu cntxMnu = getContextMenu();
            // A node holding an entity is handed, with the host's popup, to
            // onNodeContextMenuActivation once, when the host shows the popup the menu is in.
            cntxMnu.removeHierarchyListener(m_cntxMenuShowing);
            m_cntxMenuShowing = null;
            if(bisoNodeView != null && ((BisoNode) bisoNodeView.getModel()).getBioModel() != null)
            {
                final BisoNodeView<?> nodeView = bisoNodeView;
                m_cntxMenuShowing = new HierarchyListener() {

                    @Override
                    public void hierarchyChanged(HierarchyEvent e)
                    {
                        if(cntxMnu.isShowing() && cntxMnu.getParent() instanceof JPopupMenu)
                        {
                            cntxMnu.removeHierarchyListener(this);
                            onNodeContextMenuActivation(bisoNetView, nodeView, (JPopupMenu) cntxMnu.getParent());
                        }
                    }

                };
                cntxMnu.addHierarchyListener(m_cntxMenuShowing);
            }
            // Every node gets the same lazily created context menu instance, with menu gravity
            // 1.0.
            return new CyMenuItem(cntxMnu, 1.0f);
        }

    };
    // Waits for the host to show the node context menu last made
    private HierarchyListener m_cntxMenuShowing;

    /**
     * Retrieves the CyServiceRegister instance for this Cytoscape app.
     * @return The Cytoscape service register to deal with services under
     * this Cytoscape instance.
     */
    public CyServiceRegistrar getCyServiceRegistrar()
    {
        return m_sr;
    }

    /** Always return {@link #m_apiVersion}. */
    @Override
    public final Double getAPIVersion()
    {
        // getAPIVersion() is final, so every subclass reports 3.0.
        return m_apiVersion;
    }

    /**
     * Predefined renderers for the data sections of nodes, entities
     * and relations.
     */
    public interface SectionRenderer
    {
        // Renders the input names of a node in the summary block
        DataRenderer<BisoNode> nodeAttribsRenderer = new DataRenderer<BisoNode>()
        {
            // Fields of an interface are implicitly public static final, so this and the renderers
            // below are single instances shared by every app that uses them.
            @Override
            public void render(
                    BisoNode node, RenderingContext contx,
                    RenderingTransaction transact)
                    throws RenderingTransactionBrokenException
            {
                // The cast is unchecked. A value that is not a Collection fails here, but a
                // non-String element fails only inside the loop below.
                Collection<String> inputNames
                        = (Collection<String>) node.getAttribute("bg.annotation.InputName");

                if(inputNames == null || inputNames.isEmpty())
                {
                    return;
                }

                RenderingBlock summaryBlock
                        = contx.getBlock("Summary", true);
                String namesList = "";
                for(String inputName : inputNames)
                {
                    // Each name is prefixed with "<br>". The substring(4) below drops the first
                    // four-character "<br>", so ["A","B"] gives "A<br>B". The empty check above
                    // guarantees at least one prefix exists.
                    namesList += "<br>" + inputName;
                }
                summaryBlock.addEntry("Input Names", namesList.substring(4));
            }
        };

        /** A section that lists the external references of a relation
         * grouped by data source. */
        BioDataSectionRenderer<BioRelation> primaryDataSource
                = new BioDataSectionRenderer<BioRelation>(
                "Primary DataSources", "Primary DataSources", "0000")
        {

            @Override
            protected void render(
                    BioRelation rel, RenderingBlock block,
                    RenderingTransaction transact)
                    throws RenderingTransactionBrokenException
            {
                ExternalReferencesAnnotation xrefsValue
                        = (ExternalReferencesAnnotation) rel.getAttribute("bg.annotation.XRefs");

                if(xrefsValue != null)
                {
                    Iterator<ExternalReferencesAnnotation.DbReferences> it
                            = xrefsValue.dbReferencesIterator();
                    StringBuilder buffer = new StringBuilder(256);

                    while(it.hasNext())
                    {
                        ExternalReferencesAnnotation.DbReferences dbXrefs = it.next();
                        DataSource dataSource = dbXrefs.getDataSource();
                        Collection<ExternalReference> xrefs
                                = dbXrefs.getReferences();

                        // The buffer is reused: cleared here for this data source's references and
                        // again below for its title.
                        buffer.setLength(0);
                        for(ExternalReference xref : xrefs)
                        {
                            String idValue = xref.getIdentifier();
                            String urlLink = xref.getLinkUrl();

                            // Every reference adds "<br>", even one with neither link nor id,
                            // which then shows as an empty line.
                            buffer.append("<br>");
                            if(urlLink != null)
                            {
                                HtmlUtil.toXRef(idValue, urlLink, buffer);
                            }
                            else if(idValue != null)
                            {
                                buffer.append(idValue);
                            }
                        }

                        // Drops the leading "<br>". A data source with no references yields an
                        // empty value, but its entry is still added.
                        String xrefsHtml = buffer.length() > 0
                                ? buffer.substring(4) : "";

                        buffer.setLength(0);
                        HtmlUtil.toBold(dataSource.getName(), buffer);
                        String release = dataSource.getRelease();
                        if(release != null && !release.isEmpty())
                        {
                            // The title becomes the bold source name followed by "(release)" when
                            // a non-empty release is known, e.g. "(2.1)".
                            buffer.append("(").append(release).append(")");
                        }
                        String titleHtml = buffer.toString();

                        block.addEntry(titleHtml, xrefsHtml);
                    }
                }

                // Checked once after all data sources, and also when the relation has no external
                // references.
                transact.check();
            }
        };
        /** A section that describes the laboratory experimental method. */
        BioDataSectionRenderer<BioRelation> experimentalEvidences
                = new BioDataSectionRenderer<BioRelation>(
                "Experimental Evidences", "Experimental Evidences", "0000")
        {

            private final String m_pubMedUrlPrefix
                    = "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=pubmed&cmd=Retrieve&dopt=AbstractPlus&list_uids=";
            private final String m_pubMedUrlSuffix
                    = "&query_hl=1&itool=pubmed_docsum";

            @Override
            @SuppressWarnings("unchecked")
            protected void render(
                    BioRelation rel, RenderingBlock block,
                    RenderingTransaction transact)
                    throws RenderingTransactionBrokenException
            {
                StringBuilder buffer = new StringBuilder(256);

                Object expAnnot
                        = rel.getAttribute("bg.annotation.ExperimMethods");


                if(expAnnot != null)
                {
                    // Unchecked cast; the attribute must be a DataAnnotationSet of ExperimentType
                    // or the loop throws ClassCastException.
                    for(ExperimentType expMethod
                            : (DataAnnotationSet<ExperimentType>) expAnnot)
                    {
                        buffer.append("<br>").append(expMethod.getDescription());
                    }
                    // An empty method set still adds the entry, with a non-breaking space as
                    // value.
                    String expHtml
                            = buffer.length() > 0 ? buffer.substring(4) : "&nbsp;";
                    block.addEntry("Experimental Methods", expHtml);
                    // Checking after each entry stops rendering before the PubMed entry if the
                    // transaction is broken.
                    transact.check();
                }

                List<String> pubMeds
                        = (List<String>) rel.getAttribute("bg.annotation.PubMed");

                if(pubMeds != null)
                {
                    buffer.setLength(0);
                    for(String pubMed : pubMeds)
                    {
                        buffer.append("<br>");
                        // The link text is the PubMed id, and the URL is the prefix, then the id,
                        // then the suffix.
                        HtmlUtil.toXRef(pubMed, m_pubMedUrlPrefix + pubMed +
                                                m_pubMedUrlSuffix, buffer);
                    }
                    // An empty id list still adds the entry, with a placeholder value.
                    String pubMedsHtml = buffer.length() > 0
                            ? buffer.substring(4) : "&nbsp";
                    block.addEntry("PubMeds References", pubMedsHtml);
                    transact.check();
                }
            }
        };
        /** Summary section of BioRelations */
        BioDataSectionRenderer<BioRelation> relationSummary
                = new BioDataSectionRenderer<BioRelation>(
                "Summary", "BioRelation Summary", "0000")
        {

            @Override
            protected void render(
                    BioRelation rel, RenderingBlock block,
                    RenderingTransaction transact)
                    throws RenderingTransactionBrokenException
            {
                BioRelationType relType = (BioRelationType) rel.getType();
                block.addEntry("Type", relType.getDescription());
                String srcMemberCateg, destMemberCateg;

                // Compared by reference with the predefined BisoRelationType instances. Any other
                // type, including a custom one with a similar meaning, falls to the else branch
                // and uses the member entity types' descriptions.
                if(relType == BisoRelationType.ProteinProteinInteraction)
                {
                    srcMemberCateg = "Interactor A";
                    destMemberCateg = "Interactor B";
                }
                else if(relType == BisoRelationType.ProteinDnaInteraction)
                {
                    srcMemberCateg = "Interactor";
                    destMemberCateg = "Target";
                }
                else if(relType == BisoRelationType.Encoding)
                {
                    srcMemberCateg = "Coding Gene";
                    destMemberCateg = "Encoded Protein";
                }
                else if(relType == BisoRelationType.MiRnaInteraction)
                {
                    srcMemberCateg = "mi-RNA Gene";
                    destMemberCateg = "Target Gene";
                }
                else
                {
                    // Both members' types must be BioEntityType; any other type throws
                    // ClassCastException here.
                    srcMemberCateg = ((BioEntityType) rel.getSourceEntity().
                            getType()).getDescription();
                    destMemberCateg = ((BioEntityType) rel.getDestinationEntity().
                            getType()).getDescription();
                }
                // Source and destination molecules.
                String scrMemberName = rel.getSourceEntity().getName();
                String destMemberName = rel.getDestinationEntity().getName();
                block.addEntry(srcMemberCateg, scrMemberName);
                block.addEntry(destMemberCateg, destMemberName);
                transact.check();
            }
        };
        /** Summary of a biologic entity. */
        BioDataSectionRenderer<BioEntity> bioEntitySummary
                = new BioDataSectionRenderer<BioEntity>("Summary", "Summary",
                "0000")
        {

            @Override
            protected void render(
                    BioEntity bioEntity, RenderingBlock block,
                    RenderingTransaction transact)
                    throws RenderingTransactionBrokenException
            {
                // Molecular specie
                BioEntityType molSpecie = (BioEntityType) bioEntity.getType();
                HtmlEntry molTypeEntry = new HtmlEntry();
                molTypeEntry.setTitle("Molecular specie");
                molTypeEntry.setValue(molSpecie.getDescription());
                block.add(molTypeEntry);

                // External identificators.
                Map<String, String> extIds
                        = (Map<String, String>) bioEntity.getAttribute("bg.annotation.XNames");
                // Checked after the molecular specie entry but before the external ids,
                // description and organism. None of those later entries is followed by a check.
                transact.check();

                if(extIds != null)
                {
                    // Entries appear in the map's own iteration order.
                    for(Map.Entry<String, String> extIdEntry : extIds.entrySet())
                    {
                        block.addEntry(extIdEntry.getKey(), extIdEntry.getValue());
                    }
                }

                // Description
                String descr
                        = (String) bioEntity.getAttribute("bg.annotation.Description");

                // Added even when the entity has no description.
                block.addEntry("Description", descr);

                // Source organism.
                Organism srcOrg
                        = (Organism) bioEntity.getAttribute("bg.annotation.SourceOrganism");
                String orgName;
                if(srcOrg != null)
                {
                    orgName = srcOrg.getName();
                }
                else
                {
                    // A missing organism is shown as "Unknown" instead of being left out.
                    orgName = "Unknown";
                }
                block.addEntry("Source Organism",
                        orgName);
            }
        };

        /** Report of the GO annotations available for biologic entities. */
        BioDataSectionRenderer<BioEntity> goAnnotations
                = new BioDataSectionRenderer<BioEntity>(
                "bg.annotation.GO", "GO Annotations", "0000")
        {

            private final String GO_URL
                    = "http://amigo.geneontology.org/cgi-bin/amigo/go.cgi?view=query&action=query&search_constraint=terms&query=";

            @Override
            protected void render(
                    BioEntity bioEntity, RenderingBlock goBlock,
                    RenderingTransaction transact)
                    throws RenderingTransactionBrokenException
            {
                GoAnnotation goAnnot
                        = (GoAnnotation) bioEntity.getAttribute(
                        "bg.annotation.GO");

                // Without a GO annotation the block is left untouched.
                if(goAnnot == null)
                {
                    return;
                }

                // A TreeMap makes the GO namespaces appear sorted by name. A second entry with the
                // same namespace name replaces the first one's terms.
                Map<String, Collection<String>> goAnnotTbl = new TreeMap<String, Collection<String>>();
                Iterator<Map.Entry<GoNamespace, Collection<GoTerm>>> iterator
                        = goAnnot.entriesIterator();
                while(iterator.hasNext())
                {
                    Map.Entry<GoNamespace, Collection<GoTerm>> entry = iterator.next();
                    String namespace = entry.getKey().getName();
                    Collection<String> goXrefs = new LinkedList<String>();

                    for(GoTerm goTerm : entry.getValue())
                    {
                        // The link text is the term name; the URL is GO_URL followed by the term
                        // id.
                        String goXref = HtmlUtil.toXRef(goTerm.getName(), GO_URL +
                                                                          goTerm.getId());
                        goXrefs.add(goXref);
                    }
                    goAnnotTbl.put(namespace, goXrefs);
                }
                // Checked before the table is added, so a broken transaction leaves the block
                // without it.
                transact.check();
                goBlock.addTable(goAnnotTbl, null);
            }
        };
        /** Keeps a report of the pathways where the entity is involved. */
        BioDataSectionRenderer<BioEntity> pathwaysAnnotations
                = new BioDataSectionRenderer<BioEntity>(
                "bg.annotation.KEGG", "KEGG Pathways", "0000")
        {

            // KEGG pathways URL.
            private String KEGG_URL = "http://www.genome.jp/dbget-bin/www_bget?path:";

            @Override
            protected void render(
                    BioEntity data, RenderingBlock pathwaysBlock,
                    RenderingTransaction transact)
                    throws RenderingTransactionBrokenException
            {
                Object pathwaysObj = data.getAttribute("bg.annotation.KEGG");

                if(pathwaysObj != null)
                {
                    @SuppressWarnings("unchecked")
                    DataAnnotationSet<Pathway> pathways
                            = (DataAnnotationSet<Pathway>) pathwaysObj;
                    Collection<String> keggXrefs = new LinkedList<String>();

                    for(Pathway pathway : pathways)
                    {
                        // The link text is the pathway name; the URL is KEGG_URL followed by the
                        // pathway id.
                        String keggXref = HtmlUtil.toXRef(pathway.getName(),
                                KEGG_URL + pathway.getId());
                        keggXrefs.add(keggXref);
                    }
                    // Checked before any link is added, so a broken transaction adds none of them.
                    transact.check();
                    pathwaysBlock.addAll(keggXrefs);
                }
            }
        };
    }

//~ Constructors -------------------------------------------------------------

    /**
     * Creates an instance of the Cytoscape bio-network app and
     * sets the essential singletons used by this app.
     * @param bc The current bundle context.
     * @param sr The OSGI register of services for this instance of Cytoscape.
     * @param name Name of the extension.
     * @param version Version of the extension.
     */
    protected CyBisoApp(
            BundleContext bc, CyServiceRegistrar sr,
            String name, String version
    )
    {
        // All fields are assigned before init() because init() runs inside this constructor,
        // before any subclass constructor body. Any overridable method called from it sees
        // subclass fields still unset, while m_sr is already set so getCyServiceRegistrar()
        // returns it.
        m_name = name;
        m_version = version;
        m_bc = bc;
        m_sr = sr;

        // Keep a reference of the Cytoscape's OSGi deploy in the main
        // registrar.
        GlobalRegister.getInstance().add(
                CyServiceRegistrar.class.getName(), m_sr
        );

        init();
    }

    //~ Methods ------------------------------------------------------------------

    /** Redirects the call from the Cytoscape API/CyListener
     * to the AbstractBisoApp's specific API {@link #start}. */
    @Override
    public void handleEvent(CyStartEvent cse)
    {
        start();
    }

    /** Redirects the call from the Cytoscape API/CyListener
     * to {@link #onAppExit}. */
    @Override
    public void handleEvent(CyShutdownEvent cse)
    {
        // onAppExit() does nothing here; subclasses override it to react to shutdown.
        onAppExit();
    }

    
    /**
     * Retrieves a service from Cytoscape service register
     * @param <T> Class of the service to retrieve.
     * @param clazz
     * @return The retrieved service instance, or <code>null</code> if the service
     * can not be obtained.
     */
    public <T> T getCyService(Class<T> clazz)
    {
        T service = null;
        try
        {
            // Any exception from the registrar is swallowed and null returned. onInit() depends on
            // that null to decide to create the ApiRegister.
            service = getCyServiceRegistrar().getService(clazz);
        }
        catch(Exception ignore)
        {
        }
        return service;
    }

    /**
     * Registers a service into Cytoscape service register
     * @param <T> Generic-Class of the registered service.
     * @param instance Instance of the registered service.
     * @param clazz Class of the registered service.
     * @param props Properties of the registered service.
     */
    public <T> void registerCyService(
            T instance, Class<T> clazz,
            Properties props
    )
    {
        // Unlike getCyService, failures here propagate to the caller.
        getCyServiceRegistrar().registerService(instance, clazz, props);
    }

    /** {@inheritDoc}
     * At this point this methods registers a Cytoscape-specific APIRegister
     * implementation as the global register of services.
     */
    @Override
    protected void onInit()
    {
        // Null both when no ApiRegister service exists and when the lookup threw, since
        // getCyService swallows exceptions.
        ApiRegister sr = getCyService(ApiRegister.class);

        // Creates an APIRegister locally when none is registered yet
        if(sr == null)
        {
            // The new register is published as a Cytoscape service, so a later lookup in this
            // Cytoscape instance finds it instead of creating a second one.
            sr = GlobalRegister.getInstance().createApiRegister();
            registerCyService(sr, ApiRegister.class, new Properties());
        }

        GlobalRegister.getInstance().setApiRegister(sr);

        // Also register this application as a Start/Shutdown handler
        m_sr.registerService(this, CyStartListener.class, new Properties());
        // Registering under both listener interfaces routes Cytoscape start to start() and
        // shutdown to onAppExit() through the handleEvent overloads.
        m_sr.registerService(this, CyShutdownListener.class, new Properties());
    }

    /**
     * Defines data definitions and persistence of those data-types known
     * by this application.
     */
    @Override
    protected void onStarting()
    {
        // Define data definition on services registered with the Bio data
        // factory instance.
        setupDataTypes();
        // Assign values/implementations of persistence handlers to this app's
        // attributes.
        setupPersistence();
        // Loads specialized listeners for node context menu
        setupNodeContextMenuListeners();
        // Register "global" menu items of this app.
        loadMenu();
        // Check if user is asking to load some specific vizmap file.
        loadVisualStyle();
    }

    /**
     * Loads the vizmap file of this application, when one is specified.
     */
    private void loadVisualStyle()
    {
        // Loads a vizmap file for this app when specified
        String vizmapFile = getVizMapFileName();
        // A null name means no vizmap file is loaded.
        if(vizmapFile != null)
        {
            CyAppUtil.loadVizmaps(vizmapFile);
        }
    }

    /**
     * A specialization of this class must return the name of a vizmap file
     * to be loaded at application's startup. If null is returned, then no
     * vizmap file will be loaded.
     * @return The name of the vizmap file specific to this app.
     */
    public abstract String getVizMapFileName();

    /**
     * Set the way of rendering of nodes and edges in the user's desktop.
     * @param desktop
     */
    @Override
    protected void customizeDesktop(BisoDesktop desktop)
    {
        BisoPanelContainer mainBisoPanel = desktop.getMainBisoPanel();

        // Child panels are looked up by class name and cast to DefaultDataViewerPanel, so a
        // different panel type registered under that name throws ClassCastException.
        DefaultDataViewerPanel<BioEntity, BisoNode> nodesPanel
                = (DefaultDataViewerPanel<BioEntity, BisoNode>)
                mainBisoPanel.getChildBisoPanel(BisoNode.class.getName());
        NetworkElementRenderer<BioEntity, BisoNode> nodeRender
                = nodesPanel.getRenderer();

        nodeRender.setDefaultRenderer(new DataRenderer<BioEntity>()
        {

            @Override
            public void render(
                    BioEntity data, RenderingContext contx,
                    RenderingTransaction transact)
                    throws RenderingTransactionBrokenException
            {
                // The default node renderer writes into the block named after bioEntitySummary's
                // section. The edge default below uses that same name.
                RenderingBlock block = contx.getBlock(SectionRenderer.bioEntitySummary.getSectionName(), true);
                block.addEntry("Unidentified Biso Entity", "");
            }
        });
        // The subclass hook runs after the default renderer is set, so it can add sections or
        // replace that default.
        customizeNodesPanel(nodesPanel);
        DefaultDataViewerPanel<BioRelation, BisoEdge> edgesPanel
                = (DefaultDataViewerPanel<BioRelation, BisoEdge>)
                mainBisoPanel.getChildBisoPanel(BisoEdge.class.getName());
        NetworkElementRenderer<BioRelation, BisoEdge> edgeRender
                = edgesPanel.getRenderer();

        edgeRender.setDefaultRenderer(new DataRenderer<BioRelation>()
        {

            @Override
            public void render(
                    BioRelation data, RenderingContext contx,
                    RenderingTransaction transact)
                    throws RenderingTransactionBrokenException
            {
                RenderingBlock block = contx.getBlock(SectionRenderer.bioEntitySummary.getSectionName(), true);
                block.addEntry("Unidentified Biso Relation", "");
            }
        });
        // Same order as for nodes: the default first, then the subclass hook.
        customizeEdgesPanel(edgesPanel);
        BisoPanelContainer annotPanel
                = (BisoPanelContainer) mainBisoPanel.getChildBisoPanel(DataAnnotationSet.class.getName());
        customizeAnnotationPanel(annotPanel);
    }

    /**
     * Registers the actions of this app's menu as Cytoscape actions.
     */
    private void loadMenu()
    {
        // With a null or empty app name no menu actions are registered at all. Otherwise the name
        // becomes the menu's text.
        if(m_name != null && !m_name.isEmpty())
        {
            BisoMenu bisoMenu = getMenu();
            bisoMenu.setText(m_name);
            Collection<? extends BisoAction> bisoActions = bisoMenu.getBisoActions();
            Properties props = new Properties();
            // Actions are placed under the Apps menu.
            String prefMenu = "Apps";
            for(BisoAction action : bisoActions)
            {
                // A null preferred menu places the action directly under "Apps", while "Tools"
                // becomes "Apps.Tools".
                String location = action.getPreferredMenu();
                if(location == null)
                    location = prefMenu;
                else
                    location = prefMenu + "." + location;
                // The prefixed location is written back into the action, so running this again on
                // the same action objects would prefix it twice, e.g. "Apps.Apps.Tools".
                action.setPreferredMenu(location);
                getCyServiceRegistrar().registerService(action, CyAction.class, props);
            }
        }
    }

    /**
     * Retrieves the definition (or specialization) of BioEntiyTypes known
     * to a given application.
     * @param dataFactory
     * @return A collection of BisoEntityTypes.
     */
    protected abstract Collection<? extends BioEntityType>
    getCustomEntityTypes(BisoDataFactory dataFactory);

    /**
     * Retrieves the definition (or specialization) of BioRelationTypes known
     * to a given application.
     * @param dataFactory
     * @return A collection of BisoRelationTypes.
     */
    protected abstract Collection<? extends BioRelationType>
    getCustomRelTypes(BisoDataFactory dataFactory);

    /**
     * Retrieves the menu of this application.
     * @return the Cytoscape menu for this app.
     */
    public BisoMenu getMenu()
    {
        // Created once, on first use. getMenu() and getContextMenu() each call createMenu(), so
        // the app menu and the node context menu are separate instances. Neither lazy creation is
        // synchronized.
        if(m_appMenu == null)
        {
            m_appMenu = createMenu();
        }
        return m_appMenu;
    }

    /** Retrieves the node context menu of this application. */
    public JMenu getContextMenu()
    {
        if(m_contextMenu == null)
        {
            m_contextMenu = createMenu();
        }
        return m_contextMenu;
    }

    @Override
    protected void defineAPIProviders(ImplementationsTable providersTbl)
    {
        // The Cytoscape-specific providers are offered before the parent adds its generic ones,
        // each with this app's API version.
        Double vers = getAPIVersion();
        addIfNotProvided(providersTbl, BisoDataFactory.class,
                CyBisoAppDataFactory.class, vers);
        addIfNotProvided(providersTbl, PersistenceManagerFactory.class,
                CyPersistenceManagerFactory.class, vers);
        addIfNotProvided(providersTbl, BisoEventsSupportFactory.class,
                DefaultBisoEventSupportFactory.class, vers);
        addIfNotProvided(providersTbl, NetworksRegisterFactory.class,
                CyNetworksRegisterFactory.class, vers);
        addIfNotProvided(providersTbl, BisoDesktopFactory.class,
                CyBisoDesktopFactory.class, vers);

        // Be sure to call the parent's methods in order to have the generic
        // providers defined.
        super.defineAPIProviders(providersTbl);
    }

    /**
     * Event callback that notifies that an entity known by this app
     * was detected when user was about to expand a context menu of
     * a node in the graph view.
     * @param netView The whole network used to retrieve data associated
     * with the context clicked node.
     * @param nodeView The entity detected at the place where the context
     * menu is going to be expanded.
     * @param menu The menu to be expanded.
     */
    protected abstract void onNodeContextMenuActivation(
            CyBisoNetworkView netView,
            BisoNodeView<?> nodeView, JPopupMenu menu
    );

    /**
     * Each call registers the node context menu factory again with the registrar.
     */
    private void setupNodeContextMenuListeners()
    {
        // Loads the custom menu listener
        m_sr.
                registerService(
                        m_nodeCntxtMenuListener, CyNodeViewContextMenuFactory.class,
                        new Properties()
                );
    }

    /**
     * Retrieves the definition of a DataType, creating and setting a new
     * one when the DataType has none yet.
     * @param dataType The DataType to retrieve DataDefinition for.
     * @return The associated DataDefinition.
     */
    protected DataDefinition getDataDefinition(BisoDataType dataType)
    {
        BisoDataFactory df = getDataFactory();
        DataDefinition dataDef
                = df.getDataDefinition(dataType);

        if(dataDef == null)
        {
            dataDef = df.createDataDefinition();
            // Storing the new definition makes later calls for the same type return it instead of
            // creating a fresh one.
            df.setDataDefinition(dataType, dataDef);
        }
        return dataDef;
    }

    /**
     * Initializes the data types that this app deals with: the attributes
     * of the core node, edge, network, entity and relation types (only the
     * first time), and the custom types retrieved from
     * {@link #getCustomEntityTypes(BisoDataFactory)} and
     * {@link #getCustomRelTypes(BisoDataFactory)}.
     */
    private void setupDataTypes()
    {
        BisoDataFactory df = getDataFactory();

        // s_typesSet is static, so the core definitions below are added once per loaded class,
        // however many CyBisoApp subclasses start. The custom types further down are processed on
        // every start. The flag is read and written without synchronization.
        if(!s_typesSet)
        {
            // Node custom attributes
            DataDefinition dataDef
                    = getDataDefinition(BisoNode.BisoNodeType);
            dataDef.addAttribute("bg.annotation.InputName");
            dataDef.addAttribute("bg.annotation.IsSeed");

            // Edge data definition
            getDataDefinition(BisoEdge.BisoEdgeType);

            // Custom attribute for BisoNetworks
            dataDef = getDataDefinition(BisoNetwork.BisoNetworkType);
            dataDef.addAttribute("bg.annotation.TimeStamp");
            dataDef.addAttribute("bg.annotation.MetaData");

            // Generic annotations for genes/protein.
            dataDef = getDataDefinition(BisoEntityType.Gene);
            setGenericGeneProtEntityAttribs(dataDef);
            dataDef = getDataDefinition(BisoEntityType.Protein);
            setGenericGeneProtEntityAttribs(dataDef);
            dataDef = getDataDefinition(BisoEntityType.Chemical);
            setGenericBioEntityAttribs(dataDef);

            dataDef = getDataDefinition(BisoEntityType.Disease);
            setGenericBioEntityAttribs(dataDef);

            dataDef = getDataDefinition(BisoEntityType.Drug);
            setGenericBioEntityAttribs(dataDef);

            // Attributes and data types for relations among entities.
            dataDef
                    = getDataDefinition(BisoRelationType.ProteinProteinInteraction);
            setComprenhensiveRelAttribs(dataDef);

            dataDef = getDataDefinition(BisoRelationType.ProteinDnaInteraction);
            setComprenhensiveRelAttribs(dataDef);

            dataDef = getDataDefinition(BisoRelationType.MiRnaInteraction);
            setGenericRelAttribs(dataDef);
            // Micro-RNA interactions get the external references but not the experimental methods
            // or PubMed attributes of the comprehensive set.
            dataDef.addAttribute("bg.annotation.XRefs");

            dataDef = getDataDefinition(BisoRelationType.Encoding);
            // Encoding relations carry only the generic relation attributes.
            setGenericRelAttribs(dataDef);

            // Set only after every core definition is in place. If an exception is thrown part
            // way, the flag stays false and the next start repeats the whole block, where
            // getDataDefinition reuses the definitions already created.
            s_typesSet = true;
        }

        // Registers the application-specific types not yet known.
        Collection<? extends BioEntityType> customEntityTypes
                = getCustomEntityTypes(df);

        if(customEntityTypes != null)
        {
            for(BioEntityType entityType : customEntityTypes)
            {
                BioEntityType existingType
                        = BisoEntityType.fromName(entityType.getName());
                // A custom entity type whose name is already registered is not replaced. The first
                // registration wins and the clash is only logged.
                if(existingType == null)
                {
                    BisoEntityType.register(entityType);
                }
                else
                {
                    BisoLogger.log(Level.WARNING,
                            "Initialization error: Trying to overwrite " +
                            entityType.getName() + " bio-entity type");
                }
            }
        }

        Collection<? extends BioRelationType> customRelTypes
                = getCustomRelTypes(df);

        if(customRelTypes != null)
        {
            for(BioRelationType relType : customRelTypes)
            {
                // Relation types are matched by tag while the warning reports the name, so two
                // types with different names but the same tag still collide.
                BioRelationType existingType
                        = BisoRelationType.getFromTag(relType.getTag());
                if(existingType == null)
                {
                    BisoRelationType.register(relType);
                }
                else
                {
                    BisoLogger.log(Level.WARNING,
                            "Initialization error: Trying to overwrite " +
                            relType.getName() + " relation type");
                }
            }
        }
    }

    /**
     * The attributes that is used to desribe gene/protein annotations
     * @param dataDef
     */
    private static void setGenericGeneProtEntityAttribs(DataDefinition dataDef)
    {
        // The generic entity attributes come first, then the gene/protein-specific ones.
        setGenericBioEntityAttribs(dataDef);

        // Common annotations for genes/proteins.
        dataDef.addAttribute("bg.annotation.ID");
        dataDef.addAttribute("bg.annotation.DbRelease");
        dataDef.addAttribute("bg.annotation.DbId");
        dataDef.addAttribute("bg.annotation.XNames");
        dataDef.addAttribute("bg.annotation.GO");
        dataDef.addAttribute("bg.annotation.KEGG");
        dataDef.addAttribute("bg.annotation.SourceOrganism");
        dataDef.addAttribute("bg.annotation.TaxonomyId");
    }

    /**
     * Defines generic attributes associated with BioEntities.
     * @param dataDef
     */
    private static void setGenericBioEntityAttribs(DataDefinition dataDef)
    {
        dataDef.addAttribute("bg.annotation.EntityType");
        dataDef.addAttribute("bg.annotation.Description");
        dataDef.addAttribute("bg.annotation.Name");
    }

    /**
     * The generic relation attributes plus the experimental methods,
     * PubMed references and external references of a relation.
     * @param dataDef
     */
    private static void setComprenhensiveRelAttribs(DataDefinition dataDef)
    {
        setGenericRelAttribs(dataDef);
        dataDef.addAttribute("bg.annotation.ExperimMethods");
        dataDef.addAttribute("bg.annotation.PubMed");
        dataDef.addAttribute("bg.annotation.XRefs");
    }

    /**
     * Establish the basic data type that describe each BioRelation
     * @param dataDef
     */
    private static void setGenericRelAttribs(DataDefinition dataDef)
    {
        dataDef.addAttribute("bg.annotation.RelationshipType");
        dataDef.addAttribute("bg.annotation.ID");
        dataDef.addAttribute("bg.annotation.DbRelease");

    }

     
    /**
     * Initializes the persistence of the attributes known by this app
     * (only the first time) and then lets subclasses set up their own
     * persistence.
     */
    private void setupPersistence()
    {
        PersistenceManager pm = getPersistenceManager();

        // Like s_typesSet, this static flag makes the shared attribute mappings run once per
        // loaded class and is not synchronized. It is set only after the last mapping succeeds.
        if(!s_persistSet)
        {

            pm.setPersistent("bg.annotation.Description", "bg_description");
            pm.setPersistent("bg.annotation.InputName", "bg_inputName");
            pm.setPersistent("bg.annotation.IsSeed", "bg_isSeed");
            pm.setPersistent("bg.annotation.PubMed", "bg_references");
            pm.setPersistent("bg.annotation.DbId", "bg_sbId");
            pm.setPersistent("bg.annotation.Name", "bg_name");
            pm.setPersistent("bg.annotation.TaxonomyId", "bg_taxId");
            pm.setPersistent("bg.annotation.DbRelease", "bg_version");
            pm.setPersistent("bg.annotation.TimeStamp",
                    "bg_creationDate");

            pm.setPersistent("bg.annotation.ID", "bg_id");
            // Mapped without an explicit persisted name or handler, unlike the others.
            pm.setPersistent("bg.annotation.XNames");
            pm.setPersistent("bg.annotation.ExperimMethods",
                    new ExperimentsPersistenceHandler(
                            "bg.annotation.ExperimMethods", "bg_experimMethods"));
            pm.setPersistent(
                    "bg.annotation.EntityType",
                    new BioEntityTypePersistenceHandler(
                            "bg.annotation.EntityType",
                            "bg_molSpecie"
                    )
            );

            pm.setPersistent(
                    "bg.annotation.MetaData",
                    new DbMetaDataPersistenceHandler(
                            "bg.annotation.MetaData", "bg_metaData"
                    )
            );

            pm.setPersistent(
                    "bg.annotation.GO",
                    new GoAnnotationPersistenceHandler(
                            "bg.annotation.GO", "bg_goAnnotations"
                    )
            );

            pm.setPersistent(
                    "bg.annotation.KEGG",
                    new PathwayAnnotationPersistenceHandler(
                            "bg.annotation.KEGG", "bg_pathways"
                    )
            );

            pm.setPersistent(
                    "bg.annotation.SourceOrganism",
                    new SourceOrganismPersistenceHandler(
                            "bg.annotation.SourceOrganism",
                            "bg_sourceOrganism"
                    )
            );

            // Relation attributes persistence handlers
            pm.setPersistent(
                    "bg.annotation.RelationshipType",
                    new BioRelationTypePersistenceHandler(
                            "bg.annotation.RelationshipType",
                            "bg_relType"
                    )
            );
            pm.setPersistent(
                    "bg.annotation.XRefs",
                    new ExternalReferencesPersistenceHandler(
                            "bg.annotation.XRefs",
                            "bg_dataSrcs"
                    )
            );

            s_persistSet = true;
        }

        // Persistence setup of the subclass
        setupPersistence(pm);
    }

    /**
     * Lets subclasses define the persistence of their own data types.
     * @param persistenceManager Persistence manager on which the
     * persistence options are specified.
     */
    protected abstract void setupPersistence(
            PersistenceManager persistenceManager
    );

    /** {@inheritDoc}. It is given by the name of this Cytoscape plugin. */
    @Override
    public String getName()
    {
        // A null or empty name also stops loadMenu() from registering any action.
        return m_name;
    }

    /** Returns the version of this extension. */
    public String getVersion()
    {
        return m_version;
    }

    /**
     * Creates specific Cytoscape menu notation definitions for this
     * application
     * @return A {@link BisoMenu}.
     */
    protected abstract BisoMenu createMenu();

    protected abstract void customizeEdgesPanel(
            DefaultDataViewerPanel<BioRelation, BisoEdge> edgesPanel
    );

    protected abstract void customizeAnnotationPanel(
            BisoPanelContainer annotPanel
    );

    protected abstract void customizeNodesPanel(
            DefaultDataViewerPanel<BioEntity, BisoNode> nodesPanel
    );

    protected <T extends BioData> void addSectionRenderer(
            BioDataRenderer<T> renderer,
            DataSectionRenderer<T> sr
    )
    {
        // A section is replaced only when the given renderer's version compares strictly greater,
        // so equal versions keep the existing one. With string versions such as the "0000" given
        // to the predefined sections the order is lexicographic: "0010" beats "0009" but "10"
        // would lose to "9". Versions should therefore keep one zero-padded width.
        DataSectionRenderer<T> existingRend
                = renderer.getSectionRenderer(sr.getSectionName());
        // Adds the renderer when the section has none, or when the given
        // one has a newer version.
        if(existingRend == null ||
           sr.getVersion().compareTo(existingRend.getVersion()) > 0)
        {
            renderer.add(sr.getSectionName(), sr);
        }
    }

    /**
     * Creates an empty composite renderer for BioRelations.
     * @return the empty CompositeDataRenderer of type BioRelationRenderer instance */
    public static BioDataRenderer<BioRelation> createBioRelationRenderer()
    {
        // Returns a fresh, empty renderer on every call; sections are added afterwards through
        // addSectionRenderer.
        return new BioRelationRenderer();
    }

    /**
     * Creates an empty composite renderer for BioEntities.
     * @return the empty CompositeDataRenderer of type BioEntityRenderer instance */
    public static BioDataRenderer<BioEntity> createBioEntityRenderer()
    {
        return new BioEntityRenderer();
    }

    /**
     * Called when the application receives the exit system signal.
     */
    protected void onAppExit()
    {
    }

    // Renderer for Biologic relationships exclusively.

    /**
     * Composite renderer of Biologic relation data, made of
     * section renderers.
     */
    private static class BioRelationRenderer
        extends DefaultCompositeDataRenderer<BioRelation>
        implements BioDataRenderer<BioRelation>
    {

        @Override
        public DataSectionRenderer<BioRelation> getSectionRenderer(
                String sectionId
        )
        {
            // Returns whatever member is stored under the id, cast without a check.
            // addSectionRenderer treats a null result as a section with no renderer yet.
            return (DataSectionRenderer<BioRelation>) getMember(sectionId);
        }

    }

    // Renderer for Biologic Entities exclusively.

    /**
     * Composite renderer of Biologic entity data, made of
     * section renderers.
     */
    private static class BioEntityRenderer
        extends DefaultCompositeDataRenderer<BioEntity>
        implements BioDataRenderer<BioEntity>
    {

        @Override
        public DataSectionRenderer<BioEntity> getSectionRenderer(
                String sectionId
        )
        {
            // Same unchecked cast as in BioRelationRenderer.
            return (DataSectionRenderer<BioEntity>) getMember(sectionId);
        }

    }

}
