// Stand-in for javax.media.jai.PlanarImage (Java Advanced Imaging; only its POM is served): a RenderedImage that hands every call on to the image it holds.
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public abstract class PlanarImage implements RenderedImage {

	private final RenderedImage image;

	protected PlanarImage(RenderedImage image) {
		this.image = image;
	}

	/**
	 * A copy of the pixels as a BufferedImage.
	 */
	public BufferedImage getAsBufferedImage() {
		ColorModel cm = image.getColorModel();
		WritableRaster raster = image.copyData(null).createWritableTranslatedChild(0, 0);
		return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
	}

	/**
	 * Only a hint in JAI that the image is no longer used; nothing is held here beyond the pixels,
	 * which go with the last reference.
	 */
	public void dispose() {
	}

	/** The held image itself where it is a BufferedImage, else a copy. */
	final BufferedImage toBufferedImage() {
		return image instanceof BufferedImage ? (BufferedImage) image : getAsBufferedImage();
	}

	public Vector<RenderedImage> getSources() {
		Vector<RenderedImage> v = new Vector<RenderedImage>();
		v.add(image);
		return v;
	}

	public Object getProperty(String name) {
		return image.getProperty(name);
	}

	public String[] getPropertyNames() {
		return image.getPropertyNames();
	}

	public ColorModel getColorModel() {
		return image.getColorModel();
	}

	public SampleModel getSampleModel() {
		return image.getSampleModel();
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public int getMinX() {
		return image.getMinX();
	}

	public int getMinY() {
		return image.getMinY();
	}

	public int getNumXTiles() {
		return image.getNumXTiles();
	}

	public int getNumYTiles() {
		return image.getNumYTiles();
	}

	public int getMinTileX() {
		return image.getMinTileX();
	}

	public int getMinTileY() {
		return image.getMinTileY();
	}

	public int getTileWidth() {
		return image.getTileWidth();
	}

	public int getTileHeight() {
		return image.getTileHeight();
	}

	public int getTileGridXOffset() {
		return image.getTileGridXOffset();
	}

	public int getTileGridYOffset() {
		return image.getTileGridYOffset();
	}

	public Raster getTile(int tileX, int tileY) {
		return image.getTile(tileX, tileY);
	}

	public Raster getData() {
		return image.getData();
	}

	public Raster getData(Rectangle rect) {
		return image.getData(rect);
	}

	public WritableRaster copyData(WritableRaster raster) {
		return image.copyData(raster);
	}
}
