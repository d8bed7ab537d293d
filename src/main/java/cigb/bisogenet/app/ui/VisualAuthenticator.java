/*
 * Collects a BisoGenet login through a modal Swing dialog and passes it to an
 * AuthenticationDelegate until the login succeeds or the user cancels. authenticate builds a
 * LogonWindow on the event thread. That window's loop shows the dialog and blocks until Log in or
 * Cancel hides it. It then runs an AuthenticationTask synchronously, which stores the resulting
 * principal in the outer m_userPrincipal. The combo box is filled from a BisoUsersProfile, and its
 * custom editor turns typed text into a known or new UserInfo and raises m_userCreated for a new
 * one. After success the profile is loaded if absent, gains any new user and is saved on a
 * background task.
 */
package cigb.bisogenet.app.ui;

import cigb.app.BisoDesktop;
import cigb.app.BisoDesktopFactory;
import cigb.app.impl.r0000.BisoResources;
import cigb.app.impl.r0000.BisoUsersProfile;
import cigb.app.impl.r0000.data.UserInfo;
import cigb.app.impl.r0000.ui.util.BisoHyperlinkAdapter;
import cigb.bisogenet.app.BisoGenetSession;
import cigb.bisogenet.client.exception.AuthenticationAbortedException;
import cigb.bisogenet.client.security.AuthenticationDelegate;
import cigb.bisogenet.client.security.Authenticator;
import cigb.client.data.GlobalRegister;
import cigb.client.data.security.BisoGenetPrincipal;
import cigb.client.impl.r0000.task.AbstractTask;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.impl.r0000.task.MonitoredTask;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.task.TaskMonitor;
import cigb.exception.InactiveAccountException;
import cigb.exception.InvalidUserPasswordException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkListener;

/**
 * <p>Provides BisoGenet authentication services via a visual login window
 * dialog. </p>
 */
public class VisualAuthenticator implements Authenticator
{
    /**
     * Username/password authentication dialog window based on Swing.
     */
    private class LogonWindow extends JDialog
    {
        private JPanel container = new JPanel();
        private JLabel lblTitle = new JLabel();
        private JLabel lblEmail = new JLabel();
        /**
         * Editable list of known users whose items are UserInfo objects; typed text is converted
         * to a UserInfo by UserInfoItemEditor.
         */
        private JComboBox tEmail = new JComboBox<>();
        private JLabel lblPassword = new JLabel();
        /**
         * Prefilled from the selected user's stored password when remember-password is enabled.
         */
        private JPasswordField tPassword = new JPasswordField();
        private JButton btnLogin = new JButton();
        private JButton btnCancel = new JButton();
        private JEditorPane tRegistrationLink = new JEditorPane();
        private JLabel jLabel1 = new JLabel();
        private JLabel lblRegistrationLink = new JLabel();
        private GridBagLayout gridBagLayout = new GridBagLayout();
        /**
         * Mirrors the profile's remember-password flag, and every toggle is written back through
         * setRememberPassword.
         */
        private JCheckBox rememberPasswChBx = new JCheckBox();

        private BorderLayout borderLayout1 = new BorderLayout();
        private GridLayout gridLayout1 = new GridLayout();
        private GridBagLayout gridBagLayout1 = new GridBagLayout();
        private JPanel jPanel1 = new JPanel();
        private JPanel jPanel2 = new JPanel();
        /**
         * Performs the real credential check inside AuthenticationTask.
         */
        private AuthenticationDelegate m_authDelegate;
        /**
         * Snapshot of the profile's users taken in init and never null after it: an empty array
         * when there is no profile or it returns no users. Serves both as the combo model and as
         * the lookup table for typed emails.
         */
        private UserInfo m_allUsers[];
        /**
         * Set only by cancelLogin and never reset, so once cancelled this window's loop always
         * ends on its next check.
         */
        private boolean m_actionCancelled = false;

        /**
         * Shows each UserInfo in the drop-down by its email; any other value is rendered unchanged
         * by the default renderer.
         */
        private class UserInfoListRendererComponent
            extends DefaultListCellRenderer
        {
            public UserInfoListRendererComponent()
            {
                super();
            }


            public Component getListCellRendererComponent(
                JList<?> list, Object value, int index, boolean isSelected,
                boolean cellHasFocus)
            {
                if(value instanceof UserInfo)
                {
                    value = ((UserInfo)value).getEmail();
                }

                return super.getListCellRendererComponent(
                    list, value, index, isSelected, cellHasFocus);
            }
        }

