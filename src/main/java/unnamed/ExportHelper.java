package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * File work of the site export (SiteExporter.writeRecords): puts the files the elements use into
 * the project's work folder, from which the export copies them into media, and draws a text
 * element as the image the site shows in its place.
 */
public final class ExportHelper {

	private ExportHelper() {
	}

	/**
	 * Copies the file an element uses into the project's work folder under its own name, unless a
	 * file of that name is there already. A name without a file is left alone.
	 */
	public static void registerFile(String fileName, Project project) throws IOException {
		File source = new File(fileName);
		File target = new File(project.workDir, source.getName());
		if (target.exists() || !source.isFile()) {
			return;
		}
		byte[] data = App.fileReader.readBytes(source);
		FileOutputStream out = new FileOutputStream(target);
		try {
			out.write(data);
			out.flush();
		} finally {
			out.close();
		}
		target.setLastModified(source.lastModified());
	}

	/**
	 * Draws the element of the record as it shows on the page and writes it to file, as GIF or
	 * JPEG after the file's name (ProductInfo.getTextImageExtension). An element that is not shown
	 * or has no size writes nothing.
	 */
	public static void exportImage(Record r, FlagState fs, File file, Project project) throws IOException {
		Rectangle bounds = r.getBounds();
		if (r.component == null || bounds.width <= 0 || bounds.height <= 0) {
			return;
		}
		boolean gif = file.getName().endsWith(".gif");
		BufferedImage image = new BufferedImage(bounds.width, bounds.height,
				gif ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		if (!gif) {
			g.setColor(Color.white);
			g.fillRect(0, 0, bounds.width, bounds.height);
		}
		r.component.paint(g);
		g.dispose();
		ImageIO.write(image, gif ? "gif" : "jpg", file);
	}
}
