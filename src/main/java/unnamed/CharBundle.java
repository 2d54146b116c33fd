/*
 * Holds styled characters whose glyphs are measured by the text engine on construction; copy
 * returns a new array of per-character copies, never the held array.
 */
package unnamed;

public final class CharBundle
{
	private StyledCharacter[] chars;


	public CharBundle(ClipboardManager owner, StyledCharacter[] signs)
	{
		this.chars = signs;
		int size = this.chars.length;

		for (int xa = 0; xa < size; xa++) {
			App.textEngine.measureGlyph(signs[xa]);
		}
	}

	public final StyledCharacter[] copy()
	{
		int size = chars.length;

		StyledCharacter[] values = new StyledCharacter[size];

		for (int xa = 0; xa < size; xa++) {
			values[xa] = chars[xa].copy();
		}


		return values;
	}
}
