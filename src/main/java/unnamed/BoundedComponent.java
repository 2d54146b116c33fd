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

	/**
	 * The part the content fills, in the parent where the corner handles lie: a scroll area's inner,
	 * scrolled size (INNER_WIDTH, INNER_HEIGHT) at the component's place, the component's own size
	 * where none is set.
	 */
	public Rectangle getBoundedRect() {
		int width = record.getInt(IntConstants.INNER_WIDTH);
		int height = record.getInt(IntConstants.INNER_HEIGHT);
		return new Rectangle(getX(), getY(), width > 0 ? width : getWidth(), height > 0 ? height : getHeight());
	}
}
