package unnamed;

/**
 * The four inner margins of a table cell or element, in pixels. The fields are public and
 * changed in place (MarginsEditor writes straight into them).
 */
public final class Padding {

	public int top;
	public int left;
	public int bottom;
	public int right;

	/** The arguments come in the order top, left, bottom, right, the order the files store them. */
	public Padding(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	/**
	 * The same four values as a new Padding, so that a record does not share the object it was
	 * made from (GridSizeDialog hands one Padding to every new cell).
	 */
	public final Padding toValues() {
		return new Padding(top, left, bottom, right);
	}
}
