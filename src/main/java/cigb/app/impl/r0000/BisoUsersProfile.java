/*
 * Keeps a per-profile store of known users and proxy settings, persisted as a Java Properties file
 * inside a profile directory under a given base directory. The constructor locates or creates that
 * file, loads it, copies its entries into fields and the user table, then publishes worker-thread
 * counts derived from the CPU count into the global register's properties. Setters mark the
 * profile dirty, and some also set JVM http.proxy system properties. save writes users, encrypted
 * passwords and proxy settings back, and the profile and resource directories are created lazily,
 * moving older-named directories into place when they exist.
 */
package cigb.app.impl.r0000;

import cigb.app.impl.r0000.data.UserInfo;
import cigb.client.data.GlobalRegister;
import cigb.client.impl.r0000.data.DefaultServiceMetaInfo;
import cigb.client.impl.r0000.util.BisoGenetCrypt;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.exception.BisoException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds users profile information, like known users and proxy settings.
 *
 */
public class BisoUsersProfile {

    /**
     * User table.
     */
    private Map<String, UserInfo> m_usersTbl = new HashMap<>(4);
    /**
     * Older directory and file names; when one of them exists it is renamed to the current name
     * instead of a new one being created.
     */
    private static final String OLD_PROFILE_DIR_DIR_NAME = ".bisogenet";
    public static final String PROFILE_DIR_NAME = ".bisoapp";
    private static final String s_oldResourceDirName = "resources";
    private static final String s_resourceDirName = "data";
    private static final String s_oldPropFileName = "profile.props";
    /**
     * Name of the properties file inside the profile directory, given per instance by the
     * constructor.
     */
    private final String m_propFileName;
    // profile properties
    private static final String s_permThreadsPerProcessProp = "XXPTP";
    private static final String s_tempThreadsPerProcessProp = "XXTTP";
    /**
     * m_rememberPasswd is the current choice and m_rememberPasswdRemainder the value last loaded
     * or saved, so a difference between them means the stored password data must be rewritten by
     * save.
     */
    private boolean m_rememberPasswd = false;
    private boolean m_rememberPasswdRemainder;
    private String m_proxyHost;
    private String m_proxyPort;
    private String m_proxyUser;
    private String m_proxyPassword;
    private boolean m_useProxy = false;
    private Properties m_properties;
    /**
     * Set by addUser, setProperty and the proxy setters; save rewrites users and proxy keys only
     * while it is set, then clears it.
     */
    private boolean m_dirty = false;
    private File m_propFile;
    private File m_baseDir;
    private File m_profileDir;
    private File m_resourceDir;

    /**
     * Failures to create or load the properties file are logged, not thrown, so the object is
     * still usable in memory; m_propFile may then stay null, and save tries to create it again.
     */
    public BisoUsersProfile(File baseDir, String profileName) {
        m_baseDir = baseDir;
        m_propFileName = profileName;
        try {
            // Creating the file also creates the profile and resource directories when the profile
            // directory is missing.
            m_propFile = getPropertiesFile(true);
        } catch (Exception ex) {

            BisoLogger.log(Level.WARNING, "Error creating properties file", ex);
        }

        if (m_propFile != null) {
            try {
                loadPropertiesFromFile();
            } catch (Exception ex) {
                BisoLogger.log(Level.WARNING, "Error loading properties file", ex);
            }
        }

        // Set to an empty table when loading failed, so getProperty and save never meet a null
        // table.
        if (m_properties == null) {
            m_properties = new Properties();
        }
        // Runs after loading so the thread counts computed by loadProcessingProps are published;
        // if loading failed both counts stay at 1.
        setEnv();
    }

    private void setEnv() {
        //TODO Re-write to make this non dependent of hard-coded values!
        Properties props = GlobalRegister.getInstance().getProperties();
        
        props.setProperty("thread.pool.size", String.valueOf(m_permWorkerThreads));
        props.setProperty("parallel.thread.pool.size", String.valueOf(m_tempWorkerThreads));
    }

    public String getLocation() {
        // Returns only the last name component of the base directory, not its full path.
        return m_baseDir.getName();
    }

    public File getProfileDir() {

        // The directory is resolved once and cached; on the first call an existing old-named
        // directory is moved into place, otherwise a new one is made.
        if (m_profileDir == null) {
            m_profileDir = new File(m_baseDir.getAbsolutePath() + File.separator + PROFILE_DIR_NAME);
            if (!m_profileDir.exists()) {
                File oldProfileDir = new File(m_baseDir.getAbsolutePath() + File.separator + OLD_PROFILE_DIR_DIR_NAME);
                if (oldProfileDir.exists()) {
                    oldProfileDir.renameTo(m_profileDir);
                } else {
                    m_profileDir.mkdir();
                }
            }

        }
        return m_profileDir;
    }

