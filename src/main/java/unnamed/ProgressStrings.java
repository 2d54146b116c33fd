package unnamed;

/**
 * Captions of the progress panel, section "status panel". ResourceLoader fills it at the start.
 */
public final class ProgressStrings {

	public static String[] strings;

}
