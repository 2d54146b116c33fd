package unnamed;

/**
 * Holds the shared layout constraints under the name some dialogs use.
 */
public final class Layouts {

	public static final GridConstraints constraints = AppContext.constraints;

}
