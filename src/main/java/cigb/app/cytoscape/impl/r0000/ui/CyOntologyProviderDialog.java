/*
 * Modal dialog that lets the user pick a Gene Ontology from the names a GoCyOntologyProvider
 * offers, and returns the loaded ontology. newInstance builds it on the Swing event thread.
 * chooseOntology marks the ontology in use, shows the dialog, blocks until the dialog is hidden,
 * and then returns whatever m_selOntology holds. OK loads the chosen ontology in a SwingWorker and
 * hides the dialog when that finishes, while Cancel hides it with null. As an Observer, the dialog
 * refills its combo box whenever it is notified of a new ontology.
 */
package cigb.app.cytoscape.impl.r0000.ui;

import cigb.app.cytoscape.impl.r0000.data.GoCyOntologyProvider;
import cigb.app.cytoscape.impl.r0000.util.CyAppUtil;
import cigb.app.impl.r0000.BisoResources;
import cigb.app.impl.r0000.BisoUsersProfile;
import cigb.data.bio.BisoOntology;
import cigb.data.bio.GoTerm;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

public class CyOntologyProviderDialog extends JDialog implements Observer
{

    private final GoCyOntologyProvider m_ontoProvider;
    /**
     * Result of the last chooseOntology call; the OK worker sets it, and chooseOntology and Cancel
     * reset it to null.
     */
    private BisoOntology<GoTerm> m_selOntology;
    /**
     * Name passed to chooseOntology; OK stays disabled while this name is selected.
     */
    private String m_activeOntology;
    private final BisoUsersProfile m_userProfile;
    
    private CyOntologyProviderDialog(BisoUsersProfile profile,
				     GoCyOntologyProvider ontoProvider,
				     Window parent)
    {
	// The title given here is replaced by the one set in initComponents.
	super(parent, "Gene Ontology Selection menu",
	      Dialog.ModalityType.APPLICATION_MODAL);
	m_ontoProvider = ontoProvider;
	m_userProfile = profile;

	// Components must exist before initModel, which fills the combo box and sets the OK button
	// state.
	initComponents();
	// A null argument centres the dialog on the screen.
	setLocationRelativeTo(null);
	initModel();

    }

    public static CyOntologyProviderDialog newInstance(final BisoUsersProfile profile,
						       final GoCyOntologyProvider ontoProvider)
    {
	return CyAppUtil.runOnEDT(
		new CyAppUtil.Caller<CyOntologyProviderDialog>(){

		    @Override
		    public CyOntologyProviderDialog invoke()
		    {
			return new CyOntologyProviderDialog(profile, ontoProvider,
							    BisoResources.getParentWindow());
		    }
		});
    }
    
    public BisoOntology<GoTerm> chooseOntology(String ontologyName)
    {
	// This is set before the item is selected, so the combo's action listener compares the
	// selection against the new active name.
	m_activeOntology = ontologyName;
	ontologiesComboBox.setSelectedItem(ontologyName);
	m_selOntology = null;
	// The dialog is application-modal, so this call blocks until OK's worker or Cancel hides it;
	// closing the window instead leaves the null set above.
	setVisible(true);
	return m_selOntology;
    }

    private void initModel()
    {
	loadOntologiesCombo(true, null);
    }

    @Override
    public void update(Observable o, Object newItem)
    {
	// The new ontology's name becomes the selection; the cast requires notifiers to pass a
	// BisoOntology<GoTerm>.
	loadOntologiesCombo(true, (BisoOntology<GoTerm>)newItem);
    }

    private void loadOntologiesCombo(boolean clearElements,
				     BisoOntology<GoTerm> newOntology)
    {
	String[] ontoNames = m_ontoProvider.getOntologiesName();
	DefaultComboBoxModel model = (DefaultComboBoxModel)
	    ontologiesComboBox.getModel();
	// Captured before clearing so the user's selection survives the reload, unless a new ontology
	// takes precedence.
	String selItem = (String) model.getSelectedItem();
	if (clearElements)
	    model.removeAllElements();
	for (String ontoItem : ontoNames)
	    model.addElement(ontoItem);

	if (newOntology != null)
	    model.setSelectedItem(newOntology.getName());
	else if (selItem != null)
	    model.setSelectedItem(selItem);

	boolean modelEmpty = model.getSize() == 0;

	// For example, with names A and B, A active and A selected, OK is off; picking B turns it on
	// through the combo listener.
	boolean enableOkBtn = !modelEmpty
	    && !Objects.equals(model.getSelectedItem(), m_activeOntology);

	okBtn.setEnabled(enableOkBtn);
	ontologiesComboBox.setEnabled(!modelEmpty);
    }

    private DefaultComboBoxModel<String> getModel()
    {
	return (DefaultComboBoxModel<String>) ontologiesComboBox.getModel();
    }

    public boolean containsOntology(String ontology)
    {
	DefaultComboBoxModel<String> model = getModel();
	int count = model.getSize();
	// Linear scan with equals, so matching is exact and case-sensitive, and a null argument
	// matches nothing.
	for (int i = 0;i < count;i++)
	    if (model.getElementAt(i).equals(ontology))
		return true;
	return false;
    }

