package unnamed;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * The colours panels and borders share, taken from the look and feel. One instance is shared as
 * AppContext.colors, palette, theme and AppContext2.palette.
 */
public final class UiColors {

	/** Light edge, hover and pressed state. */
	public final Color highlight = UIManager.getColor("controlHighlight");

	/** Dark edge. */
	public final Color shadow = UIManager.getColor("controlShadow");

	/** Lines between parts; accentColor is the name one dialog uses. */
	public final Color lineColor = shadow, accentColor = shadow, separatorColor = shadow;

	/** Face of panels and buttons. */
	public final Color control = UIManager.getColor("control");

	public final Color background = control, statusBackground = control;

}
