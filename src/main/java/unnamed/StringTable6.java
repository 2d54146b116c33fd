/*
 * Two public static string arrays that stay null until assigned.
 */
package unnamed;

public final class StringTable6 {
    
    public static String[] labels;
    
    public static String[] altLabels;
}
