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

	/** The picture fills the element; it is read from its file on the first paint after a reset. */
	public final void drawContent(Graphics2D g) {
		paintBackgroundFill(g);
		if (image == null) {
			String path = record.has(value16) ? record.getString(value16) : "";
			if (path.equals("") && record.has(value84)) path = record.getString(value84);
			File file = new File(path);
			// a file moved with the project is found in its work folder (where an animation's frames
			// and an opened project's pictures are) or in its data folder
			if (!file.exists()) file = new File(Controller.getContext().workDir, FileManager.getFileName(file));
			if (!file.exists()) file = new File(Controller.getContext().dataDir, FileManager.getFileName(file));
			try {
				if (file.exists()) image = javax.imageio.ImageIO.read(file);
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
		if (image != null) g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
		paintOverlay(g);
	}

	public final void showPopup(int x, int y, Component invoker) {
		ImagePopupMenu2.forImage(this).show(invoker == null ? this : invoker, x, y);
	}
}
