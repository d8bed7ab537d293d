/*
 * Renders a value by passing it, together with the same context and transaction, to each child
 * renderer registered under a name. The children are kept in a ListableMap keyed by name, and the
 * same map answers contains and getMember.
 */
package cigb.app.impl.r0000.ui.rendering;

import cigb.app.ui.rendering.CompositeDataRenderer;
import cigb.app.ui.rendering.DataRenderer;
import cigb.app.ui.rendering.RenderingContext;
import cigb.app.ui.rendering.RenderingTransaction;
import cigb.app.ui.rendering.exception.RenderingTransactionBrokenException;
import cigb.client.impl.r0000.data.util.ListableMap;

public class DefaultCompositeDataRenderer<T>
        implements CompositeDataRenderer<T> {

    private ListableMap<String, DataRenderer<T>> m_children;

    public DefaultCompositeDataRenderer() {
        m_children = new ListableMap<String, DataRenderer<T>>();
    }

    @Override
    public void render(T data,
            RenderingContext ctx,
            RenderingTransaction creq)
            throws RenderingTransactionBrokenException {
        // Null data is skipped entirely, so no child renderer is ever called with null.
        if (data != null) {
            // Children run in the order in which ListableMap's values() yields them.
            for (DataRenderer<T> r : m_children.values()) {
                r.render(data, ctx, creq);
            }
        }
    }

    @Override
    public void add(String name,
            DataRenderer<T> fieldRenderer) {
        this.m_children.put(name, fieldRenderer);
    }

    @Override
    public boolean contains(String name) {
        return this.m_children.containsKey(name);
    }

    @Override
    public DataRenderer<T> getMember(String name) {
        return m_children.get(name);
    }
}
