package unnamed;

/**
 * <p>A table of message strings.</p>
 *
 */
public final class MessageTable {

    /**
     * <p>The message strings.</p>
     */
    public static String[] messages;
}
