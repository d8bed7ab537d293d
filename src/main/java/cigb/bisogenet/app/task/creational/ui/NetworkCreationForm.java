/*
 * The dialog takes the task's query, cast to BisoGenetQuery, and jbInit fills the widgets from
 * that query and from its service meta information. The relation-type rows are kept in three
 * arrays parallel to m_relTypes, so index i gives one type's checkbox, data-source list and method
 * list. On OK, runTask checks the input and builds a new ExpansionOptions from those rows, the
 * depth and the representation. It then rewrites the seed unless it is fixed, applies the chosen
 * mode and organisms to the unresolved descriptors and sets the network name. Finally it closes
 * the form and starts the task in the background with an error observer attached.
 */
package cigb.bisogenet.app.task.creational.ui;

import cigb.app.impl.r0000.BisoResources;
import cigb.app.impl.r0000.task.AbstractNetworkConstructionTask;
import cigb.bisogenet.app.task.creational.BisoGenetQuery;
import cigb.bisogenet.client.command.BioElementDescriptor;
import cigb.bisogenet.client.command.ExpansionOptions;
import cigb.bisogenet.client.command.GettingInterrelations;
import cigb.bisogenet.client.command.NetworkRepresentation;
import cigb.bisogenet.client.command.SeedDefinition;
import cigb.bisogenet.client.command.UnresolvedMolEntityDescriptor;
import cigb.client.data.ServiceMetaInfo;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.impl.r0000.task.TaskErrorHandler;
import cigb.data.bio.BioRelationType;
import cigb.data.bio.DataSource;
import cigb.data.bio.ExperimentType;
import cigb.data.bio.Organism;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The form where a network construction task is set up: the seed, the relation types with their
 * data sources and experimental methods, the expansion method, the depth, the representation and
 * the network name. OK runs the task in the background.
 */
public class NetworkCreationForm extends JDialog
{
    /**
     * The index of each item is the identification mode of UnresolvedMolEntityDescriptor.
     */
    private static final String[] IDENTIFICATION_MODES =
            {"Gene", "Protein", "Gene, else protein", "Protein, else gene"};
    /**
     * Parallel to the items of cmbRepresentation: "Genes", "Proteins" and "Genes and proteins" map
     * in order to these three values, since runTask indexes this array by the selected item.
     */
    private static final NetworkRepresentation[] REPRESENTATIONS = {
            NetworkRepresentation.IN_TERMS_OF_GENES, NetworkRepresentation.IN_TERMS_OF_PROTEINS,
            NetworkRepresentation.EXPLICIT};

    private final AbstractNetworkConstructionTask m_task;
    /**
     * Set by a cast in the constructor, so the task must hold a BisoGenetQuery or construction
     * throws ClassCastException.
     */
    private final BisoGenetQuery m_query;
    private BioRelationType[] m_relTypes;
    /**
     * This and the two list arrays have one slot per entry of m_relTypes; jbInit fills them and
     * runTask reads them by the same index.
     */
    private JCheckBox[] m_relTypeChBxs;
    private JList<?>[] m_dataSrcLists;
    private JList<?>[] m_expMethLists;

