package unnamed;

/**
 * Collects the runs a line splits into; finish measures each, toRuns hands them out as an array.
 */
public final class RunCollector {

	private TextRun[] runs;
	private int size = 0;

	public RunCollector(int capacity) {
		runs = new TextRun[Math.max(capacity, 4)];
	}

	public final void add(TextRun run) {
		if (size == runs.length) {
			TextRun[] grown = new TextRun[runs.length * 2];
			System.arraycopy(runs, 0, grown, 0, size);
			runs = grown;
		}
		runs[size++] = run;
	}

	/** Measures every run, so that their widths and glyph arrays can be read. */
	public final void finish() {
		for (int i = 0; i < size; i++)
			runs[i].computeMetrics();
	}

	public final TextRun[] toRuns() {
		TextRun[] result = new TextRun[size];
		System.arraycopy(runs, 0, result, 0, size);
		return result;
	}
}
