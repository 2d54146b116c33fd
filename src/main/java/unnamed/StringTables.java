/*
 * Holds two shared static string arrays, labels and tooltips, left null here.
 */
package unnamed;

public final class StringTables {

    public static String[] labels;

    public static String[] tooltips;
}
