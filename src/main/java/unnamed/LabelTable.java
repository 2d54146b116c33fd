/*
 * Holds one shared, publicly assignable String array, null until assigned.
 */
package unnamed;

public final class LabelTable {

	public static String[] values;

}
