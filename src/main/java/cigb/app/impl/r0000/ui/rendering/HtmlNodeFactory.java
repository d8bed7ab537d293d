/*
 * Maps tag names, ignoring case, to factories that build empty HTML nodes. Block, Entry, List and
 * Text are registered at construction, and register can add more or replace them. The static
 * applyStyles adds the CSS rules for the class names used by the node classes to a Swing
 * StyleSheet.
 */
package cigb.app.impl.r0000.ui.rendering;

import cigb.app.ui.rendering.RenderingNode;
import cigb.app.ui.rendering.RenderingNodeFactory;

import java.util.HashMap;
import java.util.Map;

import javax.swing.text.html.StyleSheet;

public class HtmlNodeFactory
        implements RenderingNodeFactory {

    private final Map<String, NodeFactory> m_factoryTbl;

    public HtmlNodeFactory() {
        m_factoryTbl = new HashMap<String, NodeFactory>(4);
        init();
    }

    @Override
    public RenderingNode createNode(String tag) {
        // Upper-casing makes the lookup ignore case: "block" and "Block" both find the "BLOCK"
        // factory. A null tag throws NullPointerException.
        tag = tag.toUpperCase();
        NodeFactory factory = m_factoryTbl.get(tag);
        // Unregistered tags yield null rather than an exception.
        if (factory == null) {
            return null;
        }
        return factory.createNode();
    }

    private void init() {
        register("Block",
                new NodeFactory() {
                    @Override
                    public AbstractHtmlRenderingNode createNode() {
                        // The empty title makes hasTitle false, and the block has no name until
                        // the caller sets one.
                        return new HtmlBlock(null, "");
                    }
                });
        register("Entry",
                new NodeFactory() {
                    @Override
                    public AbstractHtmlRenderingNode createNode() {
                        return new HtmlEntry();
                    }
                });
        register("List",
                new NodeFactory() {
                    @Override
                    public AbstractHtmlRenderingNode createNode() {
                        return new HtmlList();
                    }
                });
        register("Text",
                new NodeFactory() {
                    @Override
                    public AbstractHtmlRenderingNode createNode() {
                        return new HtmlText("");
                    }
                });
    }

    /**
     * Keys are stored upper-cased, and a second registration under the same tag replaces the
     * first.
     */
    public void register(String tag,
            NodeFactory factory) {
        m_factoryTbl.put(tag.toUpperCase(), factory);
    }

    public static void applyStyles(StyleSheet css) {
        css.addRule("ul {margin-left:0px;padding-left:12px}");
        // Reads the static, non-final HtmlRenderingContext.CSS_CLASS at call time.
        css.addRule("." + HtmlRenderingContext.CSS_CLASS + "{}");
        // Only level-0 blocks and level-0 entries get a specific rule here. The title and content
        // rules below match HtmlBlock's CSS_CLASS_TITLE and CSS_CLASS_CONTENT by literal name.
        css.addRule("." + HtmlBlock.CSS_CLASS[0] + "{margin-bottom:5px}");
        // Reddish block
        css.addRule(".Block-Title{font-weight:bold;background-color:#F7A4B9;color:#0A0AC0;padding:3px;border-left:1px solid #FEC7D5;border-top:1px solid #FEC7D5;border-bottom:1px solid #C28396;border-right:1px solid #C28396}");
        css.addRule(".Block-Content{border: solid 1px #CCCCFF}");
        css.addRule("." + HtmlEntry.CSS_CLASS[0] + "{text-indent:3px}");
        css.addRule("." + HtmlEntry.CSS_ENTRY_TITLE + "{background-color:#CCCCFF;padding:3px}");
        css.addRule("." + HtmlEntry.CSS_ENTRY_VALUE + "{padding:5px}");
    }

    public interface NodeFactory {

        public AbstractHtmlRenderingNode createNode();
    }
}
