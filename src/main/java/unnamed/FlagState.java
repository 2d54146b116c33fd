package unnamed;

/**
 * Five small settings kept together under one element key. For a text element they say whether
 * and how the text is rendered as an image: flagA switches it on, value is the format (-2 GIF,
 * -1 JPEG), valueQ the JPEG compression and alpha the contrast reduction, both 0..100.
 */
public final class FlagState {

	/** Render as image (for a text element). */
	public boolean flagA;
	/** -2 for GIF, -1 for JPEG. */
	public byte value;
	/** JPEG compression, 0 (best quality) to 100. */
	public byte valueQ;
	/** Contrast reduction, 0 (none) to 100. */
	public byte alpha;
	/** The fifth setting, false unless given. */
	public boolean repeat;

	public FlagState(boolean flagA, byte value, byte valueQ, byte alpha, boolean repeat) {
		this.flagA = flagA;
		this.value = value;
		this.valueQ = valueQ;
		this.alpha = alpha;
		this.repeat = repeat;
	}

	public final FlagState copy() {
		return new FlagState(flagA, value, valueQ, alpha, repeat);
	}

	/** Takes over all five settings of other. */
	public final void assign(FlagState other) {
		flagA = other.flagA;
		value = other.value;
		valueQ = other.valueQ;
		alpha = other.alpha;
		repeat = other.repeat;
	}
}
