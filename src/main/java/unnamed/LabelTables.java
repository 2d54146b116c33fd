/*
 * Holds two public static string arrays with no initializer, so both are null until some code
 * assigns them.
 */
package unnamed;

public final class LabelTables {

    public static String[] labels;
    public static String[] altLabels;
}
