/*
 * Holds the user id, host IP and host name that are sent with every query.
 */
package cigb.bisogenet.client.impl;

public class ConnectionInfo {

	private int m_userId;
	private String m_hostIP;
	private String m_hostName;

	public ConnectionInfo(int userId, String hostIP, String hostName) {
		m_userId = userId;
		m_hostIP = hostIP;
		m_hostName = hostName;
	}

	public int getUserId() { return m_userId; }

	public String getHostIP() { return m_hostIP; }

	public String getHostName() { return m_hostName; }
}