    public File getResourceDir() {

        if (m_resourceDir == null) {
            // Same lazy scheme as the profile directory, one level lower: "resources" is renamed
            // to "data" when only the old one exists.
            m_resourceDir = new File(getProfileDir().getAbsolutePath() + File.separator + s_resourceDirName);

            if (!m_resourceDir.exists()) {

                File oldResourceDir = new File(getProfileDir().getAbsolutePath() + File.separator + s_oldResourceDirName);
                if (oldResourceDir.exists()) {
                    oldResourceDir.renameTo(m_resourceDir);
                } else {
                    m_resourceDir.mkdir();
                }
            }



        }
        return m_resourceDir;
    }

    public File getResource(String relPath) {
        return getResource(relPath, null);
    }

    /**
     * Returns the file only if it exists, else null; for example ("a.txt", "db") resolves to
     * <resourceDir>/db/a.txt. The one-argument overload passes a null relPath, so its argument
     * names a file directly under the resource directory.
     */
    public File getResource(String resouceName, String relPath) {
        
        if(relPath != null) {
            resouceName =  relPath + File.separator + resouceName;
        }
        
        File resource = new File(getResourceDir().getAbsolutePath() + File.separator + resouceName);

        try {
            if (resource.exists()) {
                return resource;
            } else {
                return null;
            }

        } catch (Exception ex) {
            Logger.getLogger(BisoUsersProfile.class.getName()).log(Level.SEVERE, "Error while acceding resource: ", ex);
        }
        return null;
    }

    /**
     * Only one directory level is created for relPath, since mkdir does not create missing
     * parents; an existing file with the same name is overwritten.
     */
    public File putResource(InputStream is, String resourceName, String relPath) throws IOException {
        File resourceDir = getResourceDir();
        if (!resourceDir.exists()) {
            resourceDir.mkdir();
        }
        
        if(relPath != null) {
            resourceDir = new File(resourceDir.getAbsolutePath() + File.separator + relPath);
        }
        if (!resourceDir.exists()) {
            resourceDir.mkdir();
        }

        File resourceFile = new File(resourceDir.getAbsolutePath() + File.separator + resourceName);

        return streamToFile(is, resourceFile);
    }

    

