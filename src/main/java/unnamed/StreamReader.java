/*
 * DataReader over an InputStream that reads exact byte counts. It throws IOException when the
 * stream ends early and advances position only after a complete read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class StreamReader 
  extends    DataReader {
  
  private InputStream in;

	public StreamReader(InputStream in) {
	  this.in = in;
  }

  /**
   * Repeats read until i bytes arrive or the stream ends; returns the count actually read, which
   * is below i only at end of stream.
   */
  private int readFully(byte[] b, int i) throws IOException {
		int a = 0;
		while (a < i) {
			int r = in.read(b, a, i - a);
			if (r < 0) {
				break;
			}
			a += r;
		}
		return a;
  }

  public final byte[] readBytes(int i) throws IOException {
		byte data[] = new byte[i];
		int a = readFully(data, i);
		if (a != i) {
			throw new IOException("Can't read bytes: " + i);
		}
		position += i;
		return data;	
  }
  
  /**
   * Fills the start of the inherited buffer, so i must not exceed its length.
   */
  public final void readIntoBuffer(int i) throws IOException {
		int a = readFully(buffer, i);
		if (a != i) {
			throw new IOException("Can't read bytes: " + i);
		}
		position += i;
  }
  
  

}
