package unnamed;

/**
 * The player's picture element (class 5): the picture file, which the site holds in its media
 * folder, painted over the element's fill and border as ImagePanel paints it.
 */
public final class ShapePanel extends ImagePanel {

	public ShapePanel(HostWindow host) {
		super(host);
	}
}
