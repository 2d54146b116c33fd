package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Creating the site (F5): the export dialog writes the pages of the project into a folder.
 */
public class ExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String outputPath;
	private boolean showHelp;

	@Before
	public void remember() {
		outputPath = App.options.outputPath;
		showHelp = App.options.showHelp;
	}

	@After
	public void restore() {
		App.options.outputPath = outputPath;
		App.options.showHelp = showHelp;
	}

	/** Adds a text element holding the text to the start page, as a dropped text does. */
	static Record addText(final String s) throws Exception {
		return addText(s, Controller.getProject().getCurrentPage());
	}

	/** Adds a text element holding the text to the page. */
	static Record addText(final String s, final SelectionEvent page) throws Exception {
		final Record[] made = new Record[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Project p = Controller.getProject();
				BaseComponent c = p.addElement((byte)3, page.pageComponent, new Rectangle(new java.awt.Point(20, 20),
						new Dimension(200, 100)), null);
				c.record.getText(IntConstants.textField).setText(s);
				made[0] = c.record;
			}
		});
		return made[0];
	}

	/** Selects the element and deletes it, as the Del key does. */
	static void remove(final Record r) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Controller.instance.refresh(true, true, true);
				Controller.instance.select(r.component, true, true);
				App.commands.delete();
			}
		});
	}

	static <T extends Window> T window(Class<T> type, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** The message the finished export shows; null when none shows in time. */
	static JDialog done(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				JOptionPane o;
				if (w.isShowing() && w instanceof JDialog && (o = Started.find((JDialog)w, JOptionPane.class)) != null
						&& LabelStrings.values[8].equals(o.getMessage())) return (JDialog)w;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** Waits for the message the finished export shows and closes it with the button. */
	private static void finished(String button) throws Exception {
		JDialog done = done(30000);
		assertTrue("the end of the export is shown", done != null);
		assertTrue("the end question offers " + button, Started.click(done, button));
	}

	/** Adds a page, as the page tree's "new page" does; the new page is the current one. */
	static SelectionEvent newPage() throws Exception {
		final Project p = Controller.getProject();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				p.newPage();
			}
		});
		return p.currentPage;
	}

	/** Shows the page back and closes the added page. */
	static void closePage(final SelectionEvent back, final SelectionEvent added) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Project p = Controller.getProject();
				p.switchPage(back, false);
				p.closePage(added, true);
			}
		});
	}

	/** F5 with the given format and page buttons: the help dialog, then the export dialog's OK into dir. */
	private void export(File dir, String... buttons) throws Exception {
		ExportDialog d = openExport(dir);
		for (String b : buttons) Started.click(d, b);
		assertTrue(Started.click(d, LabelStrings.values[18]));
	}

	/** F5: the help dialog, then the export dialog for the folder dir. */
	static ExportDialog openExport(File dir) throws Exception {
		App.options.outputPath = dir.getPath();
		App.options.showHelp = true;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.publishAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
			}
		});
		UploadHelpDialog help = window(UploadHelpDialog.class, 10000);
		assertTrue("the help before the export shows", help != null);
		Started.click(help, DialogText.values[10]);
		ExportDialog d = window(ExportDialog.class, 10000);
		assertTrue("the export dialog opens", d != null);
		return d;
	}

	/** Adds an element of the kind to the parent on the current page, as the canvas's drop does. */
	static Record add(final int kind, final BaseComponent parent, final Rectangle r, final ImageData data) throws Exception {
		final Record[] made = new Record[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				made[0] = Controller.getProject().addElement((byte)kind, parent, r, data).record;
			}
		});
		return made[0];
	}

	/**
	 * The HTML export of two pages, the start page holding text, an image, a button linked to the
	 * second page that shows and hides the text under its "Maus drüber" row, written as its
	 * onMouseover, a table, a form with a field, a text area and a list, and a scroll area: every
	 * page file with its style sheet, the shared scripts and the image are written, the button's
	 * link leads to the second page's file, the text area and the list carry their scroll bars'
	 * colours and the scroll area's inner area its size. The HTML and the PHP export write each
	 * element once, numbers as digits, text in the charset the page declares, and a global.js that
	 * defines every function the pages call.
	 */
	@Test(timeout = 120000)
	public void htmlExportWritesPagesMediaAndLinks() throws Exception {
		Started.editor();
		final Project p = Controller.getProject();
		final SelectionEvent first = p.currentPage, second = newPage();
		addText("Die zweite Seite", second);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				p.switchPage(first, false);
			}
		});
		try {
			Record text = addText("Willkommen auf der Seite");
			File png = tmp.newFile("bild.png");
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
			javax.imageio.ImageIO.write(img, "png", png);
			ImageData data = new ImageData(png);
			data.load();
			BaseComponent page = first.pageComponent;
			add(5, page, new Rectangle(240, 20, 30, 20), data);
			Record button = CanvasTest.addByTool((byte)7, 20, 140, 120, 40);
			CanvasTest.resize(button, 3, 0, 10);
			PreviewTest.linkByDrop(button.component, second);
			ActionListDialog actions = ActionsTest.open(button);
			// the row for the pointer over the button: the event the export writes as onMouseover
			final javax.swing.JComboBox events = (javax.swing.JComboBox)ActionsTest.field(actions, "eventCombo");
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					events.setSelectedItem("Maus dr\u00fcber");
				}
			});
			ActionsTest.visibility(actions, text, 2);
			ActionsTest.close(actions);
			TableTest.table("Name\tPreis\nApfel\t1\n");
			final Record form = CanvasTest.addByTool((byte)17, 20, 220, 300, 100);
			// the field drawn inside the form with the field tool
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					IconSet.buttons[8].actionPerformed(null);
				}
			});
			// the tool's hint, where it shows
			long end = System.currentTimeMillis() + 3000;
			while (System.currentTimeMillis() < end) {
				Thread.sleep(300);
				boolean hint = false;
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof JDialog && Started.find((JDialog)w, JOptionPane.class) != null) {
						CanvasTest.closeOption(w);
						hint = true;
					}
				}
				if (!hint && Controller.modeKey == 8) break;
			}
			// drawn first on the page, where no field may go, then inside the form
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					for (Component c : new Component[] { first.pageComponent, form.component }) {
						c.dispatchEvent(CanvasTest.mouse(c, MouseEvent.MOUSE_PRESSED, 10, 10, InputEvent.BUTTON1_MASK));
						c.dispatchEvent(CanvasTest.mouse(c, MouseEvent.MOUSE_DRAGGED, 160, 30, InputEvent.BUTTON1_MASK));
						c.dispatchEvent(CanvasTest.mouse(c, MouseEvent.MOUSE_RELEASED, 160, 30, InputEvent.BUTTON1_MASK));
					}
				}
			});
			assertEquals("the field is in the form", 1, form.getChildren().size);
			final Record field = form.getChildren().get(0);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					field.set(IntConstants.TEXT_VALUE, "Gr\u00fc\u00dfe");
				}
			});

			// a text area and a list beside it, written with their scroll bars' colours
			add(9, form.component, new Rectangle(10, 40, 120, 50), null);
			add(10, form.component, new Rectangle(140, 40, 120, 50), null);
			// a scroll area, its inner area as large as itself
			add(2, page, new Rectangle(400, 300, 90, 70), null);

			File dir = tmp.newFolder("html");
			export(dir, "HTML");
			finished(LabelStrings.values[10]);
			File index = first.fileFor(p, dir, false), other = second.fileFor(p, dir, false);
			assertEquals("index.html", index.getName());
			assertTrue(other.getName() + " is written", other.exists());
			String html = new String(Files.readAllBytes(index.toPath()), "ISO-8859-1");
			assertTrue(html, html.contains("Willkommen"));
			assertTrue("the link leads to the second page", html.contains("href=\"" + second.getPath(p, true, false) + "\""));
			assertTrue("the table's cells", html.contains("Apfel") && html.contains("Preis"));
			assertTrue("the form with its field", html.contains("<form") && html.contains("<input"));
			assertEquals("no field outside the form", 2, html.split("<input type=\"text\"").length);
			assertTrue(html, html.contains("<textarea") && html.split("scrollbar-face-color:#d4d0c8").length == 3);
			assertTrue(html, html.contains("left:0px; top:0px; width:90px; height:70px"));
			assertTrue("the button's state is as high as the button", html.contains("left:0px; top:0px; width:120px; _width:120px; height:50px;"));
			String page2 = new String(Files.readAllBytes(other.toPath()), "ISO-8859-1");
			assertTrue(page2, page2.contains("Die zweite Seite"));
			File scripts = new File(dir, "scripts");
			for (SelectionEvent s : new SelectionEvent[] { first, second }) {
				assertTrue("the page's style sheet", new File(scripts, s.formatStyle(p, false)).exists());
				assertTrue(html.contains(s == first ? s.formatStyle(p, false) : "global.css"));
			}
			assertTrue(new File(scripts, "global.css").exists());
			assertTrue(new File(scripts, "global.js").length() > 0);
			String image = null;
			for (String f : new File(dir, "media").list()) if (!f.equals("t1x1.gif")) image = f;
			assertTrue("the image is written to media", image != null);
			assertTrue(html, html.contains("media/" + image));
			assertTrue(html, html.matches("(?s).*onMouseover=\"[^\"]*startAction\\('" + button.getRef(IntConstants.ID).toKey() + "_7'\\).*"));
			assertWrittenPlainly(html, scripts);
			File php = tmp.newFolder("php");
			export(php, "PHP");
			finished(LabelStrings.values[10]);
			assertWrittenPlainly(new String(Files.readAllBytes(new File(php, "index.php").toPath()), "ISO-8859-1"),
					new File(php, "scripts"));
		} finally {
			CanvasTest.removeAll();
			closePage(first, second);
		}
	}

	/**
	 * Each element of the page stands once, its numbers as digits, and global.js defines each
	 * function the page's events and scripts call.
	 */
	private static void assertWrittenPlainly(String page, File scripts) throws Exception {
		java.util.Set<String> ids = new java.util.HashSet<String>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(" id=\"([^\"]+)\"").matcher(page);
		while (m.find()) assertTrue(m.group(1) + " stands once", ids.add(m.group(1)));
		assertTrue("in the charset the page declares", page.contains("charset=iso-8859-1") && page.contains("value=\"Gr\u00fc\u00dfe\""));
		assertTrue(page, page.matches("(?s).*<input type=\"text\"[^>]* tabindex=\"\\d+\" maxlength=\"\\d+\" style=\"position:absolute; top:\\d+px; left:\\d+px.*"));
		assertFalse("no control characters", page.matches("(?s).*[\\x00-\\x08\\x0b\\x0c\\x0e-\\x1f].*"));
		String global = new String(Files.readAllBytes(new File(scripts, "global.js").toPath()), "ISO-8859-1"), calls = "";
		m = java.util.regex.Pattern.compile(" on\\w+=\"([^\"]*)\"|<script language=\"javascript\">(.*?)</script>").matcher(page);
		while (m.find()) calls += m.group(m.group(1) != null ? 1 : 2) + ";";
		for (File f : scripts.listFiles()) if (f.getName().endsWith(".js") && !f.getName().equals("global.js")) calls += new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
		m = java.util.regex.Pattern.compile("(\\w+)\\(").matcher(calls.replaceAll("new Array\\(|setTimeout\\(", ""));
		int n = 0;
		for (; m.find(); n++) assertTrue(m.group(1) + " is defined", global.contains("function " + m.group(1) + "("));
		assertTrue(calls, n > 0);
	}

	/**
	 * The written page stacks two elements as the canvas does, on the page and in a template: the one
	 * added last on top, below it after "Hintergrund".
	 */
	@Test(timeout = 120000)
	public void exportStacksAsTheCanvas() throws Exception {
		Started.editor();
		final Project p = Controller.getProject();
		BaseComponent page = p.currentPage.pageComponent, holder = CanvasTest.addByTool((byte)16, 300, 20, 200, 150).component;
		final Record under = add(1, page, new Rectangle(20, 20, 100, 60), null), last = add(1, page, new Rectangle(60, 40, 100, 60), null);
		final Record inUnder = add(1, holder, new Rectangle(10, 10, 100, 60), null), inLast = add(1, holder, new Rectangle(50, 30, 100, 60), null);
		try {
			for (int i = 0; i < 2; i++) {
				File dir = tmp.newFolder("html" + i);
				export(dir, "HTML");
				finished(LabelStrings.values[10]);
				String html = new String(Files.readAllBytes(new File(dir, "index.html").toPath()), "ISO-8859-1");
				assertEquals(html, i == 0, zIndex(html, last) > zIndex(html, under));
				assertEquals(html, i == 0, zIndex(html, inLast) > zIndex(html, inUnder));
				CanvasTest.toBack(last);
				CanvasTest.toBack(inLast);
			}
		} finally {
			CanvasTest.removeAll();
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					p.removeElement(p.elements.findItemById(inLast.getRef(IntConstants.ID).subId));
				}
			});
		}
	}

	/** The z-index the page writes for the element. */
	private static int zIndex(String html, Record r) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("id=\"" + r.getRef(IntConstants.ID).toKey() + "\"[^>]*z-index: ?(\\d+)").matcher(html);
		assertTrue(html, m.find());
		return Integer.parseInt(m.group(1));
	}

	/** The PHP export writes the start page as index.php that sets the page's path first. */
	@Test(timeout = 90000)
	public void phpExportWritesPhpPages() throws Exception {
		Started.editor();
		Record text = addText("Seite als PHP");
		try {
			File dir = tmp.newFolder("php");
			export(dir, "PHP");
			finished(LabelStrings.values[10]);
			File index = new File(dir, "index.php");
			assertTrue("index.php is written", index.exists());
			String php = new String(Files.readAllBytes(index.toPath()), "ISO-8859-1");
			assertTrue(php, php.startsWith("<?php $path="));
			assertTrue(php, php.contains("Seite als PHP"));
			assertFalse(new File(dir, "index.html").exists());
		} finally {
			remove(text);
		}
	}

	/** "Only the current page" writes the page being edited and no other. */
	@Test(timeout = 90000)
	public void currentPageOnly() throws Exception {
		Started.editor();
		final Project p = Controller.getProject();
		final SelectionEvent first = p.currentPage, second = newPage();
		try {
			assertNotSame(first, second);
			File dir = tmp.newFolder("one");
			export(dir, "HTML", "Nur die aktuelle Seite");
			finished(LabelStrings.values[10]);
			File page = second.fileFor(p, dir, false);
			assertTrue(page.getName() + " is written", page.exists());
			assertFalse("the other page is left out", first.fileFor(p, dir, false).exists());
		} finally {
			closePage(first, second);
		}
	}

	/** "Choose pages": in the page list all are cleared and one is ticked; only that page is written. */
	@Test(timeout = 90000)
	public void chosenPagesOnly() throws Exception {
		Started.editor();
		final Project p = Controller.getProject();
		final SelectionEvent first = p.currentPage, second = newPage();
		try {
			File dir = tmp.newFolder("chosen");
			ExportDialog d = openExport(dir);
			Started.click(d, "Seiten ausw\u00e4hlen ...");
			TreeSelectionDialog select = window(TreeSelectionDialog.class, 10000);
			assertTrue("the page list opens", select != null);
			Started.click(select, LabelStrings.values[27]);
			final javax.swing.JTree tree = Started.find(select, javax.swing.JTree.class);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
					for (int i = 0; i < tree.getRowCount(); i++) {
						Object o = ((javax.swing.tree.DefaultMutableTreeNode)tree.getPathForRow(i).getLastPathComponent()).getUserObject();
						if (o == second) {
							Rectangle r = tree.getRowBounds(i);
							tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + r.width / 2,
									r.y + r.height / 2, 1, false));
						}
					}
				}
			});
			assertEquals(1, select.getCheckedItems().length);
			Started.click(select, LabelStrings.values[18]);
			assertFalse(select.isShowing());
			assertTrue(Started.click(d, LabelStrings.values[18]));
			finished(LabelStrings.values[10]);
			assertTrue("the ticked page is written", second.fileFor(p, dir, false).exists());
			assertFalse("the other page is left out", first.fileFor(p, dir, false).exists());
		} finally {
			closePage(first, second);
		}
	}

	/**
	 * The wizard's site, exported with the upload its dialog offers: every page is written and sent
	 * and the upload's end shows; the form page's send button names each of its fields in its
	 * script, and the form holds the fields with their names.
	 */
	@Test(timeout = 240000)
	public void wizardSiteExportsEveryPage() throws Throwable {
		Started.editor();
		FtpServerRule server = new FtpServerRule();
		server.before();
		Object[] profile = FtpTest.keepProfile();
		try {
			Project site = SettingsTest.wizardSite();
			Profile.current().address = "127.0.0.1:" + server.port;
			Profile.current().name = FtpServerRule.USER;
			Profile.current().password = FtpServerRule.PASSWORD;
			Profile.current().email = "/";
			File dir = tmp.newFolder("assistent");
			String places = glyphPlaces(site.currentPage);
			export(dir, "HTML", "Danach hochladen");
			assertEquals("Hochladen beendet.", FtpTest.uploadEnded());
			assertEquals("the editor's letters stay in place", places, glyphPlaces(site.currentPage));
			SelectionEvent formPage = null;
			for (SelectionEvent s : site.getPages()) {
				assertTrue(s + " is written", s.fileFor(site, dir, false).exists());
				assertTrue(s + " is sent", new File(server.home, s.fileFor(site, dir, false).getName()).isFile());
				if (s.toString().equals(DialogStrings2.strings[44])) formPage = s;
			}
			assertEquals(6, site.getPages().length);
			String script = new String(Files.readAllBytes(new File(dir, "scripts/" + formPage.formatValue(site, false)).toPath()), "ISO-8859-1");
			String html = new String(Files.readAllBytes(formPage.fileFor(site, dir, false).toPath()), "ISO-8859-1");
			int fields = 0;
			for (int i = 0; i < formPage.getRecords().size; i++) {
				Record r = formPage.getRecords().get(i);
				if (r.getType() != 8) continue;
				fields++;
				assertTrue(script, script.matches("(?s).*new cxLink\\(6,'form_[^']+',new Array\\([^)]*'" + r.getRef(IntConstants.ID).toKey() + "'.*"));
				int input = html.indexOf("<input type=\"text\" id=\"" + r.getRef(IntConstants.ID).toKey() + "\" name=\"" + r.getString(IntConstants.NAME) + "\"");
				assertTrue(html, input > html.indexOf("<form") && html.indexOf("<form") >= 0);
			}
			assertEquals(3, fields);
		} finally {
			FtpTest.restoreProfile(profile);
			server.after();
			ProjectFilesTest.newProject();
		}
	}

	/** The place of each letter of the page's texts, as the editor paints them. */
	private static String glyphPlaces(SelectionEvent page) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < page.getRecords().size; i++) {
			Record r = page.getRecords().get(i);
			if (!r.hasField(IntConstants.DOCUMENT)) continue;
			TextDocument d = r.getTextDocument(IntConstants.DOCUMENT);
			for (int j = 0; j < d.glyphs.size; j++) b.append(d.glyphs.get(j).x).append(',').append(d.glyphs.get(j).baseY).append(' ');
		}
		return b.toString();
	}

	/** The stream the test's print service writes to while a print test runs; null otherwise. */
	private static volatile javax.print.StreamPrintService printer;

	/**
	 * File, Print: the page setup and the print dialog are confirmed, and the current page is
	 * printed (to a PostScript stream standing in for a printer).
	 */
	@Test(timeout = 90000)
	public void printCurrentPage() throws Exception {
		Started.editor();
		Assume.assumeTrue("no real printer is used", javax.print.PrintServiceLookup.lookupDefaultPrintService() == null);
		javax.print.StreamPrintServiceFactory[] factories = java.awt.print.PrinterJob.lookupStreamPrintServices("application/postscript");
		Assume.assumeTrue(factories.length > 0);
		File ps = tmp.newFile("seite.ps");
		java.io.FileOutputStream out = new java.io.FileOutputStream(ps);
		printer = factories[0].getPrintService(out);
		javax.print.PrintServiceLookup.registerServiceProvider(new javax.print.PrintServiceLookup() {
			public javax.print.PrintService getDefaultPrintService() {
				return printer;
			}
			public javax.print.PrintService[] getPrintServices(javax.print.DocFlavor flavor, javax.print.attribute.AttributeSet set) {
				return getPrintServices();
			}
			public javax.print.PrintService[] getPrintServices() {
				return printer == null ? new javax.print.PrintService[0] : new javax.print.PrintService[] { printer };
			}
			public javax.print.MultiDocPrintService[] getMultiDocPrintServices(javax.print.DocFlavor[] flavors,
					javax.print.attribute.AttributeSet set) {
				return new javax.print.MultiDocPrintService[0];
			}
		});
		try {
			Record text = addText("Gedruckte Seite");
			try {
				JMenuItem item = null;
				for (javax.swing.MenuElement m : Started.editor().getJMenuBar().getMenu(0).getSubElements()[0].getSubElements())
					if (m instanceof JMenuItem && ((JMenuItem)m).getAction() == App.actions.printAction) item = (JMenuItem)m;
				assertTrue("the file menu has the print item", item != null && item.isEnabled());
				final JMenuItem print = item;
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						print.doClick();
					}
				});
				// the page setup, then the print dialog
				for (int i = 0; i < 2; i++) {
					JDialog d = null;
					long end = System.currentTimeMillis() + 10000;
					while (d == null && System.currentTimeMillis() < end) {
						for (Window w : Window.getWindows())
							if (w.isShowing() && w.getClass().getName().equals("sun.print.ServiceDialog")) d = (JDialog)w;
						Thread.sleep(100);
					}
					assertTrue("print dialog " + i + " shows", d != null);
					final JButton ok = d.getRootPane().getDefaultButton();
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							ok.doClick();
						}
					});
					long gone = System.currentTimeMillis() + 5000;
					while (d.isShowing() && System.currentTimeMillis() < gone) Thread.sleep(100);
				}
				long end = System.currentTimeMillis() + 20000;
				String written = "";
				while (!written.contains("%%EOF") && System.currentTimeMillis() < end) {
					Thread.sleep(200);
					written = new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1");
				}
				assertTrue("the page is printed", written.startsWith("%!PS") && written.contains("%%EOF"));
				assertTrue("with the page's picture", written.contains("image"));
			} finally {
				remove(text);
			}
		} finally {
			printer = null;
			out.close();
		}
	}

	/**
	 * Cancel in the progress window stops a running export: the page being written is finished,
	 * the next one is not written and no end message shows. The start page's file is a pipe, so the
	 * export waits on it until Cancel is pressed.
	 */
	@Test(timeout = 90000)
	public void cancelStopsExport() throws Exception {
		Started.editor();
		final Project p = Controller.getProject();
		final SelectionEvent first = p.currentPage, second = newPage();
		try {
			File dir = tmp.newFolder("cancel");
			File pipe = first.fileFor(p, dir, false);
			Assume.assumeTrue(new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor() == 0);
			export(dir, "HTML");
			long end = System.currentTimeMillis() + 10000;
			while (!AppContext.progressDialog.isShowing() && System.currentTimeMillis() < end) Thread.sleep(100);
			assertTrue("the progress shows", AppContext.progressDialog.isShowing());
			assertTrue(Started.click(AppContext.progressDialog, MessageTable.messages[8]));
			java.io.InputStream in = new java.io.FileInputStream(pipe);
			while (in.read() >= 0) {
			}
			in.close();
			end = System.currentTimeMillis() + 10000;
			while (AppContext.progressDialog.isShowing() && System.currentTimeMillis() < end) Thread.sleep(100);
			assertFalse("the progress closes", AppContext.progressDialog.isShowing());
			assertTrue("no end message", done(2000) == null);
			assertFalse("the next page is not written", second.fileFor(p, dir, false).exists());
		} finally {
			closePage(first, second);
		}
	}

	/** After the export the second button hands the start page to the browser command the settings name. */
	@Test(timeout = 90000)
	public void openInBrowserAfterExport() throws Exception {
		Started.editor();
		String mode = App.options.mode;
		try {
			File browser = tmp.newFile("browser.sh");
			File opened = new File(tmp.getRoot(), "opened");
			Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + opened.getPath() + "\n").getBytes("US-ASCII"));
			Assume.assumeTrue(browser.setExecutable(true));
			App.options.mode = browser.getPath();
			File dir = tmp.newFolder("web");
			export(dir, "HTML");
			finished(LabelStrings.values[11]);
			long end = System.currentTimeMillis() + 10000;
			while (opened.length() == 0 && System.currentTimeMillis() < end) Thread.sleep(100);
			String url = new String(Files.readAllBytes(opened.toPath()), "US-ASCII").trim();
			assertEquals(new File(dir, "index.html").toURI().toURL().toExternalForm().replace("file:/", ""), url.replace("file:/", ""));
		} finally {
			App.options.mode = mode;
		}
	}

	/**
	 * The folder must be one that can be written: OK stays off for a path that is no folder, a
	 * folder that cannot be written is reported and the dialog stays open, Cancel writes nothing.
	 */
	@Test(timeout = 90000)
	public void folderMustBeWritable() throws Exception {
		Started.editor();
		File locked = new File("/proc/sys");
		Assume.assumeTrue(locked.isDirectory() && !locked.canWrite());
		File missing = new File(tmp.getRoot(), "fehlt");
		App.options.outputPath = missing.getPath();
		App.options.showHelp = false;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				App.actions.publishAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
			}
		});
		ExportDialog d = window(ExportDialog.class, 10000);
		assertTrue(d != null);
		assertFalse("OK is off for a missing folder", Started.find(d, LabelStrings.values[18]).isEnabled());
		final JTextField path = Started.find(Started.find(d, DirectoryChooserPanel.class), JTextField.class);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				path.setText("/proc/sys");
			}
		});
		assertTrue(Started.find(d, LabelStrings.values[18]).isEnabled());
		Started.click(d, LabelStrings.values[18]);
		JDialog error = null;
		long end = System.currentTimeMillis() + 10000;
		while (error == null && System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w != d && w.isShowing() && w instanceof JDialog && Started.find((JDialog)w, JOptionPane.class) != null) error = (JDialog)w;
			}
			Thread.sleep(100);
		}
		assertTrue("the error is shown", error != null);
		String message = String.valueOf(Started.find(error, JOptionPane.class).getMessage());
		assertTrue(message, message.contains("/proc/sys"));
		Started.click(error, UIManager.getString("OptionPane.okButtonText"));
		assertTrue("the dialog stays open", d.isShowing());
		Started.click(d, LabelStrings.values[19]);
		assertFalse(d.isShowing());
		assertFalse("nothing is written", missing.exists());
	}

}
