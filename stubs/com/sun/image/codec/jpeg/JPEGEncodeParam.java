// Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam (gone from the JDK): holds the quality for the javax.imageio JPEG writer.
package com.sun.image.codec.jpeg;

public final class JPEGEncodeParam {

	/** From 0 (smallest file) to 1 (best image); 0.75 is the codec's default. */
	float quality = 0.75f;

	JPEGEncodeParam() {
	}

	/**
	 * Sets the quality. The javax.imageio writer always writes baseline tables, so forceBaseline
	 * changes nothing there.
	 */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}
}
