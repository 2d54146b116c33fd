package unnamed;

/**
 * Names of the property changes, section "propchange". ResourceLoader fills it at the start.
 */
public final class PropChangeNames {

	public static String[] names;

}
