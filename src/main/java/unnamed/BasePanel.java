package unnamed;

import java.awt.Graphics;

/**
 * A player element that holds others (pages, groups, forms, slide show frames): it paints its
 * fill, its picture and its border, then tells its element that it has been drawn.
 */
public abstract class BasePanel extends MouseHandler {

	/** The element drawn. */
	protected final HostWindow owner;
	/** The element's border style, or null. */
	protected Object border;

	public BasePanel(HostWindow host) {
		super(host);
		owner = host;
		border = host.get(borderField);
	}

	/**
	 * The fill colour, then the element's picture (SOURCE) scaled to the area.
	 */
	public final void paintImage(Graphics g, int x, int y, int w, int h) {
		paintBackground(g, x, y, w, h);
		if (host.image == null && host.getString(SOURCE).length() > 0) {
			host.image = PageLoader.loadImage(host.getString(SOURCE), this, true);
		}
		if (host.image != null) {
			g.drawImage(host.image, x, y, w, h, this);
		}
	}

	/**
	 * The border lines.
	 */
	public final void paintLines(Graphics g, int x, int y, int w, int h) {
		paintBorder(g, x, y, w, h);
	}
}
