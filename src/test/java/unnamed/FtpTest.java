package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Publishing a site over FTP and the protocol layer under it, against an embedded server.
 */
public class FtpTest {

	@Rule
	public FtpServerRule server = new FtpServerRule();

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final List<String> log = new ArrayList<String>();
	private final UploadLog logger = new UploadLog() {
		public void log(String line) {
			log.add(line);
		}
	};

	private RemoteSite site(String password) {
		return new RemoteSite("127.0.0.1", server.port, FtpServerRule.USER, password, "/");
	}

	/** Export a new project's site, publish it, publish again after one page changed. */
	@Test(timeout = 120000)
	public void publishesTheSiteAndThenOnlyTheChangedFile() throws Exception {
		Started.editor();
		final Project project = Controller.current();
		File site = temp.newFolder("site");
		final int[] mode = {-1};
		SiteExporter.startExport(project, site, false, project.settings.layoutMode, new ExportListener() {
			public void finished(int m, boolean hasShop) {
				mode[0] = m;
			}
		});
		while (mode[0] < 0) Thread.sleep(100);
		List<String> local = files(site, "");
		assertFalse(local.isEmpty());

		publish(project, site, mode[0] == 1);
		for (String name : local) {
			if (name.startsWith("media/")) continue; // media files go up only when the pages use them
			assertTrue(name + " is on the server", new File(server.home, name).isFile());
		}
		int sent = server.commands("STOR").size();
		assertTrue(sent > 0);

		String changed = null;
		for (String name : local) {
			if (name.endsWith(".html") && changed == null) changed = name;
		}
		File page = new File(site, changed);
		FileWriter w = new FileWriter(page, true);
		w.write("\n");
		w.close();
		page.setLastModified(System.currentTimeMillis() + 120000);
		publish(project, site, mode[0] == 1);
		List<String> stored = server.commands("STOR").subList(sent, server.commands("STOR").size());
		assertEquals(1, stored.size());
		assertTrue(stored.get(0).endsWith(page.getName()));
	}

	/** Uploads the exported site as the export's end (ProfileDialog2.finished) does. */
	private void publish(Project project, File site, boolean pagesInRoot) throws Exception {
		UploadContext window = UploadContext.getInstance();
		RemoteSite target = site(FtpServerRule.PASSWORD);
		window.uploader.start2(project, pagesInRoot, false, site, target, "/", target);
		Thread.sleep(300);
		while (window.isRunning()) Thread.sleep(100);
		assertEquals(text(window), "Hochladen beendet.", ended(window));
		Started.click(window, "Schließen");
	}

