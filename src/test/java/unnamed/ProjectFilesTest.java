package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Project files from the program's start: save, save as, open, close, the recent list and the
 * hand-over of a project path to the running instance.
 */
public class ProjectFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final File RECENT = new File("data", "lp");
	private static byte[] recentBefore;

	@BeforeClass
	public static void keepRecent() throws Exception {
		recentBefore = RECENT.exists() ? Files.readAllBytes(RECENT.toPath()) : null;
	}

	/** Save and open keep data/lp up to date: the repository's copy is put back. */
	@AfterClass
	public static void restoreRecent() throws Exception {
		if (recentBefore == null) RECENT.delete();
		else Files.write(RECENT.toPath(), recentBefore);
	}

	/** This edition keeps one project open: the tests leave an empty one, as the start does. */
	@After
	public void leaveAProject() throws Exception {
		if (Controller.getProject() == null) newProject();
	}

	/**
	 * Save as asks a name, writes the file, and the file opens with the same page, element bounds
	 * and name, project settings and attached file.
	 */
	@Test(timeout = 120000)
	public void saveAsThenOpenGivesSameContent() throws Exception {
		Started.editor();
		final Project project = Controller.getProject();
		final Record[] element = new Record[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				BaseComponent c = project.addElement((byte) 0, project.currentPage.pageComponent, new Rectangle(40, 50, 200, 60), null);
				element[0] = c.record;
			}
		});
		Rectangle bounds = element[0].getBounds();
		project.settings.title = "Meine Seite";
		final String key = element[0].getAttribute(IntConstants.value1).toString();
		Files.write(new File(project.workDir, "notes.txt").toPath(), "Notiz".getBytes());
		project.addAttachment(key, "notes.txt");
		int records = project.currentPage.getRecords().size;
		File file = new File(tmp.getRoot(), "site.XPG");
		saveAs(project, file);
		assertTrue(file.length() > 0);
		assertEquals(file.getAbsoluteFile(), App.fileManager.recentFiles.get(0));

		// a second copy, since the saved file is open already
		File copy = new File(tmp.getRoot(), "copy.XPG");
		Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		final Project opened = open(copy);
		// a person opens the page from the page tree
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				opened.switchPage(opened.getFirstPage(), true);
			}
		});
		long end = System.currentTimeMillis() + 20000;
		while (opened.currentPage == null && System.currentTimeMillis() < end) Thread.sleep(100);
		waitIdle();
		assertEquals(records, opened.currentPage.getRecords().size);
		Record back = opened.currentPage.findRecord(element[0].getAttribute(IntConstants.value1));
		assertNotNull(back);
		assertEquals(bounds, back.getBounds());
		assertEquals(element[0].getString(IntConstants.value3), back.getString(IntConstants.value3));
		assertEquals("Meine Seite", opened.settings.title);
		assertTrue(((java.util.Vector) opened.attachments.get(key)).contains("notes.txt"));
		assertEquals("Notiz", new String(Files.readAllBytes(new File(opened.workDir, "notes.txt").toPath())));
		close(opened, JOptionPane.NO_OPTION);
	}

	/**
	 * A saved page with a picture and a GIF animation and its copy, seen in F12, opened with its page shown
	 * (the last page is reopened): the picture is there once, in the page's records and on the canvas;
	 * closing asks nothing.
	 */
	@Test(timeout = 120000)
	public void savedPictureOpensOnce() throws Exception {
		Started.editor();
		Project p = newProject();
		File png = tmp.newFile("bild.png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		ImageData data = new ImageData(png);
		data.load();
		ExportTest.add(5, p.currentPage.pageComponent, new Rectangle(40, 50, 30, 20), data);
		CanvasTest.addByTool((byte)7, 20, 140, 120, 40);
		PropertyTableTest gif = new PropertyTableTest();
		gif.tmp = tmp;
		CanvasTest.drop(p.currentPage.pageComponent, new FileItemPanel(gif.picture("ampel.gif", 3)), new java.awt.Point(200, 250), false);
		Started.click(CanvasTest.waitForOption(), javax.swing.UIManager.getString("OptionPane.yesButtonText"));
		waitIdle();
		// the animation's Ctrl+D copy; F12 lists the pictures of the frames among the project's attached files
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				App.actions.duplicateAction.actionPerformed(null);
			}
		});
		clickLater(Started.find(Started.editor().getJMenuBar().getMenu(0).getPopupMenu(), Resources.names[1]));
		assertTrue(Started.poll(new Started.Check() {
			public boolean ok() {
				return PreviewPanel.previewing && PreviewPanel.getInstance().isShowing();
			}
		}));
		assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		int records = p.currentPage.getRecords().size;
		File file = new File(tmp.getRoot(), "bild.XPG");
		saveAs(p, file);
		close(p, JOptionPane.NO_OPTION);
		App.options.reopenLast = true;
		Project opened;
		try {
			opened = open(file);
		} finally {
			App.options.reopenLast = false;
		}
		long end = System.currentTimeMillis() + 20000;
		while (opened.currentPage == null && System.currentTimeMillis() < end) Thread.sleep(100);
		waitIdle();
		assertEquals(records, opened.currentPage.getRecords().size);
		int shown = 0;
		for (Component c : opened.currentPage.pageComponent.getComponents()) if (c instanceof ImageComponent && c.isVisible()) shown++;
		assertEquals(1, shown);
		assertFalse("shown, not changed: no question", close(opened, JOptionPane.NO_OPTION));
	}

	/** Close asks to save and removes the work folder; the welcome dialog's last file opens it again. */
	@Test(timeout = 120000)
	public void closeThenReopenFromWelcomeDialog() throws Exception {
		final EditorFrame frame = Started.editor();
		Project p = newProject();
		File file = new File(tmp.getRoot(), "last.XPG");
		saveAs(p, file);
		File work = p.workDir;
		assertTrue(work.isDirectory());
		close(p, JOptionPane.NO_OPTION);
		assertFalse(work.exists());
		assertFalse(Controller.projects.contains(p));

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new StartupDialog(frame).show();
			}
		});
		// the update and about dialogs come first: waitWindow closes them
		StartupDialog welcome = waitWindow(StartupDialog.class, 10000);
		press(welcome, "lastButton");
		Project back = waitProject(file);
		assertFalse(welcome.isShowing());
		close(back, JOptionPane.NO_OPTION);
	}

	/**
	 * Save as ("Speichern unter...") onto an existing file asks first: cancel keeps the file; Ctrl+S
	 * ("Speichern") then saves without asking; a change made after that is asked about on closing.
	 */
	@Test(timeout = 120000)
	public void saveAsAsksBeforeOverwriteAndSaveReusesTheFile() throws Exception {
		Started.editor();
		assertEquals("Speichern unter...", App.actions.saveAction.getValue(javax.swing.Action.NAME));
		assertEquals("Speichern", App.actions.saveAllAction.getValue(javax.swing.Action.NAME));
		final Project p = newProject();
		File file = tmp.newFile("taken.XPG");
		Files.write(file.toPath(), "x".getBytes());
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.saveAction.actionPerformed(null);
			}
		});
		choose(file);
		answer(waitOptionPane(10000), JOptionPane.CANCEL_OPTION);
		waitIdle();
		assertFalse(p.hasFile);
		assertEquals(1, file.length());

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.saveAction.actionPerformed(null);
			}
		});
		choose(file);
		answer(waitOptionPane(10000), JOptionPane.OK_OPTION);
		long end = System.currentTimeMillis() + 30000;
		while (!p.hasFile && System.currentTimeMillis() < end) Thread.sleep(100);
		assertTrue(file.length() > 1);

		// Ctrl+S: no chooser, the same file is written again
		file.setLastModified(0);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.saveAllAction.actionPerformed(null);
			}
		});
		end = System.currentTimeMillis() + 30000;
		while (file.lastModified() == 0 && System.currentTimeMillis() < end) Thread.sleep(100);
		assertTrue(file.lastModified() > 0);
		assertEquals(null, waitFor(JFileChooser.class, 500));
		waitIdle();
		// a change after saving is asked about on closing
		CanvasTest.addByTool((byte) 1, 20, 20, 100, 50);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				p.closeProject(true, true);
			}
		});
		answer(waitOptionPane(10000), JOptionPane.NO_OPTION);
		waitIdle();
	}

	/**
	 * Neue Seite enables Datei's save items; a page just shown greys them; a change to the page, a
	 * colour picked in its row, enables them again, and the key of "Speichern", Ctrl+S, writes the
	 * file with both pages: closing asks nothing.
	 */
	@Test(timeout = 120000)
	public void changeAfterPageShownEnablesSave() throws Exception {
		EditorFrame frame = Started.editor();
		final Project p = newProject();
		File file = new File(tmp.getRoot(), "shown.XPG");
		saveAs(p, file);
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				App.actions.newPageAction.actionPerformed(null);
			}
		});
		assertTrue(App.mainWindow.saveMenuItem.isEnabled() && App.mainWindow.saveAsMenuItem.isEnabled());
		CanvasTest.onEdt(new Runnable() {
			public void run() {
				p.switchPage(p.getFirstPage(), false);
			}
		});
		waitIdle();
		assertFalse(App.mainWindow.saveAsMenuItem.isEnabled());
		TextTest.property(p.currentPage.pageComponent.record, IntConstants.value12, java.awt.Color.red);
		assertTrue(App.mainWindow.saveMenuItem.isEnabled() && App.mainWindow.saveAsMenuItem.isEnabled());
		file.setLastModified(0);
		MainWindowTest.press(frame, java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_DOWN_MASK);
		long end = System.currentTimeMillis() + 30000;
		while (file.lastModified() == 0 && System.currentTimeMillis() < end) Thread.sleep(100);
		assertTrue(file.lastModified() > 0);
		assertFalse(close(p, JOptionPane.NO_OPTION));
	}

	/**
	 * In the start's new empty project ("Leer") Rückgängig and Wiederholen are off; with no project open
	 * the items that act on one are off and their keys do nothing, the toolbox's Animation and Webcam do
	 * nothing; a new project turns them on again.
	 */
	@Test(timeout = 120000)
	public void itemsOfAProjectFollowTheOpenProject() throws Exception {
		EditorFrame frame = Started.editor();
		ActionRegistry a = App.actions;
		int ctrl = java.awt.event.InputEvent.CTRL_DOWN_MASK;
		int[][] keys = { { 'Z', ctrl }, { 'Y', ctrl }, { 'S', ctrl }, { 'S', java.awt.event.InputEvent.ALT_DOWN_MASK }, { java.awt.event.KeyEvent.VK_F12, 0 },
			{ 'V', java.awt.event.InputEvent.SHIFT_DOWN_MASK } };
		assertFalse(Started.undoOnAtStart);
		close(Controller.getProject(), JOptionPane.NO_OPTION);
		javax.swing.Action[] onProject = { a.undoAction, a.redoAction, a.saveAction, a.saveAllAction, a.previewAction, a.printAction,
			a.newPageAction, a.closePageAction, a.projectAction, a.pasteAction, a.importAction, a.importTemplateAction, a.publishAction, a.purchaseAction };
		for (javax.swing.Action action : onProject) assertFalse((String) action.getValue(javax.swing.Action.NAME), action.isEnabled());
		assertFalse(App.mainWindow.saveMenuItem.isEnabled() || App.mainWindow.saveAsMenuItem.isEnabled());
		for (int[] key : keys) MainWindowTest.press(frame, key[0], key[1]);
		for (final String tool : new String[] { "Animation", "Webcam" }) EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Started.find(frame, tool).doClick();
			}
		});
		newProject();
		assertFalse(a.undoAction.isEnabled() || a.redoAction.isEnabled());
		for (int i = 2; i < onProject.length; i++) assertTrue(onProject[i].isEnabled());
	}

	/** A file that is not a project, or is missing, shows an error and opens nothing. */
	@Test(timeout = 120000)
	public void openingANonProjectShowsAnError() throws Exception {
		Started.editor();
		int open = Controller.projects.size();
		File junk = tmp.newFile("junk.XPG");
		Files.write(junk.toPath(), "no project".getBytes());
		for (File f : new File[] { junk, new File(tmp.getRoot(), "missing.XPG") }) {
			final File file = f;
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					App.documentHandler.openProject(file, true, false);
				}
			});
			JOptionPane error = waitOptionPane(15000);
			assertNotNull(f.getName(), error);
			assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
			answer(error, JOptionPane.OK_OPTION);
			waitIdle();
			assertEquals(open, Controller.projects.size());
		}
	}

	/** A template tree entry whose template the file lacks is left out, so the tree's searches go on. */
	@Test(timeout = 60000)
	public void aTreeEntryForAMissingTemplateIsLeftOut() throws Exception {
		Started.editor();
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
		out.writeInt(1);
		out.writeBoolean(false);
		out.writeShort(7);
		out.writeInt(0);
		ItemTreeModel tree = new ItemTreeModel(null, new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())), new java.util.Vector());
		assertEquals(0, tree.getItems().length);
		assertEquals(null, tree.findItemById((short) 7));
		assertEquals(0, tree.nextFreeIndex());
	}

	/** A pattern opens as a new project without a file, so saving it leaves the pattern alone. */
	@Test(timeout = 120000)
	public void patternOpensAsNewProject() throws Exception {
		Started.editor();
		Project p = newProject();
		File pattern = new File(tmp.getRoot(), "pattern.XPG");
		saveAs(p, pattern);
		close(p, JOptionPane.NO_OPTION);
		Project fromPattern = openBy(App.actions.templateAction, pattern);
		assertFalse(fromPattern.hasFile);
		assertNotNull(fromPattern.getFirstPage());
		close(fromPattern, JOptionPane.NO_OPTION);
	}

	/**
	 * A second start, as from the command line, hands its project path to the running instance and
	 * ends; the instance opens it in a work folder of its own and keeps the files of its project.
	 */
	@Test(timeout = 120000)
	public void secondStartHandsProjectOver() throws Exception {
		Started.editor();
		Project running = newProject();
		saveAs(running, new File(tmp.getRoot(), "running.XPG"));
		String[] kept = running.workDir.list();
		File file = new File(tmp.getRoot(), "handed.XPG");
		Files.copy(new File(tmp.getRoot(), "running.XPG").toPath(), file.toPath());
		File several = new File("data", "multi_instance");
		boolean wasSeveral = several.exists();
		if (!StartupService.handOver("XIS_INSTANCE_HANDSHAKE")) {
			// test runs allow several instances: listen as a single instance does
			several.delete();
			new StartupService().start();
			long end = System.currentTimeMillis() + 10000;
			while (!StartupService.handOver("XIS_INSTANCE_HANDSHAKE") && System.currentTimeMillis() < end) Thread.sleep(100);
		}
		try {
			Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "unnamed.App", file.getPath()).inheritIO().start();
			second.waitFor(60, java.util.concurrent.TimeUnit.SECONDS);
			assertEquals(0, second.exitValue());
			Project handed = waitProject(file);
			assertTrue(java.util.Arrays.asList(running.workDir.list()).containsAll(java.util.Arrays.asList(kept)));
			assertFalse(handed.workDir.equals(running.workDir));
			close(handed, JOptionPane.NO_OPTION);
			close(running, JOptionPane.NO_OPTION);
		} finally {
			if (wasSeveral) several.createNewFile();
		}
	}

	/**
	 * File > "Vorlage importieren" and "Importieren" bring a saved project's template and page into
	 * another project: the template with its name and element, the page with its elements at their
	 * bounds, its template element pointing at the imported template; that project saves and opens.
	 */
	@Test(timeout = 180000)
	public void templateAndPageImportedFromSavedProject() throws Exception {
		Started.editor();
		Project a = newProject();
		App.actions.snapToggle.selected = false;
		Record box = CanvasTest.addByTool((byte) 1, 300, 40, 120, 60);
		Record holder = CanvasTest.addByTool((byte) 16, 20, 20, 200, 150);
		CanvasTest.drop(holder.component, IconSet.buttons[1], new java.awt.Point(10, 10), true);
		Template made = a.elements.findItemById(holder.getAttribute(IntConstants.value1).subId);
		Rectangle inTemplate = made.getRecords().get(0).getBounds();
		File saved = new File(tmp.getRoot(), "quelle.XPG");
		saveAs(a, saved);
		close(a, JOptionPane.NO_OPTION);

		final Project b = newProject();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.importTemplateAction.actionPerformed(null);
			}
		});
		choose(saved);
		long end = System.currentTimeMillis() + 30000;
		while (b.elements.getItems().length == 0 && System.currentTimeMillis() < end) Thread.sleep(100);
		waitIdle();
		Template[] templates = b.elements.getItems();
		assertEquals(1, templates.length);
		assertEquals(made.name, templates[0].name);
		assertEquals(1, templates[0].getRecords().size);
		assertEquals(inTemplate, templates[0].getRecords().get(0).getBounds());

		// the page archive: the program writes none of its own, so the saved project's page serves
		File archive = new File(tmp.getRoot(), "seite.XPP");
		Files.copy(saved.toPath(), archive.toPath());
		final SelectionEvent first = b.currentPage;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.importAction.actionPerformed(null);
			}
		});
		choose(archive);
		end = System.currentTimeMillis() + 30000;
		while (b.currentPage == first && System.currentTimeMillis() < end) Thread.sleep(100);
		waitIdle();
		assertNotSame(first, b.currentPage);
		assertEquals(2, b.getPages().length);
		assertEquals(1, b.elements.getItems().length);
		RecordList records = b.currentPage.pageComponent.record.getChildren();
		assertEquals(2, records.size);
		Record boxBack = records.get(0).getType() == 1 ? records.get(0) : records.get(1);
		Record holderBack = records.get(0).getType() == 16 ? records.get(0) : records.get(1);
		assertEquals(box.getBounds(), boxBack.getBounds());
		assertEquals(holder.getBounds(), holderBack.getBounds());
		assertEquals(templates[0].id, holderBack.getAttribute(IntConstants.value1).subId);
		// the imported parts are saved with the project
		File target = new File(tmp.getRoot(), "ziel.XPG");
		saveAs(b, target);
		close(b, JOptionPane.NO_OPTION);
		Project back = open(target);
		assertEquals(2, back.getPages().length);
		assertEquals(made.name, back.elements.getItems()[0].name);
		close(back, JOptionPane.NO_OPTION);
	}

	/**
	 * A wizard site with a banner picture and a page colour chosen on a swatch before any project
	 * exists: Save is on once it is built, Save writes it with the picture and a navigation button's
	 * Ctrl+D copy, Fenster > Schliessen closes it, opened again with every page shown it closes
	 * without a question too, and it imports as a template and
	 * as an archive into another project, the picture painted on the imported page; no
	 * missing-font window comes up for the fonts of its texts. Imported into a project that lacks
	 * its templates, its navigation leads to the imported pages.
	 */
	@Test(timeout = 240000)
	public void wizardSiteSavedClosedAndImported() throws Exception {
		final EditorFrame frame = Started.editor();
		final File picture = new File(tmp.getRoot(), "banner.png");
		java.awt.image.BufferedImage red = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = red.getGraphics();
		g.setColor(java.awt.Color.red);
		g.fillRect(0, 0, 40, 30);
		g.dispose();
		javax.imageio.ImageIO.write(red, "png", picture);
		final Project before = Controller.getProject();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.newAction.actionPerformed(null);
			}
		});
		JOptionPane ask = waitOptionPane(10000);
		if (!ask.getMessage().equals(DialogStrings2.strings[1])) {
			answer(ask, JOptionPane.NO_OPTION);
			ask = waitOptionPane(10000);
		}
		Started.click(SwingUtilities.getWindowAncestor(ask), DialogStrings2.strings[3]);
		next(waitWindow(ResizeDialog.class, 10000));
		ImageSelectDialog image = waitWindow(ImageSelectDialog.class, 10000);
		clickLater((javax.swing.AbstractButton) ImagesTest.field(image, "addImagesButton"));
		choose(picture);
		next(image);
		ColorOptionsDialog colours = waitWindow(ColorOptionsDialog.class, 10000);
		final ColorSwatch2 swatch = ImagesTest.field(colours, "backgroundColorButton");
		assertEquals(null, Controller.getProject());
		clickLater(swatch);
		Field popupField = ColorPopup.class.getDeclaredField("instance");
		popupField.setAccessible(true);
		final ColorPopup popup = (ColorPopup) popupField.get(null);
		assertNotNull("colour popup", popup);
		assertTrue(Started.poll(new Started.Check() {
			public boolean ok() {
				try {
					return ((javax.swing.JPopupMenu) ImagesTest.field(popup, "popup")).isShowing();
				} catch (Exception e) {
					return false;
				}
			}
		}));
		// the blue slider of the colour chooser to 0: the light grey becomes yellow
		final java.awt.Color chosen = new java.awt.Color(swatch.getBackground().getRed(), swatch.getBackground().getGreen(), 0);
		final javax.swing.JSlider blue = ImagesTest.field(ImagesTest.field(popup, "colorChooser"), "blueSlider");
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				blue.setValue(0);
			}
		});
		assertEquals(chosen, swatch.getBackground());
		next(colours);
		next(waitWindow(ProfileDialog.class, 10000));
		long end = System.currentTimeMillis() + 60000;
		while ((Controller.getProject() == before || Controller.getProject() == null) && System.currentTimeMillis() < end) Thread.sleep(200);
		// Save is on once the site is built
		assertTrue(Started.poll(new Started.Check() {
			public boolean ok() {
				return App.actions.saveMenuItem.isEnabled();
			}
		}));
		waitIdle();
		for (Window w : Window.getWindows()) if (w instanceof ProfileDialog2 && w.isShowing()) w.setVisible(false);
		final Project site = Controller.getProject();
		assertEquals(chosen, site.currentPage.pageComponent.record.getColor(IntConstants.BACKGROUND_COLOR));
		java.util.List<String> pages = names(site.getPages()), templates = names(site.elements.getItems());
		assertEquals(6, pages.size());
		assertEquals(2, templates.size());

		// F12 looks up the style of each page it shows, -1 for a page without one: saved with the site
		clickLater(Started.find(frame.getJMenuBar().getMenu(0).getPopupMenu(), Resources.names[1]));
		assertTrue(Started.poll(new Started.Check() {
			public boolean ok() {
				return PreviewPanel.previewing && PreviewPanel.getInstance().isShowing();
			}
		}));
		assertTrue(Started.click(PreviewPanel.getInstance(), Messages3.labels[6]));
		// on the form's page, a navigation button pasted on the page's own area and the paste's Ctrl+D copy
		final SelectionEvent form = site.getPages()[5];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				site.switchPage(form, false);
				RecordList all = form.getRecordsFlat();
				for (int i = 0; i < all.size; i++) if (all.get(i).getType() == 7 && all.get(i).getKey(IntConstants.value1).subId >= 0) Controller.instance.replace(all.get(i).component, true, true);
				App.actions.duplicateAction.actionPerformed(null);
				App.actions.copyAction.actionPerformed(new java.awt.event.ActionEvent(frame, 0, ""));
				App.actions.pasteAction.actionPerformed(new java.awt.event.ActionEvent(frame, 0, ""));
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
					form.pageComponent.dispatchEvent(new MouseEvent(form.pageComponent, id, 0, java.awt.event.InputEvent.BUTTON1_MASK, 600, 400, 1, false, MouseEvent.BUTTON1));
				App.actions.duplicateAction.actionPerformed(null);
			}
		});
		assertEquals(form.pageComponent, Controller.instance.primary().getParent());
		// Save writes the site with its picture
		File saved = new File(tmp.getRoot(), "assistent.XPG");
		clickLater(App.actions.saveMenuItem);
		choose(saved);
		end = System.currentTimeMillis() + 30000;
		while (!site.hasFile && System.currentTimeMillis() < end) Thread.sleep(100);
		waitIdle();
		assertNotNull(new java.util.zip.ZipFile(saved).getEntry(".files/banner.png"));

		// Fenster > Schliessen right after saving asks nothing
		clickLater(Started.find(frame.getJMenuBar().getMenu(4).getPopupMenu(), ProjectManagementNames.names[11]));
		assertEquals(null, waitOptionPane(3000));
		waitIdle();
		assertEquals(null, Controller.getProject());
		assertFalse(site.workDir.exists());
		// opened again, every page only looked at and closed unchanged, it asks nothing either
		final Project again = open(saved);
		for (final SelectionEvent shown : again.getPages()) {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					again.switchPage(shown, false);
				}
			});
			waitIdle();
		}
		clickLater(Started.find(frame.getJMenuBar().getMenu(4).getPopupMenu(), ProjectManagementNames.names[11]));
		assertEquals(null, waitOptionPane(3000));
		waitIdle();
		assertEquals(null, Controller.getProject());

		final Project b = newProject();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.importTemplateAction.actionPerformed(null);
			}
		});
		choose(saved);
		end = System.currentTimeMillis() + 30000;
		while (b.elements.getItems().length == 0 && System.currentTimeMillis() < end) Thread.sleep(100);
		waitIdle();
		assertEquals(templates, names(b.elements.getItems()));
		assertTrue(new File(b.imagesDir, "banner.png").isFile());
		final SelectionEvent first = b.currentPage;
		importSite(b, saved);
		java.util.List<String> all = names(b.getPages());
		assertEquals(7, all.size());
		assertTrue(all.toString(), all.containsAll(pages));
		assertEquals(templates, names(b.elements.getItems()));
		assertTrue("the imported pages can be saved", App.mainWindow.saveMenuItem.isEnabled());
		// the picture is painted on the imported page, in its banner at the top
		final ImageComponent picturePart = Started.find(b.currentPage.pageComponent, ImageComponent.class);
		assertEquals(new java.awt.Point(1, 1), SwingUtilities.convertPoint(picturePart, 0, 0, b.currentPage.pageComponent));
		final java.awt.image.BufferedImage shot = new java.awt.image.BufferedImage(picturePart.getWidth(), picturePart.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				java.awt.Graphics pg = shot.getGraphics();
				picturePart.paint(pg);
				pg.dispose();
			}
		});
		assertEquals(java.awt.Color.red.getRGB(), shot.getRGB(picturePart.getWidth() / 2, picturePart.getHeight() / 2));
		// the texts' fonts are on this machine: no missing-font window, also after a page switch
		final SelectionEvent imported = b.currentPage;
		for (SelectionEvent shown : new SelectionEvent[] { imported, first, imported }) {
			final SelectionEvent next = shown;
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					b.switchPage(next, false);
				}
			});
			waitIdle();
			for (Window w : Window.getWindows()) assertFalse(w instanceof FontNotifier && w.isShowing());
		}
		close(b, JOptionPane.NO_OPTION);
		// imported into a project that lacks its templates, each navigation entry leads to the imported
		// page whose name it shows, by the id that the editor and the export read (dataId) and the
		// one the preview's player reads (index)
		final Project c = newProject();
		importSite(c, saved);
		int labels = 0;
		for (Template navigation : c.elements.getItems()) {
			RecordList parts = navigation.getRecordList();
			for (int i = 0; i < parts.size; i++) {
				if (parts.get(i).getType() != 7) continue;
				ImageKey target = parts.get(i).getGroup(IntConstants.ACTIONS).getSlot((byte) 4).get(0).action.ref;
				assertEquals(target.dataId, target.index);
				for (int j = 0; j < parts.size; j++) {
					if (!parts.get(j).getAttribute(IntConstants.value2).matches(parts.get(i).getAttribute(IntConstants.value1))) continue;
					assertEquals(parts.get(j).getText(IntConstants.DOCUMENT).toString(), c.getPageById(target.dataId).pageComponent.record.getString(IntConstants.value3));
					labels++;
				}
			}
		}
		// seven entries (one the Ctrl+D copy), each with its normal and its hover label
		assertEquals(14, labels);
		close(c, JOptionPane.NO_OPTION);
	}

	/**
	 * A text in a font this machine lacks: showing its page again brings up the missing-font window
	 * with that font, and the window's button closes it.
	 */
	@Test(timeout = 120000)
	public void missingFontWindowNamesTheFontAndCloses() throws Exception {
		Started.editor();
		final Project p = newProject();
		App.actions.snapToggle.selected = false;
		final Record text = CanvasTest.addByTool((byte) 3, 20, 20, 200, 40);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				TextDocument doc = text.getTextDocument(IntConstants.DOCUMENT);
				StyledCharacter glyph = new StyledCharacter('A', 0, new java.awt.Font("Keine Schrift", java.awt.Font.PLAIN, 12), false);
				App.textEngine.measureGlyph(glyph);
				doc.insertGlyph(glyph, false);
				App.textEngine.layout(doc);
			}
		});
		final SelectionEvent first = p.currentPage;
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				App.actions.newPageAction.actionPerformed(null);
			}
		});
		waitIdle();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				p.switchPage(first, false);
			}
		});
		FontNotifier window = waitWindow(FontNotifier.class, 10000);
		javax.swing.ListModel fonts = Started.find(window, javax.swing.JList.class).getModel();
		assertEquals(1, fonts.getSize());
		assertTrue(fonts.getElementAt(0).toString(), fonts.getElementAt(0).toString().startsWith("Keine Schrift"));
		Started.click(window, ButtonStrings.strings[10]);
		assertFalse(window.isShowing());
		close(p, JOptionPane.NO_OPTION);
	}

	/**
	 * The Schrift window of a text, the window of an image copied for editing ("Bearbeiten" in
	 * the image's menu) and the table window of selected cells go with their project, and the
	 * Ebenen tab shows none of its elements.
	 */
	@Test(timeout = 120000)
	public void windowsOfAClosedProjectGo() throws Exception {
		Started.editor();
		final Project p = newProject();
		App.actions.snapToggle.selected = false;
		final Record text = CanvasTest.addByTool((byte) 3, 20, 20, 200, 40);
		File picture = tmp.newFile("bild.png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
		final ImageData data = new ImageData(picture);
		data.load();
		// as a picture dropped from the catalogue comes in
		final ImageComponent[] image = new ImageComponent[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				image[0] = (ImageComponent) Controller.editor().addElement((byte) 5, p.currentPage.pageComponent, new Rectangle(20, 100, 60, 40), data);
				image[0].showPopup(5, 5, null);
			}
		});
		clickLater(Started.find(ImagePopupMenu2.forImage(image[0]), StringTable2.names[11]));
		final Component cell = ((CellOverlay) TableTest.table("a\tb").component).findComponent(0, 0);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Controller.selection.replace(cell, true, true);
				AppContext.textStyleDialog.showNear(text.component);
			}
		});
		waitIdle();
		assertEquals(3, shownBesideTheEditor().size());
		// F12, then the text's actions window with the pick of a Sichtbarkeit waiting
		clickLater(Started.find(Started.editor().getJMenuBar().getMenu(0).getPopupMenu(), Resources.names[1]));
		assertTrue(Started.poll(new Started.Check() {
			public boolean ok() {
				return PreviewPanel.previewing && PreviewPanel.getInstance().isShowing();
			}
		}));
		ActionsTest.create(ActionsTest.open(text), 5);
		javax.swing.JTree layers = Started.find(AppContext.elementTree, javax.swing.JTree.class);
		assertTrue(layers.getRowCount() > 0);
		assertTrue(close(p, JOptionPane.CANCEL_OPTION));
		assertEquals("Abbrechen keeps them", 4, shownBesideTheEditor().size());
		assertTrue(PreviewPanel.getInstance().isShowing());
		close(p, JOptionPane.NO_OPTION);
		assertEquals(0, shownBesideTheEditor().size());
		assertEquals(0, layers.getRowCount());
		assertEquals("the pick ends", 0, CommandDispatcher.getMode());
		assertFalse("the preview ends", PreviewPanel.previewing || PreviewPanel.getInstance().isShowing());
	}

	private static java.util.List<Window> shownBesideTheEditor() {
		java.util.List<Window> shown = new java.util.ArrayList<Window>();
		for (Window w : Window.getWindows()) if (w.isShowing() && !(w instanceof EditorFrame)) shown.add(w);
		return shown;
	}

	/** Clicks the wizard step's enabled "next" button. */
	private static void next(Window step) throws Exception {
		clickLater(SettingsTest.enabledButton(step, DialogStrings.strings[7]));
	}

	private static void clickLater(final javax.swing.AbstractButton b) throws Exception {
		assertNotNull(b);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		Thread.sleep(300);
	}

	/** A project file dropped on the canvas opens; a dropped file that is not a project is left alone. */
	@Test(timeout = 120000)
	public void projectFileDroppedOnCanvasOpens() throws Exception {
		Started.editor();
		Project p = newProject();
		File file = new File(tmp.getRoot(), "gezogen.XPG");
		saveAs(p, file);
		close(p, JOptionPane.NO_OPTION);
		final Component canvas = AppContext.canvas.getViewport().getView();
		File other = tmp.newFile("notiz.txt");
		Project before = Controller.getProject();
		CanvasTest.drop(canvas, files(other), new java.awt.Point(50, 50), true);
		waitIdle();
		assertEquals(before, Controller.getProject());
		CanvasTest.drop(canvas, files(file), new java.awt.Point(50, 50), false);
		JOptionPane ask = waitOptionPane(3000);
		if (ask != null) answer(ask, JOptionPane.NO_OPTION);
		close(waitProject(file), JOptionPane.NO_OPTION);
	}

	/** What a file manager hands over when files are dragged out of it. */
	private static java.awt.datatransfer.Transferable files(final File... files) {
		return new java.awt.datatransfer.Transferable() {
			public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
				return new java.awt.datatransfer.DataFlavor[] { java.awt.datatransfer.DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor f) {
				return java.awt.datatransfer.DataFlavor.javaFileListFlavor.equals(f);
			}

			public Object getTransferData(java.awt.datatransfer.DataFlavor f) {
				return java.util.Arrays.asList(files);
			}
		};
	}

	// ------------------------------------------------------------------ helpers

	/** Alt+N with an empty project; returns the new project. */
	static Project newProject() throws Exception {
		final Project before = Controller.getProject();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.newAction.actionPerformed(null);
			}
		});
		JOptionPane ask = waitOptionPane(10000);
		if (ask != null && !ask.getMessage().equals(DialogStrings2.strings[1])) {
			answer(ask, JOptionPane.NO_OPTION);
			ask = waitOptionPane(10000);
		}
		assertNotNull(ask);
		Started.click(SwingUtilities.getWindowAncestor(ask), DialogStrings2.strings[2]);
		long end = System.currentTimeMillis() + 20000;
		while ((Controller.getProject() == before || Controller.getProject() == null) && System.currentTimeMillis() < end) Thread.sleep(100);
		waitIdle();
		assertNotSame(before, Controller.getProject());
		return Controller.getProject();
	}

	/** Waits for the project of file to be open and current. */
	static Project waitProject(File file) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			Project p = Controller.getProject();
			if (p != null && file.getAbsoluteFile().equals(p.file)) {
				waitIdle();
				return p;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("not opened: " + file);
	}

	static <T extends Window> T waitWindow(Class<T> type, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && type.isInstance(w)) return type.cast(w);
				if (w.isShowing() && type != AboutDialog.class && (w instanceof AboutDialog || w instanceof UpdateDialog)) Started.click(w, ButtonStrings.strings[10]);
			}
			Thread.sleep(100);
		} while (System.currentTimeMillis() < end);
		StringBuffer shown = new StringBuffer();
		for (Window w : Window.getWindows()) if (w.isShowing()) shown.append(w.getClass().getName()).append(' ');
		throw new AssertionError("no window " + type.getSimpleName() + ", shown: " + shown + " current: " + Controller.getProject());
	}

	/** Presses the label button kept in the window's field, as a mouse press does. */
	static void press(Window w, String field) throws Exception {
		Field f = w.getClass().getDeclaredField(field);
		f.setAccessible(true);
		final Component b = (Component) f.get(w);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false));
			}
		});
		Thread.sleep(300);
	}


	/** Runs save as from the menu action and answers its file chooser with file. */
	static void saveAs(final Project project, File file) throws Exception {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.saveAction.actionPerformed(null);
			}
		});
		choose(file);
		long end = System.currentTimeMillis() + 30000;
		while (!(project.hasFile && file.getAbsoluteFile().equals(project.file)) && System.currentTimeMillis() < end) Thread.sleep(100);
		assertTrue("saved", project.hasFile);
		waitIdle();
	}

	/** Runs open (Ctrl+O) and answers its file chooser with file; returns the opened project. */
	static Project open(File file) throws Exception {
		return openBy(App.actions.openAction, file);
	}

	/** Runs the action, answers its save question with no and its file chooser with file; returns the new project. */
	private static Project openBy(final javax.swing.Action action, File file) throws Exception {
		final Project before = Controller.getProject();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				action.actionPerformed(null);
			}
		});
		JOptionPane ask = waitOptionPane(3000);
		if (ask != null) answer(ask, JOptionPane.NO_OPTION);
		choose(file);
		long end = System.currentTimeMillis() + 30000;
		while ((Controller.getProject() == before || Controller.getProject() == null) && System.currentTimeMillis() < end) Thread.sleep(100);
		waitIdle();
		Project p = Controller.getProject();
		assertNotSame(before, p);
		return p;
	}

	/** Closes the project, answering its save question, if it asks, with answer; true if it asked. */
	static boolean close(final Project p, int answer) throws Exception {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				p.closeProject(true, true);
			}
		});
		JOptionPane ask = waitOptionPane(3000);
		if (ask != null) answer(ask, answer);
		waitIdle();
		return ask != null;
	}

	/** Datei › Importieren of the saved six-page site into the project of one page, waiting for all seven. */
	private static void importSite(Project p, File saved) throws Exception {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.importAction.actionPerformed(null);
			}
		});
		choose(saved);
		long end = System.currentTimeMillis() + 30000;
		while (p.getPages().length < 7 && System.currentTimeMillis() < end) Thread.sleep(100);
		waitIdle();
	}

	/** The sorted names of pages or templates. */
	private static java.util.List<String> names(Object[] items) {
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (Object item : items) names.add(item instanceof SelectionEvent ? ((SelectionEvent) item).pageComponent.record.getString(IntConstants.value3) : item.toString());
		java.util.Collections.sort(names);
		return names;
	}

	/** Waits for the shown file chooser, selects file and approves it. */
	static void choose(final File file) throws Exception {
		final JFileChooser chooser = waitFor(JFileChooser.class, 10000);
		assertNotNull("file chooser", chooser);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	static JOptionPane waitOptionPane(long millis) throws Exception {
		return waitFor(JOptionPane.class, millis);
	}

	static void answer(final JOptionPane pane, final int option) throws Exception {
		assertNotNull("question", pane);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				pane.setValue(Integer.valueOf(option));
			}
		});
		Thread.sleep(200);
	}

	/** The first component of type inside a shown dialog, waited for up to millis; null if none came. */
	static <T> T waitFor(Class<T> type, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog) {
					T t = Started.find((JDialog) w, type);
					if (t != null) return t;
				}
			}
			Thread.sleep(100);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Waits until the progress window of a load or save is gone and the event queue is empty. */
	static void waitIdle() throws Exception {
		Thread.sleep(300);
		long end = System.currentTimeMillis() + 30000;
		while (Gui.progressDialog.isVisible() && System.currentTimeMillis() < end) Thread.sleep(100);
		for (int i = 0; i < 3; i++) {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			Thread.sleep(100);
		}
	}

}
