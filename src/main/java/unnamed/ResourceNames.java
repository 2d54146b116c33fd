/*
 * Holds two shared static string arrays, names and prefixes, which stay null until something
 * assigns them.
 */
package unnamed;

public final class ResourceNames {
    public static String[] names;
    public static String[] prefixes;
}
