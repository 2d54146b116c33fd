package unnamed;

/**
 * Moves the progress dialog from one value towards 100 in equal steps, one per finished item.
 */
public final class ProgressStepper {

	private final int start;
	private final int count;
	private int done;

	/**
	 * @param start the progress value before the first step
	 * @param count the number of steps to 100
	 */
	public ProgressStepper(int start, int count) {
		this.start = start;
		this.count = count;
	}

	/**
	 * One item is finished.
	 */
	public final void advance() {
		done++;
		if (count > 0 && AppContext.progressDialog != null) {
			AppContext.progressDialog.setProgress((int) Math.round(start + (100.0 - start) * done / count));
		}
	}

}
