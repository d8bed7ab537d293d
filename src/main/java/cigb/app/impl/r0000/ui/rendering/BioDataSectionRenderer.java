/*
 * Renders one kind of bio data into a named section of a rendering context. The public render
 * finds or creates the context block named by the section name and gives it this renderer's title
 * if it has none. It then hands the block to the subclass's protected render.
 */
package cigb.app.impl.r0000.ui.rendering;

import cigb.app.ui.rendering.DataSectionRenderer;
import cigb.app.ui.rendering.RenderingBlock;
import cigb.app.ui.rendering.RenderingContext;
import cigb.app.ui.rendering.RenderingTransaction;
import cigb.app.ui.rendering.exception.RenderingTransactionBrokenException;
import cigb.data.bio.BioData;

public abstract class BioDataSectionRenderer<T extends BioData>
        implements DataSectionRenderer<T> {

    private String m_sectioName;
    private String m_blockTitle;
    private String m_version;

    public BioDataSectionRenderer(String nodeName, String title, String version) {
        // A null version becomes "0000", so getVersion never returns null.
        if (version == null) {
            version = "0000";
        }
        m_sectioName = nodeName;
        m_blockTitle = title;
        m_version = version;
    }

    public String getSectionName() {
        return m_sectioName;
    }

    public String getVersion() {
        return m_version;
    }

    @Override
    public void render(T data,
            RenderingContext ctx,
            RenderingTransaction creq)
            throws RenderingTransactionBrokenException {
        // Passing true asks the context to create the block when it is missing. With
        // HtmlRenderingContext, a later getBlock call with the same id returns that same block.
        RenderingBlock root = ctx.getBlock(m_sectioName, true);
        // An existing title is kept, so when several renderers share a section name, the first
        // title set wins.
        if (!root.hasTitle() && m_blockTitle != null) {
            root.setTitle(m_blockTitle);
        }
        render(data, root, creq);
    }

    protected abstract void render(T data,
            RenderingBlock container,
            RenderingTransaction creq)
            throws RenderingTransactionBrokenException;
}