    private JTextArea txtIdentifiers = new JTextArea(5, 30);
    private JComboBox<String> cmbIdentifMode = new JComboBox<String>(IDENTIFICATION_MODES);
    private JList<Organism> lstOrganisms = new JList<Organism>();
    private JRadioButton rbNeighbors = new JRadioButton("Neighbors of the seed");
    private JRadioButton rbInterrelations = new JRadioButton("Relations among the seed elements");
    /**
     * Starts at 1 with a step of 1, has a minimum of 1 and no maximum; its value is always an
     * Integer, which runTask relies on when it casts it.
     */
    private JSpinner spnDepth = new JSpinner(
            new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
    private JComboBox<String> cmbRepresentation =
            new JComboBox<String>(new String[] {"Genes", "Proteins", "Genes and proteins"});
    private JTextField txtNetName = new JTextField(20);
    private JButton btnOk = new JButton("OK");
    private JButton btnCancel = new JButton("Cancel");

    private NetworkCreationForm(AbstractNetworkConstructionTask task, String title, Window parent)
    {
        // Application modal, so the other windows of the application are blocked until the form is
        // disposed.
        super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
        m_task = task;
        m_query = (BisoGenetQuery) task.getNetworkQuery();
        // Closing the window discards the form without running the task, as Cancel does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        jbInit();
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Shows the form for the task on the event dispatch thread and returns at once.
     */
    public static void showInstance(final AbstractNetworkConstructionTask task, final String title,
            final Window parent)
    {
        // Creating and showing the dialog is queued on the event thread, so the caller may be on
        // any thread; the modal setVisible blocks inside this runnable, not in the caller.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                new NetworkCreationForm(task, title, parent).setVisible(true);
            }
        });
    }

    public static void showInstance(AbstractNetworkConstructionTask task, String title)
    {
        // With no parent the dialog has no owner window; it is centred on the screen either way.
        showInstance(task, title, null);
    }

    private void jbInit()
    {
        ServiceMetaInfo metaInfo = m_query.getServiceMetaInfo();

        // A seed given as network nodes is shown but cannot be changed, and the task then works
        // on the existing network, so the name does not apply.
        SeedDefinition seed = m_query.getSeedDefinition();
        // Prefills one identifier per line, the same layout runTask parses back when the seed is
        // not fixed.
        for (BioElementDescriptor descriptor : seed.getElementDescritors())
            txtIdentifiers.append(descriptor.getIdentifier() + "\n");
        txtIdentifiers.setEditable(!m_query.isSeedDefined());
        txtNetName.setText(m_task.getNetworkName());
        txtNetName.setEnabled(!m_query.isSeedDefined());
        // Index 2, "Gene, else protein", is the default identification mode.
        cmbIdentifMode.setSelectedIndex(2);
        Organism[] organisms = metaInfo.getOrganisms();
        // When there are no organisms the list stays empty, so runTask finds no selection and
        // leaves the descriptors' organisms unchanged.
        if (organisms != null)
            lstOrganisms.setListData(organisms);
        lstOrganisms.setVisibleRowCount(4);

        JPanel seedPanel = createSection("Seed");
        addRow(seedPanel, 0, "Identifiers:", new JScrollPane(txtIdentifiers));
        addRow(seedPanel, 1, "Identified as:", cmbIdentifMode);
        addRow(seedPanel, 2, "Organisms:", new JScrollPane(lstOrganisms));

        JPanel relsPanel = createSection("Relation types (no selection in a list means all)");
        relsPanel.add(new JLabel("Data sources"), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        relsPanel.add(new JLabel("Experimental methods"), new GridBagConstraints(2, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        m_relTypes = metaInfo.getBioRelationTypes();
        m_relTypeChBxs = new JCheckBox[m_relTypes.length];
        m_dataSrcLists = new JList<?>[m_relTypes.length];
        m_expMethLists = new JList<?>[m_relTypes.length];
        for (int i = 0; i < m_relTypes.length; i++)
        {
            // Each relation type starts checked, so all of them are sent unless the user unchecks
            // some.
            m_relTypeChBxs[i] = new JCheckBox(m_relTypes[i].getName(), true);
            m_dataSrcLists[i] = createList(metaInfo.getDataSources(m_relTypes[i]));
            m_expMethLists[i] = createList(getExperimentTypes(metaInfo, m_relTypes[i]));
            // Rows start at 1 because row 0 holds the column headers.
            relsPanel.add(m_relTypeChBxs[i], new GridBagConstraints(0, i + 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
            relsPanel.add(new JScrollPane(m_dataSrcLists[i]), new GridBagConstraints(1, i + 1, 1, 1,
                    1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(2, 5, 2, 5), 0, 0));
            relsPanel.add(new JScrollPane(m_expMethLists[i]), new GridBagConstraints(2, i + 1, 1, 1,
                    1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(2, 5, 2, 5), 0, 0));
        }

        ButtonGroup methodGroup = new ButtonGroup();
        methodGroup.add(rbNeighbors);
        methodGroup.add(rbInterrelations);
        // Any other value, null included, selects neighbors.
        if (m_query.getExpansionMethod() instanceof GettingInterrelations)
            rbInterrelations.setSelected(true);
        else
            rbNeighbors.setSelected(true);
        // A locked method is still shown and still read by runTask; the user just cannot change
        // it.
        rbNeighbors.setEnabled(!m_task.isExpansionMethodLocked());
        rbInterrelations.setEnabled(!m_task.isExpansionMethodLocked());
        // Index 2 selects "Genes and proteins", that is EXPLICIT.
        cmbRepresentation.setSelectedIndex(2);
        JPanel methodPanel = new JPanel(new GridBagLayout());
        methodPanel.add(rbNeighbors);
        methodPanel.add(rbInterrelations);

        JPanel expansionPanel = createSection("Expansion");
        addRow(expansionPanel, 0, "Method:", methodPanel);
        addRow(expansionPanel, 1, "Depth:", spnDepth);
        addRow(expansionPanel, 2, "Representation:", cmbRepresentation);
        addRow(expansionPanel, 3, "Network name:", txtNetName);

        btnOk.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                runTask();
            }
        });
        btnCancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.add(btnOk);
        buttonsPanel.add(btnCancel);

        getContentPane().setLayout(new GridBagLayout());
        JComponent[] sections = {seedPanel, relsPanel, expansionPanel, buttonsPanel};
        // Stacks the four sections in rows 0 to 3 of one column, each stretched to the dialog's
        // width.
        for (int i = 0; i < sections.length; i++)
            getContentPane().add(sections[i], new GridBagConstraints(0, i, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 0, 5), 0, 0));
    }

    private static JPanel createSection(String title)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    /**
     * The label sits in column 0 with no weight, and the field in column 1 takes all the extra
     * width.
     */
    private static void addRow(JPanel panel, int row, String label, JComponent field)
    {
        panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
    }

    private static <T> JList<T> createList(T[] items)
    {
        JList<T> list = new JList<T>();
        // A null item array leaves the list empty; nothing can then be selected, so runTask sends
        // an empty array for that type.
        if (items != null)
            list.setListData(items);
        list.setVisibleRowCount(3);
        return list;
    }

    /**
     * The methods of all the data sources of the relation type, each once.
     */
    private static ExperimentType[] getExperimentTypes(ServiceMetaInfo metaInfo, BioRelationType relType)
    {
        // Keyed by database id, which drops methods shared by several data sources and keeps
        // first-seen order: sources giving ids 5, 7 and 7, 9 yield 5, 7, 9.
        Map<Integer, ExperimentType> expMethods = new LinkedHashMap<Integer, ExperimentType>();
        DataSource[] dataSources = metaInfo.getDataSources(relType);
        if (dataSources != null)
            for (DataSource dataSource : dataSources)
            {
                ExperimentType[] dsExpMethods = metaInfo.getExperimentTypes(relType, dataSource);
                if (dsExpMethods != null)
                    for (ExperimentType expMethod : dsExpMethods)
                        expMethods.put(expMethod.getDbId(), expMethod);
            }
        // Gives an empty array when there are no data sources or none of them has methods.
        return expMethods.values().toArray(new ExperimentType[0]);
    }

    /**
     * Puts the choices into the query and the task, and runs the task in the background. An
     * empty seed, or no relation type, is refused.
     */
    private void runTask()
    {
        // Trimming first avoids a leading empty token, and blank text splits into one empty
        // string, which the next check catches; "A1, B2;\nC3" gives three names.
        String[] names = txtIdentifiers.getText().trim().split("[\\s,;]+");
        if (names[0].isEmpty())
        {
            showError("Please, enter the identifiers of the seed elements");
            return;
        }
        ExpansionOptions expansion = rbInterrelations.isSelected() ? new GettingInterrelations()
                : new ExpansionOptions();
        boolean anyRelType = false;
        // Only checked types are added, each with its selected data sources and methods; an empty
        // selection becomes a zero-length array, which the section title describes as all.
        for (int i = 0; i < m_relTypes.length; i++)
            if (m_relTypeChBxs[i].isSelected())
            {
                List<?> dataSources = m_dataSrcLists[i].getSelectedValuesList();
                List<?> expMethods = m_expMethLists[i].getSelectedValuesList();
                expansion.addRelationType(m_relTypes[i],
                        dataSources.toArray(new DataSource[dataSources.size()]),
                        expMethods.toArray(new ExperimentType[expMethods.size()]));
                anyRelType = true;
            }
        // On either refusal the form stays open and nothing has yet been written to the query.
        if (!anyRelType)
        {
            showError("Please, choose at least one relation type");
            return;
        }
        expansion.setDepth((Integer) spnDepth.getValue());
        expansion.setRepresentation(REPRESENTATIONS[cmbRepresentation.getSelectedIndex()]);
        // The query gets a fresh ExpansionOptions on each OK, replacing any method it already
        // held.
        m_query.setExpansionMethod(expansion);

        SeedDefinition seed = m_query.getSeedDefinition();
        // A fixed seed is kept as it is; otherwise the old descriptors are cleared and one
        // unresolved descriptor is added per parsed name.
        if (!m_query.isSeedDefined())
        {
            seed.clearDescriptors();
            for (String name : names)
                seed.addSeedDescriptor(new UnresolvedMolEntityDescriptor(name));
        }
        // The seed definition gave the unresolved elements its default mode and organism; the
        // chosen ones replace them.
        byte identifMode = (byte) cmbIdentifMode.getSelectedIndex();
        List<Organism> organisms = lstOrganisms.getSelectedValuesList();
        // With a fixed seed only the nodes sent by identifier are affected; descriptors with a
        // database id keep their settings.
        UnresolvedMolEntityDescriptor[] unresolved = seed.getUnresolvedElementDescriptors();
        if (unresolved != null)
            for (UnresolvedMolEntityDescriptor descriptor : unresolved)
            {
                descriptor.setIdentificationMode(identifMode);
                // When no organism is selected the descriptor keeps its target organisms;
                // otherwise they are replaced by the taxonomy ids of the selection.
                if (!organisms.isEmpty())
                {
                    descriptor.getTargetOrgs().clear();
                    for (Organism organism : organisms)
                        descriptor.addTargetOrg(organism.getTaxonomyId());
                }
            }
        // Set even when the field is disabled, in which case it is the task's own name as read in
        // jbInit, trimmed.
        m_task.setNetworkName(txtNetName.getText().trim());

        // The form is disposed before the task starts, so the error handler below passes no parent
        // window.
        dispose();
        m_task.addObserver(new TaskErrorHandler()
        {
            @Override
            public void onError(Exception error)
            {
                // String.valueOf turns a null message into the text "null" instead of failing.
                BisoResources.getDesktop().showErrorMessage(new String[] {
                        "The network could not be built:", String.valueOf(error.getMessage())},
                        getTitle(), null);
            }
        });
        BisoTaskWorker.runInBackground(m_task, true);
    }

    private void showError(String message)
    {
        // Uses this form as parent, so the message appears over the form, which stays open for
        // correction.
        BisoResources.getDesktop().showErrorMessage(new String[] {message}, getTitle(), this);
    }
}
