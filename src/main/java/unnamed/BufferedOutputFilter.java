package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.io.ToNetASCIIOutputStream;

/**
 * Writes an ASCII transfer: local line ends go out as the network's CR LF.
 */
public final class BufferedOutputFilter extends FilterOutputStream {

    public BufferedOutputFilter(OutputStream outputstream) {
        super(new ToNetASCIIOutputStream(outputstream));
    }

    public final void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
    }
}
