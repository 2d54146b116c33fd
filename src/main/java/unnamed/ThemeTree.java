package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The FTP window's session with the server: the current server folder, its listing, and the
 * work on whole folder trees (upload, download, delete). Raw commands such as CHMOD go through
 * execute.
 */
public final class ThemeTree {

	private FtpConnection connection;
	/** The server folder the remote view shows. */
	public String path = "/";

	/**
	 * Logs in to the site, in binary mode, and goes to its folder. False, with the connection
	 * closed, if the server cannot be reached or refuses the login.
	 */
	public final boolean connect(RemoteSite site, boolean passive, UploadLog log) throws IOException {
		disconnect();
		FtpConnection c = new FtpConnection(log, passive);
		c.setTarget(site);
		if (!c.login() || !c.getReply().isPositive()) {
			c.disconnect();
			return false;
		}
		connection = c;
		c.setBinary();
		if (site.folder != null && site.folder.length() > 0) {
			c.changeDirectory(site.folder);
		}
		String dir = c.printWorkingDirectory();
		path = dir == null ? "/" : dir;
		return true;
	}

	public final boolean isConnected() {
		return connection != null;
	}

	public final void disconnect() throws IOException {
		if (connection != null) {
			FtpConnection c = connection;
			connection = null;
			c.disconnect();
		}
	}

	/** The entries of the current folder, with their full paths and icons. */
	public final FileEntry[] list() throws IOException {
		FileEntry[] entries = connection.listFiles();
		for (int i = 0; i < entries.length; i++) {
			entries[i].path = child(entries[i].name);
			entries[i].icon = UIManager.getIcon(entries[i].isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon");
		}
		return entries;
	}

	/** Goes into the named folder; false if the server refuses. */
	public final boolean changeDirectory(String name) throws IOException {
		connection.changeDirectory(child(name));
		if (!connection.getReply().isPositive()) {
			return false;
		}
		String dir = connection.printWorkingDirectory();
		path = dir == null ? child(name) : dir;
		return true;
	}

	public final void up() throws IOException {
		connection.changeToParentDirectory();
		String dir = connection.printWorkingDirectory();
		if (dir != null) {
			path = dir;
		}
	}

	public final boolean makeDirectory(String name) throws IOException {
		connection.makeDirectory(child(name));
		return connection.getReply().isPositive();
	}

	public final boolean rename(String from, String to) throws IOException {
		connection.rename(child(from), child(to));
		return connection.getReply().isPositive();
	}

	/** Deletes the entry, a folder with all it holds; false if anything stays. */
	public final boolean delete(FileEntry entry) throws IOException {
		boolean ok = true;
		if (entry.isDirectory()) {
			FileEntry[] children = connection.list(entry.path + "/");
			for (int i = 0; i < children.length; i++) {
				if (children[i].name.equals(".") || children[i].name.equals("..")) {
					continue;
				}
				children[i].path = entry.path + "/" + children[i].name;
				ok &= delete(children[i]);
			}
			connection.removeDirectory(entry.path);
		} else {
			connection.deleteFile(entry.path);
		}
		return ok && connection.getReply().isPositive();
	}

	/** Sends the file, or the folder with all it holds, into the server folder dir. */
	public final void upload(File file, String dir, ResultDialog results) throws IOException {
		FileEntry entry = new FileEntry(file.getName(), file.getName());
		entry.path = dir.endsWith("/") ? dir + file.getName() : dir + "/" + file.getName();
		add(results, entry);
		boolean ok;
		if (file.isDirectory()) {
			connection.makeDirectory(entry.path);
			ok = connection.getReply().isPositive() || connection.getReply().code == 550;
			mark(results, ok);
			File[] children = file.listFiles();
			for (int i = 0; ok && i < children.length; i++) {
				upload(children[i], entry.path, results);
			}
		} else {
			OutputStream out = connection.store(entry.path);
			ok = out != null;
			if (ok) {
				try {
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
				} finally {
					connection.finishStore(out);
				}
				ok = connection.getReply().isPositive();
			}
			mark(results, ok);
		}
	}

	/** Fetches the entry, or the folder with all it holds, into the local folder dir. */
	public final void download(FileEntry entry, File dir, ResultDialog results) throws IOException {
		add(results, entry);
		String name = new File(entry.name).getName();
		if (!name.equals(entry.name) || name.equals(".") || name.equals("..")) {
			mark(results, false);
			return;
		}
		File target = new File(dir, name);
		if (entry.isDirectory()) {
			boolean ok = target.isDirectory() || target.mkdir();
			mark(results, ok);
			FileEntry[] children = ok ? connection.list(entry.path + "/") : new FileEntry[0];
			for (int i = 0; i < children.length; i++) {
				if (children[i].name.equals(".") || children[i].name.equals("..")) {
					continue;
				}
				children[i].path = entry.path + "/" + children[i].name;
				download(children[i], target, results);
			}
		} else {
			InputStream in = connection.retrieve(entry.path);
			boolean ok = in != null;
			if (ok) {
				try {
					OutputStream out = new FileOutputStream(target);
					try {
						copy(in, out);
					} finally {
						out.close();
					}
				} finally {
					connection.finishRetrieve(in);
				}
				ok = connection.getReply().isPositive();
			}
			mark(results, ok);
		}
	}

	/** Sends a server command such as "CHMOD 755 /a.php". */
	public final void execute(String command) throws IOException {
		connection.sendCommand(command);
	}

	private String child(String name) {
		if (name.startsWith("/")) {
			return name;
		}
		return path.endsWith("/") ? path + name : path + "/" + name;
	}

	private static void add(final ResultDialog results, final FileEntry entry) {
		onEventThread(new Runnable() {
			public void run() {
				results.addEntry(entry);
			}
		});
	}

	private static void mark(final ResultDialog results, final boolean ok) {
		onEventThread(new Runnable() {
			public void run() {
				if (ok) {
					results.markOk();
				} else {
					results.markFailed();
				}
			}
		});
	}

	/** Transfers run in their own thread; the list is changed on the event thread. */
	private static void onEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
