// Stand-in for com.sun.image.codec.jpeg.JPEGCodec (gone from the JDK): makes encoders that write through javax.imageio.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public final class JPEGCodec {

	private JPEGCodec() {
	}

	/**
	 * An encoder writing to the given stream.
	 */
	public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
		return new JPEGImageEncoder(dest);
	}
}
