package unnamed;

import javax.swing.text.Element;
import javax.swing.text.html.ImageView;

/**
 * IMG view of the help pages. Images load before the page is laid out, so sizes are known at once.
 */
public final class ImageTagView extends ImageView {

	public ImageTagView(final Element elem) {
		super(elem);
		setLoadsSynchronously(true);
	}
}
