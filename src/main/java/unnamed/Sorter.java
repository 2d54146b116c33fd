package unnamed;

import java.util.Date;

/**
 * Sorts the local file table: reorders the model's row order by a column, the way RowSelection
 * does for the remote table. Column 0 sorts by name, 1 by size, 3 by date, others as text.
 */
public final class Sorter {

	private FileTableModel model;

	public Sorter(FileTableModel model) {
		this.model = model;
	}

	public final void sort(int column, boolean ascending) {
		int[] order = model.getRowOrder();
		int rows = order.length;
		for (int i = 0; i < rows - 1; i++) {
			int k = i;
			for (int j = i + 1; j < rows; j++) {
				int result = compare(column, model.getItem(j), model.getItem(k));
				if (ascending ? result < 0 : result > 0) {
					k = j;
				}
			}
			int t = order[i];
			order[i] = order[k];
			order[k] = t;
		}
	}

	private static int compare(int column, FileNode2 a, FileNode2 b) {
		switch (column) {
		case 0:
			return a.displayName.compareToIgnoreCase(b.displayName);
		case 1:
			return Double.compare(FileUtils.parseSize(a.fileType), FileUtils.parseSize(b.fileType));
		case 2:
			return text(a.typeDescription).compareTo(text(b.typeDescription));
		case 3:
			return date(a.lastModified).compareTo(date(b.lastModified));
		default:
			return 0;
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private static Date date(Date d) {
		return d == null ? new Date(0) : d;
	}
}
