package cigb.client.data.security;

import java.security.Principal;

/**
 * An authenticated user: its login name and the user id the server gave it.
 */
public class BisoGenetPrincipal implements Principal {

    private final String m_name;
    private final int m_userId;

    public BisoGenetPrincipal(String name, int userId) {
        m_name = name;
        m_userId = userId;
    }

    public String getName() {
        return m_name;
    }

    /**
     * There is no equals override, so two principals for the same user compare by identity.
     */
    public int getUserId() {
        return m_userId;
    }
}
