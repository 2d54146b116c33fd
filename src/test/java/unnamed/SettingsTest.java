package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The settings dialogs from the program's start: program preferences (F3), project settings, page
 * settings, and the wizard that builds a new site.
 */
public class SettingsTest {

	private static final File SETTINGS = new File("data", "settings");
	private static byte[] settingsBefore;

	@BeforeClass
	public static void keepSettings() throws Exception {
		settingsBefore = SETTINGS.exists() ? Files.readAllBytes(SETTINGS.toPath()) : null;
	}

	/** The preferences are written to data/settings: the repository's copy is put back. */
	@AfterClass
	public static void restoreSettings() throws Exception {
		if (settingsBefore == null) SETTINGS.delete();
		else Files.write(SETTINGS.toPath(), settingsBefore);
	}

	@After
	public void leaveAProject() throws Exception {
		if (Controller.getProject() == null || Controller.getProject().currentPage == null) ProjectFilesTest.newProject();
	}

	/**
	 * F3, both checkboxes changed, OK: a moved element shows its half-transparent picture only with
	 * the second, an opened project shows its start page only with the first; the next start reads both.
	 */
	@Test(timeout = 120000)
	public void preferencesChangeDragPictureAndOpenedPage() throws Exception {
		Started.editor();
		final boolean reopen = !App.settings.reopenLast, shown = !App.settings.dragPreviewEnabled;
		Project p = ProjectFilesTest.newProject();
		final Record r = CanvasTest.addByTool((byte)1, 20, 20, 50, 50);
		File file = File.createTempFile("start", ".XPG");
		File copy = File.createTempFile("copy", ".XPG");
		file.delete();
		ProjectFilesTest.saveAs(p, file);
		Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		OptionsDialog2 dialog = openPreferences();
		final AbstractButton first = Started.find(dialog, Strings.texts[2]), preview = Started.find(dialog, Strings.texts[30]);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				first.doClick();
				preview.doClick();
			}
		});
		Started.click(dialog, Strings.texts[8]);
		ProjectFilesTest.waitIdle();
		assertFalse(dialog.isShowing());
		try {
			Preferences restarted = new Preferences();
			assertEquals(reopen, restarted.reopenLast);
			assertEquals(shown, restarted.dragPreviewEnabled);
			final Component c = r.component;
			CanvasTest.onEdt(new Runnable() {
				public void run() {
					c.dispatchEvent(CanvasTest.mouse(c, MouseEvent.MOUSE_PRESSED, 10, 10, InputEvent.BUTTON1_MASK));
					c.dispatchEvent(CanvasTest.mouse(c, MouseEvent.MOUSE_DRAGGED, 20, 15, InputEvent.BUTTON1_MASK));
					c.dispatchEvent(CanvasTest.mouse(c, MouseEvent.MOUSE_DRAGGED, 40, 30, InputEvent.BUTTON1_MASK));
				}
			});
			// in the middle of the move
			Component picture = ImagesTest.field(r.component.sizer, "dragPreview");
			assertEquals(shown, picture.isShowing());
			CanvasTest.onEdt(new Runnable() {
				public void run() {
					c.dispatchEvent(CanvasTest.mouse(c, MouseEvent.MOUSE_RELEASED, 40, 30, InputEvent.BUTTON1_MASK));
				}
			});
			Project opened = ProjectFilesTest.open(copy);
			assertEquals(reopen, opened.currentPage != null && opened.currentPage.pageComponent.isShowing());
		} finally {
			App.settings.reopenLast = !reopen;
			App.settings.dragPreviewEnabled = !shown;
			file.delete();
			copy.delete();
		}
	}

	/** Cancel leaves the preferences; clearing the cache empties the work folder but keeps the open project's. */
	@Test(timeout = 120000)
	public void clearCacheKeepsOpenProjectAndCancelKeepsSettings() throws Exception {
		Started.editor();
		File junk = new File(App.settings.path, "old-site");
		junk.mkdirs();
		Files.write(new File(junk, "page.html").toPath(), new byte[1000]);
		boolean smooth = App.settings.smooth;
		OptionsDialog2 dialog = openPreferences();
		Started.click(dialog, Strings.texts[38]);
		JOptionPane told = ProjectFilesTest.waitOptionPane(10000);
		assertNotNull(told);
		ProjectFilesTest.answer(told, JOptionPane.OK_OPTION);
		assertFalse(junk.exists());
		assertTrue(Controller.getProject().workDir.isDirectory());
		assertTrue(dialog.isShowing());

		final AbstractButton smoothCheck = Started.find(dialog, Strings.texts[36]);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				smoothCheck.doClick();
			}
		});
		Started.click(dialog, Strings.texts[9]);
		ProjectFilesTest.waitIdle();
		assertFalse(dialog.isShowing());
		assertEquals(smooth, App.settings.smooth);
	}

	/**
	 * The project settings show their tabs, each named after what it holds; a title typed on the first
	 * tab becomes the project's title.
	 */
	@Test(timeout = 120000)
	public void projectSettingsOpenAndClose() throws Exception {
		Started.editor();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.projectAction.actionPerformed(null);
			}
		});
		OptionsDialog3 dialog = ProjectFilesTest.waitWindow(OptionsDialog3.class, 10000);
		JTabbedPane tabs = Started.find(dialog, JTabbedPane.class);
		assertTrue(tabs.getTabCount() >= 3);
		assertEquals("Gestaltung", tabs.getTitleAt(tabs.indexOfComponent(Started.find(dialog, SkinEditorPanel.class).getParent().getParent())));
		assertEquals("Seiten", tabs.getTitleAt(tabs.indexOfComponent(Started.find(dialog, ModelPanel.class))));
		java.lang.reflect.Field f = ItemEditorPanel.class.getDeclaredField("titleField");
		f.setAccessible(true);
		final javax.swing.JTextField title = (javax.swing.JTextField) f.get(Started.find(dialog, ItemEditorPanel.class));
		final String old = title.getText();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				title.setText("Vereinsseite");
			}
		});
		assertEquals("Vereinsseite", Controller.getProject().settings.title);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				title.setText(old);
			}
		});
		Started.click(dialog, MessageTable.messages[9]);
		ProjectFilesTest.waitIdle();
		assertFalse(dialog.isShowing());
	}

	/** Allgemein's boxes titled Autor, Herausgeber, Copyright and Generator: the HTML export writes each as that meta tag. */
	@Test(timeout = 120000)
	public void projectSettingsTitlesNameTheExportedMetaTags() throws Exception {
		Started.editor();
		ProjectFilesTest.newProject();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.projectAction.actionPerformed(null);
			}
		});
		OptionsDialog3 dialog = ProjectFilesTest.waitWindow(OptionsDialog3.class, 10000);
		final String[][] boxes = {{"Autor", "author"}, {"Herausgeber", "publisher"}, {"Copyright", "copyright"}, {"Generator", "generator"}};
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				for (Component c : Started.find(dialog, ItemEditorPanel.class).getComponents()) fill((java.awt.Container) c, boxes);
			}
		});
		Started.click(dialog, MessageTable.messages[9]);
		File dir = Files.createTempDirectory("meta").toFile();
		ExportDialog d = ExportTest.openExport(dir);
		Started.click(d, "HTML");
		assertTrue(Started.click(d, LabelStrings.values[18]));
		Started.click(ExportTest.done(30000), LabelStrings.values[10]);
		String html = new String(Files.readAllBytes(new File(dir, "index.html").toPath()), "ISO-8859-1");
		for (String[] b : boxes) assertTrue(html, html.contains("<meta name=\"" + b[1] + "\" content=\"Box " + b[0] + "\">"));
	}

	/** Types "Box " and its title into the text field of each box of the titles. */
	private static void fill(java.awt.Container c, String[][] boxes) {
		for (Component child : c.getComponents()) {
			if (child instanceof java.awt.Container) fill((java.awt.Container) child, boxes);
			if (!(c instanceof javax.swing.JComponent) || !(((javax.swing.JComponent) c).getBorder() instanceof javax.swing.border.TitledBorder)) continue;
			String title = ((javax.swing.border.TitledBorder) ((javax.swing.JComponent) c).getBorder()).getTitle();
			for (String[] b : boxes) if (b[0].equals(title) && child instanceof javax.swing.JTextField) ((javax.swing.JTextField) child).setText("Box " + title);
		}
	}

	/**
	 * Alt+N with the wizard: size, image, layout and colours (ColorOptionsDialog: banner height and
	 * navigation width) and forms, then the starter site is built with them.
	 */
	@Test(timeout = 180000)
	public void wizardBuildsStarterSite() throws Exception {
		Started.editor();
		final Project before = Controller.getProject();
		Project site = wizardSite();
		assertNotSame(before, site);
		assertNotNull(site.getFirstPage());
		// every page has the banner and the navigation column of the layout step
		BaseComponent page = site.currentPage.pageComponent;
		java.util.List<java.awt.Rectangle> bands = new java.util.ArrayList<java.awt.Rectangle>();
		for (java.awt.Component c : page.getComponents())
			if (c instanceof BaseComponent && ((BaseComponent) c).record.getType() == 16) bands.add(((BaseComponent) c).record.getBounds());
		assertTrue(bands.toString(), bands.contains(new java.awt.Rectangle(0, 0, page.getWidth(), 120)));
		assertTrue(bands.toString(), bands.contains(new java.awt.Rectangle(0, 120, 150, page.getHeight() - 120)));
	}

	/**
	 * Alt+N with the wizard, stepping through size, image, layout (banner 120, navigation 150) and
	 * forms; the starter site it builds, once built.
	 */
	static Project wizardSite() throws Exception {
		return wizardSite(null);
	}

	/** The starter site as above, with step told of each window that shows while it is built. */
	static Project wizardSite(java.awt.event.AWTEventListener step) throws Exception {
		if (step != null) java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(step, java.awt.AWTEvent.COMPONENT_EVENT_MASK);
		try {
			return buildWizardSite();
		} finally {
			java.awt.Toolkit.getDefaultToolkit().removeAWTEventListener(step);
		}
	}

	private static Project buildWizardSite() throws Exception {
		final Project before = Controller.getProject();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.newAction.actionPerformed(null);
			}
		});
		JOptionPane ask = ProjectFilesTest.waitOptionPane(10000);
		if (!ask.getMessage().equals(DialogStrings2.strings[1])) {
			ProjectFilesTest.answer(ask, JOptionPane.NO_OPTION);
			ask = ProjectFilesTest.waitOptionPane(10000);
		}
		Started.click(javax.swing.SwingUtilities.getWindowAncestor(ask), DialogStrings2.strings[3]);
		Class[] steps = { ResizeDialog.class, ImageSelectDialog.class, ColorOptionsDialog.class, ProfileDialog.class };
		for (int i = 0; i < steps.length; i++) {
			BaseDialog step = (BaseDialog) ProjectFilesTest.waitWindow(steps[i], 10000);
			if (step instanceof ColorOptionsDialog) {
				// the layout step: banner height and navigation width
				final javax.swing.JSpinner banner = (javax.swing.JSpinner) ImagesTest.field(step, "widthSpinner");
				final javax.swing.JSpinner navigation = (javax.swing.JSpinner) ImagesTest.field(step, "heightSpinner");
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						banner.setValue(Integer.valueOf(120));
						navigation.setValue(Integer.valueOf(150));
					}
				});
			}
			// the step's enabled "next" button
			final AbstractButton next = enabledButton(step, DialogStrings.strings[7]);
			assertNotNull(next);
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					next.doClick();
				}
			});
		}
		long end = System.currentTimeMillis() + 60000;
		while ((Controller.getProject() == before || Controller.getProject() == null) && System.currentTimeMillis() < end) Thread.sleep(200);
		// the wizard's status shows until its site is built
		java.awt.Component status = (java.awt.Component) ImagesTest.field(AppContext.statusBar, "bar");
		while (status.isVisible() && System.currentTimeMillis() < end) Thread.sleep(200);
		ProjectFilesTest.waitIdle();
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w instanceof ProfileDialog2 && w.isShowing()) w.setVisible(false);
		}
		return Controller.getProject();
	}

	/**
	 * The shop settings (toolbar button where the shop plugin is installed) edit the project's AccountRecord:
	 * its host, and on the colours tab its colour list.
	 */
	@Test(timeout = 60000)
	public void shopSettingsEditTheProjectsAccount() throws Exception {
		Started.editor();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.purchaseAction.actionPerformed(null);
			}
		});
		final PreferencesDialog dialog = ProjectFilesTest.waitWindow(PreferencesDialog.class, 10000);
		assertEquals(4, Started.find(dialog, JTabbedPane.class).getTabCount());
		AccountRecord account = Controller.getProject().registry;
		final String host = account.host;
		final javax.swing.JTextField hostField = (javax.swing.JTextField) ImagesTest.field(Started.find(dialog, RecordEditorPanel.class), "hostField");
		assertEquals(host, hostField.getText());
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				hostField.setText("db.example.org");
			}
		});
		assertEquals("db.example.org", account.host);
		// the colours tab: a colour added from its swatch joins the account's list, delete takes it out
		final ColorListEditor colours = Started.find(dialog, ColorListEditor.class);
		final ColorSwatch2 swatch = ImagesTest.field(colours, "colorSwatch");
		final AbstractButton add = ImagesTest.field(colours, "addButton"), delete = ImagesTest.field(colours, "deleteButton");
		final int n = account.colors.size();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Started.find(dialog, JTabbedPane.class).setSelectedComponent(colours);
				swatch.setColor(new Color(0x336699));
				add.doClick();
			}
		});
		assertEquals(n + 1, account.colors.size());
		assertTrue(account.colors.contains(new Color(0x336699)));
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				delete.doClick();
			}
		});
		assertEquals(n, account.colors.size());
		assertFalse(account.colors.contains(new Color(0x336699)));
		Started.click(dialog, MessageTable.messages[9]);
		ProjectFilesTest.waitIdle();
		assertFalse(dialog.isShowing());
		account.host = host;
	}

	static AbstractButton enabledButton(java.awt.Container c, String text) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof AbstractButton && child.isEnabled() && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
			if (child instanceof java.awt.Container) {
				AbstractButton b = enabledButton((java.awt.Container) child, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	private static OptionsDialog2 openPreferences() throws Exception {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.optionsAction.actionPerformed(null);
			}
		});
		return ProjectFilesTest.waitWindow(OptionsDialog2.class, 10000);
	}

}
