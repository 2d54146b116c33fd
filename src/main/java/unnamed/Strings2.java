/*
 * Holds a shared static label array, which is null until assigned.
 */
package unnamed;

public final class Strings2 {
    public static String[] labels;
}
