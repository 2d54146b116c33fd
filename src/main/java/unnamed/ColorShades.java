package unnamed;

import java.awt.Color;

/**
 * Makes the row of shades the colour popup shows for a colour: from dark through the colour to light.
 */
public final class ColorShades {

	/** Number of shades. */
	private static final int COUNT = 8;

	/**
	 * Returns 8 shades of c, the darkest first; the fourth is c itself.
	 */
	public final Color[] getShades(Color c) {
		Color[] shades = new Color[COUNT];
		for (int i = 0; i < COUNT; i++) {
			// steps 0..2 mix with black, 3 is c, 4..7 mix with white
			if (i < 3) shades[i] = mix(c, Color.black, (3 - i) / 4f);
			else shades[i] = mix(c, Color.white, (i - 3) / 5f);
		}
		return shades;
	}

	private static Color mix(Color c, Color with, float part) {
		return new Color(Math.round(c.getRed() + (with.getRed() - c.getRed()) * part),
				Math.round(c.getGreen() + (with.getGreen() - c.getGreen()) * part),
				Math.round(c.getBlue() + (with.getBlue() - c.getBlue()) * part));
	}

}