        /**
         * Wraps the combo's own editor so the combo box works with UserInfo objects while the user
         * edits plain email text.
         */
        private class UserInfoItemEditor
            implements ComboBoxEditor
        {
            private ComboBoxEditor m_delegateEditor;


            UserInfoItemEditor(ComboBoxEditor delegate)
            {
                m_delegateEditor = delegate;
            }

            public Component getEditorComponent()
            {
                return m_delegateEditor.getEditorComponent();
            }

            /**
             * Expects a UserInfo or null; null puts null text in the delegate, otherwise the
             * user's email is shown.
             */
            public void setItem(Object anObject)
            {
                String userEmail;

                UserInfo userInfo = (UserInfo)anObject;
                userEmail = ((userInfo != null) ? userInfo.getEmail() : null);
                m_delegateEditor.setItem(userEmail);
            }

            /**
             * Resets m_userCreated before the lookup, so the flag reflects only the latest
             * committed text. Blank text yields null, which leaves no selection and makes
             * validateLoginInfo reject the login.
             */
            public Object getItem()
            {
                String userEmail = (String)m_delegateEditor.getItem();
                m_userCreated = false;

                return ((userEmail == null || userEmail.isEmpty()) ?
                    null : getUser(userEmail));
            }

            public void selectAll()
            {
                m_delegateEditor.selectAll();
            }

            public void addActionListener(ActionListener l)
            {
                m_delegateEditor.addActionListener(l);
            }

            public void removeActionListener(ActionListener l)
            {
                m_delegateEditor.removeActionListener(l);
            }

            /**
             * Linear, exact-match search of m_allUsers by email. An unknown email gets a new
             * UserInfo with no password and sets m_userCreated so the outer authenticate adds it
             * to the profile after success. Example: with users a@x and b@x stored, typing b@x
             * returns the stored object and the flag stays false, while typing c@x returns a fresh
             * UserInfo and sets the flag.
             */
            private UserInfo getUser(String userEmail)
            {
                for(UserInfo userInfo : m_allUsers)
                {
                    if(userInfo.getEmail().equals(userEmail))
                    {
                        return userInfo;
                    }
                }

                m_userCreated = true;
                return new UserInfo(userEmail, null);
            }
        };


        /**
         * The owner comes from the task monitor when it is a Dialog. APPLICATION_MODAL makes
         * setVisible(true) block its caller until the window is hidden, and the authenticate loop
         * relies on that.
         */
        LogonWindow(AuthenticationDelegate authDelegate)
        {
            super(
                getParentWindow(m_taskMonitor), "BisoGenet service Login",
                Dialog.ModalityType.APPLICATION_MODAL);

            m_authDelegate = authDelegate;

            try
            {
                setDefaultCloseOperation(
                    JDialog.DISPOSE_ON_CLOSE);
                // Closing the window cancels the login, as the Cancel button does
                addWindowListener(new WindowAdapter()
                    {
                        public void windowClosing(WindowEvent e)
                        {
                            cancelLogin();
                        }
                    }
                );
                // init must run before jbInit because it installs the combo model and its initial
                // selection, which jbInit reads to prefill the password. pack comes after all
                // components are added so the dialog is sized to them, and a null location centres
                // it on the screen.
                init();
                jbInit();
                pack();

                setLocationRelativeTo(null);
            }
            catch(Exception exception)
            {
                // Setup failures are only logged; the partly built window is still returned and
                // shown.
                BisoLogger.log(
                    Level.SEVERE, "Error while creating login window",
                    exception);
            }

        }

