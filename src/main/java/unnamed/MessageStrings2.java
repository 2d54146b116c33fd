package unnamed;

/**
 * Targets of the scroll pane design, section "scrollpane design target". ResourceLoader fills it
 * at the start.
 */
public final class MessageStrings2 {

	public static String[] values;

}
