package cigb.app.impl.r0000.ui.rendering;

import cigb.app.ui.rendering.BioDataRenderer;
import cigb.app.ui.rendering.DataRenderer;
import cigb.app.ui.rendering.NetworkElementRenderer;
import cigb.app.ui.rendering.RenderingBlock;
import cigb.app.ui.rendering.RenderingContext;
import cigb.app.ui.rendering.RenderingText;
import cigb.app.ui.rendering.RenderingTransaction;
import cigb.app.ui.rendering.exception.RenderingTransactionBrokenException;
import cigb.client.data.NetworkElement;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.data.BisoDataType;
import cigb.data.bio.BioData;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Renderer for NetworkElements, which in turn resolve the representation of its
 * associated BisoData objects through a mapped set of specific BioDataRenderer
 * objects.
 *
 */
public class NetElementHtmlRenderer<T extends BioData, E extends NetworkElement<T>>
	implements NetworkElementRenderer<T, E>
{
	// Table to map each expected element type, its related renderer
	private Map<BisoDataType, BioDataRenderer<T>> m_dataRendererTbl =
		new HashMap<BisoDataType, BioDataRenderer<T>>();

	// Renderer to display an error message in case of not finding
	// a suitable renderer
	private DataRenderer<BioData> m_errorRenderer = new DataRenderer<BioData>() {

		// Header of the block that collects every missing-renderer message in a context.
		private final String m_error = "ERROR";

		public void render(BioData biodata, RenderingContext contx,
			RenderingTransaction transact) throws RenderingTransactionBrokenException
		{
			// Display the simple messages
			RenderingBlock block = contx.getBlock(m_error, true);
			RenderingText errorText =
				(RenderingText)contx.getElementFactory().createNode(
				RenderingText.TextTag);

			errorText.setText("Renderer error...");
			// Logs the data type so the missing table entry can be found.
			BisoLogger.log(Level.SEVERE, "No renderer defined for " +
				biodata.getType());

			block.add(errorText);
		}
	};

	// Default renderer for elements, in case no type specific renderer is
	// explicitly defined
	private DataRenderer<T> m_defaultDataRenderer;

	// Renderer for the network element attributes if defined
	private DataRenderer<E> m_attribsRenderer;


	/**
	 * Order matters: the biodata output comes first, then the element attributes. Data of a type
	 * with no registered renderer gets the error block. Null data goes to the default renderer,
	 * called with null, or produces nothing if no default is set.
	 */
	public void render(E elem, RenderingContext contx, RenderingTransaction transact)
		throws RenderingTransactionBrokenException
	{
		// Get the biodata wrapped by the element, for later rendering by
		// the corresponding renderer for the type of the data
		T data = elem.getBioModel();
		
		if(data != null) {
			BioDataRenderer<T> renderer = m_dataRendererTbl.get(data.getType());

			if(renderer != null)
				renderer.render(data, contx, transact);
			else
				m_errorRenderer.render(data, contx, transact);
		}
		else if(m_defaultDataRenderer != null)
			m_defaultDataRenderer.render(null, contx, transact);

		// Attributes are rendered whatever happened with the biodata.
		if(m_attribsRenderer != null)
			m_attribsRenderer.render(elem, contx, transact);
	}

	/**
	 * Replaces any renderer already registered for the same type.
	 */
	public void setBioDataRenderer(BioDataRenderer<T> renderer, BisoDataType dataType) {
		m_dataRendererTbl.put(dataType, renderer);
	}

	public BioDataRenderer<T> getBioDataRenderer(BisoDataType dataType) {
		return m_dataRendererTbl.get(dataType);
	}

	public void setAttributesRenderer(DataRenderer<E> attribsRenderer) {
		m_attribsRenderer = attribsRenderer;
	}

	public DataRenderer<E> getAttributesRenderer() {
		return m_attribsRenderer;
	}

	public DataRenderer<T> getDefaultRenderer() {
		return m_defaultDataRenderer;
	}

	public void setDefaultRenderer(DataRenderer<T> renderer) {
		m_defaultDataRenderer = renderer;
	}
}
