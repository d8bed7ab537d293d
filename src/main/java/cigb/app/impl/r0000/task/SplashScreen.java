package cigb.app.impl.r0000.task;

import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.task.TaskMonitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class SplashScreen extends JDialog implements TaskMonitor {

    private BorderLayout borderLayout1 = new BorderLayout();
    private JLabel m_messageLbl = new JLabel();
    private JLabel m_copyRightLbl = new JLabel();
    private JLabel m_bisogenetLbl = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel jPanel2 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private Border border6 = BorderFactory.createLineBorder(new Color(223, 222, 239), 2);
    private JProgressBar m_progressionPb = new JProgressBar();
    private JLabel statusLabel = new JLabel();
    private JLabel progressLabel = new JLabel();
    /**
     * jbInit reads these, so the constructor assigns them before calling it.
     */
    private String m_program, m_copyright, m_version;

    public SplashScreen(String program, String programVersion, String copyright, Window parent) {
        super(parent);
        m_program = program;
        m_copyright = copyright;
        m_version = programVersion;

        // setProgressDeterminable is queued, so the bar becomes determinate only after the
        // constructor returns. A failure while building the GUI is logged, and the object is still
        // constructed, possibly half built.
        try {
            // initialize GUI.
            this.setProgressDeterminable(true);
            jbInit();
            // pack makes the dialog displayable, so setUndecorated in jbInit must run before this
            // call; Swing rejects setUndecorated on a displayable window.
            this.pack();
            // A null argument centres the dialog on the screen.
            this.setLocationRelativeTo(null);
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        } catch (Exception exception) {
            BisoLogger.log(Level.SEVERE, "Error creating Splash screen", exception);
        }
    }

    /**
     * The hide is always queued, so it runs after a show that start queued and that has not run
     * yet.
     */
    public void stop() {
        // set its visibility.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                setVisible(false);
            }
        });
    }

    /**
     * The show is queued to the event dispatch thread. Because the dialog is modal,
     * setVisible(true) blocks there until it is hidden, while Swing keeps dispatching the other
     * queued updates.
     */
    public void start() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                setVisible(true);
            }
        });
    }

    public final void setProgressDeterminable(final boolean determinable) {

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                m_progressionPb.setIndeterminate(!determinable);
            }
        });
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(borderLayout1);
        // Style 1 is Font.BOLD, used for all three text labels.
        m_messageLbl.setFont(new java.awt.Font("Dialog", 1, 10));
        m_copyRightLbl.setFont(new java.awt.Font("SansSerif", 1, 12));
        m_copyRightLbl.setHorizontalAlignment(SwingConstants.CENTER);
        m_copyRightLbl.setText(m_copyright);
        m_bisogenetLbl.setFont(new java.awt.Font("Dialog", 1, 28));
        // Gives the title area a preferred size of 390 by 250, which pack uses.
        m_bisogenetLbl.setPreferredSize(new Dimension(390, 250));
        m_bisogenetLbl.setHorizontalAlignment(SwingConstants.CENTER);
        m_bisogenetLbl.setText(m_program + " " + m_version);
        jPanel1.setLayout(borderLayout2);
        jPanel2.setBackground(Color.white);
        jPanel2.setLayout(gridBagLayout1);
        jPanel1.setBackground(new Color(225, 248, 255));
        jPanel1.setBorder(border6);
        statusLabel.setText("Status:");
        progressLabel.setText("Progress:");
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel1.add(m_bisogenetLbl, BorderLayout.CENTER);
        jPanel2.add(progressLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 10, 2, 0), 0, 0));
        jPanel2.add(m_progressionPb, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        jPanel2.add(m_copyRightLbl, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 15), 0, 0));
        jPanel2.add(m_messageLbl, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 4), 0, 2));
        jPanel2.add(statusLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
        this.setUndecorated(true);
        // Both calls must precede pack in the constructor: setUndecorated needs a non-displayable
        // window.
        this.setModal(true);
    }

    public void setStatus(final String... messages) {
        // The show is queued ahead of the text update, so the dialog appears before the message is
        // set.
        if (!isVisible()) {
            start();
        }

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // create a message with all passed messages.
                StringBuilder sb = new StringBuilder(64);
                sb.append("<HTML>");

                // Each message is followed by a line break. For example, "Loading" and "Step 2"
                // give <HTML>Loading<BR>Step 2<BR></HTML>, and no messages give empty HTML.
                for (String line : messages) {
                    sb.append(line).append("<BR>");
                }

                sb.append("</HTML>");
                m_messageLbl.setText(sb.toString());
            }
        });
    }

    public void setTaskProgression(final float percentage) {

        SwingUtilities.invokeLater(new Runnable() {

            // Rounds to the nearest int, so 42.6 sets 43. The bar keeps JProgressBar's default 0
            // to 100 range, so percentages map directly.
            public void run() {
                // set progress percentage.
                m_progressionPb.setValue(Math.round(percentage));
            }
        });
    }
}
