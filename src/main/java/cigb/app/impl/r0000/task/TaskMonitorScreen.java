package cigb.app.impl.r0000.task;

import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.task.BisoTask;
import cigb.client.task.TaskAwareMonitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.BevelBorder;

/**
 * Simple dialog which shows a progress bar when running long tasks.
 *
 */
public class TaskMonitorScreen extends JDialog implements TaskAwareMonitor {

    /**
     * Declared but never read by any code in this class; aborting always interrupts at most once
     * per click.
     */
    private static final int MAX_ABORTS_INTENTS = 10;
    private BorderLayout borderLayout1 = new BorderLayout();
    private GridBagLayout gridbagLayout = new GridBagLayout();
    private JButton m_cancelBtn = new JButton();
    /**
     * The only option is the Abort button, so the pane shows no OK or Cancel buttons of its own;
     * the message is empty because text goes in the description label.
     */
    private JOptionPane m_dialogPane =
            new JOptionPane("",
                    JOptionPane.INFORMATION_MESSAGE,
                    JOptionPane.OK_CANCEL_OPTION,
                    null,
                    new Object[]{m_cancelBtn});
    private JProgressBar m_progressBar = new JProgressBar();
    private JLabel m_descriptionLbl = new JLabel();
    private Border m_buttonBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(99, 99, 99), new Color(142, 142, 142));
    private BisoTask m_task;

    /**
     * Simple Constructor.
     * Creates the dialog without showing it.
     *
     * @param optionalParent Parent component of the dialog.
     * @param progressDeterminable A <code>boolean</code> which specifies if the running task
     *                             is able to report its completion state or if its
     *                             progression is indeterminable. If the progression of the
     *                             running task is indeterminable, the progress bar of the progress monitor
     *                             window is animated and indeterminate.
     */
    public TaskMonitorScreen(final Window optionalParent, final boolean progressDeterminable) {
        // Modality follows Dialog.DEFAULT_MODALITY_TYPE; jbInit later sets modal again, which
        // keeps the dialog blocking its owner while visible.
        super(optionalParent, DEFAULT_MODALITY_TYPE);
        try {
            // Must run before pack so the bar's initial mode is set before layout;
            // setTaskProgression can still switch it later.
            m_progressBar.setIndeterminate(!progressDeterminable);
            this.jbInit();
            this.pack();
            this.setLocationRelativeTo(optionalParent);
            // Closing the window disposes the dialog without calling abortTask, so the task is not
            // interrupted on close.
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        } catch (Exception e) {
            // Any setup failure is only logged, so the dialog may exist half built rather than
            // making construction fail.
            BisoLogger.log(Level.SEVERE, "Error initializing Task Monitor", e);
        }
    }

    /**
     * Simple Constructor.
     * Creates the dialog with an indeterminate progress bar.
     *
     * @param optionalParent Parent component of the dialog.
     */
    public TaskMonitorScreen(final Window optionalParent) {
        this(optionalParent, false);
    }

    /**
     * Simple Constructor.
     * Creates a modal dialog without parent.
     * <p/>
     * The <code>taskProgressionDefined</code> argument is used in order
     * to specifies if the running task is able to report its completion state
     * or if its progression is indeterminable.
     * If the progression of the running task is indeterminable, the progress
     * bar of the progress monitor window is animated and indeterminate.
     *
     * @param taskProgressionDefined A <code>boolean</code> which specifies if the running task
     *                             is able to report its completion state or if its
     *                             progression is indeterminable. If the progression of the
     *                             running task is indeterminable, the progress bar of the progress monitor
     *                             window is animated and indeterminate.
     * @see Dialog#DEFAULT_MODALITY_TYPE
     */
    public TaskMonitorScreen(final boolean taskProgressionDefined) {
        this(null, taskProgressionDefined);
    }

    /**
     * Simple Constructor.
     * Creates a modal dialog without parent and with an indeterminate
     * progress bar.
     */
    public TaskMonitorScreen() {
        this(null, false);
    }

    private void jbInit() throws Exception {

        this.getContentPane().setLayout(borderLayout1);
        m_dialogPane.setLayout(gridbagLayout);
        // Minimum and preferred widths match so the bar keeps 300 by 20 pixels in the
        // non-resizable dialog.
        m_progressBar.setPreferredSize(new Dimension(300, 20));
        m_progressBar.setBackground(Color.white);
        m_progressBar.setMinimumSize(new Dimension(300, 20));
        m_cancelBtn.setBorder(m_buttonBorder);
        m_cancelBtn.setMinimumSize(new Dimension(60, 25));
        m_cancelBtn.setPreferredSize(new Dimension(60, 25));
        m_cancelBtn.setMargin(new Insets(2, 20, 2, 20));
        m_cancelBtn.setText("Abort");

        m_cancelBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                abortTask();
            }
        });

        // Grid layout: the label spans row 0 at column 1, and row 1 holds the bar in column 1 and
        // the button in column 2; only column 1 takes extra width.
        m_dialogPane.add(m_descriptionLbl, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
        m_dialogPane.add(m_cancelBtn, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 20), 0, 0));
        m_dialogPane.add(m_progressBar, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        this.getContentPane().add(m_dialogPane);

        setModal(true);
        setResizable(false);
    }

    /**
     * Sets a string which explain the status of the running <code>BisoTask</code>.
     * Shows the dialog if it is not visible yet.
     *
     * @param messages Informative message describing the status of the running task, one line per message.
     */
    @Override
    public void setStatus(final String... messages) {
        // Visibility is checked on the calling thread; start queues the show on the event thread,
        // so two quick calls can both queue one.
        if (!isVisible()) {
            start();
        }
        // The label is built and changed on the event thread, so this method may be called from
        // the worker thread.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // HTML is used so each message shows on its own line; for example ("a", "b")
                // becomes <HTML>a<BR>b<BR></HTML>. Messages are not escaped, so markup in them is
                // rendered.
                StringBuilder msg = new StringBuilder(128);
                msg.append("<HTML>");
                for (String line : messages) {
                    msg.append(line).append("<BR>");
                }
                msg.append("</HTML>");
                m_descriptionLbl.setText(msg.toString());
            }
        });
    }

    @Override
    public void start() {
        // Showing a modal dialog blocks until it is hidden, so setVisible is queued instead of
        // called here, keeping the caller free.
        if (!isVisible()) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    setVisible(true);
                }
            });
        }
    }

    @Override
    public void stop() {
        // The hide is always queued, so it runs after a show that start queued and that has not
        // run yet; hiding does not dispose the dialog, so it can be shown again.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                setVisible(false);
            }
        });
    }

    /**
     * Synchronized with setTask on nothing, so a task installed concurrently may be missed; with
     * no task set, Abort only hides the dialog.
     */
    private synchronized void abortTask() {
        if (m_task != null) {
            m_task.interrupt();
        }

        stop();
    }

    /**
     * Sets the progression of the running <code>BisoTask</code>.
     *
     * @param progress A <code>float</code> number which specifies the progression
     *                 of the running task; it is rounded and set as the progress bar value.
     *                 If the value is less than zero, the progress bar of the progress monitor window
     *                 is animated and indeterminate.
     */
    @Override
    public void setTaskProgression(final float progress) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // A negative value switches to the animated mode; otherwise the value is rounded,
                // for example 42.6 gives 43, and clamped by the bar's 0 to 100 range.
                if (progress < 0) {
                    m_progressBar.setIndeterminate(true);
                } else {
                    if (m_progressBar.isIndeterminate()) {
                        m_progressBar.setIndeterminate(false);
                    }
                    m_progressBar.setValue(Math.round(progress));
                }
            }
        });
    }

    /**
     * Installs the specified task.
     *
     * @param task A {@link cigb.client.task.BisoTask} object.
     */
    public void setTask(BisoTask task) {
        // Plain assignment with no synchronization; replacing the task changes what a later Abort
        // interrupts.
        m_task = task;
    }
}
