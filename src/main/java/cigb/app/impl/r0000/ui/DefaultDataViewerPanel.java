/*
 * Shows the details of the network elements selected in the focused network view as HTML in a text
 * pane, with a combo box to pick which selected element is detailed. Desktop events drive it:
 * focus events switch to that view's selection handler, destruction events drop a view's handler,
 * and filtered display-info events pass new selections to the current handler. DataPrinter
 * compares the handler's selection and target with what it last showed, and redraws only what
 * changed. Each rendering fills a shared HTML context under m_lock and posts the text to the Swing
 * event thread. Opening a rendering transaction breaks every older one, so output from a stale
 * rendering is dropped.
 */
package cigb.app.impl.r0000.ui;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.NetworkElementView;
import cigb.app.data.view.event.NetworkViewAvailabilityEvent;
import cigb.app.data.view.event.NetworkViewEventListener;
import cigb.app.data.view.event.NetworkViewFocusEvent;
import cigb.app.event.BisoDesktopEventListener;
import cigb.app.event.DisplayInfoUpdateEvent;
import cigb.app.impl.r0000.data.view.DisplayInfoUpdateEventFilter;
import cigb.app.impl.r0000.ui.rendering.HtmlBlock;
import cigb.app.impl.r0000.ui.rendering.HtmlNodeFactory;
import cigb.app.impl.r0000.ui.rendering.HtmlRenderingContext;
import cigb.app.impl.r0000.ui.rendering.NetElementHtmlRenderer;
import cigb.app.impl.r0000.ui.util.BisoHyperlinkAdapter;
import cigb.app.ui.DataViewerPanel;
import cigb.app.ui.rendering.BioDataRenderer;
import cigb.app.ui.rendering.NetworkElementRenderer;
import cigb.app.ui.rendering.RenderingTransaction;
import cigb.app.ui.rendering.exception.RenderingTransactionBrokenException;
import cigb.client.data.GlobalRegister;
import cigb.client.data.NetworkElement;
import cigb.client.data.event.BisoEventsSupport;
import cigb.client.data.event.BisoEventsSupportFactory;
import cigb.client.impl.r0000.util.NonBlockingRWLock;
import cigb.data.BisoDataType;
import cigb.data.bio.BioData;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * T is the bio data type and D the network element type carrying it; both are fixed per panel and
 * passed to the renderer and the selection handlers.
 */
