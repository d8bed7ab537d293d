/*
 * Builds small HTML fragments: links, list items, bullet lists and bold text. Each fragment either
 * goes into a caller's builder or comes back as a String. The String-returning overloads share one
 * static buffer. Each takes s_lock, clears the buffer with setLength(0), fills it, copies it out,
 * and releases the lock in finally even if appending throws.
 */
package cigb.app.impl.r0000.ui.rendering;

import cigb.client.impl.r0000.util.NonBlockingRWLock;

import java.util.Collection;

public class HtmlUtil {

    /**
     * Reused by all String-returning calls, so its contents are only meaningful while s_lock is
     * held.
     */
    private static StringBuilder s_buffer = new StringBuilder();
    private static NonBlockingRWLock.Lock s_lock = new NonBlockingRWLock().writeLock();

    public static void toXRef(String text,
            String url,
            StringBuilder buffer) {
        buffer.append("<a href=\"").append(url).append("\">").append(text).append("</a>");
    }

    public static String toXRef(String text,
            String url) {
        s_lock.lock();
        try {
            s_buffer.setLength(0);
            toXRef(text, url, s_buffer);
            return s_buffer.toString();
        } finally {
            s_lock.unlock();
        }
    }

    public static void toLi(String text,
            StringBuilder buffer) {
        buffer.append("<li>").append(text).append("</li>");
    }

    public static String toLi(String text) {
        s_lock.lock();
        try {
            s_buffer.setLength(0);
            toLi(text, s_buffer);
            return s_buffer.toString();
        } finally {
            s_lock.unlock();
        }
    }

    /**
     * A null collection throws NullPointerException, and an empty one gives "<ul></ul>".
     */
    public static void toUL(Collection<String> li,
            StringBuilder buffer) {
        buffer.append("<ul>");
        for (String e : li) {
            toLi(e, buffer);
        }
        buffer.append("</ul>");
    }

    public static void toBold(String text,
            StringBuilder buffer) {
        // Text is appended as given, and a null text appends "null".
        buffer.append("<b>").append(text).append("</b>");
    }

    public static String toBold(String text) {
        s_lock.lock();
        try {
            s_buffer.setLength(0);
            toBold(text, s_buffer);
            return s_buffer.toString();
        } finally {
            s_lock.unlock();
        }
    }
}
