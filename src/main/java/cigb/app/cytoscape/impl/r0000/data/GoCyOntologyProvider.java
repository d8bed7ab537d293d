/*
 * Supplies Gene Ontology data to the app as BisoOntology objects drawn from three sources:
 * ontology DAG networks present in Cytoscape, OBO files in the user's GO resource folder, or an
 * OBO file read from a URL. Two maps keyed by ontology name hold the shared state: one maps names
 * to DAG networks, the other maps names to ontologies, with a null placeholder until a DAG is
 * converted. Listeners registered at construction keep both maps in step with Cytoscape networks
 * being added or destroyed. Each load runs as a DataProvidingTask through BisoTaskWorker, and
 * every OBO load builds a DAG network, adds it to Cytoscape on the Swing event thread and
 * announces the new ontology to Observable observers.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.cytoscape.impl.r0000.ui.CyOntologyProviderDialog;
import cigb.app.cytoscape.impl.r0000.ui.LoadOntologyDialog;
import cigb.app.cytoscape.impl.r0000.util.CyAppUtil;
import cigb.app.data.provider.ConfigurableOntologyProvider;
import cigb.app.impl.r0000.BisoResources;
import cigb.app.impl.r0000.BisoSession;
import cigb.app.impl.r0000.BisoUsersProfile;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.impl.r0000.task.DataProvidingTask;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.task.TaskMonitor;
import cigb.data.bio.BisoOntology;
import cigb.data.bio.GoTerm;
import cigb.exception.BisoException;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import javax.swing.JOptionPane;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.events.NetworkAboutToBeDestroyedEvent;
import org.cytoscape.model.events.NetworkAboutToBeDestroyedListener;
import org.cytoscape.model.events.NetworkAddedEvent;
import org.cytoscape.model.events.NetworkAddedListener;

public class GoCyOntologyProvider
        extends Observable
        implements ConfigurableOntologyProvider<GoTerm> {

    private static final URL REMOTE_GO_OBO_URL = toURL("http://www.geneontology.org/ontology/gene_ontology.obo");
    private static final URL BIOMINE_GO_OBO_URL = toURL("http://resources.example/bisogenet-cytoscape/resources/GO/gene_ontology.obo.gz");
    /**
     * Button labels for the prompts in getOntology; their array positions are the values in
     * Option, because JOptionPane.showOptionDialog returns the index of the chosen button.
     */
    private static final String[] OPTIONS = { "Cancel", "More...", " Load " };
    /**
     * Indices into OPTIONS, compared with the prompt results: 0 is Cancel, 1 is "More..." and 2 is
     * Load.
     */
    private static interface Option {

        int Cancel = 0;
        int MoreOption = 1;
        int Load = 2;
    }

    /**
     * Ontology name to ontology; a DAG registered by registerDag maps to null until
     * getOntology(String) converts it, so the key set can list names whose value is still null.
     */
    private final Map<String,BisoOntology<GoTerm>> m_bisoOntologiesTbl
            = new HashMap<>();
    /**
     * Ontology name to the Cytoscape DAG network it can be built from; a non-empty map makes
     * getOntology() offer conversion before local files or a download.
     */
    private final Map<String,CyNetwork> m_newOntologiesDag =
            new HashMap<>();
    /**
     * Current ontology returned at once by getOntology(); it is set by any successful prompt path,
     * by showLoadOntologyDialog and by getDifferentFrom.
     */
    private BisoOntology<GoTerm> m_goOntology;
    private CyOntologyProviderDialog m_visualProvider;
    private final BisoUsersProfile m_userProfile;
    private final Collection<URL> m_loadedURLS = new LinkedList<>();
    private final Collection<File> m_loadedFiles = new LinkedList<>();
    /**
     * Cache of the last scan of the GO resource folder; getDefaultOboFile reads it without
     * rescanning.
     */
    private File[] m_localOboFiles;
    private LoadOntologyDialog m_visualLoader;

    public GoCyOntologyProvider(BisoUsersProfile profile) {
        m_userProfile = profile;
        // Listeners are registered here, so every instance starts tracking Cytoscape network
        // events as soon as it is built.
        init();
    }

    private void init() {
        // DAG networks that existed before this provider was created are registered first, because
        // the listeners below only see later events.
        Collection<CyNetwork> dags =
                OntologyDAGRegister.getInstance().getAllDags();
        if (dags != null) {
            for (CyNetwork dag : dags) {
                registerDag(dag, CyAppUtil.getNetworkName(dag));
            }
        }
        CyAppUtil.registerService(new NetworkAddedListener() {

            public void handleEvent(NetworkAddedEvent evnt) {
                onNetworkAdded(evnt.getNetwork());
            }
        }, NetworkAddedListener.class, null);

        CyAppUtil.registerService(new NetworkAboutToBeDestroyedListener() {

            public void handleEvent(NetworkAboutToBeDestroyedEvent evnt) {
                onNetworkDestroyed(evnt.getNetwork());
            }
        }, NetworkAboutToBeDestroyedListener.class, null);
    }

    /**
     * Rebuilds the cache of files in the profile's resource folder under "GO" whose names end in
     * ".obo" in any letter case; a missing folder yields an empty array rather than null.
     */
    private File[] scanLocalOboFiles() {
        File resourceDir = m_userProfile.getResourceDir();
        String path = resourceDir.getPath() + File.separator + "GO";
        File goDir = new File(path);
        if (goDir.exists()) {
            m_localOboFiles = goDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().endsWith(".obo");
                }
            });
        } else {
            m_localOboFiles = new File[0];
        }
        return m_localOboFiles;
    }

    /**
     * Created lazily and registered as an observer, so the dialog receives notifications only for
     * ontologies added after its first use.
     */
    private CyOntologyProviderDialog getVisualOntologyProvider() {
        if (m_visualProvider == null) {
            m_visualProvider =
                    CyOntologyProviderDialog.newInstance(m_userProfile, this);
            addObserver(m_visualProvider);
        }
        return m_visualProvider;
    }

    @Override
    public BisoOntology<GoTerm> getOntology() {
        if (m_goOntology != null) {
            return m_goOntology;
        }
        try {

            if (!m_newOntologiesDag.isEmpty()) {
                int response = askLoadDefaultOntology();
                if (response == Option.Load) {
                    // The HashMap gives no order, so with several registered DAGs the one picked
                    // here is arbitrary.
                    CyNetwork dag = getDefaultDag();
                    BisoOntology<GoTerm> ontology =
                            launchCreateOntologyTask(dag, CyAppUtil.getNetworkName(dag));
                    if (ontology != null) {
                        add(ontology);
                        m_goOntology = ontology;
                    }
                    return ontology;
                } else if (response == Option.MoreOption) {
                    return showLoadOntologyDialog();
                }
            } else if (getOboFilesCount() > 0) {

                int response = askLoadOBOFile();

                if (response == Option.Load) {
                    // getOboFilesCount just rescanned the folder, so the cached array holds at
                    // least one file at this point.
                    File obo = getDefaultOboFile();
                    String ontologyName = extractOntologyName(obo);
                    BisoOntology<GoTerm> ontology =
                            launchLoadOntologyFromFileTask(obo, ontologyName);
                    if (ontology != null) {
                        add(ontology);
                        m_goOntology = ontology;
                    }
                    return ontology;
                } else if (response == Option.MoreOption) {
                    return showLoadOntologyDialog();
                }
            } else {
                int response = askDownloadOntology();
                if (response == Option.Load) {
                    BisoOntology<GoTerm> ontology =
                            launchLoadOntologyFromURLTask(getDefaultOboResourceURL(), "Gene Ontology", true);
                    if (ontology != null) {
                        add(ontology);
                        m_goOntology = ontology;
                    }
                    return ontology;
                } else if (response == Option.MoreOption) {
                    return showLoadOntologyDialog();
                }
            }
            return null;

        } catch (BisoException ex) {
            Logger.getLogger(GoCyOntologyProvider.class.getName()).
                    log(Level.SEVERE, null, ex);
            // On a load failure the user picks from the chooser dialog, with no ontology name to
            // exclude.
            return getVisualOntologyProvider().chooseOntology(null);
        }
    }

    /**
     * getSelectedOntology is read after setVisible returns, and only a non-null selection replaces
     * the current ontology.
     */
    private BisoOntology<GoTerm> showLoadOntologyDialog() {
        LoadOntologyDialog dlg = getVisualLoader();
        dlg.setVisible(true);
        BisoOntology<GoTerm> ontology = dlg.getSelectedOntology();
        if (ontology != null) {
            m_goOntology = ontology;
        }
        return ontology;
    }

    private int askLoadDefaultOntology() {
        String[] message = {
            "No Ontologies are currently loaded",
            "Do you want to load it from Cytoscape?"
        };
        // The third button, Load, is preselected; the result is matched against Option.
        return JOptionPane.showOptionDialog(null, message,
                "Ontology Options",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, OPTIONS, OPTIONS[2]);
    }

    private int askLoadOBOFile() {
        String[] message = {
            "No Ontologies are currently loaded",
            "Do you want to load it from local stored OBO files?"
        };
        return JOptionPane.showOptionDialog(null, message,
                "Ontology Options",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, OPTIONS, OPTIONS[2]);
    }

    private int askDownloadOntology() {
        String[] message = {
            "No Ontologies are currently loaded",
            "Do you want to download it from Internet?"
        };
        return JOptionPane.showOptionDialog(null, message,
                "Ontology Options",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, OPTIONS, OPTIONS[2]);
    }

    /**
     * Rescans before counting, so files added or removed since the last call are taken into
     * account.
     */
    private int getOboFilesCount() {
        scanLocalOboFiles();
        return m_localOboFiles.length;
    }

    private File getDefaultOboFile() {
        return m_localOboFiles[0];
    }

    public File[] getLocalOboFiles() {
        scanLocalOboFiles();
        return m_localOboFiles;
    }

    public URL[] getLoadedURLs() {
        return m_loadedURLS.toArray(new URL[0]);
    }

    public File[] getLoadedFiles() {
        return m_loadedFiles.toArray(new File[0]);
    }

    /**
     * Chooses between the two built-in URLs using the "isLocalUser" property; parseBoolean accepts
     * only "true" in any case, so a missing or other value selects REMOTE_GO_OBO_URL.
     */
    public URL getDefaultOboResourceURL() {
        String localUser =
                BisoResources.getProperties().
                getProperty("isLocalUser", "false");
        if (Boolean.parseBoolean(localUser)) {
            return BIOMINE_GO_OBO_URL;
        } else {
            return REMOTE_GO_OBO_URL;
        }
    }

    private CyNetwork getDefaultDag() {
        // Callers must check that the map is non-empty, since next() throws on an empty iterator.
        return m_newOntologiesDag.values().iterator().next();
    }

    /**
     * A network counts as an ontology DAG when the Boolean "Ontology DAG" column of its default
     * network table row is true; get falls back to false when the value is absent.
     */
    private boolean isDag(CyNetwork cyNet) {
        CyRow row = cyNet.getDefaultNetworkTable().
                getRow(cyNet.getSUID());
        return row.get("Ontology DAG",Boolean.class, false);
    }

    private void onNetworkAdded(CyNetwork cyNet) {
        String netName = CyAppUtil.getNetworkName(cyNet);
        // A name already in the table is skipped, so an ontology already built for that name is
        // not replaced by a null placeholder.
        if (isDag(cyNet) && !m_bisoOntologiesTbl.containsKey(netName)) {
            registerDag(cyNet, netName);
        }
    }

    private void onNetworkDestroyed(CyNetwork cyNet) {
        String netTitle = CyAppUtil.getNetworkName(cyNet);
        if (m_bisoOntologiesTbl.containsKey(netTitle)) {
            unregisterDag(cyNet, netTitle);
        }
    }

    /**
     * The null entry makes the name visible through contains and getOntologiesName before any
     * conversion work is done.
     */
    private void registerDag(CyNetwork dag, String ontoName) {
        m_newOntologiesDag.put(ontoName, dag);
        m_bisoOntologiesTbl.put(ontoName, null);
    }

    /**
     * Both maps are keyed by name only; the network argument is not consulted.
     */
    private void unregisterDag(CyNetwork dag, String ontoName) {
        m_bisoOntologiesTbl.remove(ontoName);
        m_newOntologiesDag.remove(ontoName);
    }

    /**
     * Returns the stored ontology or lazily converts its registered DAG, caching a non-null
     * result; on failure the error is logged and shown and null is returned. A name that is
     * neither stored nor registered yields null without any prompt.
     */
    public BisoOntology<GoTerm> getOntology(String ontologyName) {
        BisoOntology<GoTerm> ontology = m_bisoOntologiesTbl.get(ontologyName);
        if (ontology == null && m_newOntologiesDag.containsKey(ontologyName)) {
            CyNetwork dag = m_newOntologiesDag.get(ontologyName);
            try {
                ontology =
                        launchCreateOntologyTask(dag, ontologyName);
                if (ontology != null) {
                    m_bisoOntologiesTbl.put(ontologyName, ontology);
                }
            } catch (BisoException ex) {
                BisoLogger.log(Level.SEVERE, "An error occurred while loading the ontology",ex);
                BisoResources.getDesktop().showErrorMessage(
                        new String[] { "An error occurred while loading the ontology" }, "Operation Failed", null);
            }
        }
        return ontology;
    }
    
    /**
     * Wraps the given network in a GoCyOntology inside a task and returns whatever the task holds
     * as its result after runSynchronously returns; an interrupt is swallowed, so the result may
     * be null.
     */
    private BisoOntology<GoTerm> launchCreateOntologyTask(final CyNetwork dag,
            final String ontologyName)
            throws BisoException {

        DataProvidingTask<GoCyOntology> task = new DataProvidingTask<GoCyOntology>() {

            @Override
            public GoCyOntology provide(TaskMonitor monitor)
                    throws BisoException {
                if (monitor != null) {
                    monitor.setStatus(BisoTaskWorker.createWaitMessage("Processing "+ ontologyName +" Ontology..."));
                }
                return new GoCyOntology(dag);

            }
        };
        try {
            BisoTaskWorker.runSynchronously(task, true);
        } catch (InterruptedException ignore) {
        }
        return task.getResult();
    }

    /**
     * Public entry for the loader dialog: failures reach the user through an error box owned by
     * parent and produce null.
     */
    public BisoOntology<GoTerm> loadOntologyFromFile(File file,
            String ontologyName, Dialog parent) {
        try {
            return launchLoadOntologyFromFileTask(file, ontologyName);
        } catch (BisoException ex) {
            BisoLogger.log(Level.SEVERE, null, ex);
            String[] error = { "An error has occurred while loading the ontology",
                               "from the given file" };
            BisoResources.getDesktop().showErrorMessage(error, "Operation Failed",
                    parent);
            return null;
        }
    }

    /**
     * Downloads an OBO resource and loads it; I/O and parse errors are handled inside the task
     * with a log entry and an error box, so the task result is null in those cases. The URL is
     * recorded in m_loadedURLS only after a successful load.
     */
    private BisoOntology<GoTerm> launchLoadOntologyFromURLTask(final URL oboUrl,
            final String ontologyName, final boolean save) throws BisoException {

        DataProvidingTask<GoCyOntology> task = new DataProvidingTask<GoCyOntology>() {

            @Override
            public GoCyOntology provide(TaskMonitor monitor) throws BisoException {

                GoCyOntology ontology = null;
                if (monitor != null) {
                    monitor.setStatus(BisoTaskWorker.createWaitMessage("Downloading remote OBO file"));
                }
                InputStream oboStream = null;
                try {
                    oboStream = downloadOboFile(oboUrl);
                    if (save) {
                        // store a local copy and read the ontology back from it
                        String fileName = extractOntologyName(oboUrl);
                        // The ".OBO" suffix matches the case-insensitive filter used by
                        // scanLocalOboFiles.
                        fileName = fileName + ".OBO";
                        File tmp = m_userProfile.putResource(oboStream, fileName, "GO");
                        oboStream.close();
                        // The download stream is closed before it is replaced, because the finally
                        // block only closes the stream currently held in oboStream.
                        oboStream = new BufferedInputStream(new FileInputStream(tmp));
                    }
                    ontology = loadOntology(oboStream, ontologyName, monitor);
                    m_loadedURLS.add(oboUrl);
                } catch (IOException ex) {
                    BisoLogger.log(Level.SEVERE, "Error while downloading file from: " + oboUrl, ex);
                    BisoResources.getDesktop().showErrorMessage(new String[] { "Error while downloading file from: " + oboUrl },
                            "Operation failed", null);
                } catch (BisoException ex) {
                    BisoLogger.log(Level.SEVERE, "Error while loading the ontology");
                    BisoResources.getDesktop().showErrorMessage(
                            new String[] { "Error while loading the ontology" }, "Operation failed", null);
                } finally {
                    // Closes whichever stream is current, the download or the reopened local copy,
                    // whether loading succeeded or failed.
                    if (oboStream != null) {
                        try {
                            oboStream.close();
                        } catch (IOException ex) {
                            //ignore
                        }
                        oboStream = null;
                    }

                }
                return ontology;
            }
        };
        try {
            BisoTaskWorker.runSynchronously(task, true);
        } catch (InterruptedException ex) {
        }
        return task.getResult();

    }

    /**
     * Same handling as loadOntologyFromFile, for a URL, with an optional local copy when save is
     * true.
     */
    public BisoOntology<GoTerm> loadOntologyFromURL(URL url,
            String ontologyName, boolean save, Dialog parent) {
        try {
            return launchLoadOntologyFromURLTask(url, ontologyName, save);
        } catch (BisoException ex) {
            String[] error =  { "An error has occurred while loading the ontology",
                                "from the remote location" };
            BisoResources.getDesktop().showErrorMessage(error, "Operation Failed",
                    parent);
            BisoLogger.log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Loads an OBO file inside a task; try-with-resources closes the stream on every path, and the
     * file is added to m_loadedFiles only after a successful load.
     */
    private BisoOntology<GoTerm> launchLoadOntologyFromFileTask(final File file,
            final String ontologyName) throws BisoException {

        DataProvidingTask<GoCyOntology> task = new DataProvidingTask<GoCyOntology>() {

            @Override
            public GoCyOntology provide(TaskMonitor monitor) throws BisoException {

                GoCyOntology result = null;
                try (InputStream oboStream
                        = new FileInputStream(file)) {
                    result = loadOntology(oboStream, ontologyName, monitor);
                    m_loadedFiles.add(file);
                } catch (IOException ex) {
                    BisoLogger.log(Level.SEVERE,
                            "Error while opening the ontology file");
                    BisoResources.getDesktop().showErrorMessage(
                            new String[] { "Error while opening ontology file" }, "Operation failed", null);
                } catch (BisoException ex) {
                    BisoLogger.log(Level.SEVERE, "Error while loading the ontology");
                    BisoResources.getDesktop().showErrorMessage(
                            new String[] { "Error while loading the ontology" }, "Operation failed", null);
                }

                return result;
            }
        };
        try {
            BisoTaskWorker.runSynchronously(task, true);
        } catch (InterruptedException ignore) {
        }
        return task.getResult();
    }

    /**
     * Parses the stream with OBOReader into a DAG network from Cytoscape's network factory, wraps
     * it as a GoCyOntology and registers it. add runs before the network reaches Cytoscape, so
     * when onNetworkAdded fires and the ontology name equals the network name, the existing entry
     * is kept.
     */
    private GoCyOntology loadOntology(InputStream oboStream, String ontologyName,
            TaskMonitor monitor) throws IOException, BisoException {

        if (monitor != null) {
            monitor.setStatus(BisoTaskWorker.createWaitMessage("Loading Gene Ontology into Cytoscape..."));
        }
        OBOReader reader = new OBOReader(ontologyName, oboStream, null,
                CyAppUtil.getCyNetworkFactory());
        reader.read();
        final CyNetwork dag = reader.getDAG();
        GoCyOntology cyOntology = new GoCyOntology(dag);
        add(cyOntology);
        try {
            // invokeAndWait runs the registration on the Swing event thread and blocks until it
            // finishes, so the network is in Cytoscape before the ontology is returned.
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    CyAppUtil.getCyNetworkManager().addNetwork(dag);
                }
            });
        } catch (InterruptedException | InvocationTargetException ex) {
            //ignore
        }
        return cyOntology;
    }

    /**
     * Opens the URL stream, adds gzip decoding when the lower-cased path ends in "zip" or "gz"
     * (for example a path ending ".obo.gz"), then buffers it; an IOException is logged and
     * rethrown to the caller.
     */
    private InputStream downloadOboFile(URL oboUrl) throws IOException {

        InputStream is = null;
        try {

            is = oboUrl.openConnection().getInputStream();
            String path = oboUrl.getPath().toLowerCase();
            if (path.matches(".*(zip|gz)$")) {
                is = new GZIPInputStream(is);
            }
            is = new BufferedInputStream(is);

        } catch (IOException ex) {
            BisoLogger.log(Level.SEVERE, "Error downloading GO OBO file", ex);
            throw ex;
        }
        return is;

    }

    /**
     * Derives a name from the URL path: start is the last slash position, or 0 when there is none,
     * and end is the first ".obo" in any case, or the path length; the slice is then made unique.
     * A null URL gives null.
     */
    public String extractOntologyName(URL url) {
        if (url == null) {
            return null;
        }
        String fname = url.getPath();
        int start = fname.lastIndexOf("/");
        if (start < 0) {
            start = 0;
        }
        int end = fname.toLowerCase().indexOf(".obo");
        if (end < 0) {
            end = fname.length();
        }
        fname = fname.substring(start, end);
        return resolveUniqueOntologyName(fname);
    }

    /**
     * Drops everything from the first ".obo" onward and turns underscores and dots into spaces, so
     * "go_basic.v2.obo" (".obo" at index 11) becomes "go basic v2". A name starting with ".obo" is
     * left as is, and a null file gives "Go Ontology".
     */
    public String extractOntologyName(File file) {
        String fname = (file != null) ? file.getName() : "Go Ontology";
        int index = fname.toLowerCase().indexOf(".obo");
        if (index > 0) {
            fname = fname.substring(0, index).replace('_', ' ').replace('.',
                    ' ');
        }
        fname = resolveUniqueOntologyName(fname);
        return fname;
    }

    /**
     * Tries the proposed name, then concatFormatted with suffixes 0, 1, 2 and so on, until
     * OntologyDAGRegister has no DAG under the candidate; only that register is checked, not the
     * ontology table.
     */
    private String resolveUniqueOntologyName(String proposedName) {
        String uniqueOntoName = proposedName;
        int suffix = 0;
        OntologyDAGRegister register = OntologyDAGRegister.getInstance();
        CyNetwork existingDag = register.getDag(proposedName);
        while (existingDag != null) {
            uniqueOntoName = BisoSession.concatFormatted(proposedName, suffix++);
            existingDag = register.getDag(uniqueOntoName);
        }
        return uniqueOntoName;
    }

    @Override
    public BisoOntology<GoTerm> getDifferentFrom(BisoOntology<GoTerm> ontology) {
        BisoOntology<GoTerm> selOntology =
                getVisualOntologyProvider().chooseOntology(ontology.getName());
        if (selOntology != null) {
            m_goOntology = selOntology;
        }
        return selOntology;
    }

    /**
     * Snapshot of the table values; names registered only as DAGs contribute null entries.
     */
    public BisoOntology<GoTerm>[] getOntologies() {
        synchronized (m_bisoOntologiesTbl) {
            return m_bisoOntologiesTbl.values().toArray(new BisoOntology[0]);
        }
    }

    public String[] getOntologiesName() {
        synchronized (m_bisoOntologiesTbl) {
            return m_bisoOntologiesTbl.keySet().toArray(new String[0]);
        }
    }

    /**
     * setChanged is required before notifyObservers, otherwise Observable sends no notification;
     * an ontology with an existing name replaces the earlier entry.
     */
    private void add(BisoOntology<GoTerm> newOntology) {
        m_bisoOntologiesTbl.put(newOntology.getName(), newOntology);
        setChanged();
        notifyObservers(newOntology);
    }

    public boolean contains(String ontologyName) {
        return m_bisoOntologiesTbl.containsKey(ontologyName);
    }

    /**
     * Returns null when spec is malformed instead of throwing, so a bad constant turns into a null
     * URL.
     */
    private static URL toURL(String spec) {
        URL url = null;
        try {
            url = new URL(spec);
        } catch (MalformedURLException ignore) {
            //should not happen
        }
        return url;
    }

    /**
     * Built once and cached; construction is handed to CyAppUtil.runOnEDT and the returned dialog
     * is reused on later calls.
     */
    public LoadOntologyDialog getVisualLoader() {
        if (m_visualLoader == null) {
            m_visualLoader =
                    CyAppUtil.runOnEDT(new CyAppUtil.Caller<LoadOntologyDialog>() {
                        @Override
                        public LoadOntologyDialog invoke() {
                            return new LoadOntologyDialog(GoCyOntologyProvider.this);
                        }
                    });

        }
        return m_visualLoader;
    }
}
