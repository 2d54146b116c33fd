package unnamed;

/**
 * Holds shared objects of the program under the names its callers use.
 */
public final class Ui {

	/** The action registry (App.actions). */
	public static ActionRegistry panels;

}
