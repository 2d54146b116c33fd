package unnamed;

/**
 * The choices of the byte-valued properties (kind3): the stored byte is the index of the chosen
 * text.
 */
public final class PropertyOptions implements IntConstants {

	/**
	 * The texts for the key's choices. A key without its own texts gets the numbers 0 to 9.
	 */
	public static Object[] getOptions(Object key) {
		if (key.equals(fillModeField))
			return ModeStrings.strings;
		if (key.equals(gradientModeField))
			return GradientAlignNames.names;
		if (key.equals(transparencyField))
			return AlphaConditionNames.names;
		if (key.equals(fileModeField))
			return TextureOptionNames.names;
		if (key.equals(linkStyleField))
			return MenuStrings.values;
		Object[] numbers = new Object[10];
		for (int i = 0; i < numbers.length; i++)
			numbers[i] = String.valueOf(i);
		return numbers;
	}
}