    private void initComponents()
    {
	buttonGroup1 = new ButtonGroup();
	ontologyFileChooser = new JFileChooser();
	ontologiesComboBox = new JComboBox<String>();
	okBtn = new JButton();
	cancelBtn = new JButton();
	jLabel1 = new JLabel();
	addOntologyBtn = new JButton();

	ontologyFileChooser.setApproveButtonToolTipText("");
	ontologyFileChooser.setCurrentDirectory(null);
	
	// The chooser opens in the GO folder under the user's resource directory, falls back to the
	// resource directory, and otherwise uses the default directory set by the null above.
	File resrcDir = m_userProfile.getResourceDir();
	File goDir = new File(resrcDir.getPath()
			+ File.separator + "GO");
	if (goDir.exists() && goDir.isDirectory())
	    ontologyFileChooser.setCurrentDirectory(goDir);
	else if (resrcDir.exists())
	    ontologyFileChooser.setCurrentDirectory(resrcDir);

	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	setTitle("Terms Ontology selection menu");

	ontologiesComboBox.setEnabled(false);
	ontologiesComboBox.addActionListener(new ActionListener(){

	    public void actionPerformed(ActionEvent evt)
	    {
		ontologiesComboBoxActionPerformed(evt);
	    }
	});

	okBtn.setText("OK");
	okBtn.setEnabled(false);
	okBtn.addActionListener(new ActionListener(){

	    public void actionPerformed(ActionEvent evt)
	    {
		okBtnActionPerformed(evt);
	    }
	});

	cancelBtn.setText("Cancel");
	cancelBtn.addActionListener(new ActionListener(){

	    public void actionPerformed(ActionEvent evt)
	    {
		cancelBtnActionPerformed(evt);
	    }
	});

	jLabel1.setText("Choose a Terms Ontology");

	// Style 1 is Font.BOLD.
	addOntologyBtn.setFont(new Font("Dialog", 1, 10));
	addOntologyBtn.setText("Load New...");
	addOntologyBtn.setMargin(new Insets(2, 5, 2, 5));
	addOntologyBtn.addActionListener(new ActionListener(){

	    public void actionPerformed(ActionEvent evt)
	    {
		addOntologyBtnActionPerformed(evt);
	    }
	});

	GroupLayout layout = new GroupLayout(getContentPane());
	getContentPane().setLayout(layout);
	layout.setHorizontalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(layout.createSequentialGroup()
		.addContainerGap()
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(jLabel1)
		.addGroup(layout.createSequentialGroup()
		.addComponent(okBtn, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
		.addGap(18, 18, 18)
		.addComponent(cancelBtn))
		.addGroup(layout.createSequentialGroup()
		.addComponent(ontologiesComboBox, 0, 378, Short.MAX_VALUE)
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addComponent(addOntologyBtn)))
		.addGap(16, 16, 16)));


	layout.setVerticalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(layout.createSequentialGroup()
		.addContainerGap()
		.addComponent(jLabel1)
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		.addComponent(ontologiesComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		.addComponent(addOntologyBtn))
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 29, Short.MAX_VALUE)
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(okBtn)
		.addComponent(cancelBtn))
		.addContainerGap()));

	pack();
    }

    private void okBtnActionPerformed(ActionEvent evt)
    {
	final String ontoName = (String) ontologiesComboBox.getSelectedItem();
	new SwingWorker<Object, Object>(){

	    @Override
	    protected Object doInBackground()
		    throws Exception
	    {
		// Loading runs off the event thread; if getOntology throws, done still runs and
		// chooseOntology returns the null it set.
		m_selOntology = m_ontoProvider.getOntology(ontoName);
		return null;
	    }

	    @Override
	    protected void done()
	    {
		// Hiding ends the modal wait in chooseOntology, which then reads m_selOntology.
		CyOntologyProviderDialog.this.setVisible(false);
	    }
	}.execute();
    }

    private void cancelBtnActionPerformed(ActionEvent evt)
    {
	m_selOntology = null;
	setVisible(false);
    }

    private void ontologiesComboBoxActionPerformed(ActionEvent evt)
    {
	String selItem = (String) ontologiesComboBox.getSelectedItem();
	// Same rule as loadOntologiesCombo: enabled for any selection other than the active ontology.
	okBtn.setEnabled(selItem != null
		&& !selItem.equals(m_activeOntology));
    }

    private void addOntologyBtnActionPerformed(ActionEvent evt)
    {
	new SwingWorker<Object, Object>(){

	    @Override
	    protected Object doInBackground()
		    throws Exception
	    {
		// The loader dialog is shown from the worker thread, so this handler returns at once.
		LoadOntologyDialog loaderDlg = m_ontoProvider.getVisualLoader();
		loaderDlg.setVisible(true);
		return null;
	    }
	}.execute();
    }

    private ButtonGroup buttonGroup1;
    private JButton addOntologyBtn;
    private JButton cancelBtn;
    private JLabel jLabel1;
    /**
     * Raw type, hence the String casts when reading the selection.
     */
    private JComboBox ontologiesComboBox;
    private JButton okBtn;
    private JFileChooser ontologyFileChooser;
    
}