    /**
     * Copies the stream into the file in 1024-byte chunks and returns the file. Null is returned
     * only when the file cannot be opened for writing; other I/O errors propagate, and the input
     * stream is left for the caller to close.
     */
    public static File streamToFile(InputStream is, File resourceFile) throws IOException {
        if (!resourceFile.exists()) {
            resourceFile.createNewFile();
        }
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(resourceFile));
            byte[] buff = new byte[1024]; // FIXME, use a strategy for a minimum number of reads()
            int nBytes;
            // The loop ends when read returns 0 as well as at end of stream (-1).
            while ((nBytes = is.read(buff)) > 0) {
                out.write(buff, 0, nBytes);
            }
            out.close();
            return resourceFile;

        } catch (FileNotFoundException ex) {
            BisoLogger.log(Level.SEVERE, "Error creating resource: " + resourceFile.getName(), ex);
            return null;
        }
    }

    /**
     * Adds the user data to the users table
     *
     * @param newUser The new user's data
     * @return True if a new entry was successfully added, and false if the
     * entry with that user email was already in the table
     */
    public boolean addUser(UserInfo newUser) {
        // Users are keyed by email, so a duplicate leaves the existing entry untouched.
        if (m_usersTbl.containsKey(newUser.getEmail())) {
            return false;
        } else {
            m_usersTbl.put(newUser.getEmail(), newUser);
            m_dirty = true;
            return true;
        }
    }

    /**
     * Gets the data of the specified user
     *
     * @param userEmail The user's email
     * @return A UserInfo instance with user data, or null if no such user
     * exists in the table
     */
    public UserInfo getUserInfo(String userEmail) {
        return m_usersTbl.get(userEmail);
    }

    public boolean containsUser(String userEmail) {
        return m_usersTbl.containsKey(userEmail);
    }

    public String getProperty(String name) {
        return m_properties.getProperty(name);
    }

    public int usersCount() {
        return m_usersTbl.size();
    }

    public void save() throws BisoException {

        // Retries creating the file when the constructor could not; any failure reaches the caller
        // as a BisoException.
        if (m_propFile == null) {
            try {
                m_propFile = getPropertiesFile(true);
            } catch (BisoException ex) {
                BisoLogger.log(Level.SEVERE, null, ex);
                throw ex;
            } catch (Exception ex) {
                BisoLogger.log(Level.SEVERE, null, ex);
                throw new BisoException(ex.getMessage(), ex);
            }
        }
        boolean save = false;
        // Syncing the remembered value first makes isRememberPasswordChanged false afterwards.
        // Turning the option on forces the user block below to run so passwords are written;
        // turning it off drops the stored password keys, and if the profile is also dirty they are
        // rewritten as empty strings.
        if (isRememberPasswordChanged()) {
            m_rememberPasswdRemainder = m_rememberPasswd;

            m_properties.put("opt1Psswd", String.valueOf(m_rememberPasswd));

            if (m_rememberPasswd) {
                m_dirty = true;
            } else {
                m_properties.remove("serial");
                m_properties.remove("random-key");
            }
            save = true;
        }


        if (m_dirty) {
            StringBuilder usersBuff = new StringBuilder(16);
            StringBuilder bounds = new StringBuilder(16);
            StringBuilder passwords = new StringBuilder(16);

            // Each bound is the running index of the last character of a password in the
            // concatenated string. With encrypted lengths 3, none and 2, passwdIndx goes -1 to 2
            // to 4, giving serial "2||4". Users and bounds are appended in the same loop, so their
            // positions match whatever the map's order.
            int passwdIndx = -1;

            String passwdSep = "";
            for (UserInfo user : m_usersTbl.values()) {
                usersBuff.append(passwdSep).append(user.getEmail());
                if (m_rememberPasswd) {
                    String passwd = user.getPassword();
                    if (passwd != null) {
                        // TODO: crypt the password in a safe and secure way
                        String encPasswd = BisoGenetCrypt.getInstance().encrypt(passwd);
                        passwdIndx += encPasswd.length();
                        bounds.append(passwdSep).append(passwdIndx);
                        passwords.append(encPasswd);
                    } else {
                        bounds.append(passwdSep);
                    }
                }
                passwdSep = "|";
            }
            m_properties.put("users", usersBuff.toString());
            m_properties.put("serial", bounds.toString());
            m_properties.put("random-key", passwords.toString());

            // Null or empty proxy values are not written, so a value already in the file is kept.
            if (m_proxyHost != null && !"".equals(m_proxyHost)) {
                m_properties.put("proxy", m_proxyHost);
            }

            if (m_proxyPort != null && !"".equals(m_proxyPort)) {
                m_properties.put("proxyPort", m_proxyPort);
            }

            if (m_proxyUser != null && !"".equals(m_proxyUser)) {
                m_properties.put("proxyUser", m_proxyUser);
            }

            if (m_proxyPassword != null && !"".equals(m_proxyPassword)) {
                m_properties.put("proxyHash", m_proxyPassword);
            }

            // useProxy is written on every dirty save, unlike the other proxy keys.
            m_properties.put("useProxy", String.valueOf(m_useProxy));
            save = true;
            m_dirty = false;
        }

        if (save) {
            try {
                // store writes the whole table, including keys set through setProperty such as the
                // version code.
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(m_propFile));

                m_properties.store(out, "");

            } catch (Exception ex) {
                BisoLogger.log(Level.SEVERE, null, ex);
                throw new BisoException("Error while saving users profile data", ex);
            }
        }
    }

    public boolean isPersistent() {
        return m_propFile != null;
    }

    public boolean isDirty() {
        // Also true when the remember-password choice changed, which save would persist.
        return m_dirty || (m_rememberPasswd != m_rememberPasswdRemainder);
    }

    public UserInfo[] getUsersInfo() {
        return m_usersTbl.values().toArray(new UserInfo[]{});
    }
    private static final String SBRelProp = "SBVers";

    /**
     * Returns -1 when the property is missing, empty or not an integer.
     */
    public int getSysBiomicsVersion() {
        String sbRel = getProperty(SBRelProp);

        int sbCode = -1; 
        if (sbRel != null && !sbRel.isEmpty()) {
            try {
                sbCode =  Integer.parseInt(sbRel);
            } catch (Exception e) {
            }            
        }
        return sbCode;
    }
    
    /**
     * Stores the database release and marks the profile dirty, so the next save writes it.
     */
    public void updateSysBiomicsVersion(DefaultServiceMetaInfo dbMetaDataProfile) {
        int versCode = dbMetaDataProfile.getDbRelease();
        setProperty(SBRelProp, String.valueOf(versCode));
    }

    public boolean isRememberPasswordChanged() {
        return m_rememberPasswd != m_rememberPasswdRemainder;
    }

    public boolean isRememberPasswordEnabled() {
        return m_rememberPasswd;
    }

    public void setRememberPasswordEnabled(boolean enabled) {
        m_rememberPasswd = enabled;
    }

    public String getProxyHost() {
        return m_proxyHost;
    }

    public void setProxyHost(String proxy) {
        // The system property and dirty flag change only when the host differs from the current
        // one.
        if ((m_proxyHost == null || !m_proxyHost.equals(proxy))) {
            m_proxyHost = proxy;
            System.setProperty("http.proxyHost", m_proxyHost);
            m_dirty = true;
        }

    }

    public String getProxyPort() {
        return m_proxyPort;
    }

    public void setProxyPort(String port) {
        // Null-safe comparison; the system property is set only for a non-null port, but the dirty
        // flag is set either way.
        if ((m_proxyPort == null ? port != null : !m_proxyPort.equals(port))) {
            m_proxyPort = port;
            if (m_proxyPort != null) {
                System.setProperty("http.proxyPort", m_proxyPort);
            }
            m_dirty = true;
        }
    }

    public String getProxyUserName() {
        return m_proxyUser;
    }

    /**
     * Marks the profile dirty even when the name is unchanged.
     */
    public void setProxyUserName(String userName) {
        m_proxyUser = userName;
        m_dirty = true;
    }

    public String getProxyPassword() {
        // A non-empty stored value is returned with "=" appended: a stored "abc" gives "abc=".
        return m_proxyPassword.isEmpty() ? "" : m_proxyPassword + "=";
    }

    public void setProxyPassword(String proxyPasswd) {
        m_proxyPassword = proxyPasswd;
        m_dirty = true;
    }

    public boolean getUseProxy() {
        return m_useProxy;
    }

    public void setUseProxy(boolean useProxy) {
        if (m_useProxy != useProxy) {
            m_useProxy = useProxy;
            // Mirrors the flag into the JVM's http.proxySet property whenever it changes.
            System.setProperty("http.proxySet", String.valueOf(m_useProxy));
            m_dirty = true;
        }
    }

    private void readProperties() {

        // Missing proxy keys become empty strings, not null.
        m_proxyHost = m_properties.getProperty("proxy", "");

        m_proxyPort = m_properties.getProperty("proxyPort", "");

        m_proxyUser = m_properties.getProperty("proxyUser", "");

        m_proxyPassword = m_properties.getProperty("proxyHash", "");

        String useProxy = m_properties.getProperty("useProxy", "");

        m_useProxy = "true".equalsIgnoreCase(useProxy);

        // Host and port system properties are set only when the stored flag is true.
        if (m_useProxy) {
            System.setProperty("http.proxyHost", m_proxyHost);
            System.setProperty("http.proxyPort", m_proxyPort);
        }

        // The saved users, with their passwords when they were remembered, as save writes them:
        // each bound in "serial" is the index of the last character of a password in "random-key".
        m_rememberPasswd = Boolean.parseBoolean(m_properties.getProperty("opt1Psswd"));
        m_rememberPasswdRemainder = m_rememberPasswd;
        // "|" is escaped because split takes a regular expression; an empty value splits into one
        // empty name, which the check below skips.
        String[] users = m_properties.getProperty("users", "").split("\\|");
        String[] bounds = m_properties.getProperty("serial", "").split("\\|");
        String passwords = m_properties.getProperty("random-key", "");
        int passwdStart = 0;
        for (int i = 0; i < users.length; i++) {
            String passwd = null;
            // Bounds are checked against their count because split drops trailing empty strings.
            // With serial "2||4" and five characters of key text, user 0 gets characters 0 to 2,
            // user 1 gets null and user 2 gets characters 3 to 4.
            if (m_rememberPasswd && i < bounds.length && !bounds[i].isEmpty()) {
                int passwdEnd = Integer.parseInt(bounds[i]) + 1;
                passwd = BisoGenetCrypt.getInstance().decrypt(passwords.substring(passwdStart, passwdEnd));
                passwdStart = passwdEnd;
            }
            if (!users[i].isEmpty()) {
                // Empty names are skipped; a repeated name replaces the earlier entry.
                m_usersTbl.put(users[i], new UserInfo(users[i], passwd));
            }
        }
        loadProcessingProps();
    }

    
    
    private int m_permWorkerThreads = 1;
    private int m_tempWorkerThreads= 1;
    
    /**
     * Each count is round(cpus × factor), never below 1. With 8 CPUs, a factor of 1.5 gives 12 and
     * 0.1 gives round(0.8) = 1; a factor of 0 gives 0, raised to 1. The default text "1f" parses
     * as 1.0.
     */
    private void loadProcessingProps() {
        int cpus = Runtime.getRuntime().availableProcessors();
        
        float threadPerProcessors = 1f;
        try {
          // An unparseable temporary factor keeps the initial value 1.
          threadPerProcessors = Float.parseFloat( m_properties.getProperty(s_tempThreadsPerProcessProp, "1f"));
        } catch (NumberFormatException ignore) {}
        
        m_tempWorkerThreads = Math.round(cpus * threadPerProcessors);
        
        if(m_tempWorkerThreads < 1) {
            m_tempWorkerThreads = 1;
        }
        
        try {
          threadPerProcessors = Float.parseFloat( m_properties.getProperty(s_permThreadsPerProcessProp, "1f"));
        } catch (NumberFormatException ignore) {
            // The reset is needed because the variable still holds the temporary factor, which
            // would otherwise be reused for the permanent count.
            threadPerProcessors = 1f;
        }
        
        m_permWorkerThreads = Math.round(cpus * threadPerProcessors);
        
        if(m_permWorkerThreads < 1) {
            m_permWorkerThreads = 1;
        }
        
    }


    /**
     * m_properties is replaced only after a successful load, so a failed load leaves it null for
     * the constructor to replace.
     */
    private void loadPropertiesFromFile() throws IOException {

        Properties properties = new Properties();

        properties.load(new BufferedInputStream(new FileInputStream(m_propFile)));

        m_properties = properties;

        readProperties();
    }

    /**
     * mkdir returns false both when the directory already exists and when creation fails, so an
     * exception is thrown only when the directory still does not exist; getProfileDir has usually
     * made it already.
     */
    private void createProfile() throws Exception {

        File bisoProfileDir = getProfileDir();

        if (!bisoProfileDir.mkdir()) {
            if (!bisoProfileDir.exists()) {
                String errMsg = "Profile directory could not be created at: " + bisoProfileDir.getAbsolutePath();
                BisoLogger.log(Level.WARNING, errMsg);

                throw new BisoException(errMsg);
            }
        }

        File resourcesDir = getResourceDir();
        if (!resourcesDir.mkdir()) {
            if (!resourcesDir.exists()) {
                String errMsg = "Profile resources directory could not be created at: " + resourcesDir.getAbsolutePath();
                BisoLogger.log(Level.WARNING, errMsg);

                throw new BisoException(errMsg);
            }
        }
    }

    /**
     * With create false, returns null when the directory or file is missing. With true, it creates
     * the directory, renames an old profile.props into place or creates an empty file, and returns
     * the file.
     */
    private File getPropertiesFile(boolean create) throws Exception {

        boolean profileDirExists = profileDirExists();

        if (!profileDirExists && !create) {
            return null;

        } else if (!profileDirExists) {
            createProfile();
        }

        File bisoProperties = new File(getProfileDir().getAbsolutePath() + File.separator + m_propFileName);
        if (!bisoProperties.exists()) {

            if (!create) {
                return null;
            } else {

                try {
                    File oldBisoProps = new File(getProfileDir().getAbsolutePath() + File.separator + s_oldPropFileName);
                    if (oldBisoProps.exists()) {
                        oldBisoProps.renameTo(bisoProperties);
                    } else {
                        bisoProperties.createNewFile();
                    }
                    
                } catch (IOException ex) {
                    BisoLogger.log(Level.WARNING, "Error creating users profile properties file", ex);
                    throw ex;
                }
            }
        }
        
        return bisoProperties;
    }

    /**
     * getProfileDir creates the directory as a side effect, so this is false only when resolving
     * or creating it fails.
     */
    private boolean profileDirExists() {
        try {
            return getProfileDir().exists();
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * Marks the profile dirty so a later save writes the whole table, this key included.
     */
    private void setProperty(String prop, String value) {
        m_properties.setProperty(prop, value);
        m_dirty = true;
    }

    /**
     * Pushes all three proxy settings into JVM system properties at once, from the current field
     * values.
     */
    private void updateProxyEnv() {

        System.setProperty("http.proxySet", String.valueOf(m_useProxy));
        System.setProperty("http.proxyHost", m_proxyHost);
        System.setProperty("http.proxyPort", m_proxyPort);
    }
}
