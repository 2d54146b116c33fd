package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One catalogue of the media catalogue: either a list of image files the user collected (type 0)
 * or a folder on disk whose images it shows (type 1). Its files are shown in pages.
 */
public final class ImageFolder {

	/** The number of images shown on one page. */
	public static final int PAGE_SIZE = 40;

	/** The name shown in the catalogue list; name is the same text. */
	public String label;
	public String name;
	/** 0: a collected list, 1: a folder on disk. */
	public byte type;
	/** The folder on disk; null for a collected list. */
	public File folder;
	/** The image files (File), in the order shown. */
	public ArrayList files;

	/** A collected list. */
	public ImageFolder(String name, ArrayList files) {
		this.type = 0;
		this.label = this.name = name;
		this.files = files;
	}

	/** A folder on disk, named after it. */
	public ImageFolder(File folder) {
		this.type = 1;
		this.folder = folder;
		this.label = this.name = folder.getName().length() > 0 ? folder.getName() : folder.getPath();
		this.files = new ArrayList();
		refresh();
	}

	/** Reads what write wrote. */
	public ImageFolder(DataInputStream in) throws IOException {
		type = in.readByte();
		label = name = in.readUTF();
		files = new ArrayList();
		if (type == 1) {
			folder = new File(in.readUTF());
			refresh();
		} else {
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				files.add(new File(in.readUTF()));
			}
		}
	}

	public final void write(DataOutputStream out) throws IOException {
		out.writeByte(type);
		out.writeUTF(label);
		if (type == 1) {
			out.writeUTF(folder.getPath());
		} else {
			out.writeInt(files.size());
			for (int i = 0; i < files.size(); i++) {
				out.writeUTF(((File) files.get(i)).getPath());
			}
		}
	}

	/**
	 * Adds the given files that the catalogue does not hold yet.
	 */
	public final void setFiles(File[] newFiles) {
		for (int i = 0; i < newFiles.length; i++) {
			if (!files.contains(newFiles[i])) {
				files.add(newFiles[i]);
			}
		}
	}

	/**
	 * A folder on disk lists its images again, sorted by name; a collected list stays as it is.
	 */
	public final void refresh() {
		if (type != 1) {
			return;
		}
		files.clear();
		File[] list = folder.listFiles(new DescriptionFileFilter("", false));
		if (list != null) {
			Arrays.sort(list);
			for (int i = 0; i < list.length; i++) {
				if (list[i].isFile()) {
					files.add(list[i]);
				}
			}
		}
	}

	/** At least one page, also when the catalogue is empty. */
	public final int getPageCount() {
		return Math.max(1, (files.size() + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	/** The index of the first file of page p. */
	public final int getStart(int p) {
		return p * PAGE_SIZE;
	}

	/**
	 * The index of the last file of page p counted from its first, so the page runs from
	 * getStart(p) to getStart(p) + getLength(p); -1 for an empty page.
	 */
	public final int getLength(int p) {
		return Math.min(PAGE_SIZE, files.size() - getStart(p)) - 1;
	}

	public final String toString() {
		return label;
	}
}
