/*
 * Holds four shared string tables as public static arrays, with no values assigned here.
 */
package unnamed;

public final class Choices
{
	public static String[] names;
	public static String[] altNames;
	public static String[] labels;
	public static String[] items;
}
