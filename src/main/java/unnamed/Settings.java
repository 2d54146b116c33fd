package unnamed;

/**
 * The drop shadow of an element: its mode (type), four flags with their four amounts, and whether
 * it is on. An inner shadow (lists and text fields) offers only the on/off switch.
 */
public final class Settings
{
	public byte type;
	public boolean showOuter;
	public boolean showInner;
	public boolean blur;
	public boolean spread;
	public boolean enabled;
	public boolean inner;
	public int offsetX;
	public int offsetY;
	public int blurRadius;
	public int opacity;

	public Settings(byte type, boolean showOuter, boolean showInner, boolean blur, boolean spread,
		boolean enabled, boolean inner, int offsetX, int offsetY, int blurRadius, int opacity)
	{
		this.type = type;
		this.showOuter = showOuter;
		this.showInner = showInner;
		this.blur = blur;
		this.spread = spread;
		this.enabled = enabled;
		this.inner = inner;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.blurRadius = blurRadius;
		this.opacity = opacity;
	}

	/**
	 * Switched off, with nothing set.
	 */
	public Settings(boolean inner)
	{
		this.inner = inner;
	}

	/**
	 * Element types 10 to 13 carry an inner shadow, as the old project layout reads them.
	 */
	public final void setOwnerType(byte ownerType)
	{
		inner = ownerType >= 10 && ownerType <= 13;
	}

	/**
	 * A copy that can be changed on its own.
	 */
	public final Settings copy()
	{
		return new Settings(type, showOuter, showInner, blur, spread, enabled, inner, offsetX, offsetY, blurRadius, opacity);
	}
}
