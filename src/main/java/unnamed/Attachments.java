package unnamed;

/**
 * Background attachment values and their labels, section "bgt attachment". ResourceLoader fills it
 * at the start.
 */
public final class Attachments {

	public static String[] names;
	public static String[] labels;

}
