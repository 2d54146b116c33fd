package unnamed;

import java.awt.Rectangle;

/**
 * A component whose content fills only part of it; SizerHandler puts its corner handles on that
 * part.
 */
public class BoundedComponent extends BaseComponent {

	public BoundedComponent(Record record) {
		super(record);
	}

	/** The part the content fills: the painted area set by updateBounds, or the whole component. */
	public Rectangle getBoundedRect() {
		if (bounds.width > 0 && bounds.height > 0) {
			return new Rectangle(bounds);
		}
		return new Rectangle(0, 0, getWidth(), getHeight());
	}
}
