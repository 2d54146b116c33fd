/*
 * Holds one public static String array, which stays null until something assigns it.
 */
package unnamed;

public final class LabelStrings {
    public static String values[];
}
