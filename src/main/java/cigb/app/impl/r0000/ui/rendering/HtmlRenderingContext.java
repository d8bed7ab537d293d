/*
 * A top-level HTML container that hands out section blocks by id and renders them in order.
 * getBlock creates a level-0 block through the shared node factory when it is asked to, and
 * records it so that render writes it inside the container's div. clear empties each listed block
 * and the render list but keeps the id table.
 */
package cigb.app.impl.r0000.ui.rendering;

import cigb.app.ui.rendering.RenderingBlock;
import cigb.app.ui.rendering.RenderingContext;
import cigb.app.ui.rendering.RenderingNodeFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HtmlRenderingContext extends HtmlTitledNode
        implements RenderingContext {

    public static String CSS_CLASS = "Container";
    private Map<String, HtmlBlock> m_blocksTbl;
    private List<HtmlBlock> m_blocks;
    /**
     * Shared by every context, so a tag registered on it affects all of them.
     */
    private static RenderingNodeFactory s_factory = new HtmlNodeFactory();

    public HtmlRenderingContext() {
        m_blocksTbl = new HashMap<String, HtmlBlock>(4);
        m_blocks = new LinkedList<HtmlBlock>();
        this.setCssClass(CSS_CLASS);
    }

    @Override
    public RenderingNodeFactory getElementFactory() {
        return s_factory;
    }

    @Override
    public RenderingBlock getBlock(String id, boolean createIfMissing) {
        // A missing block with createIfMissing false returns null.
        HtmlBlock htmlBlock = m_blocksTbl.get(id);
        if (htmlBlock == null && createIfMissing) {
            // The factory's "Block" node is an HtmlBlock, so the cast holds for the default
            // registration.
            htmlBlock = (HtmlBlock) s_factory.createNode("Block");
            htmlBlock.setStackLevel(0);
            htmlBlock.setName(id);
            m_blocksTbl.put(id, htmlBlock);
        }
        // After clear, m_blocksTbl still holds the emptied blocks. They return to the render list
        // only when they are requested again, and in the order requested.
        if (htmlBlock != null && !m_blocks.contains(htmlBlock)) {
            m_blocks.add(htmlBlock);
        }
        return htmlBlock;
    }

    public void clear() {
        for (HtmlBlock block : m_blocks) {
            block.clear();
        }
        m_blocks.clear();
    }

    @Override
    public void render(StringBuilder stb) {
        this.renderOpeningHtmlElem(stb);
        for (HtmlBlock block : m_blocks) {
            block.render(stb);
        }
        this.renderClosingHtmlElem(stb);
    }
}
