/*
 * Decodes each GIF frame with the ImageIO GIF reader and draws it onto one running ARGB canvas the
 * size of the logical screen. Each stored frame is therefore a full snapshot, not just the changed
 * part. load clears both lists and reads the screen size. For each frame it then draws the frame
 * at its descriptor offset, stores a copy and its delay, and applies the disposal method before
 * the next frame. The getters index those lists, so they need a prior load.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads all frames of a (possibly animated) GIF file. Each frame is returned as the whole picture
 * at that moment: the frame drawn at its offset over what the earlier frames left.
 */
public final class GifReader {

	/** The number of frames read by load. */
	public int frameCount = 0;

	private ArrayList frames = new ArrayList();
	private ArrayList delays = new ArrayList();
	private int width;
	private int height;

	public GifReader() {
	}

	/**
	 * Reads the file; throws an IOException when it is no GIF file.
	 */
	public final void load(String path) throws IOException {
		ImageInputStream in = ImageIO.createImageInputStream(new File(path));
		if (in == null) {
			throw new IOException("Cannot open " + path);
		}
		Iterator readers = ImageIO.getImageReadersByFormatName("gif");
		ImageReader reader = (ImageReader) readers.next();
		try {
			reader.setInput(in, false);
			frames.clear();
			delays.clear();
			readScreenSize(reader);

			BufferedImage canvas = null;
			// Passing true lets the reader scan the whole stream to count the frames.
			int count = reader.getNumImages(true);
			for (int i = 0; i < count; i++) {
				BufferedImage frame = reader.read(i);
				Node descriptor = findNode(reader.getImageMetadata(i), "ImageDescriptor");
				Node control = findNode(reader.getImageMetadata(i), "GraphicControlExtension");
				int x = intAttribute(descriptor, "imageLeftPosition", 0);
				int y = intAttribute(descriptor, "imageTopPosition", 0);
				// If the stream metadata gives no positive screen size, the first frame's size is
				// used, and it then holds for all later frames.
				if (width <= 0 || height <= 0) {
					width = frame.getWidth();
					height = frame.getHeight();
				}
				if (canvas == null) {
					canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				}
				// This snapshot of the canvas before drawing is what restoreToPrevious falls back
				// to.
				BufferedImage before = copy(canvas);

				Graphics2D g = canvas.createGraphics();
				g.drawImage(frame, x, y, null);
				g.dispose();
				// The canvas is copied because it keeps changing for later frames. The delay is
				// then stored in milliseconds: a delayTime of 7 becomes 70, and a frame without a
				// control extension gets 0.
				frames.add(copy(canvas));
				// the delay is given in hundredths of a second
				delays.add(new Integer(intAttribute(control, "delayTime", 0) * 10));

				// Without a control extension, and for any method other than the two below, the
				// canvas carries over as drawn.
				String disposal = control == null ? "none" : attribute(control, "disposalMethod");
				if ("restoreToBackgroundColor".equals(disposal)) {
					g = canvas.createGraphics();
					g.setComposite(AlphaComposite.Clear);
					// Clear makes the frame's rectangle fully transparent rather than filling it
					// with a colour.
					g.fillRect(x, y, frame.getWidth(), frame.getHeight());
					g.dispose();
				} else if ("restoreToPrevious".equals(disposal)) {
					canvas = before;
				}
			}
			frameCount = frames.size();
		} finally {
			reader.dispose();
			in.close();
		}
	}

	private void readScreenSize(ImageReader reader) throws IOException {
		// The size is reset so that a size from an earlier load does not carry over.
		width = 0;
		height = 0;
		IIOMetadata stream = reader.getStreamMetadata();
		if (stream != null) {
			Node screen = findNode(stream, "LogicalScreenDescriptor");
			width = intAttribute(screen, "logicalScreenWidth", 0);
			height = intAttribute(screen, "logicalScreenHeight", 0);
		}
	}

	/** The size of the whole picture. */
	public final Dimension getSize() {
		return new Dimension(width, height);
	}

	/** Frame i as the whole picture shown at that moment. */
	public final BufferedImage getFrame(int i) {
		return (BufferedImage) frames.get(i);
	}

	/** How long frame i is shown, in milliseconds. */
	public final int getFrameData(int i) {
		return ((Integer) delays.get(i)).intValue();
	}

	private static BufferedImage copy(BufferedImage image) {
		BufferedImage c = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = c.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return c;
	}

	private static Node findNode(IIOMetadata metadata, String name) {
		if (metadata == null) {
			return null;
		}
		// Nodes such as ImageDescriptor appear in the native format's tree.
		return findNode(metadata.getAsTree(metadata.getNativeMetadataFormatName()), name);
	}

	/**
	 * The search is depth-first and returns the first match in document order, testing the node
	 * itself first.
	 */
	private static Node findNode(Node node, String name) {
		if (name.equals(node.getNodeName())) {
			return node;
		}
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			Node found = findNode(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String attribute(Node node, String name) {
		NamedNodeMap attributes = node.getAttributes();
		Node a = attributes == null ? null : attributes.getNamedItem(name);
		return a == null ? null : a.getNodeValue();
	}

	private static int intAttribute(Node node, String name, int fallback) {
		String value = node == null ? null : attribute(node, name);
		// A missing node or attribute yields the fallback, while a non-numeric value makes
		// parseInt throw.
		return value == null ? fallback : Integer.parseInt(value);
	}
}
