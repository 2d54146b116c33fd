package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;

//************************************************
// background image painted into a component's area
//

public final class ImageLayer
implements Painter, NumberConstants {

	/**
	 * Built once in the constructor, sized from initialBounds. Layout 0 centres the image, 1
	 * stretches it and 2 tiles it. Any other value leaves this null, so paint draws nothing.
	 */
	private BufferedImage scaledImage;
	private byte layout;

	private Rectangle clipBounds;
	private Rectangle destBounds;

	public ImageLayer(final Rectangle initialBounds,
			final BaseComponent c,
			final String fileName) {
		layout = c.record.getByte(value17);
		init :
		try {
			// load image-file if component has no image yet
			if (c.image == null) {
				File file;
				// Fall back to the same file name inside the context's data directory.
				if (!(file = new File(fileName)).exists()) // else look in data-directory of context
					file = new File(Controller.getContext().dataDir, FileManager.getFileName(file));
				if (file.exists()) {
					final Image img = c.getToolkit().getImage(file.getPath());
					final MediaTracker tracker;
					(tracker = new MediaTracker(c)).addImage(img, 0);
					tracker.waitForID(0);

					// keep image only if fully loaded
					if (img.getWidth(null) >= 0 && img.getHeight(null) >= 0) c.image = img;
				}
			}

			if (c.image == null) break init;

			final int width, height;

			switch (layout) {
			// center
			case 0: {
				int mw = c.image.getWidth(null);
				int mh = c.image.getHeight(null);

				// image fits into area
				if (initialBounds.width >= mw && initialBounds.height >= mh) {

					// initialize buffered-image
					scaledImage = AppContext.globals.manager.createCompatibleImage(mw, mh, Transparency.TRANSLUCENT);

					// init platform-graphics-context
					final Graphics2D g2 = scaledImage.createGraphics(); // get platform-specific Graphics
					App.theme.setupGraphics(g2);

					// draw source-image into image-object using platform-graphics-context
					g2.drawImage(c.image, 0, 0, null);
					g2.dispose();

					// For a 200x100 area and an 80x40 image, the image is drawn at x+60, y+30.
					destBounds = new Rectangle(initialBounds.x + (initialBounds.width - mw) / 2,
							initialBounds.y + (initialBounds.height - mh) / 2, mw, mh);

					break;
				}

				// vertically too big
				if (initialBounds.width >= mw) {

					// initialize buffered-image
					scaledImage = AppContext.globals.manager.createCompatibleImage(mw, mh = initialBounds.height, Transparency.TRANSLUCENT);

					// init platform-graphics-context
					final Graphics2D g2 = scaledImage.createGraphics(); // get platform-specific Graphics
					App.theme.setupGraphics(g2);

					// draw source-image into image-object using platform-graphics-context
					g2.drawImage(c.image, 0, (mh - c.image.getHeight(null)) / 2, null);
					g2.dispose();

					destBounds = new Rectangle(initialBounds.x + (initialBounds.width - mw) / 2,
							initialBounds.y,
							mw, mh);
					break;
				}

				// horizontally too big
				if (initialBounds.height >= mh) {

					// initialize buffered-image
					scaledImage = AppContext.globals.manager.createCompatibleImage(mw = initialBounds.width, mh, Transparency.TRANSLUCENT);

					// init platform-graphics-context
					final Graphics2D g2 = scaledImage.createGraphics(); // get platform-specific Graphics
					App.theme.setupGraphics(g2);

					// draw source-image into image-object using platform-graphics-context
					g2.drawImage(c.image, (mw - c.image.getWidth(null)) / 2, 0, null);
					g2.dispose();

					destBounds = new Rectangle(initialBounds.x,
							initialBounds.y + (initialBounds.height - mh) / 2,
							mw, mh);
					break;
				}

				// too big in both directions
				// initialize buffered-image
				scaledImage = AppContext.globals.manager.createCompatibleImage(mw = initialBounds.width, mh = initialBounds.height, Transparency.TRANSLUCENT);

				// init platform-graphics-context
				final Graphics2D g2 = scaledImage.createGraphics(); // get platform-specific Graphics
				App.theme.setupGraphics(g2);

				// draw source-image into image-object using platform-graphics-context
				g2.drawImage(c.image,
						(mw - c.image.getWidth(null)) / 2,
						(mh - c.image.getHeight(null)) / 2,
						null);
				g2.dispose();

				// destBounds & scaledimage == initial area
				destBounds = new Rectangle(initialBounds);
				break;
			}

			// fill
			case 1: {
				// create image scaled to the whole area

				// initialize buffered-image
				scaledImage = AppContext.globals.manager.createCompatibleImage(initialBounds.width, initialBounds.height, Transparency.TRANSLUCENT);

				// init platform-graphics-context
				final Graphics2D g2 = scaledImage.createGraphics(); // get platform-specific Graphics
				App.theme.setupGraphics(g2);

				// draw source-image into image-object using platform-graphics-context
				g2.drawImage(c.image, 0, 0, initialBounds.width, initialBounds.height, null);
				g2.dispose();
				break;
			}

			// crosshatch
			case 2: {
				// create image tiled to fill area completely

				// initialize buffered-image
				scaledImage = AppContext.globals.manager.createCompatibleImage(initialBounds.width, initialBounds.height, Transparency.TRANSLUCENT);

				// init platform-graphics-context
				final Graphics2D g3 = scaledImage.createGraphics(); // get platform-specific Graphics
				App.theme.setupGraphics(g3);

				// get number of source-image-widths & -heights needed to crosshatch-fill destination-window evenly
				width = c.image.getWidth(null);
				height = c.image.getHeight(null);

				int wcnt, wstep, hcnt, hstep;

				// draw tiled rectangles for image along x-axis
				for (wcnt = initialBounds.width / width + (initialBounds.width % width > 0 ? 1 : 0), wstep = 0;
						wstep < wcnt; wstep++)

					// draw tiled rectangles for image along y-axis
					for (hcnt = initialBounds.height / height + (initialBounds.height % height > 0 ? 1 : 0), hstep = 0;
							hstep < hcnt; hstep++)

						// width & height of source-image-portions for dest-rectangle
						g3.drawImage(c.image,
								wstep * width, hstep * height,
								wstep * width + Math.min(width, initialBounds.width - (width * wstep)),
								hstep * height + Math.min(height, initialBounds.height - (height * hstep)),
								0, 0,
								Math.min(width, initialBounds.width - (width * wstep)),
								Math.min(height, initialBounds.height - (height * hstep)),
								null);
				g3.dispose();
				break;
			}

			default:
				break;
			}

		} catch (final Exception e) { e.printStackTrace(); return; }
	}

	//**************************************
	// paint image
	//**************************************

	public final void paint(final Graphics2D g,
			final Rectangle clip) {
		if (scaledImage != null) {
			clipBounds = g.getClipBounds();
			if (layout == 0) { // center
				// Centre layout draws only when the clip touches the image.
				if (clipBounds == null || clipBounds.intersects(destBounds))
					g.drawImage(scaledImage, destBounds.x, destBounds.y, null);
			} else {
				// The buffer is anchored at clip's origin. Only the part under clipBounds is
				// copied, offset by clipBounds minus clip.
				if (clipBounds == null) g.drawImage(scaledImage, clip.x, clip.y, null);
				else if (clipBounds.intersects(clip)) g.drawImage(scaledImage, clipBounds.x, clipBounds.y, clipBounds.x + clipBounds.width, clipBounds.y + clipBounds.height,
						clipBounds.x - clip.x, clipBounds.y - clip.y, clipBounds.x + clipBounds.width - clip.x, clipBounds.y + clipBounds.height - clip.y,
						null);
			}
		}
	}

	//***********************************
	// clear cached image
	//***********************************

	public final void flush() { if (scaledImage != null) scaledImage.flush(); }
}
