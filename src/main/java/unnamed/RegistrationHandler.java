package unnamed;

/**
 * Cancel of the online registration dialog: the dialog closes and the edition stays as it is.
 */
public final class RegistrationHandler {

	public static void handle(final RegistrationDialog dialog) {
		dialog.setVisible(false);
	}
}
