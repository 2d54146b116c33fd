package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;

import javax.print.DocFlavor;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HelpTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Opens the help window as the Help menu does and returns it. */
	private static HelpFrame openHelp() throws Exception {
		Started.editor();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				App.actions.helpAction.actionPerformed(null);
			}
		});
		HelpFrame help = HelpFrame.getInstance();
		assertTrue(help.isShowing());
		return help;
	}

	@AfterClass
	public static void closeHelp() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				HelpFrame.getInstance().setVisible(false);
			}
		});
	}

	/** Waits until the page pane shows the named page (it loads pages in the background). */
	private static void assertPage(String name, HelpFrame help) throws Exception {
		JEditorPane pane = Started.find(help.getContentPane(), JEditorPane.class);
		String shown = "";
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			URL url = pane.getPage();
			shown = url == null ? "" : new File(url.getPath()).getName();
			if (shown.equals(name) && pane.getDocument().getLength() > 0) return;
		}
		assertEquals(name, shown);
	}

	private static void onEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	private static void press(HelpFrame help, String field) throws Exception {
		Field f = HelpFrame.class.getDeclaredField(field);
		f.setAccessible(true);
		final JButton b = (JButton)f.get(help);
		onEdt(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	private static void follow(final HelpFrame help, final URL url) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				help.hyperlinkUpdate(new HyperlinkEvent(help, HyperlinkEvent.EventType.ACTIVATED, url));
			}
		});
	}

	/** Search results for the text as typed into the search tab. */
	private static JList search(HelpFrame help, final String text) throws Exception {
		final SearchPanel panel = Started.find(help.getContentPane(), SearchPanel.class);
		final JList results = Started.find(panel, JList.class);
		onEdt(new Runnable() {
			public void run() {
				Started.find(panel, JTextField.class).setText(text);
				Started.find(panel, ButtonStrings.strings[4]).doClick();
			}
		});
		return results;
	}

	/** The Help menu opens the help window on the home page; the contents tree lists the pages. */
	@Test(timeout = 120000)
	public void openHelpShowsHomeAndContents() throws Exception {
		HelpFrame help = openHelp();
		press(help, "homeButton");
		assertPage(ProductInfo.getStartPageName(), help);
		TreeNode root = (TreeNode)Started.find(help.getContentPane(), JTree.class).getModel().getRoot();
		assertEquals(3, root.getChildCount());
		assertEquals("Ein Projekt anlegen", ((HelpNode)root.getChildAt(0).getChildAt(0)).title);
	}

	/** A contents entry, an index keyword and a search hit each show their page. */
	@Test(timeout = 120000)
	public void contentsIndexAndSearchShowPages() throws Exception {
		final HelpFrame help = openHelp();
		final JTree tree = Started.find(help.getContentPane(), JTree.class);
		onEdt(new Runnable() {
			public void run() {
				TreeNode root = (TreeNode)tree.getModel().getRoot();
				TreeNode dir = root.getChildAt(1);
				tree.setSelectionPath(new TreePath(new Object[] { root, dir, dir.getChildAt(1) }));
			}
		});
		assertPage("22.htm", help);

		final JList keywords = Started.find(Started.find(help.getContentPane(), IndexPanel.class), JList.class);
		onEdt(new Runnable() {
			public void run() {
				for (int i = 0; i < keywords.getModel().getSize(); i++)
					if ("VORSCHAU".equals(keywords.getModel().getElementAt(i))) keywords.setSelectedIndex(i);
			}
		});
		assertPage("21.htm", help);

		final JList results = search(help, "moderator");
		assertEquals(1, results.getModel().getSize());
		onEdt(new Runnable() {
			public void run() {
				results.setSelectedIndex(0);
			}
		});
		assertPage("31.htm", help);
	}

	/** A link leads to another page; back, forward and home walk the history. */
	@Test(timeout = 120000)
	public void linkBackForwardHome() throws Exception {
		HelpFrame help = openHelp();
		press(help, "homeButton");
		follow(help, new File(AppPaths.docRoot + "11.htm").toURI().toURL());
		assertPage("11.htm", help);
		follow(help, new File(AppPaths.docRoot + "12.htm").toURI().toURL());
		assertPage("12.htm", help);
		press(help, "undoButton");
		assertPage("11.htm", help);
		press(help, "redoButton");
		assertPage("12.htm", help);
		press(help, "homeButton");
		assertPage(ProductInfo.getStartPageName(), help);
	}

	/** A page prints to a print service; an http link leaves the page to the browser. */
	@Test(timeout = 120000)
	public void printPageAndWebLink() throws Exception {
		HelpFrame help = openHelp();
		press(help, "homeButton");
		File out = tmp.newFile("hilfe.ps");
		FileOutputStream stream = new FileOutputStream(out);
		StreamPrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PRINTABLE,
			"application/postscript")[0].getPrintService(stream);
		new HelpPrinter().print(Started.find(help.getContentPane(), JEditorPane.class), service);
		stream.close();
		assertTrue(out.length() > 0);

		follow(help, new URL("http://127.0.0.1/"));
		assertPage(ProductInfo.getStartPageName(), help);
	}

	/**
	 * A search without a hit shows an empty list; several words find only pages with all of them;
	 * part of a keyword finds its page.
	 */
	@Test(timeout = 120000)
	public void searchRules() throws Exception {
		HelpFrame help = openHelp();
		assertEquals(0, search(help, "Zebrastreifen").getModel().getSize());
		JList results = search(help, " projekt+seite ");
		assertEquals(1, results.getModel().getSize());
		assertEquals("12", ((HelpNode)results.getModel().getElementAt(0)).id);
		assertEquals(2, search(help, "server").getModel().getSize());
		results = search(help, "Lizen");
		assertEquals(1, results.getModel().getSize());
		assertEquals("32", ((HelpNode)results.getModel().getElementAt(0)).id);
	}

}
