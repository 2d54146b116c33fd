/*
 * Builds a help contents tree from an XML contents file and a keyword-to-id index from a glossary
 * XML file, both read by load(), and opens a page when a non-folder node is selected. search()
 * collects topic ids for each term through findIds, keeps only ids found for every term, and maps
 * them to nodes with findNode. Search results depend on load() having filled the tree model and
 * the keyword index first. getNodes caches its node arrays after the first call for each mode.
 */
package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class HelpPanel extends JPanel
implements TreeSelectionListener {

	private HelpFrame frame;
	private JTree tree;

	/**
	 * Cache of every HelpNode, folders included, in breadth-first order; filled on the first
	 * getNodes(true) call.
	 */
	private HelpNode[] nodes;
	/**
	 * Cache of the non-folder HelpNodes only; filled on the first getNodes(false) call.
	 */
	private HelpNode[] leafNodes;
	/**
	 * Maps each glossary keyword to the list of topic ids that follow it in the glossary file.
	 */
	private Hashtable keywordIndex;

	/**
	 * Urls of all "node" elements, in file order; "dir" elements add nothing here.
	 */
	public ArrayList urls;

	public HelpPanel(final HelpFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		tree = new JTree();
		tree.setBorder(BorderFactory.createMatteBorder(2, 2, 0, 0, tree.getBackground()));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(this);
		tree.setCellRenderer(new IconTreeCellRenderer());
		add(new JScrollPane(tree), BorderLayout.CENTER);

		urls = new ArrayList();
		keywordIndex = new Hashtable();
	}

	//*****************************************
	// tree listener
	//*****************************************

	public final void valueChanged(final TreeSelectionEvent e) {
		final TreePath path;
		if ((path = tree.getSelectionPath()) != null) {
			final Object selection;
			if ((selection = path.getLastPathComponent()) != null && selection instanceof HelpNode) {
				final HelpNode hn;
				// Folder nodes only expand or collapse; only leaf nodes open their url.
				if (!(hn = (HelpNode) selection).dir) frame.navigateTo(hn.url, true);
			}
		}
	}

	//*****************************************
	// search
	//*****************************************

	// gets array of all nodes
	// can include/exclude folder-nodes

	public final HelpNode[] getNodes(final boolean dirsIncluded) {
		// Each mode is built once from the current tree model and then reused on later calls.
		if ((dirsIncluded && nodes == null) || (!dirsIncluded && leafNodes == null)) {
			final ArrayList list = new ArrayList();
			Object obj;
			HelpNode node;
			final DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			// Non-HelpNode entries, such as the plain root, are skipped.
			for (final Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
				if ((obj = e.nextElement()) instanceof HelpNode && (!(node = (HelpNode) obj).dir || dirsIncluded))
					list.add(node);
			}

			final HelpNode[] arr = new HelpNode[list.size()];
			for (int i = 0; i < arr.length; i++) arr[i] = (HelpNode) list.get(i);

			if (dirsIncluded) nodes = arr; else leafNodes = arr;
		}

		return dirsIncluded ? nodes : leafNodes;
	}

	// finds & returns list of all nodes matching all strings
	// strings are expected in upper-case (node-texts are compared upper-cased)
	// tries to match content-strings and keywords
	// no wildcards like '*' or '?' are supported

	public final ArrayList search(final String[] param) {
		// first index keywords and content for each string from param separately

		final Hashtable atoms = new Hashtable();
		final ArrayList ids = new ArrayList(); // ids found for any search-string
		int i, j;
		Object key;

		// Repeated search strings share one key, so {"A","A"} is searched as "A" once; an empty
		// array gives an empty result.
		for (i = 0; i < param.length; i++) atoms.put(param[i], findIds(param[i]));
		for (final Enumeration keys = atoms.keys(); keys.hasMoreElements();) {
			key = keys.nextElement();
			final ArrayList list = (ArrayList) atoms.get(key);
			Object obj;
			for (j = 0; j < list.size(); j++)
				if (!ids.contains(obj = list.get(j))) ids.add(obj);
		}

		// then find nodes containing all search-args

		final ArrayList nodes = new ArrayList(); // all helpnodes matching search-string

		Object obj;
		HelpNode node;
		boolean all;

		// Example: for terms "A" → ids [1,2] and "B" → ids [2,3], the union is [1,2,3] and only id
		// 2 passes the check for both terms.
		for (i = 0; i < ids.size(); i++) {
			obj = ids.get(i);

			// ensure id was found for all search-strings
			all = true;
			for (j = 0; j < param.length && all; j++)
				if (!((ArrayList) atoms.get(param[j])).contains(obj)) all = false;

			// add node for matching-id

			if (all && (node = findNode(obj.toString())) != null && nodes.indexOf(node) < 0)
				nodes.add(node);
		}

		// return list of unique nodes
		return nodes;
	}

	// finds matching text-ids in help-nodes and keywords

	private ArrayList findIds(final String s) {
		// ids of non-folder nodes whose text contains the string

		final HelpNode[] nodes = getNodes(true);
		// The text match is on the upper-cased node text, so s must already be upper-case; an
		// empty s matches every leaf node.
		final ArrayList list = new ArrayList();

		for (int i = 0; i < nodes.length; i++)
			if (!nodes[i].dir && nodes[i].text.toUpperCase().indexOf(s) >= 0) list.add(nodes[i].id);

		// ids listed for matching keywords

		Enumeration e;
		// A keyword that matches exactly also passes the substring loop, so its ids are added
		// twice; search removes the duplicates.
		String s2;

		// exact match
		for (e = keywordIndex.keys(); e.hasMoreElements();)
			if ((s2 = e.nextElement().toString()).equalsIgnoreCase(s)) list.addAll((ArrayList) keywordIndex.get(s2));

		// substrings
		for (e = keywordIndex.keys(); e.hasMoreElements();)
			if ((s2 = e.nextElement().toString()).indexOf(s) >= 0) list.addAll((ArrayList) keywordIndex.get(s2));

		// all text-node-ids & keyword-ids
		return list;
	}

	// gets help-node correlating with topic-id-value

	private HelpNode findNode(final String id) {
		// Returns the first node, in breadth-first order, whose id equals the given id, or null if
		// none does.
		final HelpNode[] nodes = getNodes(true);
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i].id.equals(id)) return nodes[i];
		return null;
	}

	//*****************************************
	// homepage
	//*****************************************

	public final void showHome() { frame.navigateTo("0.htm", false); }

	//*****************************************
	// parse content-tree
	//*****************************************

	public final void load() {
		final SAXParser parser;
		try {
			final DefaultMutableTreeNode root  = new DefaultMutableTreeNode("help");
			// Any exception here is printed and also skips the glossary parse, because both parses
			// share one try block.
			final File file = new File(AppPaths.baseDir + ProductInfo.getContentFileName());
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			// resolve no external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			(parser = factory.newSAXParser()).parse(file, new DefaultHandler() {
				public final void startElement(final String uri, final String lname, final String qname, final Attributes attrs) {
					try {
						// Other element names are ignored.
						if (qname.equals("node") || qname.equals("dir")) {
							final String s;
							// The last argument is true only when the element carries a
							// "profFeature" attribute, whatever its value.
							final HelpNode n = new HelpNode(attrs.getValue("id"), s = attrs.getValue("owner"), attrs.getValue("text"), qname.equals("dir"), attrs.getIndex("profFeature") >= 0);
							if (qname.equals("node")) urls.add(n.url);
							// A missing "owner" attribute makes s null, so this call throws; the
							// inner catch prints the exception and skips the element. A parent
							// must appear before its children in the file, since only nodes
							// already attached are searched. If no node has the owner id, the new
							// node is not added to the tree.
							if (s.equals("root")) root.add(n);
							else for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
								final Object obj;
								if ((obj = e.nextElement()) instanceof HelpNode) {
									final HelpNode node;
									if ((node = (HelpNode) obj).id.equals(s)) {
										node.add(n);
										break;
									}
								}
							}
						}
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			});

			// The tree model is replaced only after the whole contents file has parsed; the same
			// parser is then reused for the glossary.
			tree.setModel(new DefaultTreeModel(root));

			//********************************************
			// parse custom-file for keyword-to-id indexing
			//********************************************

			parser.parse(new File(AppPaths.baseDir + "glossary.xml"), new skip());

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Glossary handler: each "key" element starts a new id list, and the "id" elements that follow
	 * are appended to it.
	 */
	private final class skip extends DefaultHandler {
		/**
		 * Holds the list of the most recent "key" element; it is null until the first key is read,
		 * so an earlier "id" throws and that exception is printed.
		 */
		private ArrayList ids;

		public final void startElement(final String uri, final String lname, final String qname, final Attributes attrs) {
			try {
				// A repeated key value replaces the earlier list in the index.
				if (qname.equals("key")) {
					ids = new ArrayList();
					getKeywordIndex(HelpPanel.this).put(attrs.getValue("value"), ids); // key-value
				} else if (qname.equals("id")) {
					ids.add(attrs.getValue("value"));
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Returns the panel's live table, so the glossary handler fills the same index that findIds
	 * reads.
	 */
	public static Hashtable getKeywordIndex(final HelpPanel p) {
		return p.keywordIndex;
	}
}
