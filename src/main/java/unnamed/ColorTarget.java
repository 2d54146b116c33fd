package unnamed;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Owner of the shared colour popup: ColorPopup.show opens below the target's component, starts
 * from its colour and writes every pick back to it.
 */
public interface ColorTarget {

	/** The component the popup is placed under. */
	public JComponent getComponent();

	/** The colour the popup starts with. */
	public Color getColor();

	/** Takes a colour picked in the popup. */
	public void setColor(Color color);

	/** Called when the popup is closed by its close button or by a click outside. */
	public void popupClosed();
}
