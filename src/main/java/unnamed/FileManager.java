/*
 * Manages the working area on disk and offers small file utilities. Construction empties the wrk
 * directory, recreates wrk/tmp and loads the saved recent-file list from data/lp; addRecentFile
 * and saveRecentFiles keep that list ordered most recent first. The other methods format sizes for
 * display, clean the prev, html and files folders below a directory, and read, copy or compare
 * bytes. Every read method collects its bytes in the private growable Buffer and returns an array
 * of exactly the bytes read.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

public final class FileManager {

	// file system default view
	private FileSystemView fileSystemView;

	// file size number format
	private NumberFormat sizeFormat;

	/**
	 * Holds File objects ordered most recent first. Entries are compared with File.equals, so one
	 * file reached by two different path spellings counts as two entries.
	 */
	public ArrayList recentFiles;

	public FileManager() {
		fileSystemView = FileSystemView.getFileSystemView();

		// request a system icon up front
		fileSystemView.getSystemIcon(new File("data"));

		// number format for file sizes
		sizeFormat = NumberFormat.getNumberInstance();
		// Sizes print with up to two decimals and no trailing zeros: 1.5 stays 1.5, and 2.0 prints
		// as 2.
		sizeFormat.setMaximumFractionDigits(2);
		sizeFormat.setMinimumFractionDigits(0);

		// recursively delete all files of the working directory (keeping xengine.jar)
		File[] files = new File("wrk").listFiles();
		// Only top-level files named xengine.jar are kept; subdirectories are removed whole,
		// including any xengine.jar inside them.
		for(int i = 0; i < files.length; i++) {
			if(files[i].isDirectory()) deleteDirectory(files[i]);
			else if(!files[i].getName().equals("xengine.jar")) files[i].delete();
		}
		// Recreated here because the sweep above removes any existing tmp folder along with
		// everything else under wrk.
		new File("wrk", "tmp").mkdir();

		// load the list of recently used files from disk
		recentFiles = new ArrayList();
		File recentlyOpened = null;
		try {
			String line;
			// data/lp holds one path per line; paths that no longer exist are dropped while
			// loading.
			BufferedReader reader = new BufferedReader(new FileReader(new File("data", "lp")));
			while((line = reader.readLine()) != null) {
				recentlyOpened = new File(line);
				if(recentlyOpened.exists()) recentFiles.add(recentlyOpened);
			}
			reader.close();
		} catch(Exception exc) {
			// Any failure, including a missing data/lp, leaves an empty list rather than a partial
			// one.
			recentFiles.clear();
		}
	}

	/**
	 * Writes at most ten paths. Vanished files are skipped without using up one of the ten slots,
	 * and the in-memory list is not trimmed. Failures are printed and swallowed.
	 */
	public final void saveRecentFiles() {
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(new File("data", "lp")));
			int written = 0;
			for(int i = 0; i < recentFiles.size(); i++) {
				if(written < 10) {
					File file = (File) recentFiles.get(i);
					if(file.exists()) {
						written++;
						writer.println(file.getPath());
					}
				}
			}
			writer.close();
		} catch(Exception exc) { exc.printStackTrace(); }
	}

	public final void addRecentFile(File file) {
		// An existing entry is moved to index 0 rather than added again, so [a, b, c] plus b gives
		// [b, a, c].
		if(recentFiles.contains(file)) recentFiles.add(0, recentFiles.remove(recentFiles.indexOf(file)));
		else recentFiles.add(0, file);
	}

	public final Icon getSystemIcon(File file) {
		return fileSystemView.getSystemIcon(file);
	}

	public final String getSystemDisplayName(File file) {
		return fileSystemView.getSystemDisplayName(file);
	}

	public final String getDisplaySize(File file) {
		if(file.isDirectory() || fileSystemView.isDrive(file)) return "";
		else return formatSize(file.length());
	}

	/**
	 * Divides by 1024 per step, up to GB: 500 gives "500 Bytes", 1536 gives "1.5 KB", 3221225472
	 * gives "3 GB". Anything of 1024 GB or more stays in GB. Digits and separators follow the
	 * default locale.
	 */
	public final String formatSize(long size) {
		try {
			double number;
			String string;
			if(size < 1024) return sizeFormat.format(size) + " Bytes";
			else if((number = size / 1024.0) < 1024) return sizeFormat.format(number) + " KB";
			else if((number = number / 1024.0) < 1024) return sizeFormat.format(number) + " MB";
			else {
				string = sizeFormat.format(number / 1024.0);
				return string + " GB";
			}
		} catch (Exception exc) { return ""; }
	}

	// create/clean up the work directories
	public final void cleanDirectories(File file, boolean cleanPreview, boolean cleanHTML, boolean cleanImages) {
		// The clears below reach into all three folders, because clearing file itself recurses
		// through every subdirectory. So cleanPreview alone empties html and files as well, and
		// its third call also removes the folders nested inside prev/files.
		File prevDir = new File(file, "prev");
		if(!prevDir.exists()) prevDir.mkdir();

		File htmlDir = new File(file, "html");
		if(!htmlDir.exists()) htmlDir.mkdir();

		File filesDir = new File(file, "files");
		if(!filesDir.exists()) filesDir.mkdir();

		if(cleanPreview) {
			clearDirectory(file, false);
			clearDirectory(prevDir, false);
			clearDirectory(new File(prevDir, "files"), true);
		}
		if(cleanHTML) clearDirectory(htmlDir, false);
		if(cleanImages) clearDirectory(filesDir, false);
	}

	// recursively clear a directory (ignoring xengine.jar files)
	private void clearDirectory(File file, boolean deleteDirectory) {
		// The given directory always stays. Files other than xengine.jar are deleted at any depth.
		// With deleteDirectory set, emptied subdirectories are removed too, but one that still
		// holds an xengine.jar stays, since File.delete fails on a non-empty directory.
		if(file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			for(int i = 0; i < files.length; i++) {
				if(files[i].isDirectory()) {
					clearDirectory(files[i], deleteDirectory);
					if(deleteDirectory) files[i].delete();
				} else if(!files[i].getName().equals("xengine.jar")) files[i].delete();
			}
		}
	}

	// recursively delete a directory and its contents
	public final void deleteDirectory(File file) {
		// Children go before the directory because File.delete refuses a non-empty directory. A
		// missing path or a plain file is left untouched, and failures are silent.
		if(file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			for(int i = 0; i < files.length; i++) {
				if(files[i].isDirectory()) deleteDirectory(files[i]);
				else files[i].delete();
			}
			file.delete();
		}
	}

	public static String getFileName(File file) {
		String fileName = new String(file.getAbsolutePath());
		// Cuts at the last '/' and then at the last '\', so both separator styles work on any
		// platform: C:\docs\a.txt and /home/x/a.txt both give a.txt.
		int ix = fileName.lastIndexOf("/");
		if(ix >= 0) fileName = fileName.substring(ix + 1);
		ix = fileName.lastIndexOf("\\");
		if(ix >= 0) fileName = fileName.substring(ix + 1);
		return fileName;
	}

	// copy a file
	public final void copyFile(File src, File dst) {
		// The whole source is read into memory and closed before dst is opened, so a failed read
		// never creates or truncates dst. Errors are printed, not thrown.
		try {
			FileInputStream in = new FileInputStream(src);
			byte[] data;
			try { data = readStream(in); } finally { in.close(); }
			FileOutputStream out = new FileOutputStream(dst);
			try { out.write(data); } finally { out.close(); }
		} catch(Exception exc) { exc.printStackTrace(); }
	}

	public final boolean streamsEqual(InputStream in1, InputStream in2) throws IOException {
		Buffer buf1 = new Buffer(1024);
		Buffer buf2 = new Buffer(1024);

		byte[] tmp1 = new byte[1024];
		byte[] tmp2 = new byte[1024];

		// Both streams are read in 1024-byte chunks into growing buffers. After each round, the
		// bytes that both buffers already hold are compared. Both streams end up held fully in
		// memory.
		int r1 = in1.read(tmp1);
		int r2 = in2.read(tmp2);
		int offset = 0;

		while(r1 >= 0 || r2 >= 0) {
			if(r1 >= 0) {
				buf1.append(tmp1, r1);
				r1 = in1.read(tmp1);
			}
			if(r2 >= 0) {
				buf2.append(tmp2, r2);
				r2 = in2.read(tmp2);
			}
			if(!buf1.matchesFrom(buf2, offset)) return false;
			// Moves the start to one below the shorter fill level, so the next round rechecks only
			// one byte. For example, with 1024 and 500 bytes buffered, bytes 0 to 499 are compared
			// and the next round starts at 499.
			offset = Math.max(0, Math.min(buf1.offset, buf2.offset) - 1);
		}
		// A stream that is a strict prefix of the other matches every compared byte, so equal
		// totals are what decide the result.
		return buf1.offset == buf2.offset;
	}

	public final byte[] readFile(File file) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
		try { return readStreamOfLength(in, (int) file.length()); } finally { in.close(); }
	}

	/**
	 * Same as readFile; the name most callers use.
	 */
	public final byte[] readBytes(File file) throws IOException {
		return readFile(file);
	}

	/**
	 * Same as readStreamOfLength; the name most callers use.
	 */
	public final byte[] readBytes(InputStream in, int length) throws IOException {
		return readStreamOfLength(in, length);
	}

	public final byte[] readStream(InputStream in) throws IOException {
		Buffer buf = new Buffer(1024);
		byte[] tmp = new byte[1024];
		int r = in.read(tmp);
		while(r >= 0) {
			buf.append(tmp, r);
			r = in.read(tmp);
		}
		return buf.toByteArray();
	}

	/**
	 * Loops until exactly length bytes have arrived, since one read may return fewer. tmp is
	 * refilled from index 0 each time and append copies only the r new bytes. A stream that ends
	 * early, including one whose first read returns -1, ends in EOFException.
	 */
	public final byte[] readStreamOfLength(InputStream in, int length) throws IOException {
		Buffer buf = new Buffer(length);
		byte[] tmp = new byte[length];
		int read = in.read(tmp, 0, length);
		if(read < 0) read = 0;
		buf.append(tmp, read);
		while(read < length) {
			int r = in.read(tmp, 0, length - read);
			if(r >= 0) {
				buf.append(tmp, r);
				read += r;
			} else throw new EOFException();
		}
		return buf.toByteArray();
	}

	/**
	 * Byte array that grows as needed; offset is both the number of valid bytes and the next write
	 * position.
	 */
	private static final class Buffer {

		private byte[] data;
		public int offset;

		Buffer(int size) {
			data = new byte[size];
			offset = 0;
		}

		public final void append(byte[] mData, int length) {
			// Grows to twice the old size plus the incoming length, e.g. 1024 plus 100 more gives
			// 2248. Because of >=, it also grows when the new bytes would exactly fill the array.
			if(offset + length >= data.length) {
				byte[] tmp = new byte[(data.length + length) * 2];
				System.arraycopy(data, 0, tmp, 0, offset);
				data = tmp;
			}
			System.arraycopy(mData, 0, data, offset, length);
			offset += length;
		}

		public final byte[] toByteArray() {
			byte[] result = new byte[offset];
			System.arraycopy(data, 0, result, 0, offset);
			return result;
		}

		/**
		 * Compares from the given index up to the shorter of the two fill levels; the parameter
		 * hides the field, so this.offset is the fill level. The first mismatch is printed to
		 * standard output.
		 */
		public final boolean matchesFrom(Buffer other, int offset) {
			int amount = Math.min(this.offset, other.offset);
			for(int i = offset; i < amount; i++) {
				if(other.data[i] != data[i]) {
					System.out.println("unequal(" + i + ") " + other.data[i] + "!=" + data[i]);
					return false;
				}
			}
			return true;
		}

	}

}
