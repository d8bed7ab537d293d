/*
 * Per-application session state. It hands out network titles not yet used in the networks
 * register, keeps a table from networks to their views, and creates the user profile lazily under
 * the user's home directory. The desktop is looked up in GlobalRegister when the session is built.
 */
package cigb.app.impl.r0000;

import cigb.app.BisoDesktop;
import cigb.app.BisoDesktopFactory;
import cigb.app.NetworksRegister;
import cigb.app.data.view.BisoNetworkView;
import cigb.client.data.BisoNetwork;
import cigb.client.data.GlobalRegister;
import cigb.client.impl.r0000.util.BisoLogger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.filechooser.FileSystemView;

public class BisoSession
{
    private static NumberFormat s_numberFormat = new DecimalFormat( "000" );
    protected BisoUsersProfile m_usersProfile;
    private Map<BisoNetwork, Collection<BisoNetworkView<?>>> m_networkToViewsTbl;
    private int m_consecutiveNumberSuffix;
    private String m_defNetTitlePrefix;
    private String m_appName;
    protected BisoDesktop m_desktop;

    protected BisoSession( String appName )
    {
        m_defNetTitlePrefix = "BisoGenet_Network_";
        m_consecutiveNumberSuffix = 0;
        // The name is lower-cased before it is passed to the profile, and a null name throws
        // NullPointerException here.
        m_appName = appName.toLowerCase();
        m_networkToViewsTbl = new HashMap<BisoNetwork, Collection<BisoNetworkView<?>>>();
        m_desktop = GlobalRegister.getInstance().get(
            BisoDesktop.class.getName(), BisoDesktopFactory.class );
    }

    public String generateUniqueNetworkTitle( String proposition )
    {
        NetworksRegister netRegister = BisoResources.getNetworksRegister();
        if( proposition == null || proposition.isEmpty() )
            proposition = m_defNetTitlePrefix;
        String netName = null;
        // The counter advances on every attempt and is never reset, so suffixes keep growing
        // across calls, even for different prefixes. The loop stops at the first title for which
        // the register search returns null. With prefix "Net_" and counter 0, the first try is
        // "Net_000"; if that title exists, the next try is "Net_001".
        do
        {
            netName = concatFormatted( proposition,
                                       m_consecutiveNumberSuffix++ );
        }
        while( netRegister.searchNetworksByTitle( netName ) != null );
        return netName;
    }

    public static String concatFormatted( String name, int number )
    {
        // The pattern pads to at least three digits, so 7 gives "007" while 1234 stays "1234".
        return name + s_numberFormat.format( number );
    }

    public void setNetworkNamePrefixTemplate( String netNamePrefixTemplate )
    {
        m_defNetTitlePrefix = netNamePrefixTemplate;
    }

    public String getNetworkTitlePrefixTemplate()
    {
        return m_defNetTitlePrefix;
    }

    protected URL loadAddressFromProfile()
    {
        URL serverAddress = null;
        // Reads one profile property and parses it as a URL. A missing property returns null, and
        // a malformed one is logged and also returns null.
        String xxxx = this.getUsersProfile().getProperty( "XXXX" );
        if( xxxx != null )
        {
            try
            {
                serverAddress = new URL( xxxx );
            }
            catch( MalformedURLException ex )
            {
                BisoLogger.log( Level.SEVERE, null, ex );
            }
        }
        return serverAddress;
    }

    /**
     * Return the profile/preference config object/files, so that any other
     * component of the Biso client can make use of the profile
     * resources/properties and file system related utilities.
     * @return a {@link BisoUsersProfile} user's profile object, managing all
     * user's app-specific files and data.
     */
    public BisoUsersProfile getUsersProfile()
    {
        // Created on the first call and reused afterwards.
        if( m_usersProfile == null )
            m_usersProfile = this.createProfile();
        return m_usersProfile;
    }

    public Collection<BisoNetworkView<?>> getNetworkViews( BisoNetwork network )
    {
        // Returns null, not an empty collection, for a network with no entry in the table.
        return m_networkToViewsTbl.get( network );
    }

    public boolean containsNetwork( BisoNetwork network )
    {
        return m_networkToViewsTbl.containsKey( network );
    }

    private BisoUsersProfile createProfile()
    {
        //Load config and profile files
        File homeDir = FileSystemView.getFileSystemView().getHomeDirectory();
        // The profile is rooted at the directory that FileSystemView reports as home.
        return new BisoUsersProfile( homeDir, m_appName );
    }
}
