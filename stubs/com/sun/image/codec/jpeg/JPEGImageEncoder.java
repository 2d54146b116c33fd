// Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder (gone from the JDK): hands the image on to javax.imageio's JPEG writer.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public final class JPEGImageEncoder {

	private final OutputStream out;
	private JPEGEncodeParam param = new JPEGEncodeParam();

	JPEGImageEncoder(OutputStream out) {
		this.out = out;
	}

	/**
	 * Default parameters (quality 0.75); the image is not needed for them here.
	 */
	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
		return new JPEGEncodeParam();
	}

	public void setJPEGEncodeParam(JPEGEncodeParam param) {
		this.param = param;
	}

	/**
	 * Writes the image as JPEG with the set quality. The stream is left open for the caller.
	 */
	public void encode(BufferedImage image) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam wp = writer.getDefaultWriteParam();
		wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		wp.setCompressionQuality(param.quality);
		ImageOutputStream ios = new MemoryCacheImageOutputStream(out);
		try {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(image, null, null), wp);
		} finally {
			writer.dispose();
			// flushes into out, which stays open
			ios.close();
		}
	}
}
