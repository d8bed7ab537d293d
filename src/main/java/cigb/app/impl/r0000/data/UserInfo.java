/*
 * Holds an email and password pair with a dirty flag that notes whether either value changed after
 * construction; equality and hashing use only the email.
 */
package cigb.app.impl.r0000.data;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String m_email;
    private String m_passw;
    /**
     * Starts true for an instance built empty; the two-argument constructor clears it, and only a
     * setter that really changes a value sets it again.
     */
    private volatile boolean m_isDirty = true;

    public UserInfo() {
    }
    
    public UserInfo(String email, String password) {
        m_email = email;
        m_passw = password;
        m_isDirty = false;
    }

    public String getEmail() {
        return m_email;
    }

    public void setEmail(String email) {
        // A null-aware comparison, so setting the same value, or null over null, leaves the flag
        // as it is.
        if ((m_email == null && email != null) || (m_email != null && !m_email.equals(email))) {
            m_email = email;
            m_isDirty = true;
        }
    }

    @Override
    public boolean equals(Object another) {
        // Only the email is compared, so equal emails with different passwords are equal.
        if (another instanceof UserInfo) {
            String anotherEmail = ((UserInfo) another).getEmail();
            if (m_email == null) {
                return anotherEmail == null;
            }
            return m_email.equals(anotherEmail);
        }
        return false;
    }

    public String getPassword() {
        return m_passw;
    }

    public void setPassword(String password) {
        if ((m_passw == null && password != null) || (m_passw != null && !m_passw.equals(password))) {
            m_passw = password;
            m_isDirty = true;
        }
    }

    @Override
    public int hashCode() {
        // Agrees with equals: every instance with a null email hashes to -1.
        if (m_email == null) {
            return -1;
        }
        return m_email.hashCode();
    }

    public boolean isDirty() {
        return m_isDirty;
    }
} // UserInfo
