/*
 * Builds an About dialog that shows the product title, a version read from the global client
 * properties, an HTML description with clickable links, a scrollable list of author cards and a
 * Close button. The constructor runs jbInit and then packs and centers the dialog, so every
 * component and constraint must be in place before pack measures them. Each author card is an
 * AuthorPanel whose setLayout override attaches GridBag constraints to its two labels. Giving a
 * card a GridBagLayout is therefore what puts its name above its role.
 */
package cigb.bisogenet.app.ui;

import cigb.app.impl.r0000.ui.util.BisoHyperlinkAdapter;
import cigb.client.data.GlobalRegister;
import cigb.client.impl.r0000.util.BisoLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class About extends JDialog {

	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JButton jButton1 = new JButton();
	private JPanel jPanel1 = new JPanel();
	/**
	 * Empty 20-pixel margin placed around the whole content panel.
	 */
	private Border border1 = BorderFactory.createEmptyBorder(20, 20, 20, 20);
	private JPanel jPanel2 = new JPanel();
	/**
	 * jbInit replaces this with a titled etched border before any panel uses it, so this initial
	 * value is never shown.
	 */
	private Border border2 = BorderFactory.createEtchedBorder(
			EtchedBorder.RAISED, Color.white, new Color(166, 166, 166));
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JPanel jPanel5 = new JPanel();
	private GridLayout gridLayout1 = new GridLayout();
	private AuthorPanel ocha = new AuthorPanel();
	private AuthorPanel bringas = new AuthorPanel();
	private AuthorPanel alex = new AuthorPanel();
	private AuthorPanel jamy = new AuthorPanel();
	private AuthorPanel cossio = new AuthorPanel();
	private AuthorPanel laya = new AuthorPanel();
	private AuthorPanel carelys = new AuthorPanel();
	private GridLayout gridLayout2 = new GridLayout();
	private JPanel pnlAuthors = new JPanel();
	private JPanel pnlSouth = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private GridBagLayout gridBagLayout4 = new GridBagLayout();
	private GridBagLayout gridBagLayout5 = new GridBagLayout();
	private GridBagLayout gridBagLayout6 = new GridBagLayout();
	private GridBagLayout gridBagLayout7 = new GridBagLayout();
	private GridBagLayout gridBagLayout8 = new GridBagLayout();
	private GridBagLayout gridBagLayout9 = new GridBagLayout();
	/**
	 * Read-only HTML pane for the description, whose hyperlink events go to a
	 * BisoHyperlinkAdapter.
	 */
	private JEditorPane jEditorPane1 = new JEditorPane();

	public About(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		// Any exception while building the UI is logged at SEVERE and swallowed, so the dialog is
		// still constructed but may be empty or only partly filled.
		try {
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			jbInit();
			pack();
			// A null argument centers the dialog on the screen rather than on its parent frame.
			setLocationRelativeTo(null);
		} catch (Exception ex) {
			BisoLogger.log(Level.SEVERE,null,ex);
		}
	}
	
    public About() {
        // Uses a new, never-shown Frame as owner and makes the dialog modeless.
        this(new Frame(), "About", false);
    }

	/**
	 * Card that shows one author's name in bold above a role line; the email is kept only in a
	 * field and this panel does not display it.
	 */
	static class AuthorPanel extends JPanel {

		String m_email;
		JLabel lblName;
		JLabel lblRoll;

		/**
		 * Both labels are assigned before init adds them, so init must run after these two lines.
		 */
		public AuthorPanel(String name, String email, String roll) {
			lblName = new JLabel(name);
			lblRoll = new JLabel(roll);
			init();
		}
		
		public AuthorPanel(){
			// Starts with empty texts, which callers fill in through the setters.
			this("", "", "");
		}
		
		private void init(){
			lblName.setFont(new Font("Dialog", Font.BOLD, 14));
			add(lblName);
			add(lblRoll);
		}
		
		@Override
		public void setLayout(LayoutManager mgr) {
			super.setLayout(mgr);
			// The JPanel constructor already calls setLayout with its default FlowLayout while
			// lblName and lblRoll are still null, and this test keeps that call from touching
			// them. Only a GridBagLayout gets constraints: the name goes in row 0 with 10-pixel
			// top and left insets, and the role goes in row 1, indented 45 pixels with a 10-pixel
			// bottom inset, both anchored west and not stretched. The labels are already added, so
			// the constraints are set on the manager directly.
			if(mgr instanceof GridBagLayout){
				GridBagLayout gbLayout = (GridBagLayout)mgr;
				gbLayout.setConstraints(lblName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
				gbLayout.setConstraints(lblRoll, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 45, 10, 0), 0, 0));
			}
		}
		
		public void setAuthorName(String name){
			lblName.setText(name);
		}
		
		public String getAuthorName(){
			return lblName.getText();
		}
		
		public void setEmail(String email){
			m_email = email;
		}
		
		public String getEmail(){
			return m_email;
		}
		
		public void setRoll(String roll){
			lblRoll.setText(roll);
		}
		
		public String getRoll(){
			return lblRoll.getText();
		}
	}
	
	//Component initialization
	private void jbInit() throws Exception {
		// Titled etched border for the authors section; it is applied to jPanel2 further down.
		border2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(166, 166, 166)), "Authors");
		jPanel1.setLayout(gridBagLayout7);
		jLabel1.setFont(new Font("Utopia", Font.BOLD, 42));
		jLabel1.setForeground(new Color(90, 90, 90));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText("BisoGenet");
		setTitle("About BisoGenet");
		jLabel2.setFont(new Font("DejaVu Sans", Font.BOLD, 18));
		jLabel2.setToolTipText("");
		// When the version key is missing from the client-wide properties, a fixed fallback string
		// is shown instead.
		String version = 
				GlobalRegister.getInstance().getProperties()
					.getProperty("bisogenet.client.version");
		if(version == null) version = "1.3.0";
		jLabel2.setText("Version " + version);
		jButton1.setText("Close");
		// Close hides the dialog and then disposes it, freeing its native resources the same way
		// the window's own close button does under DISPOSE_ON_CLOSE.
		jButton1.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}
		});
		jButton1.setIcon(UIManager.getIcon("InternalFrame.closeIcon"));
		jButton1.setMargin(new Insets(2, 24, 2, 14));
		jPanel1.setBorder(border1);
		jPanel2.setBorder(border2);
		jPanel2.setLayout(gridBagLayout8);
		gridLayout1.setColumns(1);
		gridLayout1.setRows(5);
		ocha.setAuthorName("Ana B. Reyes");
		ocha.setEmail("ana.reyes@institute.example");
		ocha.setRoll("Developer (BisoGenet Plugin)");
		// Setting a GridBagLayout here runs AuthorPanel.setLayout, which places the name above the
		// role; each card gets its own layout instance.
		ocha.setLayout(gridBagLayout1);
		bringas.setAuthorName("Carlos Vega");
		bringas.setEmail("carlos.vega@institute.example");
		bringas.setRoll("Project Leader");
		bringas.setLayout(gridBagLayout2);
		alex.setAuthorName("Daniel Ortiz");
		alex.setEmail("daniel.ortiz@institute.example");
		alex.setRoll("Developer (BisoGenet Plugin, BisoGenet Server)");
		alex.setLayout(gridBagLayout3);
		jamy.setAuthorName("Elena Soto");
		jamy.setEmail("elena.soto@institute.example");
		jamy.setRoll("Developer (SysBiomics database)");
		jamy.setLayout(gridBagLayout4);
		cossio.setAuthorName("Felipe Ramos");
		cossio.setEmail("felipe.ramos@institute.example");
		cossio.setRoll("Project advisor and tester");
		cossio.setLayout(gridBagLayout5);
		laya.setAuthorName("Gloria Pena");
		laya.setEmail("gloria.pena@university.example");
		laya.setRoll("Developer (SysBiomics database)");
		laya.setLayout(gridBagLayout6);
		carelys.setAuthorName("Helena Cruz");
		carelys.setEmail("helena.cruz@university.example");
		carelys.setRoll("Developer (SysBiomics database)");
		carelys.setLayout(new GridBagLayout());
		// Single-column grid of seven rows, one per author card; GridLayout reads the row count at
		// layout time, so setting it after setLayout still takes effect.
		jPanel5.setLayout(gridLayout2);
		gridLayout2.setColumns(1);
		gridLayout2.setRows(7);
		pnlAuthors.setLayout(gridBagLayout9);
		// The content type must be set before setText so that the string is parsed as HTML rather
		// than shown as plain text.
		jEditorPane1.setContentType("text/html");
		jEditorPane1.setEditable(false);
		String description = "<p>BisoGenet plugin was developed at <a href=\"http://www.institute.example/\">Institute</a>'s <a href=\"http://bio.institute.example/\">Bioinformatics Department</a>, Havana, <b>Cuba</b>.<br> " +
                "For more information visit the Project's home page at:</p><br/>" +
                "<a href=\"http://bio.institute.example/bisogenet\">http://bio.institute.example/bisogenet</a></br>" +
                "<p>Please report any bug or problem to:</p> " +
                "<a href=\"mailto:bioinformatica@institute.example\">bioinformatica@institute.example</a>";
		jEditorPane1.setText(description);
		// Matching the dialog background makes the description look like part of the dialog rather
		// than a text field.
		jEditorPane1.setBackground(this.getBackground());
		jEditorPane1.addHyperlinkListener(new BisoHyperlinkAdapter());
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		// The authors panel is the scroll pane's view, and the 350 by 200 preferred size limits
		// the visible area so that the seven cards scroll instead of enlarging the dialog.
		jScrollPane1.getViewport().add(pnlAuthors);
		jScrollPane1.setPreferredSize(new Dimension(350, 200));
		// Cards appear top to bottom in this add order, which differs from the declaration order;
		// the project leader's card is added last.
		jPanel5.add(ocha, null);
		jPanel5.add(alex, null);
		jPanel5.add(jamy, null);
		jPanel5.add(cossio, null);
		jPanel5.add(laya, null);
		jPanel5.add(carelys, null);
		jPanel5.add(bringas, null);
		jPanel2.add(jScrollPane1,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// pnlSouth takes the leftover vertical space below the author list, so the list stays at
		// the top of the scroll view.
		pnlAuthors.add(pnlSouth,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// A horizontal fill with a north anchor keeps the cards at their natural height while
		// spanning the full width.
		pnlAuthors.add(jPanel5,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// jPanel1 stacks the title, version, description, authors box and button in rows 0 to 4 of
		// one column.
		jPanel1.add(jLabel1,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		jPanel1.add(jLabel2,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
		jPanel1.add(jEditorPane1,  new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 30, 0), 0, 0));
		// The authors box fills its cell in both directions and shares extra space with the button
		// row, whose weights are also 1.0.
		jPanel1.add(jPanel2,  new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Anchored southeast with no fill, the button sits at the bottom-right corner of its cell,
		// 5 pixels in from the right edge.
		jPanel1.add(jButton1,  new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(20, 0, 0, 5), 0, 0));
		pnlAuthors.setBackground(Color.RED);
	}
}
