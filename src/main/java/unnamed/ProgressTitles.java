package unnamed;

/**
 * Titles of the progress dialog for the long runs (open, save, import), section "progress".
 * ResourceLoader fills it at the start.
 */
public final class ProgressTitles {

	public static String[] titles;

}
