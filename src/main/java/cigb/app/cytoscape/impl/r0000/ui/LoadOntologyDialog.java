/*
 * A Swing form whose fields feed a single load call on the ontology provider. Showing the dialog
 * rebuilds both source lists from the provider and picks a source kind. Each change of kind, list
 * item or browsed file goes through onSourceChanged, which enables the matching controls, proposes
 * a name and gates the Load button. Load reads the form on the event thread and hands the provider
 * call to a SwingWorker. Its done step stores the result in m_selOntology, the field callers read
 * once the modal showing returns.
 */
package cigb.app.cytoscape.impl.r0000.ui;

import cigb.app.cytoscape.impl.r0000.data.GoCyOntologyProvider;
import cigb.app.impl.r0000.BisoResources;
import cigb.data.bio.BisoOntology;
import cigb.data.bio.GoTerm;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Modal dialog that loads a Gene Ontology from an OBO file or from a URL through the provider.
 * The files offered are the local OBO files and those loaded before; the URLs, the default OBO
 * resource and those loaded before. The dialog is reused: each showing starts with no selected
 * ontology, and getSelectedOntology() gives the one loaded, or null if the dialog was cancelled.
 */
public class LoadOntologyDialog extends JDialog {

    private final GoCyOntologyProvider m_ontoProvider;
    /**
     * Written only on the event thread: cleared in setVisible(true) and set in the worker's
     * done(); callers read it after the modal setVisible(true) has returned.
     */
    private BisoOntology<GoTerm> m_selOntology;

    private final JRadioButton fileRBtn = new JRadioButton("OBO file:");
    private final JRadioButton urlRBtn = new JRadioButton("URL:");
    private final JComboBox<File> fileComboBox = new JComboBox<File>();
    /**
     * Holds URL items and plain strings, because the editable combo box yields typed text as its
     * selected item; getSelectedURL turns either into a URL.
     */
    private final JComboBox<Object> urlComboBox = new JComboBox<Object>();
    private final JButton browseBtn = new JButton("Browse...");
    /**
     * Only meaningful for URL sources: onSourceChanged disables it for files, and load passes it
     * only to loadOntologyFromURL.
     */
    private final JCheckBox saveChBx = new JCheckBox("Keep a local copy", true);
    private final JTextField nameField = new JTextField(24);
    private final JButton loadBtn = new JButton("Load");
    private final JButton cancelBtn = new JButton("Cancel");

    public LoadOntologyDialog(GoCyOntologyProvider ontoProvider) {
        super(BisoResources.getParentWindow(), "Load Gene Ontology",
              Dialog.ModalityType.APPLICATION_MODAL);
        m_ontoProvider = ontoProvider;
        initComponents();
    }

    public BisoOntology<GoTerm> getSelectedOntology() {
        return m_selOntology;
    }

    /**
     * Showing clears the previous result and refreshes the offered sources; files are preselected
     * when there are any.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            m_selOntology = null;
            fillSources();
            // Falls back to URL when no file is known; the URL list always gets the default
            // resource entry first.
            if (fileComboBox.getItemCount() > 0)
                fileRBtn.setSelected(true);
            else
                urlRBtn.setSelected(true);
            // Selecting a radio button in code fires no action event, so the controls and proposed
            // name are synchronised by this direct call.
            onSourceChanged();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    private void fillSources() {
        DefaultComboBoxModel<File> files = new DefaultComboBoxModel<File>();
        // Local files come first, then loaded files not yet listed; getIndexOf compares with
        // equals, so local [a.obo] and loaded [a.obo, b.obo] give [a.obo, b.obo].
        for (File file : m_ontoProvider.getLocalOboFiles())
            files.addElement(file);
        for (File file : m_ontoProvider.getLoadedFiles())
            if (files.getIndexOf(file) < 0)
                files.addElement(file);
        // DefaultComboBoxModel selects the first element added, so a non-empty list starts with a
        // selection.
        fileComboBox.setModel(files);

        DefaultComboBoxModel<Object> urls = new DefaultComboBoxModel<Object>();
        urls.addElement(m_ontoProvider.getDefaultOboResourceURL());
        for (URL url : m_ontoProvider.getLoadedURLs())
            if (urls.getIndexOf(url) < 0)
                urls.addElement(url);
        urlComboBox.setModel(urls);
    }

    /** Proposes the name the provider derives from the chosen file or URL. */
    private void onSourceChanged() {
        boolean fromFile = fileRBtn.isSelected();
        fileComboBox.setEnabled(fromFile);
        browseBtn.setEnabled(fromFile);
        urlComboBox.setEnabled(!fromFile);
        // Keeping a local copy only applies to downloads, so the option is greyed out for files.
        saveChBx.setEnabled(!fromFile);
        if (fromFile) {
            File file = (File) fileComboBox.getSelectedItem();
            nameField.setText(file == null ? "" : m_ontoProvider.extractOntologyName(file));
        } else {
            URL url = getSelectedURL();
            nameField.setText(url == null ? "" : m_ontoProvider.extractOntologyName(url));
        }
        // Load is enabled only when the source resolves: a selected file, or URL text that parses;
        // text such as "not a url" leaves it disabled.
        loadBtn.setEnabled(fromFile ? fileComboBox.getSelectedItem() != null : getSelectedURL() != null);
    }

