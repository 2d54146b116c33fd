package unnamed;

import java.io.StringWriter;

/**
 * The text of a page that PathFilter writes: a number written to it stands as its digits.
 */
public class HtmlWriter extends StringWriter {

	/** Writes the digits of n. */
	public final void write(int n) {
		write(String.valueOf(n));
	}

}
