/*
 * Holds one shared, replaceable string array.
 */
package unnamed;

public final class StringTable3 {

	/**
	 * Null until some code assigns it.
	 */
	public static String[] names;

}
