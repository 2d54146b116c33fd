package unnamed;

/**
 * Stops a long task when the user presses Cancel in its progress dialog.
 */
public interface ProgressCallback {

	/**
	 * Asks the task to stop.
	 */
	void cancel();

}
