package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class StreamReader 
  extends    DataReader {
  
  private InputStream in;

	public StreamReader(InputStream in) {
	  this.in = in;
  }

  public final byte[] readBytes(int i) throws IOException {
		byte data[] = new byte[i];
		int a = in.read(data, 0, i);
		if (a != i) {
			throw new IOException("Can't read bytes: " + i);
		}
		position += i;
		return data;	
  }
  
  public final void readIntoBuffer(int i) throws IOException {
		int a = in.read(buffer, 0, i);
		if (a != i) {
			throw new IOException("Can't read bytes: " + i);
		}
		position += i;
  }
  
  

}
