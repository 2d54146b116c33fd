package unnamed;

import java.io.FilterInputStream;
import java.io.InputStream;

import org.apache.commons.net.io.FromNetASCIIInputStream;

/**
 * Reads an ASCII transfer: the network's CR LF line ends become the local line separator.
 */
public final class BufferedInputFilter extends FilterInputStream {

    public BufferedInputFilter(InputStream inputstream) {
        super(new FromNetASCIIInputStream(inputstream));
    }
}
