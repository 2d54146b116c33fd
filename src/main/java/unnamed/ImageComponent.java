package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;
import java.io.File;

/**
 * The component of a kind-5 element, a picture. The picture file's path is the record's image
 * (value16), painted by ImageLayer; value84 holds its bare file name.
 */
public final class ImageComponent extends BoundedComponent {

	public ImageComponent(Record record) {
		super(record);
		CanvasDragDropHandler.create(this, this);
	}

	/** Shows the picture at path instead of the current one. */
	public final void setImagePath(String path) {
		record.set(value16, path);
		record.set(value84, FileManager.getFileName(new File(path)));
		// reset flushes the old picture, so ImageLayer loads the new one
		reset();
		refresh();
	}

	/** Shows the picture of an image file from the catalogue. */
	public final void setImageData(ImageData data) {
		setImagePath(data.file.getPath());
	}

	public final void drawContent(Graphics2D g) {
		paintBackgroundFill(g);
		paintOverlay(g);
	}

	public final void showPopup(int x, int y, Component invoker) {
		ImagePopupMenu2.forImage(this).show(invoker == null ? this : invoker, x, y);
	}
}
