package cigb.app.data.view;

/**
 * This class represents the visual appearance of the entities of a single
 * network component (i.e. either nodes or edges).
 * 
 */
public interface ComponentPaint extends Cloneable {
	
	/**
	 * Narrows Object.clone to return a ComponentPaint and drop the checked exception.
	 */
	public ComponentPaint clone();
	public ComponentPaint getMaskedPaint(SelectionMask mask);
	public ComponentPaint setTranslucency(int ratio);
	
	/**
	 * This class implements a mask used with the
	 * {@link VisualElement#setPaint(ComponentPaint, SelectionMask)} method to
	 * indicate whether a paint applies to the selected state, the unselected
	 * state, or both -see {@link VisualElement#setSelected(boolean)}.
	 * <br/><br/>
	 * It is a 2-bit flag.
	 *
	 */
	public static class SelectionMask {
		
		/**
		 * Bit 0 marks the selected state and bit 1 the unselected state; All is both, 0x03.
		 */
		private static final byte s_none = (byte) 0x00;
		private static final byte s_selected = (byte) 0x01;
		private static final byte s_unselected = (byte) 0x02;
		private static final byte s_all = s_selected | s_unselected;
		
		private final byte m_flags;
		
		/**
		 * These shared constants are the only masks: set and clear give back the one that holds
		 * the combined bits and leave both operands as they are.
		 */
		public static final SelectionMask None = new SelectionMask(s_none);
		public static final SelectionMask SelectionPaint = new SelectionMask(s_selected);
		public static final SelectionMask UnselectionPaint = new SelectionMask(s_unselected);
		public static final SelectionMask All = new SelectionMask(s_all);
		
		private SelectionMask(byte flag) {
			m_flags = flag;
		}

		public SelectionMask set(SelectionMask b) {
			// Adds the other mask's bits; e.g. SelectionPaint plus UnselectionPaint gives All.
			return of(m_flags | b.m_flags);
		}
		public SelectionMask clear(SelectionMask b) {
			return of(m_flags & ~b.m_flags);
		}
		private static SelectionMask of(int flags) {
			return flags == s_all ? All : flags == s_selected ? SelectionPaint
				: flags == s_unselected ? UnselectionPaint : None;
		}
		public boolean contains(SelectionMask b) {
			// True only when every bit of b is present, so contains(None) is always true.
			return (m_flags & b.m_flags) == b.m_flags;
		}
	}
}