public class DefaultDataViewerPanel<T extends BioData, D extends NetworkElement<T>>
	extends AbstractBisoDataPanel
	implements DataViewerPanel<T, D>
{
	/**
	 * Holds one BioDataRenderer per data type; registerRenderer and getBioDataRenderer delegate to
	 * it, and displayTargetElem uses it to fill m_contextTbl.
	 */
	private final NetElementHtmlRenderer<T, D> m_netElemRenderer =
		new NetElementHtmlRenderer<T, D>();

	/**
	 * Source of transaction ids; a transaction stays current only while this counter still equals
	 * its own id.
	 */
	private final AtomicInteger m_idGenerator = new AtomicInteger();

	/**
	 * Guards the shared m_contextTbl and m_buffer while a rendering context is cleared, filled and
	 * written into it, because renderings can run on more than one thread.
	 */
	private final NonBlockingRWLock.Lock m_lock =
		new NonBlockingRWLock().writeLock();

	/**
	 * One selection handler per network view, created on first use by resolveSelectionsHandler, so
	 * each view keeps its own selection and target while focus moves between views.
	 */
	private final Map<BisoNetworkView<?>, DataSelectionHandler> m_selHndlersTbl =
		new HashMap<BisoNetworkView<?>, DataSelectionHandler>();

	private final DataPrinter m_printer = new DataPrinter();

	/**
	 * Decides which DisplayInfoUpdateEvents concern this panel; onDisplayInfoUpdateEvent ignores
	 * the rest.
	 */
	private final DisplayInfoUpdateEventFilter m_selFilter;

	/**
	 * Reused output buffer: readHtmlContent empties it before each render and uses it only while
	 * holding m_lock.
	 */
	private final StringBuilder m_buffer = new StringBuilder(256);

	private final BisoDesktopEventListener<DisplayInfoUpdateEvent> m_infoUpdateEventsHndl =
		new BisoDesktopEventListener<DisplayInfoUpdateEvent>(){
			public void onBisoEvent(DisplayInfoUpdateEvent evnt) {
				onDisplayInfoUpdateEvent(evnt);
			}
		};

	private final BisoDesktopEventListener<NetworkViewFocusEvent> m_netViewSelChange =
		new BisoDesktopEventListener<NetworkViewFocusEvent>(){
			public void onBisoEvent(NetworkViewFocusEvent evnt) {
				setActiveNetworkView(evnt.getNetwork());
			}
		};

	private final NetworkViewEventListener<NetworkViewAvailabilityEvent> m_netViewCleanUp =
		new NetworkViewEventListener<NetworkViewAvailabilityEvent>() {
			public void onBisoEvent(NetworkViewAvailabilityEvent evnt) {
				// Only destruction events matter here; other availability events are ignored.
				if( evnt.isNetworkViewDestructionEvent() )
					onNetworkViewDestroyed(evnt.getNetworkView());
			}
	};

	/**
	 * Context of the element shown last; it is kept after rendering so collapse links can look up
	 * its blocks by name and refresh can render it again.
	 */
	private final HtmlRenderingContext m_contextTbl = new HtmlRenderingContext();

	/**
	 * Handler of the active network view, or null when no view is active.
	 */
	private DataSelectionHandler m_currSelHndlr;

	public DefaultDataViewerPanel(
		String title, DisplayInfoUpdateEventFilter selFilter,
		boolean activable, int priority
	){
		super(title, activable, priority);
		
		m_selFilter = selFilter;
		// Must run before the editor kit and hyperlink listener are set below, since it is what
		// creates m_display.
		initComponents();
		
		GlobalRegister globalAppReg = GlobalRegister.getInstance();
		BisoEventsSupport eventsSupport =
			globalAppReg.get(
				BisoEventsSupport.class.getName(),
				BisoEventsSupportFactory.class
			);
		eventsSupport.addListener(
			m_netViewSelChange, NetworkViewFocusEvent.class
		);
		eventsSupport.addListener(
			m_netViewCleanUp, NetworkViewAvailabilityEvent.class
		);
		eventsSupport.addListener(
			m_infoUpdateEventsHndl, DisplayInfoUpdateEvent.class
		);

		// The node factory's styles go into the kit's style sheet before the kit is installed, so
		// the rendered HTML is shown with them.
		HTMLEditorKit htmlEditorKit = new MinWidthEditorKit();
		HtmlNodeFactory.applyStyles( htmlEditorKit.getStyleSheet() );
		m_display.setEditorKit(htmlEditorKit);
		m_display.addHyperlinkListener( new DataViewHyperlinkEventsHandler() );
	}

	@Override
	protected void onActiveNetworkChange(BisoNetworkView<?> netView) {
		m_currSelHndlr = resolveSelectionsHandler(netView);
		// With no view the handler is null, so the panel becomes inactive without the handler
		// being read.
		boolean active = netView == null ? false : m_currSelHndlr.isActive();
		if( active != isActive() )
			setActive(active);
		// When the panel is not selected the redraw waits; onSelected catches up once it is.
		if( isSelected() )
			m_printer.updateDisplay();
	}

	@Override
	protected void onSelected() {
		m_printer.updateDisplay();
	}

	private void onNetworkViewDestroyed(BisoNetworkView<?> netView) {
		// If the destroyed view was the current one, m_currSelHndlr still refers to its handler
		// until the next focus change.
		m_selHndlersTbl.remove(netView);
	}

	@SuppressWarnings("unchecked")
	private void onDisplayedItemChange(Object newItem) {
		if( m_currSelHndlr!=null )
			m_currSelHndlr.setSelectedElement((NetworkElementView<D>) newItem);
		m_printer.displayTargetElem((NetworkElementView<D>) newItem);
	}

	@SuppressWarnings("unchecked")
	private void onDisplayInfoUpdateEvent(DisplayInfoUpdateEvent evnt) {
		// Events the filter rejects, or that arrive while no view is active, are dropped.
		if( !m_selFilter.pass(evnt) || m_currSelHndlr==null )
			return;

		Collection<NetworkElementView<D>> selItems =
			(Collection<NetworkElementView<D>>) evnt.getInfo();
		// The handler already redraws if the panel is selected, so the second updateDisplay below
		// finds the same references and draws nothing.
		m_currSelHndlr.onDisplayInfoUpdateEvent(selItems);

		if( isSelected() )
			m_printer.updateDisplay();
	}

	public void registerRenderer(
		BioDataRenderer<T> renderer,
		BisoDataType dataType
	){
		m_netElemRenderer.setBioDataRenderer(renderer, dataType);
	}

	public BioDataRenderer<T> getBioDataRenderer(BisoDataType dataType){
		return m_netElemRenderer.getBioDataRenderer(dataType);
	}

	public NetworkElementRenderer<T, D> getRenderer(){
		return m_netElemRenderer;
	}

	/**
	 * Returns null for a null view; otherwise returns the stored handler or a new one it stores.
	 */
	private DataSelectionHandler resolveSelectionsHandler(
		BisoNetworkView<?> netView
	){
		if( netView==null )
			return null;

		DataSelectionHandler selListener = m_selHndlersTbl.get(netView);
		if( selListener == null ) {
			selListener = new DataSelectionHandler();
			m_selHndlersTbl.put(netView, selListener);
		}
		return selListener;
	}

	/**
	 * Taking a new id here breaks every transaction opened before it.
	 */
	public RenderingTransaction openRenderingTransaction(){
		return new RenderingTransactImpl();
	}
	
	/**
	 * Returns null when the transaction is already broken, so a superseded rendering yields no
	 * text.
	 */
	private String readHtmlContent(
		HtmlRenderingContext contx, RenderingTransaction transact
	){
		String html = null;
		m_lock.lock();
		try {
			if( !transact.isBroken() ){
				m_buffer.setLength(0);
				contx.render(m_buffer);
				html = m_buffer.toString();
			}
		} finally	{ m_lock.unlock(); }
		return html;
	}

	/**
	 * A null html becomes "No <title> selected". The text is set on the event thread, and moving
	 * the caret to 0 scrolls the pane back to the top.
	 */
	private void setDisplayContent(String html) {
		final String _html;
		if( html!=null )
			_html = html;
		else
			_html = "No " + getTitle() + " selected";
		EventQueue.invokeLater(
			new Runnable() {
				public void run(){
					m_display.setText(_html);
					m_display.setCaretPosition(0);
				}
		});
	}

	/**
	 * Passes the model of a NetworkElementView to the default renderer so the list shows the
	 * element instead of its view; other values pass unchanged.
	 */
	private static class CustomRenderer  extends BasicComboBoxRenderer {
		@Override
		public Component getListCellRendererComponent(
				JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus )
		{
			if( value instanceof NetworkElementView )
				value = ((NetworkElementView<?>) value).getModel();
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
	}

	/**
	 * Remembers the selection collection and target last shown, so updateDisplay can skip
	 * redrawing what did not change.
	 */
	private class DataPrinter {
		private Collection<? extends NetworkElementView<D>> m_lastSelElems;
		private NetworkElementView<D> m_lastTargetElem;

		@SuppressWarnings("unchecked")
		public void updateDisplay() {
			// With no current handler both stay null, so the combo is emptied and disabled and the
			// placeholder text is shown.
			Collection<? extends NetworkElementView<D>> allElems = null;
			NetworkElementView<D> targetElem = null;
			if( m_currSelHndlr!=null ){
				allElems = m_currSelHndlr.m_allElems;
				targetElem = m_currSelHndlr.m_targetElem;
			}
			// These are reference comparisons: a new collection from an event redraws the combo
			// even if its contents are equal, while the same collection object does not.
			if( m_lastSelElems != allElems )
				displaySelection(allElems, targetElem);
			if( m_lastTargetElem != targetElem )
				displayTargetElem(targetElem);
		}

		private void displaySelection(
			final Collection<? extends NetworkElementView<D>> selElems,
			final NetworkElementView<D> displayTarget
		){
			final DefaultComboBoxModel<?> cmbxModel =
				(DefaultComboBoxModel<?>) summaryViewerComboBox.getModel();
			// Combo changes are queued on the event thread, but m_lastSelElems is set at once, so
			// a second updateDisplay does not queue them again.
			if( selElems == null )
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						cmbxModel.removeAllElements();						
						summaryViewerComboBox.setEnabled(false);
					}
				});
			else
				EventQueue.invokeLater(new Runnable() {
					@SuppressWarnings("unchecked")
					public void run() {
						summaryViewerComboBox.setModel(
							new DefaultComboBoxModel(selElems.toArray())
						);
						// Selecting the target notifies the combo's action listener, which routes
						// through onDisplayedItemChange to render it.
						if( selElems.contains(displayTarget) )
							summaryViewerComboBox.setSelectedItem(displayTarget);
						summaryViewerComboBox.setEnabled(true);
					}
				});
			m_lastSelElems = selElems;
		}

		/**
		 * A null view gives a null element, which skips rendering and leaves html null, so the
		 * placeholder is shown.
		 */
		private void displayTargetElem(NetworkElementView<D> selElem) {
			D netElem;
			if( selElem==null )
				netElem = (D) null;
			else
				netElem = selElem.getModel();

			// This transaction breaks any rendering opened earlier that is still running.
			RenderingTransaction transact = openRenderingTransaction();
			m_lock.lock();
			try {
				String html = null;
				if( netElem != null ) {
					m_contextTbl.clear();
					m_netElemRenderer.render(netElem, m_contextTbl, transact);
					html = readHtmlContent(m_contextTbl, transact);
				}
				// m_lastTargetElem changes only when output is shown. A broken transaction, or a
				// renderer throwing RenderingTransactionBrokenException, shows nothing and leaves
				// it as it was, so the next updateDisplay tries again.
				if( !transact.isBroken() ){
					setDisplayContent(html);
					m_lastTargetElem = selElem;
				}
			} catch (RenderingTransactionBrokenException e) { ; }
			finally	{ m_lock.unlock(); }
		}

		/**
		 * Renders the kept context again after a block is toggled, without running the element
		 * renderer.
		 */
		public void refresh(){
			RenderingTransaction transact = openRenderingTransaction();
			String html = readHtmlContent(m_contextTbl, transact);
			setDisplayContent(html);
		}
	}

	/**
	 * Selection state of one network view: all the selected elements and the single target whose
	 * details are shown.
	 */
	private class DataSelectionHandler {
		private Collection<? extends NetworkElementView<D>> m_allElems;
		private NetworkElementView<D> m_targetElem;

		public void onDisplayInfoUpdateEvent(
			Collection<? extends NetworkElementView<D>> selItems
		){
			m_allElems = selItems;
			NetworkElementView<D> targetElem = m_targetElem;
			// The old target is kept while it is still selected. For example, with target B, a
			// selection [A,B] keeps B, while [A,C] switches to A, the first element the iterator
			// returns. A null or empty selection clears the target.
			if( m_allElems!=null && !m_allElems.isEmpty() )
				if( targetElem == null || !m_allElems.contains(targetElem) )
					targetElem = m_allElems.iterator().next();
				else
					;
			else
				targetElem = null;

			// isActive here is the handler's own test, so wasActive is taken before the target
			// changes. The panel's state is set only when having a target flips.
			if( targetElem != m_targetElem ) {
				boolean wasActive = isActive();
				m_targetElem = targetElem;
				if( wasActive != isActive() )
					setActive(isActive());
			}
			if( isSelected() )
				m_printer.updateDisplay();
		}

		public boolean isActive() {
			return m_targetElem!=null;
		}

		/**
		 * Sets the target without changing the panel's active state or redrawing it.
		 */
		public void setSelectedElement(NetworkElementView<D> selElem){
			m_targetElem = selElem;
		}
	}

	private class DataViewHyperlinkEventsHandler extends BisoHyperlinkAdapter {
		@Override
		public void hyperlinkUpdate(HyperlinkEvent evt){
			String desc = evt.getDescription();
			// A "#" href marks a collapse link, and the anchor's NAME attribute names the block in
			// m_contextTbl.
			boolean onCollapseLink = desc.equals("#");

			if( evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED && onCollapseLink ) {
				String name = (String) evt.getSourceElement().getAttributes().getAttribute(
					HTML.Attribute.NAME
				);
				if( name != null ){
					m_lock.lock();
					try {
						HtmlBlock block = (HtmlBlock) m_contextTbl.getBlock(name, false);
						// A name with no block in the context is ignored.
						if(block != null) {
							block.switchCollapsing();
							m_printer.refresh();
						}
					} finally	{ m_lock.unlock(); }
				}
			} else {
				// For other links the status bar shows the URL on enter and is blanked on exit;
				// collapse links leave it alone.
				super.hyperlinkUpdate(evt);
				if( !onCollapseLink ) {
					if( evt.getEventType() == HyperlinkEvent.EventType.ENTERED )
						urlLabel.setText(evt.getURL().toString());
					else if( evt.getEventType() == HyperlinkEvent.EventType.EXITED )
						urlLabel.setText(" ");
				}
			}
		}
	}

	/** A transaction is broken as soon as a newer one has been opened. */
	private class RenderingTransactImpl
		implements RenderingTransaction
	{
		private final int m_transactId;

		RenderingTransactImpl(){
			// incrementAndGet makes this the newest transaction. For example, if ids 3 and then 4
			// are opened, the counter is 4 and transaction 3 reports broken.
			m_transactId = m_idGenerator.incrementAndGet();
		}

		public boolean isBroken(){
			return m_idGenerator.get() != m_transactId;
		}

		/**
		 * Same test as isBroken, but it throws so a renderer can stop partway through.
		 */
		public void check() throws RenderingTransactionBrokenException {
			if( m_idGenerator.get() != m_transactId )
				throw new RenderingTransactionBrokenException();
		}
	}

    @SuppressWarnings("unchecked")
	private void initComponents() {

        jScrollPane1 = new JScrollPane();
        m_display = new JTextPane();
        statusBarPanel = new JPanel();
        
        urlLabel = new JLabel();
        summaryViewerComboBox = new JComboBox();
        jLabel1 = new JLabel();

        m_display.setContentType("text/html");
        m_display.setEditable(false);
        jScrollPane1.setViewportView(m_display);

        statusBarPanel.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        // A zero minimum width lets the status bar shrink horizontally, while its height stays at
        // least 13.
        statusBarPanel.setMinimumSize(new Dimension(0, 13));

        urlLabel.setFont(new Font("Dialog", 0, 10)); 
        urlLabel.setText(" ");

        GroupLayout statusBarPanelLayout = new GroupLayout(statusBarPanel);
        statusBarPanel.setLayout(statusBarPanelLayout);
        statusBarPanelLayout.setHorizontalGroup(
            statusBarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(statusBarPanelLayout.createSequentialGroup()
                .addComponent(urlLabel, GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE)
                .addGap(134, 134, 134))
        );
        statusBarPanelLayout.setVerticalGroup(
            statusBarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(statusBarPanelLayout.createSequentialGroup()
                .addComponent(urlLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        summaryViewerComboBox.setFont(new Font("Dialog", 1, 10)); 
        summaryViewerComboBox.setMaximumRowCount(15);
        summaryViewerComboBox.setEnabled(false);
        summaryViewerComboBox.setRenderer(new CustomRenderer());
        // Both picks by the user and setSelectedItem calls in displaySelection arrive here.
        summaryViewerComboBox.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent evt) {
        		DefaultDataViewerPanel.this.displayedDataChanged(evt);
        	}
        });

        jLabel1.setFont(new Font("Dialog", 0, 10)); 
        jLabel1.setText("Show details for:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(statusBarPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jScrollPane1)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jLabel1)
                .addGap(4, 4, 4)
                .addComponent(summaryViewerComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(summaryViewerComboBox, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusBarPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }

    /**
     * Forwards the combo's current item, which may be null once the combo has been emptied.
     */
    private void displayedDataChanged(ActionEvent evt) {
    	onDisplayedItemChange(summaryViewerComboBox.getSelectedItem());
    }

    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JComboBox summaryViewerComboBox;
    private JTextPane m_display;    
    private JPanel statusBarPanel;
    private JLabel urlLabel;
}