	private static List<String> files(File dir, String prefix) {
		List<String> names = new ArrayList<String>();
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) names.addAll(files(f, prefix + f.getName() + "/"));
			else names.add(prefix + f.getName());
		}
		return names;
	}

	/** Cancel stops a running upload: the file is not sent whole and the upload ends as failed. */
	@Test(timeout = 60000)
	public void cancelStopsARunningUpload() throws Exception {
		Started.editor();
		File site = temp.newFolder("site");
		File big = new File(site, "gross.html");
		java.io.RandomAccessFile f = new java.io.RandomAccessFile(big, "rw");
		f.setLength(100L * 1024 * 1024);
		f.close();
		UploadContext window = UploadContext.getInstance();
		RemoteSite target = site(FtpServerRule.PASSWORD);
		window.uploader.start2(Controller.current(), false, false, site, target, "/", target);
		File sent = new File(server.home, "gross.html");
		while (sent.length() == 0) Thread.sleep(20);
		assertTrue(Started.click(window, "Abbrechen"));
		assertTrue(ended(window).startsWith("Hochladen fehlgeschlagen"));
		assertFalse(window.isRunning());
		assertTrue(sent.length() < big.length());
		Started.click(window, "Schließen");
	}

	/** A listing in active and in passive mode gives the server's entries. */
	@Test(timeout = 30000)
	public void listsInActiveAndPassiveMode() throws Exception {
		new File(server.home, "sub").mkdir();
		FileWriter w = new FileWriter(new File(server.home, "index.html"));
		w.write("<html></html>");
		w.close();
		for (boolean passive : new boolean[] {false, true}) {
			FtpConnection ftp = new FtpConnection(logger, passive);
			ftp.setTarget(site(FtpServerRule.PASSWORD));
			assertTrue(ftp.login());
			assertTrue(ftp.getReply().isPositive());
			FileEntry[] entries = ftp.listFiles();
			ftp.disconnect();
			assertEquals(2, entries.length);
			for (FileEntry e : entries) {
				if (e.name.equals("sub")) assertTrue(e.isDirectory());
				else {
					assertEquals("index.html", e.name);
					assertFalse(e.isDirectory());
					assertEquals(13, e.size);
				}
			}
		}
		assertEquals(1, server.commands("PASV").size());
		assertEquals(1, server.commands("PORT").size());
	}

	/** Unix and Windows listing lines, and lines that are no entries. */
	@Test(timeout = 10000)
	public void parsesUnixAndWindowsListings() throws Exception {
		ParserFactory factory = new ParserFactory();
		TextSource unix = factory.createParser("UNIX Type: L8");
		FileEntry f = unix.findItem("-rwxr-x---   1 web  web      1234 Mar  5 10:20 index.html");
		assertEquals("index.html", f.name);
		assertEquals(1234, f.size);
		assertFalse(f.isDirectory());
		assertTrue(f.getMark(0, 2));
		assertTrue(f.getMark(1, 0));
		assertFalse(f.getMark(1, 1));
		assertFalse(f.getMark(2, 0));
		assertTrue(unix.findItem("drwxr-xr-x   2 web  web      4096 Mar  5 10:20 media").isDirectory());
		assertEquals(null, unix.findItem("total 8"));

		TextSource windows = factory.createParser("Windows_NT");
		FileEntry d = windows.findItem("03-05-24  10:20AM       <DIR>          media");
		assertEquals("media", d.name);
		assertTrue(d.isDirectory());
		FileEntry g = windows.findItem("03-05-24  10:20AM                 1234 index.html");
		assertEquals("index.html", g.name);
		assertEquals(1234, g.size);
		// a Windows server may list in the Unix form as well
		assertEquals("a.php", factory.createParser("Windows_NT").findItem("-rw-r--r--   1 owner group  10 Mar  5 10:20 a.php").name);
	}

	/** A multi-line reply is read whole and the next command's reply stays in step. */
	@Test(timeout = 20000)
	public void readsMultiLineReplies() throws Exception {
		FtpClient client = new FtpClient();
		client.connect("127.0.0.1", server.port);
		assertEquals(220, client.replyCode);
		assertEquals(331, client.user(FtpServerRule.USER));
		assertEquals(230, client.pass(FtpServerRule.PASSWORD));
		assertEquals(214, client.sendCommand("HELP"));
		assertTrue(client.replyLines.size() > 1);
		assertTrue(client.getReplyString().startsWith("214-"));
		assertEquals(257, client.pwd());
		client.quit();
		client.disconnect();
	}

	/** A wrong password or a host that does not answer ends the upload with a message and sends nothing. */
	@Test(timeout = 30000)
	public void failedLoginEndsWithMessageAndWritesNothing() throws Exception {
		FtpConnection ftp = new FtpConnection(logger, true);
		ftp.setTarget(site("falsch"));
		assertTrue(ftp.login());
		assertEquals(530, ftp.getReply().code);
		assertFalse(ftp.getReply().isPositive());
		ftp.disconnect();

		ftp = new FtpConnection(logger, true);
		ftp.setTarget(new RemoteSite("127.0.0.1", FtpServerRule.freePort(), "web", "x", "/"));
		assertFalse(ftp.login());
		assertTrue(ftp.getReply().message.startsWith("Keine Verbindung zu 127.0.0.1"));
		ftp.disconnect();

		Started.editor();
		File site = temp.newFolder("site");
		new File(site, "index.html").createNewFile();
		UploadContext window = UploadContext.getInstance();
		RemoteSite target = site("falsch");
		window.uploader.start2(Controller.current(), false, false, site, target, "/", target);
		Thread.sleep(300);
		while (window.isRunning()) Thread.sleep(100);
		assertEquals(0, server.home.list().length);
		assertTrue(server.commands("STOR").isEmpty());
		String line = ended(window);
		assertTrue(line + "\n" + text(window), line.startsWith("Hochladen fehlgeschlagen: 530"));
		Started.click(window, "Schließen");
	}

	private static String text(UploadContext window) {
		return Started.find(window, javax.swing.JTextArea.class).getText();
	}

	/** Waits for the window's closing line and returns it. */
	private static String ended(UploadContext window) throws Exception {
		for (int i = 0; i < 100; i++) {
			String line = find(window);
			if (line != null) return line;
			Thread.sleep(100);
		}
		return null;
	}

	private static String find(java.awt.Container c) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof javax.swing.JLabel && String.valueOf(((javax.swing.JLabel)child).getText()).startsWith("Hochladen ")) return ((javax.swing.JLabel)child).getText();
			if (child instanceof java.awt.Container && find((java.awt.Container)child) != null) return find((java.awt.Container)child);
		}
		return null;
	}
}
