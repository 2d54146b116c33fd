/*
 * Holds two static string arrays, titles and texts, which stay null until assigned.
 */
package unnamed;

public final class MessageStrings3 {
    public static String[] titles;
    public static String[] texts;
}
