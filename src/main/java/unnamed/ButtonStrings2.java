/*
 * Two public static string arrays, both null until assigned elsewhere.
 */
package unnamed;

public final class ButtonStrings2 {

	public static String[] labels;
	public static String[] strings;

}
