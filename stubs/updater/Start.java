// Stand-in for the vendor's update service (updater.Start, not to be had): it reports no update.
package updater;

public final class Start {

	private Start() {
	}

	/**
	 * There is no update service to ask, so there is never an update.
	 */
	public static boolean isUpdateAvailable() {
		return false;
	}
}
