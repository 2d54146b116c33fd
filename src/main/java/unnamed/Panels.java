package unnamed;

/**
 * Holds shared objects of the program under the names its callers use.
 */
public final class Panels {

	/**
	 * A plain panel of the chat with the given layout (null for none); it lets the white background
	 * of the chat show through.
	 */
	public static javax.swing.JPanel create(java.awt.LayoutManager layout) {
		javax.swing.JPanel panel = new javax.swing.JPanel(layout);
		panel.setOpaque(false);
		return panel;
	}

	public static javax.swing.JPanel createPanel(java.awt.LayoutManager layout) { return create(layout); }



}
