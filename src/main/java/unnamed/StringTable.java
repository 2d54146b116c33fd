package unnamed;

/**
 * <p>A table of strings.</p>
 *
 */
public final class StringTable {

    /**
     * <p>The strings.</p>
     */
    public static String[] strings;
}
