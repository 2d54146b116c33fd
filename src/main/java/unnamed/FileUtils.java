package unnamed;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Date;

/**
 * File helpers of the FTP window: dates and the size texts its tables show and sort.
 */
public final class FileUtils {

	private static final String[] UNITS = {" Bytes", " KB", " MB", " GB"};

	private FileUtils() {
	}

	public static Date getModifiedDate(File file) {
		return new Date(file.lastModified());
	}

	/**
	 * Each step divides by 1024: 1536 gives "1,5 KB" (separators of the default locale).
	 */
	public static String formatSize(long size) {
		double number = size;
		int unit = 0;
		while (number >= 1024 && unit < UNITS.length - 1) {
			number = number / 1024.0;
			unit++;
		}
		return sizeFormat().format(number) + UNITS[unit];
	}

	/**
	 * The number of bytes a size text of formatSize stands for; an empty or unreadable text gives
	 * -1, so it sorts before every size.
	 */
	public static double parseSize(String text) {
		if (text == null) {
			return -1;
		}
		text = text.trim();
		ParsePosition pos = new ParsePosition(0);
		Number number = sizeFormat().parse(text, pos);
		if (number == null) {
			return -1;
		}
		String unit = " " + text.substring(pos.getIndex()).trim();
		double value = number.doubleValue();
		for (int i = 0; i < UNITS.length; i++) {
			if (UNITS[i].equals(unit)) {
				return value * Math.pow(1024, i);
			}
		}
		return value;
	}

	private static NumberFormat sizeFormat() {
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(0);
		return format;
	}
}
