package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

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

	/**
	 * The profile step exports the site and publishes it. Publish again after one page changed: only
	 * the changed files are sent. A wrong password then sends nothing.
	 */
	@Test(timeout = 120000)
	public void publishesTheSiteAndThenOnlyTheChangedFile() throws Exception {
		ProfileDialog2 dialog = profileStep("127.0.0.1:" + server.port);
		assertEquals("Hochladen beendet.", publish(dialog, FtpServerRule.PASSWORD));
		File site = new File(Controller.current().workDir, "prev");
		List<String> local = files(site, "");
		assertFalse(local.isEmpty());
		java.util.Map<String, byte[]> sentBefore = new java.util.HashMap<String, byte[]>();
		for (String name : local) {
			if (name.startsWith("media/")) continue; // media files go up only when the pages use them
			assertTrue(name + " is on the server", new File(server.home, name).isFile());
			sentBefore.put(name, java.nio.file.Files.readAllBytes(new File(site, name).toPath()));
		}
		int sent = server.commands("STOR").size();
		assertTrue(sent > 0);

		Thread.sleep(1000);
		ExportTest.addText("Neu auf der Seite");
		assertEquals("Hochladen beendet.", publish(dialog, FtpServerRule.PASSWORD));
		List<String> changed = new ArrayList<String>();
		for (String name : files(site, "")) {
			byte[] before = sentBefore.get(name);
			if (!name.startsWith("media/") && (before == null || !java.util.Arrays.equals(before, java.nio.file.Files.readAllBytes(new File(site, name).toPath())))) {
				changed.add("STOR " + new File(name).getName());
			}
		}
		List<String> stored = new ArrayList<String>(server.commands("STOR").subList(sent, server.commands("STOR").size()));
		assertFalse(changed.isEmpty());
		assertTrue(changed.size() < sentBefore.size());
		java.util.Collections.sort(changed);
		java.util.Collections.sort(stored);
		assertEquals(changed, stored);

		int stores = server.commands("STOR").size();
		String line = publish(dialog, "falsch");
		assertTrue(line, line.startsWith("Hochladen fehlgeschlagen: 530"));
		assertEquals(stores, server.commands("STOR").size());
	}

	/**
	 * A project file with a page in a folder protected by a user and password, opened, exported (F5)
	 * and uploaded as the export dialog asks:
	 * the folder on the server gets .htaccess pointing at its .htpwd01, which holds the user with the
	 * hash cx_htaccess.php answered; the helper script is removed again.
	 */
	@Test(timeout = 180000)
	public void protectedFolderGetsHtaccessAndPasswordFile() throws Exception {
		Started.editor();
		final Project project = ProjectFilesTest.newProject();
		final List<String> posted = Collections.synchronizedList(new ArrayList<String>());
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/cx_htaccess.php", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				// as the script does: realpath("./") for a GET, crypt(pass, salt) for a POST
				String body = new String(x.getRequestBody().readAllBytes(), "UTF-8");
				if (body.length() > 0) posted.add(body);
				byte[] reply = ((body.length() == 0 ? server.home.getAbsolutePath() : "xy" + Integer.toHexString(body.hashCode())) + "\n").getBytes("UTF-8");
				x.sendResponseHeaders(200, reply.length);
				x.getResponseBody().write(reply);
				x.close();
			}
		});
		web.start();
		final Object[] before = keepProfile();
		try {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					KeyValueEntry entry = new KeyValueEntry("intern");
					entry.keys.add("gast");
					entry.values.add("offen");
					DefaultMutableTreeNode folder = new DefaultMutableTreeNode(entry);
					project.pageModel.insertNodeInto(folder, project.pageRoot, project.pageRoot.getChildCount());
					AppContext.pageTree.selectNode(folder);
					App.actions.newPageAction.actionPerformed(null);
				}
			});
			project.settings.url = "http://127.0.0.1:" + web.getAddress().getPort() + "/";
			File file = new File(temp.getRoot(), "geschuetzt.XPG");
			ProjectFilesTest.saveAs(project, file);
			File copy = new File(temp.getRoot(), "kopie.XPG");
			Files.copy(file.toPath(), copy.toPath());
			Project opened = ProjectFilesTest.open(copy);
			SelectionEvent inFolder = null;
			for (SelectionEvent page : opened.getPages()) if (page.getProtection() != null) inFolder = page;
			assertEquals("offen", inFolder.getProtection().values.get(0));

			// F5 exports the site as HTML and, as asked in its dialog, uploads it to the profile's server
			pointProfileAtServer();
			ExportDialog export = ExportTest.openExport(temp.newFolder("html"));
			Started.click(export, "Danach hochladen");
			Started.click(export, LabelStrings.values[18]);
			assertEquals("Hochladen beendet.", uploadEnded());
			File remote = new File(server.home, "intern");
			assertTrue(new File(remote, inFolder.getFileName()).isFile());
			List<String> htaccess = Files.readAllLines(new File(remote, ".htaccess").toPath());
			assertTrue(htaccess.toString(), htaccess.contains("AuthName \"intern\""));
			assertTrue(htaccess.toString(), htaccess.contains("AuthUserFile " + new File(remote, ".htpwd01").getAbsolutePath()));
			assertEquals(1, posted.size());
			assertTrue(posted.get(0), java.net.URLDecoder.decode(posted.get(0), "UTF-8").matches("pass=offen&salt=[./0-9A-Za-z]{2}"));
			String passwords = new String(Files.readAllBytes(new File(remote, ".htpwd01").toPath()), "UTF-8");
			assertEquals("gast:xy" + Integer.toHexString(posted.get(0).hashCode()), passwords.trim());
			assertFalse(new File(server.home, "cx_htaccess.php").exists());
		} finally {
			web.stop(0);
			restoreProfile(before);
			ProjectFilesTest.newProject();
		}
	}

	/**
	 * A new two-page site with an image, exported (F5) as HTML with the upload its dialog offers and
	 * no preview before: the image arrives under media/ beside the page that shows it. Saved and
	 * opened again, the published project closes without a question.
	 */
	@Test(timeout = 120000)
	public void exportWithUploadSendsTheImage() throws Exception {
		Started.editor();
		Project project = ProjectFilesTest.newProject();
		final Object[] before = keepProfile();
		try {
			File png = temp.newFile("bild.png");
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
			ImageData data = new ImageData(png);
			data.load();
			SelectionEvent first = project.currentPage;
			ExportTest.add(5, first.pageComponent, new java.awt.Rectangle(20, 20, 30, 20), data);
			ExportTest.newPage();
			pointProfileAtServer();
			File dir = temp.newFolder("html");
			ExportDialog export = ExportTest.openExport(dir);
			Started.click(export, "HTML");
			Started.click(export, "Danach hochladen");
			Started.click(export, LabelStrings.values[18]);
			assertEquals("Hochladen beendet.", uploadEnded());
			assertTrue("the image is on the server", new File(server.home, "media/bild.png").isFile());
			String page = new String(Files.readAllBytes(new File(server.home, first.fileFor(project, dir, false).getName()).toPath()), "ISO-8859-1");
			assertTrue(page, page.contains("src=\"media/bild.png\""));
			File file = new File(temp.getRoot(), "hoch.XPG"), copy = new File(temp.getRoot(), "kopie.XPG");
			ProjectFilesTest.saveAs(project, file);
			Files.copy(file.toPath(), copy.toPath());
			assertFalse(ProjectFilesTest.close(ProjectFilesTest.open(copy), javax.swing.JOptionPane.NO_OPTION));
		} finally {
			restoreProfile(before);
			ProjectFilesTest.newProject();
		}
	}

	/** An upload whose server field holds a port that is no number ends as an unreachable server's does. */
	@Test(timeout = 120000)
	public void exportWithUploadToPortThatIsNoNumberSaysNoConnection() throws Exception {
		Started.editor();
		ProjectFilesTest.newProject();
		final Object[] before = keepProfile();
		try {
			pointProfileAtServer();
			Profile.current().address = "127.0.0.1:21x";
			ExportDialog export = ExportTest.openExport(temp.newFolder("html"));
			Started.click(export, "HTML");
			Started.click(export, "Danach hochladen");
			Started.click(export, LabelStrings.values[18]);
			String line = uploadEnded();
			assertTrue(line, line.startsWith("Hochladen fehlgeschlagen: Keine Verbindung zu 127.0.0.1: "));
		} finally {
			restoreProfile(before);
		}
	}

	/** The publishing profile's server values and the export options, as they are now. */
	static Object[] keepProfile() {
		Profile profile = Profile.current();
		return new Object[] {profile.name, profile.password, profile.email, profile.address, App.options.outputPath, App.options.showHelp};
	}

	/** Points the publishing profile at the test's FTP server. */
	private void pointProfileAtServer() {
		if (!profileFile.exists()) profileFile.deleteOnExit();
		Profile profile = Profile.current();
		profile.address = "127.0.0.1:" + server.port;
		profile.name = FtpServerRule.USER;
		profile.password = FtpServerRule.PASSWORD;
		profile.email = "/";
	}

	static void restoreProfile(Object[] before) {
		Profile profile = Profile.current();
		profile.name = (String)before[0];
		profile.password = (String)before[1];
		profile.email = (String)before[2];
		profile.address = (String)before[3];
		App.options.outputPath = (String)before[4];
		App.options.showHelp = ((Boolean)before[5]).booleanValue();
	}

	/** A server name that does not resolve ends the upload with the connection's message; nothing is written. */
	@Test(timeout = 60000)
	public void unknownHostEndsWithMessage() throws Exception {
		ProfileDialog2 dialog = profileStep("unbekannt.invalid");
		String line = publish(dialog, FtpServerRule.PASSWORD);
		assertEquals("Hochladen fehlgeschlagen: Keine Verbindung zu unbekannt.invalid: Server nicht gefunden", line);
		assertTrue(server.commands("").isEmpty());
	}

	/**
	 * The wizard's last step, the profile, as the wizard builds it (PatternChooserDialog); the wizard
	 * shows it to registered users only. The server's address is the profile's setting in
	 * data/profile, read when the step is built.
	 */
	private ProfileDialog2 profileStep(final String address) throws Exception {
		Started.editor();
		if (!profileFile.exists()) profileFile.deleteOnExit();
		final ProfileDialog2[] step = new ProfileDialog2[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Profile.current().address = address;
				step[0] = new ProfileDialog2(AppContext.mainFrame, null);
				step[0].setDocument(new PageDocument());
			}
		});
		return step[0];
	}

	private final File profileFile = new File("data", "profile");

	/** Shows the profile step, types the login and the folder, presses Weiter; returns the upload window's closing line. */
	private static String publish(final ProfileDialog2 dialog, final String password) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				dialog.showDialog();
				List<JTextField> fields = fields(dialog, new ArrayList<JTextField>()); // name, city, password, e-mail
				fields.get(0).setText(FtpServerRule.USER);
				fields.get(2).setText(password);
				fields.get(3).setText("/");
			}
		});
		next(dialog);
		return uploadEnded();
	}

	/** Waits for the upload window to show and finish, closes it; returns its closing line. */
	static String uploadEnded() throws Exception {
		UploadContext window = UploadContext.getInstance();
		while (!window.isShowing()) Thread.sleep(100);
		while (window.isRunning()) Thread.sleep(100);
		String line = ended(window);
		assertTrue(Started.click(window, "Schließen"));
		return line;
	}

	/** Presses the step's enabled Weiter button. */
	private static void next(Container c) throws Exception {
		final AbstractButton b = enabled(c, DialogStrings.strings[7]);
		assertNotNull(b);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		Thread.sleep(300);
	}

	private static AbstractButton enabled(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && child.isEnabled() && text.equals(((AbstractButton)child).getText())) return (AbstractButton)child;
			if (child instanceof Container && enabled((Container)child, text) != null) return enabled((Container)child, text);
		}
		return null;
	}

	private static List<JTextField> fields(Container c, List<JTextField> found) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField) found.add((JTextField)child);
			else if (child instanceof Container) fields((Container)child, found);
		}
		return found;
	}

	private static List<String> files(File dir, String prefix) {
		List<String> names = new ArrayList<String>();
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) names.addAll(files(f, prefix + f.getName() + "/"));
			else names.add(prefix + f.getName());
		}
		return names;
	}

	/**
	 * Cancel stops a running upload: the file cut short is removed from the server and not
	 * remembered as sent, and the upload ends as failed.
	 */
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
		assertFalse(sent.exists());
		assertFalse(Controller.current().history.getOrCreateTable(target.id).containsKey("/gross.html"));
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

	/**
	 * The upload compares a file on the server with the one on disk: a file that grew, or one of
	 * them empty, differs, so it is sent again.
	 */
	@Test(timeout = 20000)
	public void filesOfOtherLengthsDiffer() throws Exception {
		Started.editor();
		assertFalse(App.fileUtils.streamsEqual(new java.io.ByteArrayInputStream("ab".getBytes()), new java.io.ByteArrayInputStream("abc".getBytes())));
		assertFalse(App.fileUtils.streamsEqual(new java.io.ByteArrayInputStream(new byte[0]), new java.io.ByteArrayInputStream("a".getBytes())));
		assertTrue(App.fileUtils.streamsEqual(new java.io.ByteArrayInputStream("abc".getBytes()), new java.io.ByteArrayInputStream("abc".getBytes())));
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
