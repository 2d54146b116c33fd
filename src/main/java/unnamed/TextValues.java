/*
 * Holds one shared public static string array, with no value assigned here.
 */
package unnamed;

public final class TextValues
{
	public static String[] values;
}
