/*
 * A titled, collapsible HTML section that holds child rendering nodes. Children added through add
 * get the block's level plus one, and they can be looked up by id. Rendering writes the block
 * element with a title bar showing a [+] or [-] marker, followed by a content div that is left out
 * while the block is collapsed. Setting the stack level pushes that level down to the HTML
 * children and picks the block's CSS class from CSS_CLASS.
 */
package cigb.app.impl.r0000.ui.rendering;

import cigb.app.ui.rendering.RenderingBlock;
import cigb.app.ui.rendering.RenderingNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class HtmlBlock extends HtmlTitledNode
        implements RenderingBlock {

    private Collection<RenderingNode> m_children;
    private Map<String, RenderingNode> m_nodesTbl;
    private boolean m_collapsed;
    /**
     * setStackLevel only uses the first three entries (levels 0 to 2).
     */
    public static final String CSS_CLASS[] = {
        "Block-0", "Block-1", "Block-2", "Block-3", "Block-4"
    };
    public static final String CSS_CLASS_TITLE = "Block-Title";
    public static final String CSS_CLASS_CONTENT = "Block-Content";

    /**
     * With a null title, hasTitle is false, so no title bar is rendered.
     */
    public HtmlBlock(String name) {
        this(name, (HtmlText) null);
    }

    /**
     * Only affects rendering: a collapsed block still renders its title bar, with "+" in place of
     * "-", but not its content div.
     */
    public void switchCollapsing() {
        m_collapsed = !m_collapsed;
    }

    public HtmlBlock(String name, String title) {
        this(name, new HtmlText(title));
    }

    public HtmlBlock(String name, HtmlText title) {
        super(title);
        m_children = new LinkedList<RenderingNode>();
        m_nodesTbl = new HashMap<String, RenderingNode>();

        m_name = name;
        // Runs while the children list is still empty, so it only sets the CSS class to Block-0.
        this.setStackLevel(0);
    }

    public void clear() {
        m_children.clear();
        m_nodesTbl.clear();
    }

    /**
     * Only AbstractHtmlRenderingNode children get a level, which is this block's level plus one; a
     * block at level 0 puts its children at level 1. A null id is stored under HashMap's null key,
     * so each add without an id replaces the earlier null-keyed entry.
     */
    @Override
    public void add(RenderingNode renderNode, String id) {
        m_children.add(renderNode);
        if (renderNode instanceof AbstractHtmlRenderingNode) {
            AbstractHtmlRenderingNode n = (AbstractHtmlRenderingNode) renderNode;
            n.setStackLevel(m_level + 1);
        }
        m_nodesTbl.put(id, renderNode);
    }

    @Override
    public void add(RenderingNode renderNode) {
        add(renderNode, null);
    }

    /**
     * The entry's level is set to this block's level here, but add then raises it to level plus
     * one. Under a level-0 block, the entry ends at level 1 with class Entry-1.
     */
    @Override
    public void addEntry(String title, String value) {
        HtmlEntry entry = new HtmlEntry();
        entry.setTitle(title);
        entry.setValue(value);
        entry.setStackLevel(this.m_level);
        this.add(entry);
    }

    /**
     * Each map entry becomes one node produced by the processor, with the default processor used
     * for null. The sequence goes straight into the children list, so it gets no id, cannot be
     * found by searchById and is not given a level when added.
     */
    @Override
    public void addTable(Map<String, Collection<String>> entries, TableEntryProcessor ep) {
        if (ep == null) {
            ep = DefaultEntryProcessor.getInstance();
        }
        HtmlRenderingNodeSequence seq = new HtmlRenderingNodeSequence();
        for (Map.Entry<String, Collection<String>> e : entries.entrySet()) {
            RenderingNode r = ep.getRenderingNode(e);
            seq.add(r);
        }
        m_children.add(seq);
    }

    public static class DefaultEntryProcessor
            implements TableEntryProcessor {

        private static DefaultEntryProcessor s_instance = new DefaultEntryProcessor();

        @Override
        public HtmlRenderingNode getRenderingNode(Map.Entry<String, Collection<String>> entry) {
            return new StaticHtmlRenderingNode() {
                @Override
                public void render(StringBuilder stb) {
                    HtmlUtil.toBold(entry.getKey(), stb);
                    Collection<String> values = entry.getValue();
                    if (values != null) {
                        stb.append("<ul>");
                        for (String v : values) {
                            HtmlUtil.toLi(v, stb);
                        }
                        stb.append("</ul>");
                    }
                }
            };
        }

        public static DefaultEntryProcessor getInstance() {
            return s_instance;
        }
    }

    /**
     * Children get the same level as the block, not level plus one as in add. Levels of 3 and
     * above keep the earlier CSS class, and a negative level throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setStackLevel(int value) {
        super.setStackLevel(value);
        for (RenderingNode n : m_children) {
            if (n instanceof HtmlRenderingNode) {
                HtmlRenderingNode rn = (HtmlRenderingNode) n;
                rn.setStackLevel(value);
            }
        }
        if (value < 3) {
            this.setCssClass(CSS_CLASS[value]);
        }
    }

    @Override
    public void render(StringBuilder stb) {
        this.renderOpeningHtmlElem(stb);
        this.renderInnerHtml(stb);
        this.renderClosingHtmlElem(stb);
    }

    /**
     * The anchor's name attribute carries the block's name, as set by
     * HtmlRenderingContext.getBlock, and the title text is appended as given.
     */
    protected void renderInnerHtml(StringBuilder stb) {
        // Prepend title
        if (this.hasTitle()) {
            stb.append("<div class=\"").append(CSS_CLASS_TITLE).append("\">");
            stb.append("<a href=\"#\" style=\"font-family:monospace;font-weight:normal\" name=\"").append(this.m_name).append("\">");
            stb.append("[");
            if (m_collapsed) {
                stb.append("+");
            } else {
                stb.append("-");
            }
            stb.append("]");
            stb.append("</a>");
            stb.append(this.getTitle().getText());
            stb.append("</div>");
        }
        if (!m_collapsed) {
            stb.append("<div class=\"").append(CSS_CLASS_CONTENT).append("\">");
            // Iterates over an array copy of the children, so a child's render that changes this
            // block's children cannot break the loop. Children that are not HtmlRenderingNode are
            // skipped.
            for (RenderingNode n : m_children.toArray(new RenderingNode[0])) {
                if (n instanceof HtmlRenderingNode) {
                    HtmlRenderingNode hn = (HtmlRenderingNode) n;
                    hn.render(stb);
                }
            }
            stb.append("</div>");
        }
    }

    /**
     * The list is added directly, without an id or a level.
     */
    public void addAll(Collection<? extends String> values) {
        HtmlList ul = new HtmlList(values);
        m_children.add(ul);
    }

    /**
     * Returns the live collection, not a copy.
     */
    public Collection<? extends RenderingNode> getChildren() {
        return m_children;
    }

    /**
     * Only finds nodes added through add(node, id), and add(node) stores under the null id.
     */
    public RenderingNode searchById(String id) {
        return m_nodesTbl.get(id);
    }
}
