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

	/** The live chat client; app is the same object, for the actions of the member list. */
	public static LoginPanel context, app;

	/** Smileys of the chat windows and transcripts. */
	public static final java.awt.Image smileyHappy = App.resources.loadImage("smiley_happy.gif"), smileyNeutral = App.resources.loadImage("smiley_neutral.gif"),
		smileySad = App.resources.loadImage("smiley_sad.gif"), smileyWink = App.resources.loadImage("smiley_wink.gif");

}
