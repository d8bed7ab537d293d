package cigb.app.impl.r0000.ui;

/**
 * Contract for the common sections of the F2A data modules visual representation.
 *
 */
@SuppressWarnings({"PublicInnerClass", "ClassWithoutLogger"})
public interface BisoPanelSection {

    /**
     * Summary info section, should contain name, description, etc.
     */
    public static final String Summary = "Summary";

    /**
     * Data sources section, should contain the list of datasources used or property lists view.
     */
    public static final String PrimaryDataSources = "Primary DataSources";

    /**
     * Gene ontology tab.
     */
    public static final String GoAnnotations = "GO Annotations";

    /**
     * Association with pathways section.
     */
    public static final String PathwaysAnnotations = "Pathway annotations";

    /**
     * Experimental evidences section.
     */
    public static final String ExperimentalEvidences = "Experimental Evidences";
    
}
