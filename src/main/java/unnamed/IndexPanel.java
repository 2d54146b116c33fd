/*
 * Builds a two-pane help index whose upper list holds the keywords read from glossary.xml, sorted
 * case-insensitively, and whose lower list shows the help pages of the chosen keyword. Keywords
 * are loaded on the first showHome call. The SAX handler fills index: each key element starts a
 * new id list stored under its value attribute, and the id elements that follow are added to that
 * list. Each id becomes a page through HelpFrame.buildTreeModel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Help index: the keywords of glossary.xml in alphabetical order. Choosing a keyword lists its
 * pages below, and choosing a page shows it.
 */
public final class IndexPanel extends JPanel implements ListSelectionListener {

	private JList keywordList;
	private LinkList pageList;
	private DefaultListModel keywords;
	/** Maps a keyword to the ids of its pages. */
	private Hashtable index;

	public IndexPanel() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		keywords = new DefaultListModel();
		keywordList = new JList(keywords);
		keywordList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		keywordList.addListSelectionListener(this);
		pageList = new LinkList();

		final JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(keywordList), new JScrollPane(pageList));
		// Gives the keyword list 70% of any extra height.
		split.setResizeWeight(0.7);
		add(split, BorderLayout.CENTER);
	}

	/**
	 * Reads the keywords on the first call; every call clears the selections and the page list.
	 */
	public final void showHome() {
		// index is set at the start of load and also marks the index as loaded, so a failed parse
		// is not tried again.
		if (index == null) load();
		keywordList.clearSelection();
		pageList.setModel(new DefaultListModel());
		if (keywords.size() > 0) keywordList.ensureIndexIsVisible(0);
	}

	private void load() {
		index = new Hashtable();
		try {
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			// Turning off external entities keeps the parser from reading other files that the
			// glossary's entities name.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.newSAXParser().parse(new File(AppPaths.baseDir + "glossary.xml"), new DefaultHandler() {
				private ArrayList ids;

				// id elements before the first key are skipped because ids is still null. A
				// repeated key value replaces its earlier list. A key without a value attribute
				// makes Hashtable.put throw, which ends the parse.
				public final void startElement(final String uri, final String lname, final String qname, final Attributes attrs) {
					if (qname.equals("key")) {
						ids = new ArrayList();
						index.put(attrs.getValue("value"), ids);
					} else if (qname.equals("id") && ids != null) {
						ids.add(attrs.getValue("value"));
					}
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// This runs even after a parse error, so the keys read up to that point are still listed.
		final ArrayList sorted = new ArrayList(index.keySet());
		Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
		for (int i = 0; i < sorted.size(); i++) keywords.addElement(sorted.get(i));
	}

	/**
	 * Lists the pages of the chosen keyword; a keyword with a single page shows it at once.
	 */
	public final void valueChanged(final ListSelectionEvent e) {
		final Object key;
		// Skips events fired while the selection is still adjusting, and the event from showHome's
		// clearSelection, which leaves no selected value.
		if (e.getValueIsAdjusting() || (key = keywordList.getSelectedValue()) == null) return;
		final ArrayList ids = (ArrayList) index.get(key);
		final DefaultListModel pages = new DefaultListModel();
		final HelpFrame frame = HelpFrame.getInstance();
		for (int i = 0; i < ids.size(); i++) {
			final DefaultTreeModel model = frame.buildTreeModel((String) ids.get(i));
			if (model.getRoot() instanceof HelpNode) pages.addElement(model.getRoot());
		}
		pageList.setModel(pages);
		if (pages.size() == 1) pageList.setSelectedIndex(0);
	}
}
