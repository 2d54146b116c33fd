/*
 * Shared static string array named entries, null until assigned.
 */
package unnamed;

public final class TextAlignNames {
    
    public static String[] entries;
    
}