        /**
         * Builds the components and wires their listeners. Everything sits in one GridBagLayout
         * column, placed by gridy: title 1, email label 2, combo 3, password label 4, password
         * field 5, checkbox 6, buttons 7 and registration panel 8.
         */
        private void jbInit()
            throws Exception
        {
            container.setLayout(gridBagLayout);
            getContentPane().setLayout(borderLayout1);
            lblEmail.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
            lblEmail.setText("Login name (email address):");
            lblPassword.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
            lblPassword.setText("Password:");
            tEmail.setCursor(
                Cursor.getPredefinedCursor(
                    Cursor.TEXT_CURSOR));
            tEmail.setRenderer(new UserInfoListRendererComponent());
            // Wraps rather than replaces the combo's own editor, keeping the look-and-feel text
            // field while converting between text and UserInfo.
            tEmail.setEditor(new UserInfoItemEditor(tEmail.getEditor()));

            // getPassword reads the selection made in init, which is the first stored user. With
            // no stored users it returns null and the field starts empty.
            if(m_usersProfile != null &&
                m_usersProfile.isRememberPasswordEnabled() == true)
            {
                tPassword.setText(getPassword());
            }
            else
            {
                tPassword.setText(null);
            }

            // Pressing Enter in the password field submits exactly as the Log in button does.
            tPassword.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        validateLoginInfo();
                    }
                }
            );
            tPassword.setCursor(
                Cursor.getPredefinedCursor(
                    Cursor.TEXT_CURSOR));

            // Mainly fixes the height at 24 pixels, since HORIZONTAL fill stretches the field to
            // the column width.
            tPassword.setPreferredSize(new Dimension(28,24));
            btnLogin.setMargin(new Insets(2, 20, 2, 20));
            btnLogin.setText("Log in");

            btnLogin.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        validateLoginInfo();
                    }
                }
            );

            btnCancel.setMargin(new Insets(2, 20, 2, 20));
            btnCancel.setText("Cancel");
            btnCancel.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        cancelLogin();
                    }
                }
            );

            lblRegistrationLink.setFont(
                new java.awt.Font("Dialog", Font.PLAIN, 11));
            lblRegistrationLink.setText(
                "Create a BisoGenet user account:");

            tRegistrationLink.setContentType("text/html");
            // Given the panel's background and made read-only so the HTML link reads like a label;
            // clicks reach the hyperlink listeners added later.
            tRegistrationLink.setBackground(jPanel2.getBackground());
            tRegistrationLink.setEditable(false);
            tRegistrationLink.setText(
                "<html><head></head><body><p style=\"margin-top: 0\">" +
                "<a href=\"http://bioservices.example/" +
                    "BioServices/do?action=register\">" +
                "BisoGenet  Registration</a></p></body></html>");


            // Reapplies the default modality type, which in AWT is application modal, matching the
            // constructor.
            this.setModal(true);
            this.setResizable(false);
            setTitle("Authentication Required");
            // Editable so that a user who is not in the profile can type a new email.
            tEmail.setEditable(true);
            // Picking a user refills the password field when remember-password is on.
            tEmail.addActionListener(new UsersCmbBoxActionListener());
            rememberPasswChBx.setFont(
                new java.awt.Font("Dialog", Font.PLAIN, 12));
            rememberPasswChBx.setText("Remember my Password");
            rememberPasswChBx.addActionListener(
                new RememberPasswordChangedActionAdapter());
            jPanel1.setLayout(gridLayout1);
            // Two columns put Log in and Cancel side by side with a 10-pixel gap.
            gridLayout1.setColumns(2);
            gridLayout1.setHgap(10);
            jPanel2.setLayout(gridBagLayout1);
            lblTitle.setText("Enter your login information for BisoGenet");
            lblTitle.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));

            jPanel1.add(btnLogin);
            jPanel1.add(btnCancel);

            container.add(jLabel1, new GridBagConstraints(0, 1, 0, 0, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
            container.add(lblPassword, new GridBagConstraints(0, 4, 1, 1, 0.0,
                    0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 40, 5, 40), 0, 0));
            container.add(lblEmail, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 40, 5, 40), 0, 0));
            container.add(tEmail, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 40, 5, 40), 0, 0));
            container.add(tPassword, new GridBagConstraints(0, 5, 1, 1, 0.0,
                    0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                    ,new Insets(0, 40, 5, 40), 0, 0));
            jPanel2.add(lblRegistrationLink, new GridBagConstraints(0, 0, 1, 1
                    ,0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 0), 0, 0));
            jPanel2.add(tRegistrationLink, new GridBagConstraints(1, 0, 1, 1
                    ,0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
            container.add(jPanel2, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new
                    Insets(10, 40, 0, 40), 0, 0));
            container.add(rememberPasswChBx, new GridBagConstraints(0, 6, 1, 1
                    ,0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 40, 0, 40), 0, 0));
            getContentPane().add(container, BorderLayout.CENTER);
            container.add(lblTitle, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(10, 40, 5, 40), 0, 0));
            // The button pair is anchored to the right edge of the form column.
            container.add(jPanel1, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.EAST, GridBagConstraints.NONE, new
                            Insets(0, 40, 0, 40), 0, 0));
            tRegistrationLink.setCursor(
                Cursor.getPredefinedCursor(
                    Cursor.HAND_CURSOR));

            // BisoHyperlinkAdapter handles clicks on the registration link; setHyperlinkListener
            // can add further listeners.
            tRegistrationLink.addHyperlinkListener(
                new BisoHyperlinkAdapter());
        }

        /**
         * Fills the user list and the remember password option from the
         * users profile.
         */
        private void init()
        {
            boolean rememberPasswd = false;

            if(m_usersProfile != null)
            {
                m_allUsers = m_usersProfile.getUsersInfo();
            }

            // getUsersInfo may return null. An empty array keeps both the combo model and the
            // getUser loop valid.
            if(m_allUsers == null)
            {
                m_allUsers = new UserInfo[0];
            }

            // DefaultComboBoxModel selects the first element of a non-empty array, so the first
            // stored user starts selected.
            DefaultComboBoxModel model = new DefaultComboBoxModel<>(m_allUsers);
            tEmail.setModel(model);

            if(m_usersProfile != null)
            {
                rememberPasswd = m_usersProfile.isRememberPasswordEnabled();
            }

            rememberPasswChBx.setSelected(rememberPasswd);

        }

        /**
         * Returns the stored password of the currently selected user.
         */
        private String getPassword()
        {
            // Yields null when nothing is selected or when the selected user has no stored
            // password.
            UserInfo selUser = (UserInfo)tEmail.getSelectedItem();

            if(selUser != null)
            {
                return selUser.getPassword();
            }

            return null;
        }

        /**
         * Attaches a hyperlink listener to the registration link.
         */
        public void setHyperlinkListener(HyperlinkListener listener)
        {
            tRegistrationLink.addHyperlinkListener(listener);
        }

        /**
         * Marks the login as cancelled and hides the window.
         */
        private void cancelLogin()
        {
            // The flag is set before hiding, so the loop sees it as soon as the blocked setVisible
            // call returns.
            m_actionCancelled = true;
            this.quit();
        }

        /**
         * Checks that user name and password were entered and hides the
         * window if so.
         */
        private void validateLoginInfo()
        {
            UserInfo selUser;
            String email;
            char[] passwdChars;

            // The selection is whatever the editor last committed; blank text gives null here.
            selUser = (UserInfo)tEmail.getSelectedItem();
            email = ((selUser != null) ? selUser.getEmail() : null);

            if(email == null)
            {
                VisualAuthenticator.getDesktop().showErrorMessage(
                    new String[] {"User name field can not be empty"},
                    "Error", null);

                return;
            }

            // JPasswordField returns a fresh char array on each call.
            passwdChars = tPassword.getPassword();

            if(passwdChars == null || passwdChars.length == 0)
            {
                VisualAuthenticator.getDesktop().showErrorMessage(
                    new String[]{"Password field can not be empty"}, "Error",
                    null);

                return;
            }

            // The window stays open on either error above and is hidden only when both fields have
            // content. That releases the blocked setVisible call in authenticate. Hiding rather
            // than disposing keeps the field contents for the loop to read and lets the window be
            // shown again after a failed attempt.
            this.setVisible(false);
        }

        /**
         * Shows the authentication window repeatedly until either
         * authentication succeeds or the user cancels.<br>
         */
        private void authenticate()
        {
            // Each pass shows the dialog and blocks until it is hidden. Example: a wrong password
            // makes the task report an invalid user/password, the principal stays null and the
            // window reappears with the fields as left. A correct password on the next pass sets
            // the principal and ends the loop.
            UserInfo selUser;
            char[] passwdChars;
            String passwd;

            while(true)
            {
                this.setVisible();

                // Check if user cancel
                if(m_actionCancelled == true)
                {
                    break;
                }

                selUser = (UserInfo)tEmail.getSelectedItem();
                passwdChars = tPassword.getPassword();
                // Converted to a String because the delegate takes the password as a String.
                passwd = new String(passwdChars);

                MonitoredTask authTask = new AuthenticationTask(
                    selUser, passwd);

                // Check login errors
                try
                {
                    // Runs the attempt on the calling thread and reports progress through
                    // m_taskMonitor, which may be null.
                    BisoTaskWorker.runSynchronously(authTask, m_taskMonitor);
                }
                catch(Exception exception)
                {
                    // A failure thrown by the task runner shows the window again without any
                    // message.
                    continue;
                }

                // The task shows its own failures; only a user found ends the loop
                if(m_userPrincipal != null)
                {
                    break;
                }
            }

        }

        /**
         * Shows the window
         */
        private void setVisible()
        {
            // Off the event thread, invokeAndWait blocks this thread until the modal dialog is
            // hidden. On the event thread, setVisible(true) blocks while running its own event
            // loop. Interruption and invocation failures are ignored, so the loop goes on to read
            // the fields.
            if(SwingUtilities.isEventDispatchThread() == false)
            {
                try
                {
                    SwingUtilities.invokeAndWait(
                        new Runnable()
                        {
                            public void run()
                            {
                                setVisible(true);
                            }
                        }
                    );
                }
                catch(InterruptedException ignored)
                {
                }
                catch(InvocationTargetException ignored)
                {
                }
            }
            else
            {
                setVisible(true);
            }
        }

        /**
         * Hides the window
         */
        private void quit()
        {
            // Queues the hide on the event thread instead of hiding directly; the blocked
            // setVisible(true) returns once it runs.
            EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        setVisible(false);
                    }
                }
            );
        }

        /**
         * Read by the outer authenticate after the loop ends, to tell a cancel from a success.
         */
        private boolean wasCancelled()
        {
            return(m_actionCancelled);
        }

        private class UsersCmbBoxActionListener
            implements ActionListener
        {
            /**
             * Fires on selection changes and committed edits. With remember-password on, the field
             * is replaced by the user's stored password, which clears it for a newly typed user
             * whose password is null.
             */
            public void actionPerformed(ActionEvent e)
            {
                UserInfo selUser = (UserInfo)tEmail.getSelectedItem();

                if(selUser != null)
                {
                    if(rememberPasswChBx.isSelected())
                    {
                        tPassword.setText(selUser.getPassword());
                    }
                }
            }
        }

        private class RememberPasswordChangedActionAdapter
            implements ActionListener
        {
            public void actionPerformed(ActionEvent e)
            {
                // Forwards every toggle to the profile, loading the profile from the session first
                // when none was supplied.
                setRememberPassword(rememberPasswChBx.isSelected());
            }
        }

        /**
         * Carries one attempt's credentials. Every failure is caught and shown inside execute, so
         * to the loop a failure appears only as m_userPrincipal still being null.
         */
        private class AuthenticationTask
            extends MonitoredTask
        {
            UserInfo m_user;
            String m_passwd;


            AuthenticationTask(UserInfo user, String passwd)
            {
                m_user = user;
                m_passwd = passwd;
            }


            public void execute(TaskMonitor monitor)
            {
                if(monitor != null)
                {
                    monitor.setStatus(BisoTaskWorker.createWaitMessage(
                        "Authenticating user..."));
                }

                try
                {
                    // Stores the principal in the enclosing authenticator
                    m_userPrincipal = m_authDelegate.authenticate(
                        m_user.getEmail(), m_passwd);

                    // Stored only after the delegate returned without throwing; this is the value
                    // later offered by getPassword and the combo listener.
                    m_user.setPassword(m_passwd);
                }
                catch(InactiveAccountException ex)
                {
                    // Credentials were accepted, but the delegate reports the account as not yet
                    // active.
                    VisualAuthenticator.getDesktop().showErrorMessage(
                        new String[] {
                            "Your account is not activated yet.",
                            "Please activate your account and try again"},
                        "Authentication failed", null);
                }
                catch(InvalidUserPasswordException ex)
                {
                    VisualAuthenticator.getDesktop().showErrorMessage(
                        new String[] {
                            "Invalid user/password.", "Please try again"},
                        "Authentication failed", null);
                }
                catch(Exception ex)
                {
                    // Catch-all for other delegate failures; the exception message is shown as
                    // given and may be null.
                    VisualAuthenticator.getDesktop().showErrorMessage(
                        new String[] {
                            "Authentication failed due to the following" +
                            " reason:", ex.getMessage()},
                        "Authentication error", null);
                }
            }
        }
    }

    /**
     * May be null when constructed; it is then loaded lazily from BisoGenetSession when
     * remember-password changes or when saving after login.
     */
    private BisoUsersProfile m_usersProfile;
    /**
     * Written by AuthenticationTask, read by the loop and returned. Reset at the start of each
     * authenticate call.
     */
    private BisoGenetPrincipal m_userPrincipal;
    /**
     * Set by UserInfoItemEditor when the committed email is not in the profile, and read when
     * deciding what to save.
     */
    private boolean m_userCreated = false;
    /**
     * Used as the dialog owner when it is a Dialog, and as the progress monitor for each attempt;
     * may be null.
     */
    private TaskMonitor m_taskMonitor;
    /**
     * Desktop used for error messages, looked up once and shared by all instances.
     */
    private static BisoDesktop s_desktop;


    /**
     * Either argument may be null; without a profile the window starts with an empty user list and
     * remember-password off.
     */
    public VisualAuthenticator(
        BisoUsersProfile usersProfile, TaskMonitor taskMonitor)
    {
        m_usersProfile = usersProfile;
        m_taskMonitor = taskMonitor;
    }

    public VisualAuthenticator(BisoUsersProfile usersProfile)
    {
        this(usersProfile, null);
    }


    /**
     * instanceof is false for null, so a missing monitor falls back to the desktop's parent
     * window.
     */
    private static Window getParentWindow(TaskMonitor monitor)
    {
        return((monitor instanceof Dialog) ? (Dialog)monitor :
            BisoResources.getDesktop().getParentWindow());
    }

    /**
     * Swing components are built on the event thread. The one-element array lets the anonymous
     * Runnable hand the window back, since it can only capture effectively final locals.
     */
    private LogonWindow createLoginWindow(
        final AuthenticationDelegate authDelegate)
    {
        final LogonWindow[] winLoggon = new LogonWindow[1];

        if(EventQueue.isDispatchThread() == false)
        {
            try
            {
                EventQueue.invokeAndWait(
                    new Runnable()
                    {
                        public void run()
                        {
                            winLoggon[0] = new LogonWindow(authDelegate);
                        }
                    }
                );
            }
            catch(InterruptedException ignorable)
            {
            }
            catch(InvocationTargetException ingnorable)
            {
            }
        }
        else
        {
            winLoggon[0] = new LogonWindow(authDelegate);
        }

        return(winLoggon[0]);
    }

    /**
     * Looks up the desktop in the GlobalRegister, keyed by the BisoDesktop class name and using
     * BisoDesktopFactory, and caches it on first use.
     */
    private static BisoDesktop getDesktop()
    {
        if(s_desktop == null)
        {
            s_desktop = GlobalRegister.getInstance().get(
                BisoDesktop.class.getName(), BisoDesktopFactory.class);
        }

        return(s_desktop);
    }

    /**
     * Performs authentication using the client visual authentication
     * window, which asks for the user's login and password.
     *
     * @return the authenticated user; after a failed attempt the window
     *  is shown again.
     * @throws AuthenticationAbortedException if the user cancels the login.
     */
    public BisoGenetPrincipal authenticate(
        AuthenticationDelegate authDelegate)
        throws AuthenticationAbortedException
    {
        // Cleared so that a principal from an earlier call cannot end the loop before the first
        // attempt.
        m_userPrincipal = null;
        final LogonWindow winLogon = createLoginWindow(authDelegate);
        winLogon.authenticate();

        if(winLogon.wasCancelled())
        {
            throw(new AuthenticationAbortedException());
        }

        // Saves only when there is something to persist: no profile yet, a newly typed user, or a
        // profile reporting unsaved changes.
        if(m_usersProfile == null || m_userCreated || m_usersProfile.isDirty())
        {
            // Runs in the background so that returning the principal is not delayed; save failures
            // are only logged as warnings.
            BisoTaskWorker.runInBackground(
                new AbstractTask()
                {
                    public void execute()
                    {
                        if(m_usersProfile == null)
                        {
                            m_usersProfile = BisoGenetSession.getInstance().
                                getUsersProfile();
                        }

                        if(m_userCreated)
                        {
                            // Adds the committed selection, which is the UserInfo made by getUser
                            // and now holds the password set by the task.
                            m_usersProfile.addUser(
                                (UserInfo)winLogon.tEmail.getSelectedItem());
                        }

                        try
                        {
                            m_usersProfile.save();
                        }
                        catch(Exception ex)
                        {
                            BisoLogger.log(
                                Level.WARNING, "Users profile saving failure",
                                ex);
                        }
                    }
                }
            );
        }

        // Non-null here, because the loop exits only through a cancel, which threw above, or
        // through a non-null principal.
        return(m_userPrincipal);
    }


    /**
     * Called from the checkbox listener; it makes sure a profile exists before recording the
     * choice.
     */
    private void setRememberPassword(boolean value)
    {
        if(m_usersProfile == null)
        {
            m_usersProfile = BisoGenetSession.getInstance().getUsersProfile();
        }

        m_usersProfile.setRememberPasswordEnabled(value);
    }
}
