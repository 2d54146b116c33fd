package unnamed;

/**
 * Action of the help window's banner in the Special Edition.
 */
public final class BannerActions {

	/**
	 * Shows the comparison of the editions over the help window.
	 */
	public static void close(final HelpFrame frame) {
		FeaturesDialog.showDialog(frame);
	}
}
