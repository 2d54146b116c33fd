/*
 * Holds a shared public string array that stays null until some code assigns it.
 */
package unnamed;

public final class StringTable4 {

	public static String[] entries;
}
