/*
 * Holds one shared static string array, entries, which stays null until something assigns it.
 */
package unnamed;

public final class ResourceStrings {
    public static String[] entries;
}