    /** The URL chosen or typed, or null if the text is not a URL. */
    private URL getSelectedURL() {
        Object item = urlComboBox.getSelectedItem();
        // A null selection casts to a null URL, so null comes back without parsing.
        if (item == null || item instanceof URL)
            return (URL) item;
        try {
            // Surrounding spaces are ignored; text without a known protocol throws
            // MalformedURLException and yields null.
            return new URL(item.toString().trim());
        } catch (MalformedURLException ex) {
            return null;
        }
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("OBO files", "obo"));
        File selFile = (File) fileComboBox.getSelectedItem();
        if (selFile != null)
            chooser.setCurrentDirectory(selFile.getParentFile());
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            DefaultComboBoxModel<File> files = (DefaultComboBoxModel<File>) fileComboBox.getModel();
            // A browsed file is appended only if not already listed, so picking it twice adds no
            // duplicate; the list lasts until the next showing, when fillSources rebuilds it.
            if (files.getIndexOf(file) < 0)
                files.addElement(file);
            files.setSelectedItem(file);
            onSourceChanged();
        }
    }

    /**
     * The provider loads off the event thread (it waits for the event thread itself); the dialog
     * closes when an ontology came back, and stays open after a failure, which the provider has
     * already reported.
     */
    private void load() {
        // All form values are read here on the event thread; the worker uses only these final
        // copies, so edits made during loading do not affect the running load.
        final boolean fromFile = fileRBtn.isSelected();
        final File file = (File) fileComboBox.getSelectedItem();
        final URL url = getSelectedURL();
        final boolean save = saveChBx.isSelected();
        final String name = nameField.getText().trim();
        // Disabling both buttons stops a second load or a cancel while one runs; done() re-enables
        // them whatever the outcome.
        loadBtn.setEnabled(false);
        cancelBtn.setEnabled(false);
        new SwingWorker<BisoOntology<GoTerm>, Object>() {
            @Override
            protected BisoOntology<GoTerm> doInBackground() {
                if (fromFile)
                    return m_ontoProvider.loadOntologyFromFile(file, name, LoadOntologyDialog.this);
                return m_ontoProvider.loadOntologyFromURL(url, name, save, LoadOntologyDialog.this);
            }

            @Override
            protected void done() {
                loadBtn.setEnabled(true);
                cancelBtn.setEnabled(true);
                try {
                    // get() rethrows a failure of doInBackground wrapped in ExecutionException;
                    // any exception leaves no selected ontology.
                    m_selOntology = get();
                } catch (Exception ex) {
                    m_selOntology = null;
                }
                // A null result keeps the dialog open so another source can be tried; only a
                // loaded ontology closes it, which returns the modal setVisible(true).
                if (m_selOntology != null)
                    LoadOntologyDialog.this.setVisible(false);
            }
        }.execute();
    }

    private void initComponents() {
        ButtonGroup sourceGroup = new ButtonGroup();
        sourceGroup.add(fileRBtn);
        sourceGroup.add(urlRBtn);
        // Editable so a URL can be typed in besides those offered.
        urlComboBox.setEditable(true);

        ActionListener sourceListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSourceChanged();
            }
        };
        fileRBtn.addActionListener(sourceListener);
        urlRBtn.addActionListener(sourceListener);
        // Selection changes in either combo box also go through onSourceChanged, so the proposed
        // name follows the chosen item.
        fileComboBox.addActionListener(sourceListener);
        urlComboBox.addActionListener(sourceListener);
        browseBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browse();
            }
        });
        loadBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                load();
            }
        });
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });

        // One column of equal-height rows, each with its label west, its field in the centre and
        // an optional extra control east.
        JPanel rows = new JPanel(new GridLayout(0, 1, 0, 4));
        rows.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
        rows.add(row(fileRBtn, fileComboBox, browseBtn));
        rows.add(row(urlRBtn, urlComboBox, saveChBx));
        rows.add(row(new JLabel("Ontology name:"), nameField, null));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(loadBtn);
        buttons.add(cancelBtn);

        getContentPane().add(rows, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in the dialog triggers Load, subject to the button's enabled state.
        getRootPane().setDefaultButton(loadBtn);
        pack();
    }

    private static JPanel row(javax.swing.JComponent label, javax.swing.JComponent field,
            javax.swing.JComponent extra) {
        JPanel row = new JPanel(new BorderLayout(6, 0));
        row.add(label, BorderLayout.WEST);
        row.add(field, BorderLayout.CENTER);
        if (extra != null)
            row.add(extra, BorderLayout.EAST);
        return row;
    }
}
