/*
 * Holds two static string arrays, keys and values, which stay null until assigned.
 */
package unnamed;

public final class MenuStrings {
    public static String[] keys;

    public static String[] values;
}
