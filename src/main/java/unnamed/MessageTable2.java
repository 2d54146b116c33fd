/*
 * Holds one shared, publicly assignable String array, null until assigned.
 */
package unnamed;

public final class MessageTable2 {
	
	public static String[] values;
	
}
