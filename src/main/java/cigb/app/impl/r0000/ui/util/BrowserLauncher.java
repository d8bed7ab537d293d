package cigb.app.impl.r0000.ui.util;

import cigb.client.impl.r0000.util.BisoLogger;

import java.util.logging.Level;

/**
 * Open a web browser with a specified URL.
 */
public abstract class BrowserLauncher {

	enum SO {Unix, Windows, Mac}

	// Default commands for some operative systems
	private static final String s_defMacCmd = "open ";
	/**
	 * buildCommand splits this into "rundll32", "url.dll,FileProtocolHandler" and the URL.
	 */
	private static final String s_defWindCmd = "rundll32 url.dll,FileProtocolHandler ";

	// Linux default look up table for browsers
	private static final String[] s_unixBrowsers = new String[] {
		"firefox", "mozilla", "netscape", "opera", "konqueror"};

	private static String s_defUnixBrowser = null;

	// Default web browser path
	private static String s_browser;

	// Operative system
	private static SO s_so;

	static {
		// Look up the operative system
		String osName = System.getProperty("os.name");

		// os.name is read once, at class load, so the platform choice never changes afterwards.
		if(osName.startsWith("Windows"))
			s_so = SO.Windows;
		else if(osName.startsWith("Mac"))
			s_so = SO.Mac;
		else {
			// Look up for a default browser suitable to open links
			s_so = SO.Unix;

			// List order is preference order: the first browser "which" finds wins. Probe errors
			// are ignored. Class loading waits for each probe to finish.
			for(String browser : s_unixBrowsers) {
				// Check if this browser is available on the system and, if yes,
				// store its name only the first time we run across it
				try {
					if(Runtime.getRuntime().exec("which " + browser).waitFor() == 0) {
						s_defUnixBrowser = browser;
						break;
					}
				}
				catch(Exception ex) {}
			}
		}
	}

	public static String getDefaultBrowser() {
		return s_browser;
	}

	public static void setDefaultBrowser(String browser) {
		s_browser = browser;
	}

	/**
	 * The configured browser, if set, is tried first and awaited on a thread of its own, so the
	 * caller is not held while it stays open. If none is set or it exits nonzero, the platform
	 * alternative is started without waiting. On Mac both commands are "open", so a failure is
	 * retried once. Errors are only logged.
	 */
	public static void openURL(String url) {
		// Look for a suitable command for every operative system
		String[] cmd = null, altCmd = null;

		switch(s_so) {
			case Windows:
				if(s_browser != null)
					cmd = buildCommand(s_browser, url);
				altCmd = buildCommand(s_defWindCmd, url);

				break;

			case Unix:
				if(s_browser != null)
					cmd = buildCommand(s_browser, url);
				altCmd = buildCommand(s_defUnixBrowser, url);

				break;

			case Mac:
				// The configured browser is not used on mac
				cmd = buildCommand(s_defMacCmd, url);
				altCmd = cmd;

				break;
		}
		
		final String[] firstCmd = cmd, lastCmd = altCmd;
		new Thread() {
			public void run() {
				try {
					// Run the command or its alternative if not successful at first
					if(firstCmd == null || Runtime.getRuntime().exec(firstCmd).waitFor() != 0)
						Runtime.getRuntime().exec(lastCmd);
				}
				catch(Exception e) {
					// Ok, no more ideas: log and cry...
					BisoLogger.log(Level.SEVERE, "Error opening " + url, e);
				}
			}
		}.start();
	}

	// Splits the command into its words and appends the url as a single argument
	private static String[] buildCommand(String command, String url) {
		// Example: "open " and url u give {"open", u}. The URL is never split, so spaces in it
		// stay inside one argument.
		String[] parts = String.valueOf(command).trim().split("\\s+");
		String[] result = new String[parts.length + 1];
		System.arraycopy(parts, 0, result, 0, parts.length);
		result[parts.length] = url;
		return result;
	}
}
