/*
 * Holds a project's metadata, display settings, page styles keyed by short id and a tree of named
 * property items, and turns them into a binary stream and back. The stream constructor reads
 * fields in the order writeTo writes them, in guarded blocks: a failure in the first block resets
 * every field to its default, and a failure in any later block falls back to that block's own
 * defaults. Items live in a tree wrapped by treeModel, where folder nodes hold a String and item
 * nodes hold NamedProperties. The add and remove methods keep treeModel informed and mark the
 * controller as modified.
 */
package unnamed;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public final class ProjectData extends BaseRecord2 implements NumberConstants {
	private String version;
	public String url;
	public String title;
	public String subject;
	public String writer;
	public String keywordList;
	public String description;
	public String footer;
	public String key;
	public String category;
	public String notes;
	public String language;
	public String producer;
	public String creator;
	public GregorianCalendar created;
	public boolean showGrid;
	public boolean showRulers;
	public boolean snapToGrid;
	/**
	 * Stored as an int after the image settings; 0 unless read from a stream.
	 */
	public int flags;
	public Color backgroundColor;
	public Color gridColor;
	public Color pageColor;
	public Color lineColor;
	public Color textColor;
	public Color shadowColor;
	public Color linkColor;
	public Color highlightColor;
	public byte fontSize;
	public int layoutMode;
	public String comment;
	public int selectedIndex;
	public String separator;
	/**
	 * Short id to PageStyle; getRecord adds entries on demand, and writeTo saves every entry.
	 */
	private Hashtable itemMap;
	/**
	 * Unnamed root whose user object is an empty string; only its children are ever written.
	 */
	private DefaultMutableTreeNode root;
	public DefaultTreeModel treeModel;
	/**
	 * Length-prefixed byte block, read through App.byteReader.
	 */
	public byte[] rawData;
	public byte[] extraData;
	public String dataLabel;
	public boolean useDefaultStyles;
	public Style[] styles;
	public boolean autoSave;
	public boolean allowExport;
	public boolean allowPrint;
	public int defaultFontSize = 13;
	public String author;
	public String keywords;
	public String copyright;
	public String license;
	/** The page texts of every page without its own (PageStyle.overrideTexts). */
	public String header = "";
	public String body = "";
	public String altBody = "";

	/**
	 * Starts with every field at the defaults set by resetDefaults.
	 */
	public ProjectData() {
		this.resetDefaults();
	}

	/**
	 * Every exception is caught here, so a short or damaged stream still yields a usable object
	 * rather than an error.
	 */
	public ProjectData(DataInputStream dataInputStream) {
		try {
			this.version = dataInputStream.readUTF();
			this.title = dataInputStream.readUTF();
			this.subject = dataInputStream.readUTF();
			this.writer = dataInputStream.readUTF();
			this.keywordList = dataInputStream.readUTF();
			this.description = dataInputStream.readUTF();
			this.footer = dataInputStream.readUTF();
			this.key = dataInputStream.readUTF();
			this.category = dataInputStream.readUTF();
			this.notes = dataInputStream.readUTF();
			this.language = dataInputStream.readUTF();
			// An empty language is replaced by StringTable4 entry 14, the same value resetDefaults
			// uses.
			if (this.language.equals("")) {
				this.language = StringTable4.entries[14];
			}

			this.producer = dataInputStream.readUTF();
			this.created = new GregorianCalendar();
			// The creation time is stored as epoch milliseconds.
			this.created.setTimeInMillis(dataInputStream.readLong());
			this.showGrid = dataInputStream.readBoolean();
			this.showRulers = dataInputStream.readBoolean();
			this.snapToGrid = dataInputStream.readBoolean();
			// Colors are packed RGB ints; new Color(int) ignores the alpha byte that getRGB wrote,
			// so every color comes back opaque.
			this.backgroundColor = new Color(dataInputStream.readInt());
			this.gridColor = new Color(dataInputStream.readInt());
			this.pageColor = new Color(dataInputStream.readInt());
			this.lineColor = new Color(dataInputStream.readInt());
			this.textColor = new Color(dataInputStream.readInt());
			this.shadowColor = new Color(dataInputStream.readInt());
			this.linkColor = new Color(dataInputStream.readInt());
			this.highlightColor = new Color(dataInputStream.readInt());
			this.fontSize = dataInputStream.readByte();
			this.layoutMode = dataInputStream.readInt();
			this.comment = dataInputStream.readUTF();
		} catch (Exception e) {
			this.resetDefaults();
		}

		try {
			this.selectedIndex = dataInputStream.readInt();
			this.separator = dataInputStream.readUTF();
		} catch (Exception e) {
			this.selectedIndex = -1;
			this.separator = "/";
		}

		try {
			this.creator = dataInputStream.readUTF();
			// A creator string that starts with this product's name is rebuilt from the running
			// name and version; any other creator is kept as read.
			if (this.creator.startsWith(ProductInfo.getName())) {
				this.creator = buildCreator();
			}
		} catch (Exception e) {
			this.creator = buildCreator();
		}

		// A count, then that many pairs of short id and PageStyle; on failure the whole map is
		// emptied, dropping entries already read.
		try {
			this.itemMap = new Hashtable();
			int count = dataInputStream.readInt();

			for (int index = 0; index < count; ++index) {
				Short id = new Short(dataInputStream.readShort());
				PageStyle style = new PageStyle(dataInputStream);
				this.itemMap.put(id, style);
			}
		} catch (Exception e) {
			this.itemMap = new Hashtable();
		}

		this.root = new DefaultMutableTreeNode("");

		try {
			// -1 marks the tree format; any other value is the size of a flat item list
			int count;
			if ((count = dataInputStream.readInt()) == -1) {
				int childCount = dataInputStream.readInt();

				for (int index = 0; index < childCount; ++index) {
					this.readNode(dataInputStream, this.root);
				}
			} else {
				// Flat form: the count read above is the number of items, each added directly
				// under root, e.g. a leading 3 gives three top-level items. If reading stops
				// partway, nodes already added stay.
				for (int index = 0; index < count; ++index) {
					this.root.add(new DefaultMutableTreeNode(new NamedProperties(dataInputStream)));
				}
			}
		} catch (Exception e) {
		}

		// Built after reading so the model wraps the filled root.
		this.treeModel = new DefaultTreeModel(this.root);

		try {
			int length = dataInputStream.readInt();
			this.rawData = App.byteReader.readBytes(dataInputStream, length);
		} catch (Exception e) {
			this.rawData = new byte[0];
		}

		try {
			this.url = dataInputStream.readUTF();
		} catch (Exception e) {
			this.url = "http://";
		}

		try {
			int length = dataInputStream.readInt();
			this.extraData = App.byteReader.readBytes(dataInputStream, length);
			this.dataLabel = dataInputStream.readUTF();
		} catch (Exception e) {
			this.extraData = new byte[0];
			this.dataLabel = "";
		}

		try {
			int length = dataInputStream.readInt();
			// The image fields are not declared in this class, so they are inherited from
			// BaseRecord2.
			imageData = App.byteReader.readBytes(dataInputStream, length);
			imageName = dataInputStream.readUTF();
			horizontalAlign = dataInputStream.readByte();
			verticalAlign = dataInputStream.readByte();
			scaleMode = dataInputStream.readByte();
			this.flags = dataInputStream.readInt();
		} catch (Exception e) {
			imageData = new byte[0];
			imageName = "";
			horizontalAlign = 0;
			verticalAlign = 0;
			scaleMode = 0;
			this.flags = 0;
		}

		// Always exactly five styles; if reading any of them fails, all five are rebuilt from
		// their index defaults, discarding those already read.
		this.styles = new Style[5];

		try {
			this.useDefaultStyles = dataInputStream.readBoolean();

			for (byte index = 0; index < 5; ++index) {
				this.styles[index] = new Style(dataInputStream);
			}
		} catch (Exception e) {
			this.useDefaultStyles = false;

			for (byte index = 0; index < 5; ++index) {
				this.styles[index] = new Style(index);
			}
		}

		try {
			this.autoSave = dataInputStream.readBoolean();
			this.allowExport = dataInputStream.readBoolean();
			this.allowPrint = dataInputStream.readBoolean();
			this.defaultFontSize = dataInputStream.readInt();
		} catch (Exception e) {
			this.autoSave = false;
			this.allowExport = true;
			this.allowPrint = true;
			this.defaultFontSize = 13;
		}

		try {
			this.author = dataInputStream.readUTF();
			this.keywords = dataInputStream.readUTF();
			this.copyright = dataInputStream.readUTF();
			this.license = dataInputStream.readUTF();
		} catch (Exception e) {
			this.author = "";
			this.keywords = "";
			this.copyright = "";
			this.license = "";
		}

		try {
			this.header = dataInputStream.readUTF();
			this.body = dataInputStream.readUTF();
			this.altBody = dataInputStream.readUTF();
		} catch (Exception e) {
			this.header = "";
			this.body = "";
			this.altBody = "";
		}

	}

	/**
	 * Recursive preorder layout: a folder flag, then a name or an item, then the child count, then
	 * each child in the same layout, so the recursion depth equals the tree depth.
	 */
	private void readNode(DataInput dataInput, DefaultMutableTreeNode defaultMutableTreeNode) throws IOException {
		// a leading true marks a folder node named by a string, false an item node
		DefaultMutableTreeNode node;
		if (dataInput.readBoolean()) {
			node = new DefaultMutableTreeNode(dataInput.readUTF());
		} else {
			node = new DefaultMutableTreeNode(new NamedProperties(dataInput));
		}

		defaultMutableTreeNode.add(node);
		int childCount = dataInput.readInt();

		for (int index = 0; index < childCount; ++index) {
			this.readNode(dataInput, node);
		}

	}

	/**
	 * Sets the same values that the constructor's catch blocks use as per-block fallbacks.
	 */
	private void resetDefaults() {
		this.version = ProductInfo.getVersion();
		this.title = "";
		this.subject = "";
		this.writer = "";
		this.keywordList = "";
		this.description = "";
		this.footer = "";
		this.key = new String(ProductInfo.getCountry());
		this.category = "";
		this.notes = "";
		this.language = StringTable4.entries[14];
		this.producer = "";
		this.created = new GregorianCalendar();
		this.showGrid = true;
		this.showRulers = true;
		this.snapToGrid = true;
		this.backgroundColor = new Color(200, 200, 200);
		this.gridColor = new Color(210, 210, 210);
		this.pageColor = new Color(255, 255, 255);
		this.lineColor = new Color(210, 210, 210);
		this.textColor = new Color(0, 0, 0);
		this.shadowColor = new Color(130, 130, 130);
		this.linkColor = new Color(0, 0, 0);
		this.highlightColor = new Color(240, 240, 240);
		this.fontSize = 38;
		this.layoutMode = 0;
		this.comment = "";
		this.selectedIndex = -1;
		this.separator = "/";
		this.creator = buildCreator();
		this.itemMap = new Hashtable();
		this.root = new DefaultMutableTreeNode("");
		this.treeModel = new DefaultTreeModel(this.root);
		this.rawData = new byte[0];
		this.url = "http://";
		this.extraData = new byte[0];
		this.dataLabel = "";
		imageData = new byte[0];
		imageName = "";
		horizontalAlign = 0;
		verticalAlign = 0;
		scaleMode = 0;
		this.flags = 0;
		this.styles = new Style[5];
		this.useDefaultStyles = false;

		for (byte index = 0; index < 5; ++index) {
			this.styles[index] = new Style(index);
		}

		this.autoSave = false;
		this.allowExport = true;
		this.allowPrint = true;
		this.defaultFontSize = 13;
		this.author = "";
		this.keywords = "";
		this.copyright = "";
		this.license = "";
		this.header = "";
		this.body = "";
		this.altBody = "";
	}

	/**
	 * The order here must match the stream constructor. writeUTF fails on a null field or on a
	 * string whose encoded form is longer than 65535 bytes.
	 */
	public final void writeTo(DataOutput dataOutput) throws IOException {
		dataOutput.writeUTF(this.version);
		dataOutput.writeUTF(this.title);
		dataOutput.writeUTF(this.subject);
		dataOutput.writeUTF(this.writer);
		dataOutput.writeUTF(this.keywordList);
		dataOutput.writeUTF(this.description);
		dataOutput.writeUTF(this.footer);
		dataOutput.writeUTF(this.key);
		dataOutput.writeUTF(this.category);
		dataOutput.writeUTF(this.notes);
		dataOutput.writeUTF(this.language);
		dataOutput.writeUTF(this.producer);
		dataOutput.writeLong(this.created.getTimeInMillis());
		dataOutput.writeBoolean(this.showGrid);
		dataOutput.writeBoolean(this.showRulers);
		dataOutput.writeBoolean(this.snapToGrid);
		dataOutput.writeInt(this.backgroundColor.getRGB());
		dataOutput.writeInt(this.gridColor.getRGB());
		dataOutput.writeInt(this.pageColor.getRGB());
		dataOutput.writeInt(this.lineColor.getRGB());
		dataOutput.writeInt(this.textColor.getRGB());
		dataOutput.writeInt(this.shadowColor.getRGB());
		dataOutput.writeInt(this.linkColor.getRGB());
		dataOutput.writeInt(this.highlightColor.getRGB());
		dataOutput.writeByte(this.fontSize);
		dataOutput.writeInt(this.layoutMode);
		dataOutput.writeUTF(this.comment);
		dataOutput.writeInt(this.selectedIndex);
		dataOutput.writeUTF(this.separator);
		dataOutput.writeUTF(this.creator);
		dataOutput.writeInt(this.itemMap.size());

		PageStyle style;
		// The loop update writes the style after its id, so each entry is a short then a
		// PageStyle. In id order, so that the settings read and written again give the same bytes.
		for (Enumeration ids = Collections.enumeration(new TreeSet(this.itemMap.keySet())); ids.hasMoreElements(); style.write(dataOutput)) {
			Short id = (Short) ids.nextElement();
			style = (PageStyle) this.itemMap.get(id);
			dataOutput.writeShort(id.shortValue());
		}

		// Always the tree form with its -1 marker, so folders survive a save and a reload.
		this.writeItems(dataOutput, false);
		dataOutput.writeInt(this.rawData.length);
		dataOutput.write(this.rawData);
		dataOutput.writeUTF(this.url);
		dataOutput.writeInt(this.extraData.length);
		dataOutput.write(this.extraData);
		dataOutput.writeUTF(this.dataLabel);
		dataOutput.writeInt(imageData.length);
		dataOutput.write(imageData);
		dataOutput.writeUTF(imageName);
		dataOutput.writeByte(horizontalAlign);
		dataOutput.writeByte(verticalAlign);
		dataOutput.writeByte(scaleMode);
		dataOutput.writeInt(this.flags);
		dataOutput.writeBoolean(this.useDefaultStyles);

		// Writes styles.length entries while the reader expects five, which holds as long as
		// styles keeps the length both constructors give it.
		for (int index = 0; index < this.styles.length; ++index) {
			this.styles[index].write(dataOutput);
		}

		dataOutput.writeBoolean(this.autoSave);
		dataOutput.writeBoolean(this.allowExport);
		dataOutput.writeBoolean(this.allowPrint);
		dataOutput.writeInt(this.defaultFontSize);
		dataOutput.writeUTF(this.author);
		dataOutput.writeUTF(this.keywords);
		dataOutput.writeUTF(this.copyright);
		dataOutput.writeUTF(this.license);
		dataOutput.writeUTF(this.header);
		dataOutput.writeUTF(this.body);
		dataOutput.writeUTF(this.altBody);
	}

	/**
	 * With flat true, writes a count and then every item in preorder, dropping folders; otherwise
	 * writes -1 and the folder tree. Example: root holding folder A with items 1 and 2, then item
	 * 3: flat gives 3 followed by items 1, 2 and 3; tree gives -1, 2, then A as true, "A", 2
	 * followed by its items, and item 3 as false, its data, 0.
	 */
	public final void writeItems(DataOutput dataOutput, boolean flat) throws IOException {
		if (flat) {
			Vector items = this.getItems();
			int count = items.size();
			dataOutput.writeInt(count);

			for (int index = 0; index < count; ++index) {
				NamedProperties item;
				(item = (NamedProperties) items.get(index)).write(dataOutput);
			}

		} else {
			dataOutput.writeInt(-1);
			Enumeration enumeration = this.root.children();
			// Children are collected first so their count can be written before any of them.
			ArrayList arrayList = new ArrayList();

			while (enumeration.hasMoreElements()) {
				arrayList.add(enumeration.nextElement());
			}

			int count = arrayList.size();
			dataOutput.writeInt(count);

			for (int index = 0; index < count; ++index) {
				this.writeNode(dataOutput, (TreeNode) arrayList.get(index));
			}

		}
	}

	/**
	 * Any user object that is not NamedProperties is written as a folder named by its toString,
	 * and the child count always follows the node.
	 */
	private void writeNode(DataOutput dataOutput, TreeNode treeNode) throws IOException {
		DefaultMutableTreeNode node;
		Object userObject;
		if ((userObject = (node = (DefaultMutableTreeNode) treeNode).getUserObject()) instanceof NamedProperties) {
			dataOutput.writeBoolean(false);
			NamedProperties item;
			(item = (NamedProperties) userObject).write(dataOutput);
		} else {
			dataOutput.writeBoolean(true);
			dataOutput.writeUTF(userObject.toString());
		}

		Enumeration enumeration = treeNode.children();
		ArrayList arrayList = new ArrayList();

		while (enumeration.hasMoreElements()) {
			arrayList.add(enumeration.nextElement());
		}

		int count = arrayList.size();
		dataOutput.writeInt(count);

		for (int index = 0; index < count; ++index) {
			this.writeNode(dataOutput, (TreeNode) arrayList.get(index));
		}

		arrayList.clear();
	}

	/**
	 * Product name, a space, the version, then a fixed notice suffix.
	 */
	private static String buildCreator() {
		return (new StringBuffer(String.valueOf(ProductInfo.getName()))).append(" ").append(ProductInfo.getVersion())
				.append(" (c) 2003-2006 Example Corp").toString();
	}

	/**
	 * Also pushes the color to the shared canvas so it shows at once.
	 */
	public final void setBackgroundColor(Color color) {
		this.backgroundColor = color;
		AppContext.canvas.setBackgroundColor(color);
	}

	/**
	 * Never returns null: an unknown id gets a new PageStyle that is stored, so a lookup alone
	 * adds an entry that writeTo will save.
	 */
	public final PageStyle getRecord(short short1) {
		Short id = new Short(short1);
		if (this.itemMap.containsKey(id)) {
			return (PageStyle) this.itemMap.get(id);
		} else {
			PageStyle style = new PageStyle();
			this.itemMap.put(id, style);
			return style;
		}
	}

	/**
	 * Stores the result of copy() under short2, replacing any style there; does nothing when
	 * short1 has no style.
	 */
	public final void aliasRecord(short short1, short short2) {
		Short id = new Short(short1);
		if (this.itemMap.containsKey(id)) {
			PageStyle style = (PageStyle) this.itemMap.get(id);
			this.itemMap.put(new Short(short2), style.copy());
		}

	}

	/**
	 * Preorder walk, so items come in depth-first display order; the root and folder nodes are
	 * skipped.
	 */
	public final Vector getItems() {
		Vector items = new Vector();
		Enumeration nodes = this.root.preorderEnumeration();

		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node;
			Object userObject;
			if ((userObject = (node = (DefaultMutableTreeNode) nodes.nextElement()).getUserObject()) instanceof NamedProperties) {
				items.add(userObject);
			}
		}

		return items;
	}

	/**
	 * If the target is an item node, climbs to its nearest non-item ancestor, so items are only
	 * ever added under a folder or the root; a null target means the root.
	 */
	public final DefaultMutableTreeNode addItem(Record record, DefaultMutableTreeNode defaultMutableTreeNode) {
		if (defaultMutableTreeNode != null) {
			while (defaultMutableTreeNode.getUserObject() instanceof NamedProperties) {
				defaultMutableTreeNode = (DefaultMutableTreeNode) defaultMutableTreeNode.getParent();
			}
		} else {
			defaultMutableTreeNode = this.root;
		}

		Hashtable properties = App.recordConverter.toProperties(record);
		String name = Messages.strings[2];

		// Picks the smallest positive id not in use, e.g. with ids 1, 2 and 4 taken it picks 3;
		// each probe scans the whole tree.
		int id;
		for (id = 1; this.hasItemId(id); ++id) {
		}

		DefaultMutableTreeNode node = new DefaultMutableTreeNode(new NamedProperties(id, name, properties));
		defaultMutableTreeNode.add(node);
		// The new node was appended, so its index is the last child position.
		this.treeModel.nodesWereInserted(defaultMutableTreeNode, new int[] { defaultMutableTreeNode.getChildCount() - 1 });
		// Writes the new id back into the record under the value96 key, tying the record to its
		// item.
		record.set(value96, new Integer(id));
		Controller.getInstance().markModified();
		AppContext.itemBrowser.refresh();
		return node;
	}

	/**
	 * Places a node and picks an id the same way as addItem, but the caller supplies the name and
	 * properties and no record is updated.
	 */
	public final DefaultMutableTreeNode addItemWithData(String string, Hashtable hashtable,
			DefaultMutableTreeNode defaultMutableTreeNode) {
		if (defaultMutableTreeNode != null) {
			while (defaultMutableTreeNode.getUserObject() instanceof NamedProperties) {
				defaultMutableTreeNode = (DefaultMutableTreeNode) defaultMutableTreeNode.getParent();
			}
		} else {
			defaultMutableTreeNode = this.root;
		}

		int id;
		for (id = 1; this.hasItemId(id); ++id) {
		}

		DefaultMutableTreeNode node = new DefaultMutableTreeNode(new NamedProperties(id, string, hashtable));
		defaultMutableTreeNode.add(node);
		this.treeModel.nodesWereInserted(defaultMutableTreeNode, new int[] { defaultMutableTreeNode.getChildCount() - 1 });
		Controller.getInstance().markModified();
		AppContext.itemBrowser.refresh();
		return node;
	}

	/**
	 * Preorder scan that stops at the first item whose id matches; folder nodes never match.
	 */
	public final boolean hasItemId(int int1) {
		Enumeration nodes = this.root.preorderEnumeration();

		DefaultMutableTreeNode node;
		Object userObject;
		NamedProperties item;
		do {
			if (!nodes.hasMoreElements()) {
				return false;
			}
		} while(!((userObject = (node = (DefaultMutableTreeNode) nodes.nextElement()).getUserObject()) instanceof NamedProperties) || (item = (NamedProperties) userObject).id != int1);

		return true;
	}

	/**
	 * Same scan as hasItemId, returning the first matching item or null when none matches.
	 */
	public final NamedProperties findItem(int int1) {
		Enumeration nodes = this.root.preorderEnumeration();

		DefaultMutableTreeNode node;
		Object userObject;
		NamedProperties item;
		do {
			if (!nodes.hasMoreElements()) {
				return null;
			}
		} while(!((userObject = (node = (DefaultMutableTreeNode) nodes.nextElement()).getUserObject()) instanceof NamedProperties) || (item = (NamedProperties) userObject).id != int1);

		return item;
	}

	/**
	 * The index is read before removal because nodesWereRemoved needs the old position; the node's
	 * whole subtree goes with it.
	 */
	public final void removeItem(DefaultMutableTreeNode defaultMutableTreeNode) {
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) defaultMutableTreeNode.getParent();
		int index = parent.getIndex(defaultMutableTreeNode);
		parent.remove(defaultMutableTreeNode);
		this.treeModel.nodesWereRemoved(parent, new int[] { index }, new Object[] { defaultMutableTreeNode });
		Controller.getInstance().markModified();
	}
}
