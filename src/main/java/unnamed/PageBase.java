package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;

/**
 * A side panel of the editor (colours, media, text style). It sits on a page of a dock under its
 * tab, or floats in its own window when the tab is dragged out.
 */
public abstract class PageBase extends JComponent {

	/** Which panel this is; its tab is labelled with the tool container name of this index. */
	public final byte kind;
	/** The part that is shown, docked or floating. */
	public Component view;
	/** The dock page the panel sits on, or its floating window. */
	public Container currentPage;
	/** The tab that selects and drags the panel. */
	public final DraggableToggleButton tab;

	public PageBase(byte kind) {
		// JComponent, not JPanel: its constructor calls no updateUI before the subclass's fields exist
		setLayout(new BorderLayout());
		this.kind = kind;
		view = this;
		tab = new DraggableToggleButton(Permissions.names[kind], this);
	}

	/**
	 * Called when the panel is shown or hidden on its page.
	 */
	public void setActive(boolean active) {
	}

	/**
	 * Called when the editor closes; stores what the panel must keep.
	 */
	public abstract void exit();

}
