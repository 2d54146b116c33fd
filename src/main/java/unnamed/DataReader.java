package unnamed;

import java.io.IOException;

/**
 * Reads the little-endian values of an icon file. Subclasses fetch the bytes and count position.
 */
public abstract class DataReader {

	/** The offset in the file of the next byte to read. */
	public int position = 0;

	/** Holds the bytes of the last number read. */
	protected byte[] buffer = new byte[4];

	/** Reads the next i bytes into a new array. */
	public abstract byte[] readBytes(int i) throws IOException;

	/** Reads the next i bytes (at most 4) into buffer. */
	public abstract void readIntoBuffer(int i) throws IOException;

	public final int readUnsignedByte() throws IOException {
		readIntoBuffer(1);
		return buffer[0] & 0xFF;
	}

	/** Two bytes, low byte first. */
	public final int readUnsignedShort() throws IOException {
		readIntoBuffer(2);
		return (buffer[0] & 0xFF) | ((buffer[1] & 0xFF) << 8);
	}

	/** Four bytes, low byte first. */
	public final int readInt() throws IOException {
		readIntoBuffer(4);
		return (buffer[0] & 0xFF) | ((buffer[1] & 0xFF) << 8) | ((buffer[2] & 0xFF) << 16) | (buffer[3] << 24);
	}
}
