package unnamed;

/**
 * Names of the catalogue file filters, section "file catalogue filter". ResourceLoader fills it at
 * the start.
 */
public final class FileFilterNames {

	public static String[] names;

}
