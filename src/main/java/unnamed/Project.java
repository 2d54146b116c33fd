package unnamed;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedImageAdapter;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public final class Project implements NumberConstants {

	public static final ImageKey DEFAULT_KEY = new ImageKey((byte) -3, -3, (short) -3, (short) -3);

	public DefaultTreeModel pageModel;
	public DefaultTreeModel fileModel;
	public DefaultMutableTreeNode pageRoot;
	public DefaultMutableTreeNode fileRoot;
	public ItemTreeModel elements;
	public ProjectData settings;
	public AccountRecord registry;
	/**
	 * The page shown in the editor, or null when none is open; many methods here do nothing or
	 * return null without it.
	 */
	public SelectionEvent currentPage;
	/**
	 * Set by closeCurrent and createPage; activate reopens it, so a project that is switched away
	 * from and back shows the page it had before.
	 */
	private SelectionEvent previousPage;
	/**
	 * Maps an attachment key string to a Vector of file names or paths; ImageKey parses the key,
	 * and the dataId and subId it yields tie the entry to a page or a template.
	 */
	public Hashtable attachments;
	/**
	 * Maps a script key string to a LinkArea; closePage drops the entries whose parsed key has the
	 * closed page's dataId.
	 */
	public Hashtable scripts;

	/**
	 * Maps an ImageKey to the copy of the record that isCachedUnchanged last stored, which is the
	 * basis of its comparison.
	 */
	private Hashtable cachedObjects;
	/**
	 * Maps the ImageKey of a record to a Vector of its strings; addText appends to an entry, and
	 * addTextsFrom replaces an entry for each record it reads.
	 */
	private Hashtable textsByKey;
	/**
	 * Distinct colors in insertion order, as addColor keeps them.
	 */
	private Vector colors;
	public SettingsTable history;
	/** The undo history of the project's edits. */
	public final EditHistory undoManager = new EditHistory();
	/** Snaps moved, resized and new elements to the grid. */
	public final SnapGrid layout = new SnapGrid();

	/**
	 * ProjectListener objects, called in insertion order before and after changes; closeProject
	 * clears this list.
	 */
	private Vector listeners = new Vector();
	public boolean hasFile;
	/**
	 * Holds the value last passed to setModified and is handed to the page tree together with the
	 * file model.
	 */
	public boolean locked;
	public File file;
	/**
	 * The private wrk/wrkN folder made by init; closePage deletes page files in it, and
	 * closeProject deletes it whole.
	 */
	public File workDir;
	/** The project's files folder (wrkN/files), where its images and other files are kept. */
	public File dataDir, imagesDir;

	/**
	 * init runs first, so the working folder exists and the project is registered with the
	 * Controller and the project list before activate binds the views.
	 */
	public Project() {
		hasFile = false;
		init();
		pageRoot = new DefaultMutableTreeNode(this);
		pageModel = new DefaultTreeModel(this.pageRoot);
		fileRoot = new DefaultMutableTreeNode(this);
		fileModel = new DefaultTreeModel(this.fileRoot);
		locked = false;
		elements = new ItemTreeModel(this);
		currentPage = null;
		settings = new ProjectData();
		attachments = new Hashtable();
		scripts = new Hashtable();
		cachedObjects = new Hashtable();
		textsByKey = new Hashtable();
		history = new SettingsTable();
		registry = new AccountRecord();
		colors = new Vector();
		activate();
	}

	/**
	 * Create project for the given file (may be null).
	 */
	public Project(File parent, Hashtable scripts) {
		// The tree models are built here, but elements, settings, attachments, history, registry
		// and colors stay null and the project is not activated; load supplies those tables and
		// then calls activate.
		this.hasFile = parent != null;
		this.file = parent != null ? parent.getAbsoluteFile() : null;
		init();
		this.pageRoot = new DefaultMutableTreeNode(this);
		this.pageModel = new DefaultTreeModel(this.pageRoot);
		this.fileRoot = new DefaultMutableTreeNode(this);
		this.fileModel = new DefaultTreeModel(this.fileRoot);
		this.locked = false;
		this.currentPage = null;
		this.scripts = scripts;
		// A project opened from a file goes onto the recent-files list at once.
		if (parent != null) {
			App.fileManager.addRecentFile(parent);
		}
		this.cachedObjects = new Hashtable();
		this.textsByKey = new Hashtable();
	}

	/**
	 * Load project
	 */
	public final void load(ItemTreeModel elements, ProjectData settings, Hashtable attchmts, Hashtable texts, SettingsTable history, AccountRecord registry, Vector colors) {
		this.elements = elements;
		this.settings = settings;
		this.attachments = attchmts;
		// Runs right after attachments is assigned, because it rewrites that table in place and
		// collapses repeated names in each list.
		this.dedupeAttachments();
		this.textsByKey = texts;
		this.history = history;
		this.registry = registry;
		this.colors = colors;
		// activate reads elements, settings and registry, so it runs after all of them are set.
		this.activate();
	}

	/**
	 * Picks the first wrkN folder under wrk that does not exist yet, counting from 0: with wrk0
	 * and wrk1 present, the project gets wrk2.
	 */
	private void init() {
		File rootWrk = new File("wrk");
		int n = 0;
		this.workDir = new File(rootWrk, new StringBuffer("wrk").append(0).toString());
		while (this.workDir.exists()) {
			this.workDir = new File(rootWrk, new StringBuffer("wrk").append(++n).toString());
		}
		// Creates the folder tree the project writes into: files (dataDir and imagesDir), html,
		// and prev with files, media, pages and scripts below it. The results of mkdir are not
		// checked.
		this.workDir.mkdir();
		new File(this.workDir, "files").mkdir();
		dataDir = imagesDir = new File(this.workDir, "files");
		new File(this.workDir, "html").mkdir();
		File cacheDir = new File(this.workDir, "prev");
		cacheDir.mkdir();
		new File(cacheDir, "files").mkdir();
		new File(cacheDir, "media").mkdir();
		new File(cacheDir, "pages").mkdir();
		new File(cacheDir, "scripts").mkdir();
		// The prev folder also gets its own copy of wrk/xengine.jar.
		App.fileManager.copyFile(new File("wrk", "xengine.jar"), new File(cacheDir, "xengine.jar"));
		// Registration comes only after the folders exist; closeProject undoes both steps.
		Controller.register(this);
		AppContext.projectList.add(this);
	}

	public final void activate() {

		// deactivate current project, if present
		if (Controller.getProject() != null) {
			// The previously active project stores and closes its current page through its own
			// closeCurrent, which also records that page as its previousPage for when it is
			// activated again.
			Controller.view.update(true, true, true);
			Controller.getProject().closeCurrent();
			AppContext.selectionOverlay.setSizer((SizerHandler) null);
		}

		// switch to this project
		Controller.setProject(this);
		// Refreshes the records of the current page and of each template before the views are
		// bound to them.
		this.refresh();

		// connect project to controls
		AppContext.elementsView.setElements(this.elements);
		// Assigning the stored background color back to itself runs the effects of
		// setBackgroundColor for this project.
		this.settings.setBackgroundColor(this.settings.backgroundColor);
		AppContext.pageTree.setPageModel(this.pageModel);
		AppContext.pageTree.setFileModel(this.fileModel, this.locked);
		AppContext.settingsView.bind(this.registry);

		CommandDispatcher.refreshMenus();
		if (this.previousPage != null) {
			// switchPage returns at once when dest is already currentPage, so currentPage is
			// cleared first to force previousPage to load again.
			this.currentPage = null;
			this.switchPage(this.previousPage, false);
		}
		this.notifyAfterChange();
	}

	public final boolean isActive() {
		if (Controller.getProject() == this) {
			return true;
		}
		return false;
	}

	/**
	 * With withRoot true, returns the user objects of the page root's direct children that are not
	 * PageNode instances; otherwise returns a single KeyValueEntry built from "pages".
	 */
	public final Vector listItems(boolean withRoot) {
		Vector l = new Vector();
		if (withRoot) {
			for (Enumeration e1 = pageRoot.children(); e1.hasMoreElements();) {
				Object userObj;
				if (!((userObj = e1.nextElement()) instanceof PageNode)) {
					l.add(((DefaultMutableTreeNode) userObj).getUserObject());
				}
			}
		} else {
			l.add(new KeyValueEntry("pages"));
		}
		return l;
	}

	public final void addListener(ProjectListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * The size is read on each pass over the live Vector, so a listener added during the loop is
	 * called as well.
	 */
	public final void notifyBeforeChange() {
		for (int i = 0; i < this.listeners.size(); i++) {
			((ProjectListener) this.listeners.get(i)).onBeforeChange();
		}
	}

	public final void notifyAfterChange() {
		for (int i = 0; i < this.listeners.size(); i++) {
			((ProjectListener) this.listeners.get(i)).onAfterChange();
		}
	}

	/**
	 * Duplicates are decided by Color.equals, so two Color objects with the same components are
	 * stored once.
	 */
	public final void addColor(Color col) {
		if (!this.colors.contains(col)) {
			this.colors.add(col);
		}
	}

	public final void removeColor(Color clr) {
		this.colors.remove(clr);
	}

	/**
	 * Returns a new array, so changing the array leaves the stored list untouched.
	 */
	public final Color[] getColors() {
		int size;
		Color[] ret = new Color[size = this.colors.size()];
		for (int i = 0; i < size; ret[i] = (Color) this.colors.get(i++));
		return ret;
	}

	public final void refresh() {
		if (this.currentPage != null) {
			this.currentPage.getRecords().refresh();
		}
		Template[] items = elements.getItems();
		for (int i = 0; i < items.length; i++) {
			items[i].getRecords().refresh();
		}
	}

	/**
	 * Return the files of all file nodes.
	 */
	public final File[] getFiles() {
		Object userObject;
		File f2;
		Vector fileList = new Vector();
		FileNode nd;
		// Breadth-first order, so files at root level come before files inside folders; a FileNode
		// without a file is left out.
		Enumeration en = this.fileRoot.breadthFirstEnumeration();
		while (en.hasMoreElements()) {
			if ((userObject = ((DefaultMutableTreeNode) en.nextElement()).getUserObject()) instanceof FileNode && (f2 = (nd = (FileNode) userObject).getFile()) != null) {
				fileList.add(f2);
			}
		}
		File[] files = new File[fileList.size()];
		for (int i = 0; i < files.length; files[i] = (File) fileList.get(i++));
		return files;
	}

	/**
	 * Walks the file tree breadth-first and returns the first node that holds a FileNode with this
	 * id, or null when the enumeration runs out. The continue jumps to the loop test, which
	 * fetches the next node and checks it.
	 */
	private DefaultMutableTreeNode findNode(long id) {
		Enumeration en = this.fileRoot.breadthFirstEnumeration();
		DefaultMutableTreeNode nd;
		do {
			if (en.hasMoreElements()) {
				continue;
			}
			return null;
		} while (!((nd = (DefaultMutableTreeNode) en.nextElement()).getUserObject() instanceof FileNode && ((FileNode) nd.getUserObject()).id == id));
		return nd;
	}

	/**
	 * Return path of the file with specified id.
	 */
	public final TreePath getPathForId(long id) {
		DefaultMutableTreeNode node;
		// An unknown id yields the path of the file root alone.
		if ((node = this.findNode(id)) != null) {
			return new TreePath(node.getPath());
		}
		return new TreePath(this.fileRoot);
	}

	/**
	 * Return relative path to the file with specified id.
	 */
	public final String getPathString(long id) {
		DefaultMutableTreeNode node;
		if ((node = this.findNode(id)) != null) {
			// Builds "files/" followed by the names of the nodes below the root, joined with "/",
			// which is the same text nodePath gives: file a.png in folder img yields
			// files/img/a.png. An unknown id yields the empty string.
			StringBuffer cmp = new StringBuffer("files/");
			TreeNode[] path = node.getPath();
			for (int i = 1; i < path.length; i++) {
				cmp.append(((DefaultMutableTreeNode) path[i]).getUserObject().toString());
				if (i < path.length - 1) {
					cmp.append("/");
				}
			}
			return cmp.toString();
		}
		return "";
	}

	/**
	 * Appends aText to the key's list unless the list already holds an equal string; the list is
	 * created on first use.
	 */
	public final void addText(String aText, ImageKey key) {
		Vector list = null;
		if (this.textsByKey.containsKey(key)) {
			list = (Vector) textsByKey.get(key);
		} else {
			list = new Vector();
			textsByKey.put(key, list);
		}
		if (!list.contains(aText)) {
			list.add(aText);
		}
	}

	/**
	 * Return all strings of the specified page and of templates, sorted.
	 */
	public final Vector collectTexts(int dataId) {
		// When the open page is the one asked for, its texts are read again first, so they match
		// its current records.
		if (this.currentPage != null && this.currentPage.getKey().dataId == dataId) {
			this.addTextsFrom(this.currentPage.getRecords());
		}
		Vector ordered = new Vector();
		ImageKey key;
		for (Enumeration e = this.textsByKey.keys(); e.hasMoreElements();) {
			// An entry is skipped only when it belongs to another page and its subId is negative;
			// entries whose subId is 0 or more are kept whatever their dataId.
			if ((key = (ImageKey) e.nextElement()).dataId != dataId && key.subId < 0) {
				continue;
			}
			Vector list = (Vector) this.textsByKey.get(key);
			for (int i = 0; i < list.size(); i++) {
				Object aText = list.get(i);
				if (!ordered.contains(aText)) {
					ordered.add(aText);
				}
			}
		}
		Object s;
		// Bubble sort by toString with String.compareTo, which orders by char code, so capitals
		// come first: b, A, a becomes A, a, b.
		for (int i = 0; i <= ordered.size() - 1; i++) {
			for (int j = 0; j < ordered.size() - 1 - i; j++) {
				if (ordered.get(j + 1).toString().compareTo(ordered.get(j).toString()) < 0) {
					s = ordered.get(j);
					ordered.set(j, ordered.get(j + 1));
					ordered.set(j + 1, s);
				}
			}
		}
		return ordered;
	}

	/**
	 * Builds a fresh list for each record: its value3 string when its type is 21, plus the label
	 * of each value83 style link whose linkType is 8. That list replaces the record's entry under
	 * its value1 key, and an empty list removes the entry, so, unlike addText, this drops texts
	 * the record no longer has.
	 */
	public final void addTextsFrom(RecordList cl) {
		Record event;
		ImageKey nodeKey;
		for (int i = 0; i < cl.size; i++) {
			Vector list = new Vector();
			if ((event = cl.get(i)).getType() == 21) {
				String text = event.getString(value3);
				if (!list.contains(text)) {
					list.add(text);
				}
			}
			if (event.hasAttribute(value83)) {
				Link[] lnk = event.getText(value83).getStyles();
				for (int j = 0; j < lnk.length; j++) {
					if (lnk[j].linkType == 8 && !list.contains(lnk[j].label)) {
						list.add(lnk[j].label);
					}
				}
			}
			nodeKey = event.getAttribute(value1);
			if (list.size() == 0) {
				this.textsByKey.remove(nodeKey);
			} else {
				this.textsByKey.put(nodeKey, list);
			}
		}
	}

	/**
	 * Fetch texts from templates, remove empty entries from table.
	 */
	public final Hashtable pruneTexts() {
		// Each template's records are read again first, so the texts of every template are current
		// before empty entries are dropped.
		Template[] tplVec = this.elements.getItems();
		for (int i = 0; i < tplVec.length; i++) {
			this.addTextsFrom(tplVec[i].getRecordList());
		}
		ImageKey nodeKey;
		// Keys with empty lists are gathered during the scan and removed in a second pass after
		// the scan ends.
		Vector list = new Vector();
		Vector costly;
		for (Enumeration e = this.textsByKey.keys(); e.hasMoreElements();) {
			nodeKey = (ImageKey) e.nextElement();
			if ((costly = (Vector) this.textsByKey.get(nodeKey)).size() == 0) {
				list.add(nodeKey);
			}
		}
		for (int i = 0; i < list.size(); this.textsByKey.remove(list.get(i++)));
		return this.textsByKey;
	}

	/**
	 * Adds the node at root level and reports the whole root as restructured.
	 */
	public final void addFile(FileNode node) {
		this.fileRoot.add(new DefaultMutableTreeNode(node));
		this.fileModel.nodeStructureChanged(this.fileRoot);
	}

	/**
	 * Only file names are compared, so a file with the same name in any folder of the tree counts,
	 * whatever its path.
	 */
	public final boolean containsFile(File obj) {
		Object nd;
		for (Enumeration e = this.fileRoot.breadthFirstEnumeration(); e.hasMoreElements();) {
			if ((nd = ((DefaultMutableTreeNode) e.nextElement()).getUserObject()) instanceof FileNode && ((FileNode) nd).file.getName().equals(obj.getName())) {
				return true;
			}
		}
		return false;
	}

	public final boolean hasFileNamed(String fileName) {
		for (Enumeration e = this.fileRoot.breadthFirstEnumeration(); e.hasMoreElements();) {
			Object nd;
			if ((nd = ((DefaultMutableTreeNode) e.nextElement()).getUserObject()) instanceof FileNode && ((FileNode) nd).file.getName().equals(fileName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps each FileNode's id, as a Long, to the files/... path that nodePath gives for its node.
	 */
	public final Hashtable getFileIndex() {
		DefaultMutableTreeNode node;
		Object userObj;
		FileNode nd;
		Hashtable list = new Hashtable();
		for (Enumeration e = this.fileRoot.breadthFirstEnumeration(); e.hasMoreElements();) {
			if ((userObj = (node = ((DefaultMutableTreeNode) e.nextElement())).getUserObject()) instanceof FileNode) {
				list.put(new Long((nd = (FileNode) userObj).id), nodePath(node));
			}
		}
		return list;
	}

	/**
	 * When several nodes share the name, the first one in breadth-first order wins; no match
	 * yields the empty string.
	 */
	public final String getPathOfFile(String fileName) {
		DefaultMutableTreeNode nd2;
		Object userObj;
		FileNode nd;
		for (Enumeration e = this.fileRoot.breadthFirstEnumeration(); e.hasMoreElements();) {
			if ((userObj = (nd2 = (DefaultMutableTreeNode) e.nextElement()).getUserObject()) instanceof FileNode && (nd = (FileNode) userObj).file.getName().equals(fileName)) {
				return Project.nodePath(nd2);
			}
		}
		return "";
	}

	/**
	 * Path index 0 is the root, whose user object is the project itself, so it is skipped: a node
	 * named a.png directly under the root yields files/a.png.
	 */
	public static String nodePath(DefaultMutableTreeNode pathNode) {
		StringBuffer fileName = new StringBuffer("files/");
		TreeNode[] path = pathNode.getPath();
		for (int i = 1; i < path.length; i++) {
			fileName.append(((DefaultMutableTreeNode) path[i]).getUserObject().toString());
			if (i < path.length - 1) {
				fileName.append("/");
			}
		}
		return fileName.toString();
	}

	/**
	 * The page tree is told only when the value actually changes.
	 */
	public final void setModified(boolean v) {
		if (this.locked != v) {
			this.locked = v;
			AppContext.pageTree.setLocked(v);
		}
	}

	/** Same as setModified(true). */
	public final void markModified() {
		setModified(true);
	}

	/**
	 * Whether this installation is registered; the element kinds that the edition locks stay
	 * locked otherwise.
	 */
	public final boolean isUnlocked() {
		return AppDebug.getInstance().isRegistered();
	}

	/** Same as isUnlocked. */
	public final boolean isLocked() {
		return isUnlocked();
	}

	/**
	 * Whether the selected element's text is being edited in place, so that Shift+V is typed text
	 * and does not start paste mode (PasteAction).
	 */
	public final boolean canPaste() {
		BaseComponent c = Controller.instance.activeCell;
		return c instanceof EditTarget && ((EditTarget) c).mode != 0;
	}

	/** Same as createObject; the element tools and the canvas drops add elements here. */
	public final BaseComponent addElement(byte type, BaseComponent parent, Rectangle bounds, ImageData data) {
		return createObject(type, parent, bounds, data);
	}

	/**
	 * The file name is used only when the project has a file; otherwise a fixed label is returned.
	 */
	public final String toString() {
		if (this.hasFile && this.file != null) {
			return this.file.getName();
		}
		return Messages3.labels[1];
	}

	/**
	 * A file chooser runs when a new name is needed, and cancelling it or declining to replace an
	 * existing file returns null and keeps the old file. Otherwise the file goes onto the recent
	 * list and the thread returned by App.pageLoader.startLoad is handed back; closeProject joins
	 * it.
	 */
	public final Thread save(boolean chooseNewName) {
		boolean doSave = true;
		if (chooseNewName || !this.hasFile) {
			File f;
			// && binds tighter than ||, so the replace question is asked only when a file was
			// chosen and already exists.
			if ((f = Gui.projectChooser.chooseSaveFile(AppContext.mainFrame)) == null || f.exists()
					&& JOptionPane.showConfirmDialog(AppContext.mainFrame, DemoMessages.messages[3].replace("#", f.getName()), DemoMessages.titles[3], JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE) == JOptionPane.CANCEL_OPTION) {
				doSave = false;
			}
			if (doSave) {
				this.file = f;
			}
		}
		if (doSave) {
			App.fileManager.addRecentFile(this.file);
			return App.pageLoader.startLoad(this, this.file);
		}
		return null;
	}

	// //////////////////////////////////////////
	// manage attachments
	// //////////////////////////////////////////
	public final void addAttachment(String attKey, String aPath) {
		// Does nothing while attachments is null, as after the two-argument constructor and before
		// load. Only the name part of aPath is stored, so c/d/e.png becomes e.png, and a name
		// already in the list is not added again.
		if (this.attachments != null) {
			String file = new File(aPath).getName();
			if (this.attachments.containsKey(attKey)) {
				Vector fz = (Vector) attachments.get(attKey);
				if (!fz.contains(file)) {
					fz.add(file);
				}
			} else {
				Vector filez = new Vector();
				filez.add(file);
				this.attachments.put(attKey, filez);
			}
		}
	}

	public final void removeAttachments(String attKey) {
		this.attachments.remove(attKey);
	}

	/**
	 * Removes aPath exactly as given, so it must match the stored text: addAttachment stores a
	 * bare name, while setAttachment stores the whole string.
	 */
	public final void removeAttachment(String attKey, String aPath) {
		if (this.attachments.containsKey(attKey)) {
			((Vector) this.attachments.get(attKey)).remove(aPath);
		}
	}

	/**
	 * Replaces each list with a new Vector that keeps first occurrences in their order; put on a
	 * key that already exists only replaces its value.
	 */
	private void dedupeAttachments() {
		Object key, item;
		for (Enumeration e = this.attachments.keys(); e.hasMoreElements();) {
			key = e.nextElement();
			Vector filez = (Vector) this.attachments.get(key);
			Vector newz = new Vector();
			for (int i = 0; i < filez.size(); i++) {
				item = filez.get(i);
				if (!newz.contains(item)) {
					newz.add(item);
				}
			}
			this.attachments.put(key, newz);
		}
	}

	/**
	 * Replace or create new.
	 */
	public final void setAttachment(String attKey, String aPath) {
		// An existing list is cleared and reused, so any holder of that Vector sees the single new
		// path.
		if (this.attachments.containsKey(attKey)) {
			Vector fz = (Vector) this.attachments.get(attKey);
			fz.clear();
			fz.add(aPath);
		} else {
			Vector filez = new Vector();
			filez.add(aPath);
			this.attachments.put(attKey, filez);
		}
	}

	/**
	 * Selects keys that end in "_" followed by the id: for id 7 the suffix is _7, which matches a
	 * key ending in _7 but not one ending in _17. The returned table shares its Vectors with
	 * attachments.
	 */
	public final Hashtable getAttachmentsBySuffix(int templateId) {
		Object key;
		String suffix = new StringBuffer("_").append(templateId).toString();
		Hashtable list = new Hashtable(10);
		for (Enumeration e = this.attachments.keys(); e.hasMoreElements();) {
			if (((String) (key = e.nextElement())).endsWith(suffix)) {
				list.put(key, this.attachments.get(key));
			}
		}
		return list;
	}

	/**
	 * Parses each key into an ImageKey and keeps those whose dataId equals the index of the page's
	 * key.
	 */
	public final Hashtable getAttachmentsForPage(SelectionEvent aPage) {
		final int pageId = aPage.getKey().index;
		Hashtable list = new Hashtable(10);
		Object key;
		for (Enumeration e = this.attachments.keys(); e.hasMoreElements();) {
			key = e.nextElement();
			if (new ImageKey((String) key).dataId == pageId) {
				list.put(key, this.attachments.get(key));
			}
		}
		return list;
	}

	/**
	 * Collects the distinct lists of all entries, and flattenVectors merges them into one array
	 * without repeated names.
	 */
	public final String[] getAllAttachments() {
		Object vec;
		ArrayList flattened = new ArrayList();
		for (Enumeration e = this.attachments.elements(); e.hasMoreElements();) {
			vec = e.nextElement();
			if (!flattened.contains(vec)) {
				flattened.add(vec);
			}
		}
		return flattenVectors(flattened);
	}

	public final String[] getSuffixValues(int templateId) {
		Object key, vec;
		String suffix = new StringBuffer("_").append(templateId).toString();
		ArrayList flattened = new ArrayList();
		for (Enumeration e = this.attachments.keys(); e.hasMoreElements();) {
			if (((String) (key = e.nextElement())).endsWith(suffix)) {
				vec = this.attachments.get(key);
				if (!flattened.contains(vec)) {
					flattened.add(vec);
				}
			}
		}
		return flattenVectors(flattened);
	}

	public final String[] getPageAttachments(SelectionEvent aPage) {
		final int pageId = aPage.getKey().index;
		Object key, vec;
		ArrayList flattened = new ArrayList();
		for (Enumeration e = this.attachments.keys(); e.hasMoreElements();) {
			key = e.nextElement();
			if (new ImageKey((String) key).dataId == pageId) {
				vec = this.attachments.get(key);
				if (!flattened.contains(vec)) {
					flattened.add(vec);
				}
			}
		}
		return flattenVectors(flattened);
	}

	/**
	 * Reduces each attachment to its file name, and adds the settings' dataLabel when extraData is
	 * not empty.
	 */
	public final ArrayList getFileNames() {
		String[] names = getAllAttachments();
		ArrayList list = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			list.add(new File(names[i]).getName());
		}
		if (this.settings.extraData.length > 0) {
			list.add(this.settings.dataLabel);
		}
		return list;
	}

	/**
	 * Merges the lists in order, keeps the first occurrence of each item and turns the items into
	 * strings: [a, b] and [b, c] give a, b, c. The caller's list is emptied.
	 */
	private static String[] flattenVectors(ArrayList flattened) {
		ArrayList list = new ArrayList();
		Object item;
		Vector vec;
		for (int i = 0; i < flattened.size(); i++) {
			vec = (Vector) flattened.get(i);
			for (int j = 0; j < vec.size(); j++) {
				item = vec.get(j);
				if (!list.contains(item)) {
					list.add(item);
				}
			}
		}
		flattened.clear();
		String[] attch = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			attch[i] = list.get(i).toString();
		}
		list.clear();
		return attch;
	}

	// //////////////////////////////////////////
	// manage scripts
	// //////////////////////////////////////////
	public final void putScript(String mapKey, LinkArea key) {
		this.scripts.put(mapKey, key);
	}

	public final void removeScript(String mapKey) {
		this.scripts.remove(mapKey);
	}

	public final void setScriptUrl(String mapKey, String url) {
		// A key without a script is ignored; otherwise the LinkArea's url becomes a new String
		// with the same text.
		if (this.scripts.containsKey(mapKey)) {
			LinkArea via = (LinkArea) this.scripts.get(mapKey);
			via.url = new String(url);
		}
	}

	// //////////////////////////////////////////
	// objects
	// //////////////////////////////////////////
	public final void addPageObjects() {
		// For each record of the open page, and for the page's own record, whose style id is 0 or
		// more but missing from the settings, value96 is set to -1; records with a negative style
		// are left alone.
		if (this.currentPage != null) {
			RecordList pgm = this.currentPage.getRecords();
			for (int i = 0; i < pgm.size; i++) {
				this.resetStyle(pgm.get(i));
			}
			this.resetStyle(this.currentPage.pageComponent.record);
		}
		return;
	}

	private void resetStyle(Record rec) {
		int styleId;
		if ((styleId = rec.getStyle()) >= 0) {
			if (!settings.hasItemId(styleId)) {
				rec.setAttribute(value96, -1);
			}
		}
	}

	/**
	 * Does nothing when the settings hold no item with this id or no page is open; only the
	 * records listed by getRecords are restyled.
	 */
	public final void applyStyle(int itemId) {
		NamedProperties iv;
		if ((iv = settings.findItem(itemId)) != null) {
			if (this.currentPage != null) {
				RecordList pgm = this.currentPage.getRecords();
				for (int i = 0; i < pgm.size; i++) {
					if (pgm.get(i).getStyle() == itemId) {
						ObjectUpdater.applyStyle(pgm.get(i), iv);
					}
				}
			}
		}
		return;
	}

	/**
	 * Return true if the project has a page whose key matches the given key.
	 */
	public final boolean hasKey(ImageKey key) {
		Object node;
		// Postorder walk over the page tree; ImageKey.matches decides whether the keys are equal.
		for (Enumeration e = this.pageRoot.postorderEnumeration(); e.hasMoreElements();) {
			if ((node = e.nextElement()) instanceof PageNode && ((PageNode) node).page.getKey().matches(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Update canvas references to the specified file on the current page.
	 */
	public final void updateFileRefs(File refFile) {
		if (this.currentPage != null) {
			String path = refFile.getPath();
			RecordList fop = this.currentPage.getRecordsFlat();
			File f;
			Record event;
			for (int i = 0; i < fop.size; i++) {
				if ((event = fop.get(i)).component != null) {
					if (event.getType() == 5 && (f = new File(event.getString(value84))).equals(refFile)) {
						((ImageComponent) event.component).setImagePath(path);
					}
					if (event.hasAttribute(value16) && (f = new File(event.getString(value16))).equals(refFile)) {
						event.beginEdit();
					}
				}
			}
		}
	}

	/**
	 * Pages come in postorder of the page tree, so children come before their parent node.
	 */
	public final SelectionEvent[] getPages() {
		Object node;
		ArrayList pages = new ArrayList();
		for (Enumeration e = this.pageRoot.postorderEnumeration(); e.hasMoreElements();) {
			if ((node = e.nextElement()) instanceof PageNode) {
				pages.add(((PageNode) node).page);
			}
		}
		SelectionEvent[] ret = new SelectionEvent[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			ret[i] = (SelectionEvent) pages.get(i);
		}
		return ret;
	}

	/**
	 * Return page with specified id or null.
	 */
	public final SelectionEvent getPageById(short dataId) {
		Object node;
		SelectionEvent sys;
		for (Enumeration e = this.pageRoot.postorderEnumeration(); e.hasMoreElements();) {
			if ((node = e.nextElement()) instanceof PageNode && (sys = ((PageNode) node).page).getKey().dataId == dataId) {
				return sys;
			}
		}
		return null;
	}

	/**
	 * Return first page or null if the project is empty.
	 */
	public final SelectionEvent getFirstPage() {
		Object node;
		// The first PageNode in postorder; closePage uses it to choose the new layout page.
		for (Enumeration e = this.pageRoot.postorderEnumeration(); e.hasMoreElements();) {
			if ((node = e.nextElement()) instanceof PageNode) {
				return ((PageNode) node).page;
			}
		}
		return null;
	}

	/**
	 * Return page indicated by layout mode or null.
	 */
	public final SelectionEvent getCurrentPage() {
		Object node;
		SelectionEvent sys;
		for (Enumeration e = this.pageRoot.postorderEnumeration(); e.hasMoreElements();) {
			// Compares against settings.layoutMode, not the currentPage field, so the result can
			// differ from the page shown in the editor.
			if ((node = e.nextElement()) instanceof PageNode && (sys = ((PageNode) node).page).getKey().index == this.settings.layoutMode) {
				return sys;
			}
		}
		return null;
	}

	/**
	 * True when any node of the page tree holds a KeyValueEntry with at least one key.
	 */
	public final boolean hasContent() {
		for (Enumeration e = this.pageRoot.postorderEnumeration(); e.hasMoreElements();) {
			Object obj;
			if ((obj = ((DefaultMutableTreeNode) e.nextElement()).getUserObject()) instanceof KeyValueEntry && ((KeyValueEntry) obj).keys.size() > 0) {
				return true;
			}
		}
		return false;
	}

	private void registerElement(Template tpl) {
		elements.addItem(tpl);
	}

	/**
	 * Adds a template to the project and stores the given attachments under its new id.
	 */
	public final void addElement(Template elementContainer, Hashtable attachmentz) {
		// A template already in the list is reported in a dialog and is not added again.
		if (this.elements.containsItem(elementContainer)) {
			JOptionPane.showMessageDialog(AppContext.mainFrame, DemoMessages.messages[5], DemoMessages.titles[5], JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// A name that is already taken is replaced by a generated unique one.
		if (this.elements.isNameTaken(elementContainer.name, null)) {
			elementContainer.name = this.elements.createUniqueName();
		}
		// The id is assigned before the attachments are rekeyed, because each attachment key takes
		// it as its subId.
		short id = this.elements.nextFreeIndex();
		elementContainer.setId(id);
		String key;
		Object value;
		ImageKey newkey;
		// Each incoming key keeps its other parts and gets the new id as subId, so the attachments
		// follow the template under its new id.
		for (Enumeration e = attachmentz.keys(); e.hasMoreElements();) {
			key = (String) e.nextElement();
			value = attachmentz.get(key);
			newkey = new ImageKey(key);
			newkey.subId = id;
			this.attachments.put(newkey.toString(), value);
		}
		this.registerElement(elementContainer);
	}

	/**
	 * Runs on its own thread behind a progress dialog. Each given page is loaded into the editor
	 * and, unless it already references the template, gets a reference element at the chosen
	 * bounds with the template's records rendered into it. Loading the next page closes and stores
	 * the previous one through closeCurrent, and at the end the page shown before is shown again.
	 */
	public final void insertTemplate(final Template template, final SelectionEvent[] pages) {
		Thread copyThread = new Thread() {

			public final void run() {
				AppContext.progressDialog.show(Project.this.toString(), Resources.texts[16].replaceAll("#", template.name), "inserttemplate.gif", false);
				try {
					BaseComponent pc;
					Record tempRec;
					SelectionEvent shownPage = Project.this.currentPage;
					// Default bounds, replaced by the template's fixed bounds when it has them, or
					// else by the bounds of its reference on the open page when that page has one.
					Rectangle bounds = new Rectangle(10, 10, 300, 300);
					if (template.hasFixedBounds()) {
						bounds.setBounds(template.bounds);
					} else {
						if (Project.this.currentPage != null) {
							if (Project.this.currentPage.hasTemplate(template.id)) {
								bounds = Project.this.currentPage.templateBounds(template.id, bounds);
							}
						}
					}
					// Progress per page, in percent: with 4 pages the dialog shows 25, 50, 75 and
					// 100. An empty array runs no iteration.
					double step = 100d / (double) pages.length;
					for (int i = 0; i < pages.length; i++) {
						boolean containsTemplate = false;
						RecordList rl = App.pageBuilder.readPageFor(pages[i], Project.this);
						// make sure the page does not contain this template
						ImageKey refKey;
						for (int k = 0; k < rl.size && !containsTemplate; k++) {
							refKey = rl.get(k).getAttribute(value1);
							// References of type 16 and of type 20 to this template both count as
							// already present.
							if ((refKey.type == 16 || refKey.type == 20) && refKey.subId == template.id) {
								containsTemplate = true;
							}
						}
						if (!containsTemplate) {
							// loadPage makes this page current, because createBounds and the
							// insertion below work on currentPage.
							Project.this.loadPage(pages[i], rl);
							short tplId = template.id;
							tempRec = Project.this.currentPage.createBounds((byte) 16, pages[i].getKey(), bounds);
							// The reference record carries the template id as subId, which
							// addRenderedObjects and resolveOwner use to find the template.
							tempRec.getAttribute(value1).subId = tplId;
							pc = App.elementFactory.createComponent(tempRec, (PlanarImage) null);
							SizerHandler sizer_0_ = new SizerHandler(pc);
							BaseComponent pageComponent = pages[i].pageComponent;
							pages[i].copyLayout(pc, pageComponent);
							pageComponent.insertChild(sizer_0_, pc, 0);
							tempRec.endEdit();
							tempRec.beginEdit();
							Project.this.addRenderedObjects(pc, template.getRecordList(), template, null, null);
						}
						AppContext.progressDialog.setProgress((int) Math.round((i + 1) * step));
					}
					// The page shown before the insertion is loaded again; when none was open, the
					// last processed page stays shown.
					if (shownPage != null) Project.this.showPage(shownPage);
					Thread.sleep(500L);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after success and also after a caught exception, so the dialog is hidden
				// in both cases.
				AppContext.progressDialog.hide();
			}
		};
		copyThread.start();
	}

	/**
	 * Import previously saved page into project.
	 * 
	 * @param inFile
	 *            page file
	 * @param elementz
	 *            list of elements used on the imported page
	 * @param fatz
	 *            attachments associated with the imported page
	 * @param tempId
	 *            id of the imported page
	 */
	public final SelectionEvent importPage(File inFile, ArrayList elementz, Hashtable fatz, short tempId) {
		Template containedElement;
		RecordList rl;
		Record event;
		try {
			Template fetched;
			// trans maps each template id used in the file to the id it gets here. A template
			// whose origin matches one already present reuses that id; any other is renamed if
			// needed, given the next free index and registered.
			int totalElements = elementz.size();
			Hashtable trans = new Hashtable(totalElements);
			for (int i = 0; i < totalElements; i++) {
				fetched = (Template) elementz.get(i);
				if ((containedElement = this.elements.findItem(fetched.origin)) != null) {
					trans.put(new Short(fetched.id), new Short(containedElement.id));
				} else {
					if (this.elements.isNameTaken(fetched.name, null)) {
						fetched.name = this.elements.createUniqueName();
					}
					short newId = this.elements.nextFreeIndex();
					short origId = fetched.id;
					trans.put(new Short(origId), new Short(newId));
					fetched.setId(newId);
					this.registerElement(fetched);
				}
			}
			// The records are read after trans is complete, because each subId in them is
			// translated through it.
			rl = App.pageBuilder.readPageFile(inFile);
			for (int i = 0; i < rl.size; i++) {
				event = rl.get(i);
				// Record 0 is the page itself: it gets a free name if its name is in use, and
				// tempId as both dataId and index, as createPage gives a new page.
				if (i == 0) {
					if (this.isNameUsed(event.getString(value3), event)) {
						event.set(value3, this.newPageName());
					}
					ImageKey pageKey = event.getAttribute(value1);
					pageKey.dataId = tempId;
					pageKey.index = tempId;
				} else {
					// Every other record moves to the new page: its owner key always takes the new
					// dataId, and also takes the new index when the owner is the page (type 0).
					ImageKey ownerKey = event.getAttribute(value2);
					ownerKey.dataId = tempId;
					if (ownerKey.type == 0) {
						ownerKey.index = tempId;
					}
					ImageKey objKey = event.getAttribute(value1);
					objKey.dataId = tempId;
					// Records bound to a template get the translated template id.
					if (objKey.subId >= 0) {
						objKey.subId = (Short) trans.get(new Short(objKey.subId));
						// readPageFile gave a template reference the bounds of the template that had
						// its old id here; it takes those of its own template.
						Template own = this.elements.findItemById(objKey.subId);
						if (objKey.type == 16 && own.hasBounds()) event.setBounds(own.bounds);
					}
				}
				if (event.hasAttribute(value87)) {
					event.getPageRef(value87).setRowHeight(tempId);
				}
			}
			rl.setPageId(tempId);
			String key;
			Object value, iVal;
			ImageKey newkey;
			// An attachment of the file is copied only when its key has a subId that trans knows;
			// the key then gets tempId as dataId and the translated subId. Keys with a negative
			// subId are not copied.
			for (Enumeration e = fatz.keys(); e.hasMoreElements();) {
				key = (String) e.nextElement();
				value = fatz.get(key);
				newkey = new ImageKey(key);
				newkey.dataId = tempId;
				if (newkey.subId >= 0 && (iVal = trans.get(new Short(newkey.subId))) != null) {
					newkey.subId = (Short) iVal;
					this.attachments.put(newkey.toString(), value);
				}
			}

			// The page open before is stored and closed; the imported page then becomes current
			// and goes into a new page node.
			this.closeCurrent();
			PopupCanvas ref = (PopupCanvas) App.elementFactory.createComponent(rl.get(0), (PlanarImage) null);
			SizerHandler sizer_1_ = new SizerHandler(ref);
			this.currentPage = new SelectionEvent(ref);
			DefaultMutableTreeNode root = AppContext.pageTree.createPageNode();
			PageNode node = new PageNode(this.currentPage);
			root.add(node);
			this.nodeStructureChanged(root);
			AppContext.pageTree.selectNode(node);
			ref.record.endEdit();
			ref.record.beginEdit();
			sizer_1_.updateHandleVisibility(false);
			// an imported page changes the project, as a new one does
			CommandDispatcher.refreshMenus();
			this.addRenderedObjects(ref, rl, this.currentPage, null, null);
			AppContext.selectionOverlay.setSizer(ref.sizer);
			this.currentPage.prepare();
			Controller.view.update(ref, true, true);
			// The imported page is stored through the page loader at once.
			App.pageLoader.storePage(this.currentPage, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns currentPage as it stands when the method ends, also after a caught exception.
		return this.currentPage;
	}

	/**
	 * Remove this template from list and delete all its occurrences.
	 */
	public final void removeElement(Template tpl) {
		// The template leaves the list before deleteElementObjects removes its reference from the
		// open page and calls the template's delete.
		this.elements.removeItem(tpl);
		this.deleteElementObjects(tpl);
	}

	/**
	 * Delete the object based on this template from the current page, then the template itself.
	 */
	public final void deleteElementObjects(Template reference) {
		if (this.currentPage != null) {
			Controller.view.update(this.currentPage.pageComponent, true, true);
			RecordList pgm = this.currentPage.getRecords();
			ImageKey key;
			// Only the open page is searched, and the loop stops at the first type 16 reference to
			// this template, so at most one element is deleted here.
			for (int i = 0; i < pgm.size; i++) {
				key = pgm.get(i).getAttribute(value1);
				if (key.type == 16 && key.subId == reference.id) {
					App.editActions.deleteComponent(pgm.get(i).component, true, true);
					break;
				}
			}
		}
		reference.delete();
	}

	public final Record findObject(ImageKey key) {
		if (key == null || key.isEmpty()) return null;
		// A null or empty key finds nothing. Type 0 keys are page keys, and each page's own record
		// is tested, whether or not that page is open.
		if (key.type == 0) { // page
			Object e;
			PageNode node;
			Record rec;
			for (Enumeration en = this.pageRoot.postorderEnumeration(); en.hasMoreElements();) {
				if ((e = en.nextElement()) instanceof PageNode && (rec = (node = (PageNode) e).page.pageComponent.record).getAttribute(value1).matches(key)) { return rec; }
			}
			return null;
		}
		// Keys with a template id, other than type 16 and 20 references, are looked up in their
		// template. Everything else is looked up in the current page.
		if (key.subId >= 0 && key.type != 16 && key.type != 20) { // somewhere in a template
			Template tpl;
			if ((tpl = this.elements.findItemById(key.subId)) != null) {
				return tpl.findObject(key);
			}
		} else { // direct in current page
			if (this.currentPage != null) { return this.currentPage.findRecord(key); }
		}
		return null;
	}

	/**
	 * Return object marked by containerId.
	 */
	public final Record findTarget(Record rec) {
		// A record in a template (subId 0 or more and not type 16) resolves through the open page
		// when its container is a type 16 or type 20 reference, and otherwise through
		// Template.locate once the template is found. Any other record resolves through
		// SelectionEvent.pageOf while a page is open. Null when no case applies.
		ImageKey key = rec.getAttribute(value1), containerId = rec.getAttribute(value2);
		if (key.subId >= 0 && key.type != 16) { // somewhere in a template
			if (containerId.type == 16 || containerId.type == 20) { // find direct in current page
				if (this.currentPage != null) { return this.currentPage.findRecord(containerId); }
			} else {
				Template tpl;
				if ((tpl = this.elements.findItemById(key.subId)) != null) { return Template.locate(rec); }
			}
		} else { // must be current page
			if (this.currentPage != null) { return SelectionEvent.pageOf(rec); }
		}
		return null;
	}

	/**
	 * Return records of the codec owning the record.
	 */
	public final RecordList getSiblings(Record element) {
		Codec codec;
		// resolveOwner can return null, for an unknown template id or when no page is open, and
		// then null is returned.
		if ((codec = this.resolveOwner(element.getAttribute(value1), false)) != null) { return codec.siblingsOf(element); }
		return null;
	}

	/**
	 * Returns one more than the largest page dataId, or 0 when there are no pages: dataIds 0 and 3
	 * give 4. Gaps are not reused.
	 */
	public final short nextId() {
		Object obj;
		PageNode tnr;
		short dataId, fz = 0;
		for (Enumeration en = this.pageRoot.postorderEnumeration(); en.hasMoreElements();) {
			if ((obj = en.nextElement()) instanceof PageNode) {
				if ((dataId = ((tnr = (PageNode) obj).page).getKey().dataId) >= fz) {
					fz = (short) (dataId + 1);
				}
			}
		}
		return fz;
	}

	/**
	 * Tries IconSet's first prefix followed by 0, 1, 2 and so on, and returns the first name no
	 * page has: with prefix0 and prefix1 in use it returns prefix2.
	 */
	public final String newPageName() {
		short numb = 0;
		String np = new StringBuffer(String.valueOf(IconSet.prefixes[0])).append(0).toString();
		while (!this.isNameFree(np)) {
			numb++;
			np = new StringBuffer(String.valueOf(IconSet.prefixes[0])).append(numb).toString();
		}
		return np;
	}

	private boolean isNameFree(String name) {
		Object obj;
		PageNode tnr;
		for (Enumeration en = this.pageRoot.postorderEnumeration(); en.hasMoreElements();) {
			if ((obj = en.nextElement()) instanceof PageNode && (tnr = (PageNode) obj).page.pageComponent.record.getString(value3).equals(name)) {
				return false;
			}
		}
		return true;
	}

	public final BaseComponent newPage() {
		// Uses the default page size and the free name and id computed here; createPage does the
		// rest.
		return this.createPage(new Dimension(App.pageDefaults.width, App.pageDefaults.height), this.newPageName(), this.nextId());
	}

	/**
	 * The page key uses dataId for both dataId and index, which getAttachmentsForPage relies on.
	 * The first page created while layoutMode is -1 becomes the layout page. A new page changes the
	 * project, so the save items are enabled as the edition allows.
	 */
	public final BaseComponent createPage(Dimension size, String name, short dataId) {
		// The open page is stored and closed before the new page replaces it.
		this.closeCurrent();
		Record def = ElementFactory.create((byte) 0, new ImageKey((byte) 0, dataId, dataId, (short) -1), new ImageKey(false), name, new Rectangle(0, 0, size.width, size.height));
		PopupCanvas ref = (PopupCanvas) App.elementFactory.createComponent(def, (PlanarImage) null);
		// The new page is also recorded as previousPage, so activate reopens it after a project
		// switch.
		this.previousPage = this.currentPage = new SelectionEvent(ref);
		this.currentPage.prepare();
		final DefaultMutableTreeNode frame = AppContext.pageTree.createPageNode();
		final PageNode node = new PageNode(this.currentPage);
		frame.add(node);
		this.nodeStructureChanged(frame);
		AppContext.pageTree.selectNode(node);
		SizerHandler sizer = new SizerHandler(ref);
		AppContext.selectionOverlay.setSizer(sizer);
		def.endEdit();
		def.beginEdit();
		sizer.updateHandleVisibility(false);
		Controller.view.update(ref, true, true);
		CommandDispatcher.refreshMenus();
		if (this.settings.layoutMode == -1) {
			this.settings.layoutMode = dataId;
		}
		return ref;
	}

	/**
	 * Adds page to the tree and switches to this page.
	 */
	public final void openPage(SelectionEvent page, RecordList pageObjects, BaseComponent renderedPage) {
		closeCurrent();
		this.currentPage = page;
		// Copies the given records into the page component, each keeping its index (modifyParent
		// false), without undo history, and then calls flush on the result.
		AttributeStore result = copyObjects(pageObjects, pageObjects.listRecords(true), page.pageComponent, false, null);
		result.flush();
		this.currentPage.prepare();
		final DefaultMutableTreeNode frame = AppContext.pageTree.createPageNode();
		final PageNode node = new PageNode(this.currentPage);
		frame.add(node);
		this.nodeStructureChanged(frame);
		this.pageModel.nodeChanged(this.pageRoot);
		AppContext.selectionOverlay.setSizer(renderedPage.sizer);
		renderedPage.record.endEdit();
		renderedPage.record.beginEdit();
		renderedPage.sizer.updateHandleVisibility(false);
		AppContext.pageTree.selectNode(node);
		Controller.view.update(renderedPage, true, true);
		App.mainWindow.saveMenuItem.setEnabled(false);
		App.mainWindow.saveAsMenuItem.setEnabled(false);
		// The first page opened while no layout page is set becomes the layout page, using the
		// index of its key.
		if (this.settings.layoutMode == -1) {
			this.settings.layoutMode = renderedPage.record.getAttribute(value1).index;
		}
	}

	/**
	 * Detaches the node from the file tree only; the files on disk stay.
	 */
	public final void removeNode(DefaultMutableTreeNode node) {
		MutableTreeNode parent;
		(parent = (MutableTreeNode) node.getParent()).remove(node);
		this.fileModel.nodeStructureChanged(parent);
	}

	/**
	 * Removes node recursively and deletes all files.
	 */
	public final void deleteNode(DefaultMutableTreeNode node) {
		// Files are deleted before the node is detached, while its children can still be reached.
		this.deleteFilesIn(node);
		MutableTreeNode parent;
		(parent = (MutableTreeNode) node.getParent()).remove(node);
		this.fileModel.nodeStructureChanged(parent);
	}

	/**
	 * Delete the files held by the nodes below node.
	 */
	private void deleteFilesIn(DefaultMutableTreeNode node) {
		// A FileNode child has its file deleted and is not descended into; any other child is
		// searched recursively. Failures of File.delete are ignored.
		final Enumeration en = node.children();
		Object uo;
		DefaultMutableTreeNode tn;
		while (en.hasMoreElements()) {
			if ((uo = (tn = (DefaultMutableTreeNode) en.nextElement()).getUserObject()) instanceof FileNode) {
				((FileNode) uo).file.delete();
			} else {
				this.deleteFilesIn(tn);
			}
		}
	}

	/**
	 * Removes node recursively.
	 */
	public final void removeNodeRecursive(DefaultMutableTreeNode node) {
		// Pages below the node are closed with removeNode false, because their nodes leave the
		// tree together with this subtree.
		this.removeChildPages(node);
		MutableTreeNode parent;
		(parent = (MutableTreeNode) node.getParent()).remove(node);
		this.pageModel.nodeStructureChanged(parent);
	}

	/**
	 * PageNode is tested first, so a page node closes its page rather than being descended into;
	 * other tree nodes are searched recursively.
	 */
	private void removeChildPages(DefaultMutableTreeNode node) {
		final Enumeration e2 = node.children();
		Object uo;
		while (e2.hasMoreElements()) {
			if ((uo = e2.nextElement()) instanceof PageNode) {
				this.closePage(((PageNode) uo).page, false);
			} else if (uo instanceof DefaultMutableTreeNode) {
				this.removeChildPages((DefaultMutableTreeNode) uo);
			}
		}
	}

	/**
	 * Remove page referenced by node from project.
	 */
	public final void closePage(SelectionEvent dest, boolean removeNode) {
		boolean isLast = false;
		// Closing the layout page means another page has to take its place at the end.
		if (dest.getKey().index == this.settings.layoutMode) {
			isLast = true;
		}
		// The editor is cleared and currentPage is set to null only when the closed page is the
		// open one; unlike closeCurrent, the page is not stored.
		if (this.currentPage == dest) {
			Controller.view.update(true, false, false);
			App.mainWindow.saveMenuItem.setEnabled(false);
			App.mainWindow.saveAsMenuItem.setEnabled(false);
			AppContext.selectionOverlay.setSizer((SizerHandler) null);
			this.currentPage = null;
		}
		if (removeNode) {
			PageNode node = dest.treeNode;
			MutableTreeNode parent;
			(parent = (MutableTreeNode) node.getParent()).remove(node);
			this.pageModel.nodeStructureChanged(parent);
		}
		// remove attachments of the page
		short key = dest.getKey().dataId;
		String attKey;
		ImageKey k;
		// Attachments, and scripts below, whose parsed key has the page's dataId are removed.
		for (Enumeration e2 = this.attachments.keys(); e2.hasMoreElements();) {
			if ((k = new ImageKey(attKey = (String) e2.nextElement())).dataId == key) {
				this.attachments.remove(attKey);
			}
		}
		// remove scripts associated with page
		for (Enumeration e2 = this.scripts.keys(); e2.hasMoreElements();) {
			if ((k = new ImageKey(attKey = (String) e2.nextElement())).dataId == key) {
				this.scripts.remove(attKey);
			}
		}
		// remove files, used by page
		String baseName = dest.getKey().toString();
		// Removes the page's files in workDir (<key>.page and <key>.page.jpg) and in prev (its
		// file name under pages, and <index>_size.html under scripts); missing files are skipped.
		File pageDef = new File(workDir, new StringBuffer(String.valueOf(baseName)).append(".page").toString());
		if (pageDef.exists()) pageDef.delete();
		pageDef = new File(workDir, new StringBuffer(String.valueOf(baseName)).append(".page.jpg").toString());
		if (pageDef.exists()) pageDef.delete();
		File pageCache = new File(workDir, "prev");
		File pagDef = new File(new File(pageCache, "pages"), dest.getFileName());
		if (pagDef.exists()) pagDef.delete();
		pagDef = new File(new File(pageCache, "scripts"), new StringBuffer(String.valueOf(dest.getKey().index)).append("_size.html").toString());
		if (pagDef.exists()) pagDef.delete();
		dest.close();
		// The first page left in postorder becomes the layout page, and its node is repainted.
		if (isLast) {
			SelectionEvent sys = this.getFirstPage();
			this.settings.layoutMode = sys.getKey().index;
			this.pageModel.nodeChanged(sys.treeNode);
		}
		System.gc();
	}

	public final int countPages() {
		int total = 0;
		for (Enumeration e2 = this.pageRoot.postorderEnumeration(); e2.hasMoreElements();) {
			if ((e2.nextElement()) instanceof PageNode) {
				total++;
			}
		}
		return total;
	}

	public final void nodeChanged(TreeNode node) {
		this.pageModel.nodeChanged(node);
	}

	public final void nodeStructureChanged(TreeNode node) {
		this.pageModel.nodeStructureChanged(node);
	}

	public final void refreshFileTree(TreeNode node) {
		this.fileModel.nodeStructureChanged(node);
	}

	/**
	 * Creates a table inside parent with one cell per value; values are given as rows of columns.
	 */
	public final BaseComponent createTable(BaseComponent pkg, Rectangle bounds, String[][] values) {
		Codec codec;
		Record tblRec;
		// Every record made here goes into one ItemUndoableEdit, added to the open page at the
		// end, so a single undo removes the table together with its cells.
		ItemUndoableEdit cs2 = new ItemUndoableEdit(pkg);
		ImageKey data = pkg.record.getAttribute(value1);
		// The table record is made in the codec that owns pkg, either a template or the open page.
		tblRec = (codec = this.resolveOwner(data, false)).createBounds((byte) 22, data, bounds);
		cs2.add(tblRec, true, true);
		BaseComponent tableBase = App.elementFactory.createComponent(tblRec, (PlanarImage) null);
		SizerHandler sizer = new SizerHandler(tableBase);
		codec.copyLayout(tableBase, pkg);
		pkg.insertChild(sizer, tableBase, 0);
		tblRec.endEdit();
		tblRec.beginEdit();
		// add cells
		int rowCount = values.length, colCount = values[0].length;
		Rectangle cellRect;
		Record cellRec;
		// values needs at least one row, and each row is read with as many columns as the first.
		// The widths use integer division, so the remainder is dropped: a value7 of 301 with 3
		// columns gives cells 100 wide at x 0, 100 and 200. Math.round leaves an int unchanged.
		int cellW = Math.round(tblRec.getInt(value7) / colCount), cellH = Math.round(tblRec.getInt(value8) / rowCount);
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < colCount; col++) {
				cellRect = new Rectangle(col * cellW, row * cellH, cellW, cellH);
				// Each cell has zero margins and gets its text from values[row][col].
				cellRec = createCellFull(codec, tblRec, row, col, 1, 1, new Padding(0, 0, 0, 0), cellRect, null);
				cellRec.getText(value83).setText(values[row][col]);
				cs2.add(cellRec, false, true);
			}
		}
		// insert rendered table
		ObjectUpdater.syncAttributes(pkg.record, tableBase.record, 0);
		CommandDispatcher.select((byte) 0);
		Controller.view.update(tableBase, true, true);
		this.currentPage.add(cs2);
		// modeKey goes back to 0 once the element is made, as in createObject.
		Controller.modeKey = 0;
		return tableBase;
	}

	/**
	 * Creates object of specified type inside parent within bounds.
	 */
	public final BaseComponent createObject(byte type, BaseComponent parent, Rectangle bounds, ImageData appVectorBackground) {
		Record objRecord;
		BaseComponent firstCell = null;
		BaseComponent objComponent;
		// cs2 collects every record made below and becomes one undo step on the open page.
		ItemUndoableEdit cs2 = new ItemUndoableEdit(parent);
		ImageKey key = parent.record.getAttribute(value1);
		Codec codec;
		// Type 16 makes a template reference. With a template waiting in
		// Controller.pendingComponent, the reference points to it, shows its records and consumes
		// it; without one, a new empty template with a unique name and the next free index is
		// registered first.
		if (type == 16) {
			if (Controller.pendingComponent != null) {
				short refId = Controller.pendingComponent.id;
				if (Controller.pendingComponent.hasFixedBounds()) {
					bounds.setBounds(Controller.pendingComponent.bounds);
				}
				// References are made by the open page's createBounds, not by the codec that
				// resolveOwner would give.
				objRecord = this.currentPage.createBounds(type, key, bounds);
				objRecord.getAttribute(value1).subId = refId;
				cs2.add(objRecord, true, true);
				objComponent = App.elementFactory.createComponent(objRecord, (PlanarImage) null);
				SizerHandler sizer = new SizerHandler(objComponent);
				this.currentPage.copyLayout(objComponent, parent);
				parent.insertChild(sizer, objComponent, 0);
				objRecord.endEdit();
				objRecord.beginEdit();
				this.addRenderedObjects(objComponent, Controller.pendingComponent.getRecordList(), Controller.pendingComponent, cs2, null);
				Controller.pendingComponent = null;
			} else {
				short refId = this.elements.nextFreeIndex();
				this.registerElement(new Template(this.elements.createUniqueName(), refId, bounds));
				objRecord = this.currentPage.createBounds(type, key, bounds);
				objRecord.getAttribute(value1).subId = refId;
				cs2.add(objRecord, true, true);
				objComponent = App.elementFactory.createComponent(objRecord, (PlanarImage) null);
				SizerHandler sizer = new SizerHandler(objComponent);
				this.currentPage.copyLayout(objComponent, parent);
				parent.insertChild(sizer, objComponent, 0);
				objRecord.endEdit();
				objRecord.beginEdit();
			}
		} else {
			// Every other type is made in the codec that owns parent.
			codec = this.resolveOwner(key, false);
			GifReader app = null;
			// A GIF is read only when the edition allows animation, the type is 5, a file is given
			// and its name ends in .gif in any case; a read failure leaves app null, and the
			// element is then made as a plain picture.
			if (ProductInfo.allowsAnimation() && type == 5 && appVectorBackground != null && appVectorBackground.file.getName().toLowerCase().endsWith(".gif")) {
				try {
					app = new GifReader();
					app.load(appVectorBackground.file.getPath());
				} catch (Exception e) {
					e.printStackTrace();
					app = null;
				}
			}
			// special case for animated gif files
			if (app != null && app.frameCount > 1 && JOptionPane.showConfirmDialog(AppContext.mainFrame, DemoMessages.messages[19], DemoMessages.titles[19], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				// A GIF with more than one frame becomes a type 4 element once the user says yes,
				// sized to the GIF.
				type = 0x4;
				bounds.setSize(app.getSize());
				objRecord = codec.createBounds((byte) 4, key, bounds);
				cs2.add(objRecord, true, true);
				objComponent = App.elementFactory.createComponent(objRecord, (PlanarImage) null);
				SizerHandler sizer = new SizerHandler(objComponent);
				codec.copyLayout(objComponent, parent);
				parent.insertChild(sizer, objComponent, 0);
				objRecord.endEdit();
				objRecord.beginEdit();
				try {
					String name = appVectorBackground.file.getName();
					// Drops the last four characters, the .gif suffix: run.gif gives run, and the
					// frames are written as run_0.jpg, run_1.jpg and so on in workDir.
					name = name.substring(0, name.length() - 4);
					for (int i = 0; i < app.frameCount; i++) {
						// The int overload of createItem adds a type 14 item for frame i, and the
						// item gets that frame's data from the reader.
						Record itemRec = createItem(codec, objRecord, i);
						itemRec.setAttribute(value56, app.getFrameData(i));
						cs2.add(itemRec, false, true);
						BufferedImage fim = app.getFrame(i);
						// Each frame is painted over white on a compatible image and then
						// JPEG-encoded at quality 0.5, so transparent pixels come out white.
						BufferedImage file = AppContext.mainFrame.graphicsConfig.createCompatibleImage(fim.getWidth(), fim.getHeight());
						Graphics2D gipeg;
						(gipeg = file.createGraphics()).setPaint(Color.white);
						gipeg.fill(new Rectangle(0, 0, fim.getWidth(), fim.getHeight()));
						gipeg.drawImage(fim, 0, 0, null);
						gipeg.dispose();
						File f = new File(this.workDir, new StringBuffer(String.valueOf(name)).append("_").append(i).append(".jpg").toString());
						BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(f, false));
						try {
							JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(fos);
							JPEGEncodeParam param;
							(param = encoder.getDefaultJPEGEncodeParam(file)).setQuality(0.5f, false);
							encoder.setJPEGEncodeParam(param);
							encoder.encode(file);
						} finally {
							fos.close();
						}
						// A type 5 picture record inside the item holds the JPEG file name and
						// shows the drawn image.
						Record tile;
						(tile = codec.createBounds((byte) 5, itemRec.getAttribute(value1), new Rectangle(file.getWidth(), file.getHeight()))).set(value84, f.getName());
						BaseComponent objImgComponent = App.elementFactory.createComponent(tile, new RenderedImageAdapter(file));
						codec.copyLayout(objImgComponent, itemRec.component);
						itemRec.component.insertChild(new SizerHandler(objImgComponent), objImgComponent, 0);
						ObjectUpdater.syncAttributes(itemRec, tile, 0);
						tile.endEdit();
						tile.beginEdit();
						cs2.add(tile, false, true);
					}
				} catch (Exception e) {
					// A failure while writing frames is printed and ends the loop; the frame
					// counts below are still set from the reader.
					e.printStackTrace();
				}
				objRecord.setAttribute(value52, app.frameCount); // total frame count
				objRecord.setAttribute(value51, 0); // current frame
			} else {
				boolean confirmed = true;
				int rowCnt = 0, colCnt = 0;
				Padding margins = null;
				// Type 22 first asks for rows, columns and margins; cancelling selects tool 0 and
				// returns null with nothing added.
				if (type == 22) {
					GridSizeDialog dialog = GridSizeDialog.getInstance();
					dialog.show();
					if (dialog.confirmed) {
						rowCnt = dialog.getRows();
						colCnt = dialog.getCols();
						margins = dialog.getMargins();
					} else {
						confirmed = false;
					}
				}
				if (confirmed == false) {
					CommandDispatcher.select((byte) 0);
					return null;
				}
				objRecord = codec.createBounds(type, key, bounds);
				cs2.add(objRecord, true, true);
				PlanarImage img = null;
				// only a picture takes the file of the catalogue's picture
				if (appVectorBackground != null && type == 5) {
					img = appVectorBackground.image;
					File file = appVectorBackground.file;
					String fileName = file.getName();
					// A name with special characters is copied under an ASCII-safe name into
					// workDir, and the record points to the copy.
					if (App.fontHelper.containsSpecialChar(fileName)) {
						fileName = ResourceLoader.toAsciiSafe(fileName);
						File safeFile = new File(this.workDir, fileName);
						App.fileManager.copyFile(file, safeFile);
						file = safeFile;
					}
					objRecord.set(value84, file.getPath());
					if (type == 5) {
						// value103 gets the name without its extension: photo.png gives photo, and
						// a name whose only dot is at the start, such as .png, is kept whole.
						int dot = fileName.lastIndexOf('.');
						objRecord.set(value103, dot > 0 ? fileName.substring(0, dot) : fileName);
					}
				}
				objComponent = App.elementFactory.createComponent(objRecord, img);
				SizerHandler sizer = new SizerHandler(objComponent);
				codec.copyLayout(objComponent, parent);
				parent.insertChild(sizer, objComponent, 0);
				objRecord.endEdit();
				objRecord.beginEdit();
				if (type == 7) {
					// The byte literal picks the createItem overload that makes a type 15 item for
					// type 7; the int literal below picks the type 14 overload for type 4.
					Record itemRec = createItem(codec, objRecord, (byte) 0);
					cs2.add(itemRec, false, true);
					objRecord.setAttribute(value59, true);
					objRecord.setAttribute(value63, (byte) 0);
				} else if (type == 4) {
					Record itemRec = createItem(codec, objRecord, 0);
					cs2.add(itemRec, false, true);
					objRecord.setAttribute(value52, 1);
					objRecord.setAttribute(value51, 0);
				} else if (type == 22) {
					// Cells are value7 and value8 divided by the counts, and the last column and
					// row take what is left of bounds: with width 301, 3 columns and value7 equal
					// to that width, the cells are 100, 100 and 101 wide.
					int row, col, cellW = Math.round(objRecord.getInt(value7) / colCnt), cellH = Math.round(objRecord.getInt(value8) / rowCnt), x, y, width, height;
					for (row = 0; row < rowCnt; row++) {
						for (col = 0; col < colCnt; col++) {
							x = col * cellW;
							y = row * cellH;
							width = col == colCnt - 1 ? bounds.width - x : cellW;
							height = row == rowCnt - 1 ? bounds.height - y : cellH;
							Record cellRec = createCellFull(codec, objRecord, row, col, 1, 1, margins, new Rectangle(x, y, width, height), null);
							cs2.add(cellRec, false, true);
							// The first cell is kept so the view update receives it instead of the
							// table.
							if (row == 0 && col == 0) {
								firstCell = cellRec.component;
							}
						}
					}
				}
			}
		}
		ObjectUpdater.syncAttributes(parent.record, objComponent.record, 0);
		CommandDispatcher.select((byte) 0);
		Controller.view.update(firstCell != null ? firstCell : objComponent, true, true);
		this.currentPage.add(cs2);
		Controller.modeKey = 0;
		// A new type 3 element starts in mode 1, which canPaste treats as text being edited in
		// place.
		if (type == 3) {
			((TextPanel) objComponent).setMode((byte) 1);
		}
		return objComponent;
	}

	/**
	 * Attach specified object to parent component
	 */
	public final BaseComponent linkObject(Record objRecord, BaseComponent parent) {
		BaseComponent objComponent;
		ImageKey key = parent.record.getAttribute(value1);
		byte objType = objRecord.getType();
		Codec codec;
		// Reattaches an existing record. A type 16 reference gets its template's records rendered
		// only when the template's isShown is true.
		if (objType == 16) {
			objComponent = App.elementFactory.createComponent(objRecord, (PlanarImage) null);
			SizerHandler sizer = new SizerHandler(objComponent);
			this.currentPage.copyLayout(objComponent, parent);
			parent.insertChild(sizer, objComponent, 0);
			objRecord.endEdit();
			objRecord.beginEdit();
			Template template = this.elements.findItemById(objRecord.getAttribute(value1).subId);
			if (template.isShown()) { // copy new template layout if visible
				this.addRenderedObjects(objComponent, template.getRecordList(), template, null, null);
			}
		} else {
			codec = this.resolveOwner(key, false);
			objComponent = App.elementFactory.createComponent(objRecord, (PlanarImage) null);
			codec.copyLayout(objComponent, parent);
			// A type 15 item sets the parent's flag for its position (value59 to value62 for
			// positions 0 to 3) before addSlot; any other position sets no flag.
			if (objType == 15) {
				switch (objRecord.getByte(value64)) {
				case 0:
					parent.record.setAttribute(value59, true);
					break;
				case 1:
					parent.record.setAttribute(value60, true);
					break;
				case 2:
					parent.record.setAttribute(value61, true);
					break;
				case 3:
					parent.record.setAttribute(value62, true);
					break;
				default:
					break;
				}
				((SlotPanel) parent).addSlot((ContextMenuPanel2) objComponent, objRecord.getByte(value64));
			} else if (objType == 14) {
				int idx;
				((RowPanel) parent).add((SelectionTool) objComponent);
				// Each type 14 item linked here raises the parent's value52 by one, so relinking
				// the items of a type 4 element, whose value52 is reset to 0 below, counts them up
				// again.
				idx = parent.record.getInt(value52);
				parent.record.setAttribute(value52, idx + 1);
			} else {
				parent.insertChild(new SizerHandler(objComponent), objComponent, 0);
			}
			objRecord.endEdit();
			objRecord.beginEdit();
			if (objType == 7) {
				objRecord.setAttribute(value63, (byte) 0);
			} else if (objType == 4) {
				objRecord.setAttribute(value52, 0);
				objRecord.setAttribute(value51, 0);
			}
		}
		ObjectUpdater.syncAttributes(parent.record, objComponent.record, 0);
		return objComponent;
	}

	/**
	 * Return true if the current page contains an object of type 17.
	 */
	public final boolean hasSpecialObject() {
		Record comp;
		if (this.currentPage != null) {
			// Searches the flat record list of the open page; returns false when no page is open.
			RecordList rl = this.currentPage.getRecordsFlat();
			for (int i = 0; i < rl.size; i++) {
				if ((comp = rl.get(i)).getType() == 17) { return true; }
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Return design object owner (codec).
	 */
	public final Codec resolveOwner(ImageKey parentKey, boolean ignoreSubId) {
		Codec codec;
		// A subId of 0 or more names a template, looked up by id, except that a type 16 reference
		// asked with ignoreSubId belongs to the open page. The result can be null for an unknown
		// template or when no page is open.
		if (parentKey.subId >= 0) {
			if (ignoreSubId && parentKey.type == 16) { // template reference placed directly in current page
				codec = this.currentPage;
			} else {
				codec = this.elements.findItemById(parentKey.subId);
			}
		} else {
			codec = this.currentPage;
		}
		return codec;
	}

	/**
	 * Create item for specified slot, using owner codec or resolving it.
	 */
	public final Record createItem(Codec codec, Record slotRecord, byte posix) {
		Record itemRecord = null;
		ImageKey parentKey = slotRecord.getAttribute(value1);
		// The item takes the slot's size, placed at 0, 0.
		Rectangle bounds = new Rectangle(slotRecord.getBounds().getSize());
		if (codec == null) {
			codec = this.resolveOwner(slotRecord.getAttribute(value1), false);
		}
		itemRecord = codec.createBounds((byte) 15, parentKey, bounds);
		// value64 holds the slot position the item fills, and addSlot uses the same number.
		itemRecord.setAttribute(value64, posix);
		ContextMenuPanel2 item = (ContextMenuPanel2) App.elementFactory.createComponent(itemRecord, (PlanarImage) null);
		SlotPanel slot = (SlotPanel) slotRecord.component;
		codec.copyLayout(item, slot);
		slot.addSlot(item, posix);
		slot.record.endEdit();
		itemRecord.beginEdit();
		// numbered among the slot's children as showing the page numbers them (prepare)
		ObjectUpdater.syncAttributes(slotRecord, itemRecord, 0);
		return itemRecord;
	}

	/**
	 * Create item for specified row, using owner codec or resolving it.
	 */
	public final Record createItem(Codec codec, Record slotRecord, int itemIndex) {
		// Follows the same steps as the byte overload, but makes a type 14 item appended to a
		// RowPanel, with value53 holding its index.
		Record itemRecord = null;
		ImageKey parentKey = slotRecord.getAttribute(value1);
		Rectangle bounds = new Rectangle(slotRecord.getBounds().getSize());
		if (codec == null) {
			codec = this.resolveOwner(slotRecord.getAttribute(value1), false);
		}
		itemRecord = codec.createBounds((byte) 14, parentKey, bounds);
		itemRecord.setAttribute(value53, itemIndex); // item position in row
		SelectionTool wh = (SelectionTool) App.elementFactory.createComponent(itemRecord, (PlanarImage) null);
		RowPanel row = (RowPanel) slotRecord.component;
		codec.copyLayout(wh, row);
		row.add(wh);
		row.record.endEdit();
		itemRecord.beginEdit();
		ObjectUpdater.syncAttributes(slotRecord, itemRecord, 0);
		return itemRecord;
	}

	/**
	 * Create new cell at specified position and within specified bounds, using the margins of the old cell; the table owns the new cell.
	 */
	public final Record createCell(Codec codec, Record tableRecord, int row, int col, Rectangle bounds, Record exCellRecord) {
		// Takes the old cell's padding, and passing exCellRecord makes createCellFull attach the
		// new cell to the table's children.
		return createCellFull(codec, tableRecord, row, col, 1, 1, exCellRecord.getPadding(value99), bounds, exCellRecord);
	}

	/**
	 * Create cell at specified table position, row span and column span using codec.
	 */
	public final Record createCellFull(Codec codec, Record tableRecord, int row, int col, int rowSp, int colSp, Padding margins, Rectangle bounds, Record exCellRecord) {
		// The table's placement is given a copy of bounds before the margins apply, because bounds
		// itself is shrunk below.
		Record cellRecord = null;
		ImageKey parentKey = tableRecord.getAttribute(value1);
		// update table
		tableRecord.getPlacement(value97).addCell(row, col, rowSp, colSp, new Rectangle(bounds));
		if (codec == null) {
			codec = this.resolveOwner(tableRecord.getAttribute(value1), false);
		}
		cellRecord = codec.createBounds((byte) 23, parentKey, bounds);
		cellRecord.set(value98, new CellPosition(row, col)); // row, col
		cellRecord.set(value99, margins.toValues());
		// Shrinks bounds in place, so the caller's Rectangle changes: (0, 0, 100, 50) with left 2,
		// top 3, right 4 and bottom 5 becomes (2, 3, 94, 42).
		bounds.x += margins.left;
		bounds.y += margins.top;
		bounds.width -= margins.left + margins.right;
		bounds.height -= margins.top + margins.bottom;
		cellRecord.setBounds(bounds);
		// Only cells made from an existing cell go through attachChildren.
		if (exCellRecord != null) {
			ObjectUpdater.attachChildren(tableRecord, new Record[] { cellRecord }, false);
		}
		CellView cell = (CellView) App.elementFactory.createComponent(cellRecord, (PlanarImage) null);
		codec.copyLayout(cell, tableRecord.component);
		tableRecord.component.insertChild(new SizerHandler(cell), cell, 0);
		cell.record.endEdit();
		cellRecord.beginEdit();
		return cellRecord;
	}

	/**
	 * Update layout of specified cell
	 */
	public final void layoutCell(RecordList oldc, CellOverlay curCell, int row, int col, int rowspan, int colspan, Padding margins, Rectangle bounds) {
		// modify table
		curCell.record.getPlacement(value97).addCell(row, col, rowspan, colspan, new Rectangle(bounds));
		// modify cell
		Record cellRecord = oldc.get(0);
		// The first record of oldc is the cell; its position, margins and shrunken bounds are
		// updated before it is copied.
		cellRecord.set(value98, new CellPosition(row, col)); // row, col
		cellRecord.set(value99, margins.toValues());
		bounds.x += margins.left;
		bounds.y += margins.top;
		bounds.width -= margins.left + margins.right;
		bounds.height -= margins.top + margins.bottom;
		cellRecord.setBounds(bounds);
		// copy cell to table
		RecordList pack = new RecordList(1);
		pack.add(oldc.get(0));
		// Copies the cell into curCell with modifyParent true, which puts the copy at index 0, and
		// then refreshes each record written.
		AttributeStore result = this.copyObjects(oldc, pack, curCell, true, null);
		for (int i = 0; i < result.writer.size; i++) {
			ObjectUpdater.refresh(result.writer.get(i), false);
		}
	}

	/**
	 * history is cleared first, so it holds only this copy's records. A target with a subId of 0
	 * or more copies into its template, skipped when that template is unknown; any other target
	 * copies into the open page, and with neither the result stays empty. result.attributes maps
	 * each old key to its new one.
	 */
	public final AttributeStore copyObjects(RecordList oldc, RecordList newc, BaseComponent target, boolean modifyParent, ObjectListEdit history) {
		AttributeStore result = new AttributeStore(oldc.size);
		if (history != null) {
			history.clear();
		}
		ImageKey parentKey = target.record.getAttribute(value1);
		// resolve current child codec
		Template codec;
		if (parentKey.subId >= 0) {
			if ((codec = this.elements.findItemById(parentKey.subId)) != null) {
				this.copyChildren(codec, oldc, newc, target, modifyParent, history, result);
			}
		} else if (this.currentPage != null) {
			this.copyChildren(this.currentPage, oldc, newc, target, modifyParent, history, result);
		}
		return result;
	}

	/**
	 * Each record of newc is copied and, when target accepts its type, cloned, added to history as
	 * a top-level entry, laid out, linked into target and followed by its nested records from
	 * oldc. Once all are placed, type 7 panels refresh their slot visibility, type 4 panels lay
	 * out their rows, and the view is updated once.
	 */
	private void copyChildren(Codec codec, RecordList oldc, RecordList newc, BaseComponent target, boolean modifyParent, ObjectListEdit history, AttributeStore result) {
		Record exRec, newRec;
		BaseComponent newComp;
		ImageKey key;
		ComponentList complist = new ComponentList(newc.size);
		RecordList packet = new RecordList(newc.size);
		for (int i = 0; i < newc.size; i++) {
			// exRec and newRec are the same copy, so history receives the record with the changes
			// cloneObject makes.
			newRec = (exRec = newc.get(i).copyRecord());
			// The key is copied before cloneObject replaces value1, so it keeps the old type,
			// subId and index for the lookup of nested records.
			key = newRec.getAttribute(value1).copy();
			if (target.record.matches(newRec.getType())) {
				newComp = cloneObject(codec, newRec, key, target, modifyParent, result, history != null);
				if (history != null) {
					history.add(exRec, true, true);
				}
				complist.add(newComp);
				codec.copyLayout(newComp, target);
				packet.add(newComp.record);
				linkClone(key, newComp, target, newRec);
				// copy children
				this.copyNested(codec, key, oldc, packet, newComp, modifyParent, history, result);
			}
		}
		result.writer.addAll(packet.toList());
		for (int i = 0; i < packet.size; i++) {
			byte type;
			if ((type = packet.get(i).getType()) == 7) {
				((SlotPanel) packet.get(i).component).refreshSlotVisibility();
			} else if (type == 4) {
				((RowPanel) packet.get(i).component).layoutRows();
			}
		}
		Controller.view.update(complist, true, true);
	}

	private void copyNested(Codec codec, ImageKey key, RecordList oldc, RecordList newc, BaseComponent target, boolean modifyParent, ObjectListEdit history, AttributeStore result) {
		Record exRec, newRec;
		BaseComponent newComp;
		ImageKey key2;
		// template references: render the objects of the template
		if (key.type == 16 || key.type == 20) {
			Template template = this.elements.findItemById(key.subId);
			this.addRenderedObjects(target, template.getRecordList(), template, null, null);
			return;
		}
		// else copy everything: a button's states and an animation's frames the highest index first, as
		// a page is built (addRenderedObjects), so that they keep the order the page file gives them;
		// other elements the lowest first when they keep their index, so that linkClone puts each at
		// its own, and the highest first when modifyParent puts each on top (index 0)
		boolean slots = target instanceof SlotPanel || target instanceof RowPanel;
		RecordList packet = oldc.recordsOf(key, slots || modifyParent);
		if (!slots && !modifyParent) packet.sortByIndex();
		for (int i = 0; i < packet.size; i++) {
			newRec = (exRec = packet.get(i).copyRecord());
			key2 = newRec.getAttribute(value1).copy();
			// A record whose type target does not accept is skipped together with its whole
			// subtree.
			if (target.record.matches(newRec.getType())) {
				newComp = cloneObject(codec, newRec, key2, target, modifyParent, result, history != null);
				if (history != null) {
					history.add(exRec, false, true);
				}
				codec.copyLayout(newComp, target);
				newc.add(newComp.record);
				linkClone(key2, newComp, target, newRec);
				// copy children
				this.copyNested(codec, key2, oldc, newc, newComp, modifyParent, history, result);
			}
		}
	}

	/**
	 * Gives the record a new key from the codec, records old to new in result, makes newOwner its
	 * owner, encodes its name through the codec and, with modifyParent, sets value6 to 0; then
	 * builds the component.
	 */
	private static BaseComponent cloneObject(Codec codec, Record exRec, ImageKey key, BaseComponent newOwner, boolean modifyParent, AttributeStore result, boolean undoable) {
		ImageKey oldKey = exRec.getAttribute(value1).copy(), newOwnerKey;
		ImageKey newKey = codec.createSpec(key.type, key.subId);
		// An element an undo step puts back where it was keeps its address while no other element
		// has it, so the older undo steps that hold its record find it again.
		if (undoable && newKey.dataId == oldKey.dataId && newKey.subId == oldKey.subId && Controller.getProject().findObject(oldKey) == null) newKey.index = oldKey.index;
		result.attributes.put(oldKey, newKey);
		exRec.set(value1, newKey);
		if ((newOwnerKey = newOwner.record.getAttribute(value1).copy()).type == 16) {
			newOwnerKey.type = 20; // reference
			newOwnerKey.index = newOwnerKey.subId;
			newOwnerKey.dataId = -1;
		}
		exRec.set(value2, newOwnerKey);
		exRec.set(value3, codec.encodeName(exRec.getString(value3)));
		if (modifyParent) {
			exRec.setAttribute(value6, 0);
		}
		return App.elementFactory.createComponent(exRec, (PlanarImage) null);
	}

	/**
	 * Type 15 items go into the parent slot at their value64 position, and type 14 items are
	 * appended to the parent row. Any other element is inserted at the position the parent's child
	 * order gives for its value6, then synced and placed.
	 */
	private static void linkClone(ImageKey key, BaseComponent newComp, BaseComponent parent, Record rec) {
		if (key.type == 15) {
			SlotPanel slot = (SlotPanel) parent;
			ContextMenuPanel2 item = (ContextMenuPanel2) newComp;
			slot.addSlot(item, item.record.getByte(value64));
			item.record.endEdit();
			item.record.beginEdit();
			return;
		}
		if (key.type == 14) {
			RowPanel row = (RowPanel) parent;
			SelectionTool item = (SelectionTool) newComp;
			row.add(item);
			item.record.endEdit();
			item.record.beginEdit();
			return;
		}
		int idx = rec.getInt(value6);
		parent.insertChild(new SizerHandler(newComp), newComp, parent.record.getChildOrder().toPosition(idx));
		rec.endEdit();
		rec.beginEdit();
		ObjectUpdater.syncAttributes(parent.record, newComp.record, idx);
		ObjectUpdater.placeNode(parent, newComp, rec.getInt(value6));
	}

	/**
	 * Return true if name is used by another page or by the owner of a selected object.
	 */
	public final boolean isNameUsedGlobally(String name) {
		// For each selected element, a page selection checks the other page names, and every
		// selection also asks its owner codec, resolved with ignoreSubId true, through
		// writeRecord(name, scanTarget). The active cell's record is passed as the record not to
		// count.
		ComponentList vec = Controller.view.selectedItems;
		Record scanTarget = Controller.view.activeCell.record;
		for (int i = 0; i < vec.size; i++) {
			if (vec.get(i).record.getType() == 0 && this.isNameUsed(name, scanTarget)) { return true; }
			if (this.resolveOwner(vec.get(i).record.getAttribute(value1), true).writeRecord(name, scanTarget)) { return true; }
		}
		return false;
	}

	/**
	 * Compares against the value3 name of every page record except exRec, so a page can keep its
	 * own name.
	 */
	public final boolean isNameUsed(String name, Record exRec) {
		Object obj;
		PageNode tnr;
		Record rec;
		for (Enumeration en = this.pageRoot.preorderEnumeration(); en.hasMoreElements();) {
			if ((obj = en.nextElement()) instanceof PageNode && (rec = (tnr = (PageNode) obj).page.pageComponent.record) != exRec && rec.getString(value3).equals(name)) { return true; }
		}
		return false;
	}

	/**
	 * Only the open page and the templates are checked.
	 */
	public final boolean hasUnsaved() {
		if (this.currentPage != null && this.currentPage.hasChanges()) { return true; }
		if (this.elements.anyItemDirty()) { return true; }
		return false;
	}

	/**
	 * Does nothing when no page is open. Otherwise the page is stored through the page loader
	 * before it closes, and is remembered as previousPage.
	 */
	private void closeCurrent() {
		if (this.currentPage != null) {
			// the actions window shows an element of the page left: it closes with it
			if (EditCallback.shown != null) EditCallback.shown.close();
			this.previousPage = this.currentPage;
			App.pageLoader.storePage(this.currentPage, this);
			this.currentPage.close();
			this.currentPage = null;
			System.gc();
		}
	}

	/**
	 * Matches on the index of each page's key; an unknown id does nothing.
	 */
	public final void openPageById(int id, boolean animate) {
		SelectionEvent sys;
		SelectionEvent[] pages = this.getPages();
		for (int i = 0; i < pages.length; i++) {
			if ((sys = pages[i]).getKey().index == id) {
				this.switchPage(sys, animate);
				return;
			}
		}
	}

	/**
	 * Does nothing for the page already open. With animate, the page loads on a new thread behind
	 * a progress dialog, and the method returns before the page is shown.
	 */
	public final void switchPage(final SelectionEvent dest, final boolean animate) {
		try {
			if (this.currentPage == dest) return;
			if (animate) {
				Thread loadThread = new Thread() {

					public final void run() {
						AppContext.progressDialog.show(new StringBuffer(String.valueOf(Project.this.toString())).append(" - ").append(dest.pageComponent.record.getString(value3))
								.toString(), Resources.texts[9], "new.gif", false);
						Project.this.showPage(dest);
						AppContext.progressDialog.hide();
					}
				};
				loadThread.start();
			} else {
				this.showPage(dest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPage(SelectionEvent dest) {
		this.loadPage(dest, null);
	}

	/**
	 * Replace current page with supplied page.
	 */
	private void loadPage(SelectionEvent dest, RecordList destRecs) {
		// Closes and stores the open page, makes dest current, applies its named style when the
		// settings have it, reads its records unless they are given, renders them under the page
		// component with progress, then prepares the page and reports the unknown fonts it uses.
		try {
			closeCurrent();
			AppContext.selectionOverlay.setSizer((SizerHandler) null);
			this.currentPage = dest;
			BaseComponent pc = this.currentPage.pageComponent;
			int styleId;
			NamedProperties nv;
			if ((styleId = pc.record.getStyle()) != -1) {
				if ((nv = this.settings.findItem(styleId)) != null) {
					ObjectUpdater.applyStyle(pc.record, nv);
				}
			}
			pc.record.endEdit();
			pc.record.beginEdit();
			pc.sizer.updateHandleVisibility(false);
			App.mainWindow.saveMenuItem.setEnabled(false);
			App.mainWindow.saveAsMenuItem.setEnabled(false);
			if (destRecs == null) {
				destRecs = App.pageBuilder.readPageFor(dest, this);
			}
			ProgressStepper os = new ProgressStepper(0, destRecs.size);
			this.addRenderedObjects(dest.pageComponent, destRecs, this.currentPage, null, os);
			AppContext.selectionOverlay.setSizer(pc.sizer);
			this.currentPage.prepare();
			Controller.view.update(pc, true, true);
			Vector v2;
			(v2 = new Vector(1)).add(this.currentPage);
			this.updateFonts(v2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renders the records of pageElements whose owner is parentComponent's key, then recurses into
	 * each one: a type 16 reference continues with its template's records and codec and no
	 * history, anything else with the same list. A record naming an unknown template is skipped
	 * together with its subtree.
	 */
	private void addRenderedObjects(BaseComponent parentComponent, RecordList pageElements, Codec codec, ItemUndoableEdit history, ProgressStepper os) {
		BaseComponent newComponent;
		Record newRec;
		// find attached objects by current parent Id
		RecordList packet = pageElements.recordsOf(parentComponent.record.getAttribute(value1),
				true);
		for (int i = 0; i < packet.size; i++) {
			ImageKey key = packet.get(i).getAttribute(value1);
			if (key.subId >= 0) { // skip templates that are not present
				if (this.elements.findItemById(key.subId) == null) { continue; }
			}
			// A record that already has a component reuses it, with its existing sizer's bounds
			// synced, so showing a page again builds no new components for such records.
			newComponent = (newRec = packet.get(i)).component != null ? newRec.component : App.elementFactory.createComponent(packet.get(i), (PlanarImage) null);
			// Components of a page take their layout from the page; components of a template are
			// bound to a node of the template instead.
			if (codec instanceof SelectionEvent) {
				codec.copyLayout(newComponent, parentComponent);
			} else { // template
				newComponent.node = ((Template) codec).bind(packet.get(i).getAttribute(value1));
			}
			byte type;
			if ((type = packet.get(i).getType()) == 15) {
				SlotPanel slot = (SlotPanel) parentComponent;
				ContextMenuPanel2 slitem = (ContextMenuPanel2) newComponent;
				slot.addSlot(slitem, slitem.record.getByte(value64));
				slitem.record.endEdit();
				slitem.record.beginEdit();
			} else if (type == 14) {
				RowPanel row = (RowPanel) parentComponent;
				SelectionTool item = (SelectionTool) newComponent;
				row.add(item);
				item.record.endEdit();
				item.record.beginEdit();
			} else {
				SizerHandler sizer;
				if (newComponent.sizer != null) {
					(sizer = newComponent.sizer).syncBounds(false);
				} else {
					sizer = new SizerHandler(newComponent);
				}
				parentComponent.insertChild(sizer, newComponent, 0);
				packet.get(i).endEdit();
				packet.get(i).beginEdit();
			}
			if (history != null) {
				history.add(packet.get(i), false, true);
			}
			if (os != null) {
				os.advance();
			}
			// recur embedded (render self, then recur children)
			if (key.type == 16) { // template reference
				Template template = this.elements.findItemById(key.subId);
				this.addRenderedObjects(newComponent, template.getRecordList(), template, null, os);
			} else {
				this.addRenderedObjects(newComponent, pageElements, codec, history, os);
			}
		}
		// The parent is refreshed once, after all its children are in.
		ObjectUpdater.refresh(parentComponent.record, false);
	}

	/**
	 * Returns true only when a cached copy exists for the record's key, oldFile exists, and the
	 * bounds, the value83 text, the value86 border and each App.propertyNames attribute held by
	 * both records are equal; attributes held by only one record are not compared. Any other case
	 * stores a fresh copy under the key and returns false, so the next call compares against this
	 * state. A record that is not opaque returns false and leaves the cache alone.
	 */
	public final boolean isCachedUnchanged(Record exRec, File oldFile) {
		if (!exRec.isOpaque()) return false;
		ImageKey key = exRec.getAttribute(value1);
		if (this.cachedObjects.containsKey(key) && oldFile.exists()) {
			Record cacheRec = (Record) cachedObjects.get(key);
			// compare bounds
			boolean v = true;
			if (!(cacheRec.getBounds().equals(exRec.getBounds()))) {
				v = false;
			} else {
				// compare attributes involved in graphic representation
				if (exRec.hasAttribute(value83) && cacheRec.hasAttribute(value83)) {
					if (!(exRec.getText(value83).equals(cacheRec.getText(value83)))) {
						v = false;
					}
				}
				if (exRec.hasAttribute(value86) && cacheRec.hasAttribute(value86)) {
					if (!(exRec.getBorder(value86).equals(cacheRec.getBorder(value86)))) {
						v = false;
					}
				}
				if (v) {
					Object aKey;
					Enumeration en = App.propertyNames.names();
					while (en.hasMoreElements() && v) {
						aKey = en.nextElement();
						if (exRec.hasAttribute(aKey) && cacheRec.hasAttribute(aKey)) {
							if (!(exRec.get(aKey).equals(cacheRec.get(aKey)))) {
								v = false;
							}
						}
					}
				}
			}
			// update cache
			if (!v) {
				cacheRec = exRec.copyRecord();
				cacheRec.set(value1, key);
				this.cachedObjects.put(key, cacheRec);
			}
			return v;
		} else {
			// update cache
			Record cacheRec = exRec.copyRecord();
			cacheRec.set(value1, key);
			this.cachedObjects.put(key, cacheRec);
			return false;
		}
	}

	/**
	 * Collect the text fonts of the given pages or templates that are not among the known fonts and report them.
	 */
	public final void updateFonts(Vector projects) {
		Font w;
		// Known fonts are compared by family name against each used font's getName.
		Font[] checkFonts = App.fontHelper.getAllFonts2();
		Vector supportedFonts = new Vector(checkFonts.length); // names of the known fonts
		for (int i = 0; i < checkFonts.length; supportedFonts.add(checkFonts[i++].getFamily()));
		Vector nones = new Vector(); // font entries for fonts that are not known
		FontEntry fx;
		RecordList pageElements;
		for (int i = 0; i < projects.size(); i++) {
			// Each entry is either a page, read as its flat record list, or a template, read as
			// its record list.
			if (((Codec) projects.get(i)) instanceof SelectionEvent) {
				pageElements = ((SelectionEvent) projects.get(i)).getRecordsFlat();
			} else {
				pageElements = ((Template) projects.get(i)).getRecordList();
			}
			// scan page elements
			for (int j = 0; j < pageElements.size; j++) {
				if (pageElements.get(j).hasAttribute(value83)) {
					Vector v2 = pageElements.get(j).getText(value83).collectFonts();
					for (int k = 0; k < v2.size(); k++) {
						w = (Font) v2.get(k);
						if (!supportedFonts.contains((w.getName()))) {
							int idx = -1;
							// Fonts that are equal by FontEntry.equals share one entry, which
							// collects every component using that font.
							for (int c = 0; c < nones.size(); c++) {
								if ((fx = (FontEntry) nones.get(c)).equals(w)) {
									idx = c;
									break;
								}
							}
							if (idx >= 0) {
								((FontEntry) nones.get(idx)).addFont(pageElements.get(j).component);
							} else {
								nones.add(new FontEntry(w, pageElements.get(j).component));
							}
						}
					}
				}
			}
		}
		FontNotifier.show(this, nones);
	}

	/**
	 * The question is asked only when the project has no file or differs from its file. Yes saves
	 * and waits for the save thread, and cancel keeps the project open. No closes without saving,
	 * and so does closing the question dialog, since that returns neither yes nor cancel.
	 */
	public final boolean closeProject(boolean closeWindow, boolean activateZero) {
		boolean doClose = true;
		// A project as its file holds it is closed without the question.
		int answer = JOptionPane.NO_OPTION;
		if (!this.hasFile || App.pageLoader.differsFrom(this, this.file)) answer = JOptionPane.showConfirmDialog(AppContext.mainFrame, DemoMessages.messages[6].replace("#", this.toString()), this.toString(), JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		if (answer == JOptionPane.YES_OPTION) {
			Thread t;
			// save returns null when the user cancels choosing a file, and the project then stays
			// open.
			if ((t = this.save(false)) != null) {
				try {
					t.join();
				} catch (InterruptedException ie) {
				}
			} else {
				doClose = false;
			}
		} else if (answer == JOptionPane.CANCEL_OPTION) {
			doClose = false;
		}
		// Dialogs and windows tied to the project close even when closeWindow is false; only with
		// closeWindow are the views unbound, the data cleared, the working folder deleted and the
		// project removed from the list.
		if (doClose) {
			OptionsDialog3.hideIfVisible();
			FontNotifier.hide(this);
			AppContext.textStyleDialog.hideDialog();
			App.actions.clearAction.actionPerformed(null);
			TableEditDialog.dismiss();
			// the actions window and the preview show this project: they end with it
			if (EditCallback.shown != null) EditCallback.shown.close();
			if (PreviewPanel.previewing) PreviewPanel.getInstance().close();
			AppContext.globals.hidePreview();
			if (closeWindow) {
				// The views are unbound only when this project is the one shown.
				if (this.isActive()) {
					Controller.view.update(true, false, false);
					AppContext.pageTree.setPageModel((DefaultTreeModel) null);
					AppContext.pageTree.setFileModel((DefaultTreeModel) null);
					AppContext.pageTree.setFileModel(null, false);
					AppContext.elementsView.setElements((ItemTreeModel) null);
					App.mainWindow.saveMenuItem.setEnabled(false);
					App.mainWindow.saveAsMenuItem.setEnabled(false);
					if (this.currentPage != null) {
						this.currentPage.close();
						this.currentPage = null;
						AppContext.selectionOverlay.setSizer((SizerHandler) null);
					}
					// the Ebenen tab shows no page
					AppContext.elementTree.follow(new ComponentList(0));
				}
				this.elements.clear();
				this.attachments.clear();
				this.pageRoot = null;
				this.pageModel = null;
				this.file = null;
				this.settings = null;
				this.listeners.clear();
				// The whole wrk/wrkN folder is deleted, with everything in it.
				App.fileManager.deleteDirectory(this.workDir);
				Controller.unregister(this);
				if (this.isActive()) {
					AppContext.elementsView.setElements(this.elements);
					AppContext.selectionOverlay.setBackgroundColor(UIManager.getColor("control"));
					Controller.setProject(null);
				}
				System.gc();
				AppContext.projectList.remove(this, activateZero);
			}
		}
		return doClose;
	}
}
