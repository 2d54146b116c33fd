package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The properties of one element of a page or template: values under keys, the boxed numbers of
 * NumberConstants. value1 holds the element's address (an ImageKey whose type is the element
 * kind), value2 its owner's address, value3 its name, value4 to value8 x, y, index, width and
 * height. ProjectLoader reads records from the project files; a BaseComponent shows one.
 */
public class Record implements IntConstants {
	/** Children are painted in reverse order when set. */
	public boolean reverseZOrder;
	/** A shielded record is not changed by style updates. */
	public boolean shielded;
	/** A locked element is neither moved nor resized on the canvas. */
	public boolean locked = false;
	/** Read by BaseComponent.setData for the component's visibility. */
	public boolean visible = true;
	/** The component showing this record; null until the element factory builds one. */
	public BaseComponent component;

	/** 0 while the element can be moved and resized on the canvas. */
	public byte state = 0;
	/** Layout hints the HTML export (PathFilter) sets while it writes a page. */
	public boolean sizeFromParent;
	public int offsetX;
	public int offsetY;
	/** Whether this slide is the last of its show; set when the show's script is written. */
	public boolean isLast;
	/** Markup the export writes just before the element's closing tag. */
	public String linkHtml;

	private Hashtable values;
	/** True between beginEdit and endEdit. */
	private boolean editing = false;
	/** Set by markDirty, cleared by flush. */
	private boolean dirty = false;

	public Record() {
		this(false, false, 16);
	}

	/**
	 * @param fieldCount the number of fields expected; only sizes the table.
	 */
	public Record(boolean reverseZOrder, boolean shielded, int fieldCount) {
		this.reverseZOrder = reverseZOrder;
		this.shielded = shielded;
		values = new Hashtable(Math.max(fieldCount, 1) * 2);
	}

	// -- VALUES --------------------------------------------------------------

	/** Returns the value under key, or null. */
	public final Object get(Object key) {
		return values.get(key);
	}

	public final boolean has(Object key) {
		return values.containsKey(key);
	}

	/** Stores value under key; a null value removes the key. */
	public final void set(Object key, Object value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	public final void put(Object key, int value) {
		values.put(key, new Integer(value));
	}

	public final void put(Object key, short value) {
		values.put(key, new Short(value));
	}

	public final void put(Object key, byte value) {
		values.put(key, new Byte(value));
	}

	public final void put(Object key, boolean value) {
		values.put(key, Boolean.valueOf(value));
	}

	public final void putColor(Object key, Color value) {
		set(key, value);
	}

	public final void remove(Object key) {
		values.remove(key);
	}

	public final int getKeyCount() {
		return values.size();
	}

	public final Enumeration getKeys() {
		return values.keys();
	}

	/** Numbers of any boxed kind are read as int; a missing value gives 0. */
	public final int getInt(Object key) {
		Object v = values.get(key);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		return 0;
	}

	public final byte getByte(Object key) {
		return (byte) getInt(key);
	}

	public final short getShort(Object key) {
		return (short) getInt(key);
	}

	/** A missing value gives false. */
	public final boolean getBoolean(Object key) {
		Object v = values.get(key);
		return v instanceof Boolean && ((Boolean) v).booleanValue();
	}

	/** A missing value gives "". */
	public final String getString(Object key) {
		Object v = values.get(key);
		return v == null ? "" : v.toString();
	}

	public final Color getColor(Object key) {
		return (Color) values.get(key);
	}

	/** The list of colours under key; a missing value gives an empty list. */
	public final java.util.ArrayList getColors(Object key) {
		Object v = values.get(key);
		return v == null ? new java.util.ArrayList() : (java.util.ArrayList) v;
	}

	public final ImageKey getKey(Object key) {
		return (ImageKey) values.get(key);
	}

	public final BorderStyle getBorderStyle(Object key) {
		return (BorderStyle) values.get(key);
	}

	/** The action slots of a record (value87). */
	public final CellGrid getGroup(Object key) {
		return (CellGrid) values.get(key);
	}

	/** The text of a record (value83). */
	public final TextDocument getText(Object key) {
		return (TextDocument) values.get(key);
	}

	/** The cell layout of a table (value97). */
	public final SpanGrid getPlacement(Object key) {
		return (SpanGrid) values.get(key);
	}

	public final StringPairList getPairs(Object key) {
		return (StringPairList) values.get(key);
	}

	/** The items of a list box or combo box (value79). */
	public final ListBox getList(Object key) {
		return (ListBox) values.get(key);
	}

	public final ListBox getChild(Object key) {
		return getList(key);
	}

	/** The margins of a table cell (value99). */
	public final Padding getPadding(Object key) {
		return (Padding) values.get(key);
	}

	/** The row and column of a table cell (value98). */
	public final CellPosition getPosition(Object key) {
		return (CellPosition) values.get(key);
	}

	/** The look of a text image (value86). */
	public final FlagState getFlags(Object key) {
		return (FlagState) values.get(key);
	}

	/** The shadow of an element (value72). */
	public final Settings getSettings(Object key) {
		return (Settings) values.get(key);
	}

	public final void setInt(Object key, int value) {
		put(key, value);
	}

	// Names other callers use for the same accessors.

	public final boolean hasAttribute(Object key) {
		return has(key);
	}

	public final boolean hasField(Object key) {
		return has(key);
	}

	public final boolean contains(Object key) {
		return has(key);
	}

	public final ImageKey getAttribute(Object key) {
		return getKey(key);
	}

	public final ImageKey getColumn(Object key) {
		return getKey(key);
	}

	public final ImageKey lookup(Object key) {
		return getKey(key);
	}

	public final void setAttribute(Object key, int value) {
		put(key, value);
	}

	public final void setAttribute(Object key, byte value) {
		put(key, value);
	}

	public final void setAttribute(Object key, boolean value) {
		put(key, value);
	}

	public final void setValue(Object key, int value) {
		put(key, value);
	}

	public final BorderStyle getBorder(Object key) {
		return getBorderStyle(key);
	}

	public final CellGrid getGrid(Object key) {
		return getGroup(key);
	}

	public final CellGrid getPageRef(Object key) {
		return getGroup(key);
	}

	public final TextDocument getTextBlock(Object key) {
		return getText(key);
	}

	/** The same getters under the names the export uses. */
	public final ImageKey getRef(Object key) {
		return getKey(key);
	}

	public final TextDocument getTextDocument(Object key) {
		return getText(key);
	}

	public final FlagState getFlagState(Object key) {
		return getFlags(key);
	}

	public final ListBox getListBox(Object key) {
		return getList(key);
	}

	public final StringPairList getStringPairs(Object key) {
		return getPairs(key);
	}

	public final CellGrid findGrid(Object key) {
		return getGroup(key);
	}

	public final LabeledText getLabeledText(Object key) {
		return (LabeledText) values.get(key);
	}

	// -- ELEMENT -------------------------------------------------------------

	/** The element kind: the type of the address key, or -1 without one. */
	public final byte getType() {
		ImageKey key = getKey(value1);
		return key == null ? -1 : key.type;
	}

	public final byte getKind() {
		return getType();
	}

	public final byte type() {
		return getType();
	}

	/** The id of the project style the record follows (value96), or -1 for none. */
	public final int getStyle() {
		return has(value96) ? getInt(value96) : -1;
	}

	public final Rectangle getBounds() {
		return new Rectangle(getInt(value4), getInt(value5), getInt(value7), getInt(value8));
	}

	public final void setBounds(Rectangle r) {
		put(value4, r.x);
		put(value5, r.y);
		put(value7, r.width);
		put(value8, r.height);
	}

	/** The element's font, from its name, bold, italic and size fields; 12 point Dialog by default. */
	public final Font getFont() {
		String name = has(fontNameField) ? getString(fontNameField) : "Dialog";
		int style = (getBoolean(boldField) ? Font.BOLD : 0) | (getBoolean(italicField) ? Font.ITALIC : 0);
		return new Font(name, style, has(fontSizeField) ? getInt(fontSizeField) : 12);
	}

	/**
	 * Takes the style of the glyph before the caret as the text's typing style: font, underline,
	 * colour, direction and link (none when null).
	 */
	public final void setTypingStyle(Font font, boolean underline, Color color, byte direction, Link link) {
		set(fontNameField, font.getName());
		put(boldField, font.isBold());
		put(italicField, font.isItalic());
		put(fontSizeField, font.getSize());
		put(TEXT_UNDERLINE, underline);
		putColor(TEXT_COLOR, color);
		put(TEXT_DIRECTION, direction);
		set(linkField, link);
	}

	/** Top, left, bottom and right margin (marginsField); zeros when not set. */
	public final int[] getMargins() {
		Object v = values.get(marginsField);
		return v instanceof int[] ? (int[]) v : new int[4];
	}

	public final Point getLocation() {
		return new Point(getInt(value4), getInt(value5));
	}

	/**
	 * The record of the component that holds this record's component, or null when it is not
	 * shown or has no such parent.
	 */
	public final Record getOwner() {
		if (component != null) {
			for (Component c = component.getParent(); c != null; c = c.getParent()) {
				if (c instanceof BaseComponent) {
					return ((BaseComponent) c).record;
				}
			}
		}
		return null;
	}

	public final Record getParent() {
		return getOwner();
	}

	public final Record parent() {
		return getOwner();
	}

	/** The records of the components inside this record's component, in component order. */
	public final RecordList getChildren() {
		RecordList list = new RecordList(8);
		if (component != null) {
			Component[] c = component.getComponents();
			for (int i = 0; i < c.length; i++) {
				if (c[i] instanceof BaseComponent && ((BaseComponent) c[i]).record != null) {
					list.add(((BaseComponent) c[i]).record);
				}
			}
		}
		return list;
	}

	/** The records of the children in their stacking order (value6), top first. */
	public final RecordList getChildOrder() {
		RecordList list = getChildren();
		list.sortByIndex();
		return list;
	}

	/**
	 * False for a translucent element (opacity value19 below 255): what it shows depends on what
	 * lies below it.
	 */
	public final boolean isOpaque() {
		return !has(value19) || getInt(value19) >= 255;
	}

	/**
	 * A copy with its own table; values are shared, except address keys, text and actions, which
	 * are copied.
	 */
	public final Record copyRecord() {
		Record r = new Record(reverseZOrder, shielded, values.size());
		r.visible = visible;
		Object key, v;
		for (Enumeration e = values.keys(); e.hasMoreElements();) {
			v = values.get(key = e.nextElement());
			// the copy's text is its own
			r.values.put(key, v instanceof ImageKey ? ((ImageKey) v).copy() : v instanceof TextDocument ? ((TextDocument) v).copyTo(r) : v);
		}
		// so are its actions, bound to it once it has its address (the grid's mask needs its kind)
		if (has(value87)) r.values.put(value87, getGroup(value87).copyFor(r));
		return r;
	}

	// -- EDITING -------------------------------------------------------------

	/** Starts a run of changes; endEdit shows them. */
	public final void beginEdit() {
		editing = true;
	}

	/** Ends a run of changes and has the component rebuild and repaint itself. */
	public final void endEdit() {
		editing = false;
		notifyChanged();
	}

	public final boolean isEditing() {
		return editing;
	}

	/** Has the component, if any, rebuild its painters and repaint. */
	public final void notifyChanged() {
		if (component != null) {
			component.reset();
			component.refresh();
		}
	}

	public final void markChanged() {
		notifyChanged();
	}

	public final void fireChange() {
		notifyChanged();
	}

	/**
	 * Gives the component, if any, and its sizer frame the record's bounds, then has it rebuild
	 * and repaint. A button's states take its size and lay out their text anew.
	 */
	public final void updateBounds() {
		if (component != null) {
			Rectangle r = getBounds();
			component.setBounds(r);
			if (component.sizer != null) {
				component.sizer.setBoundsFrom(r);
			}
			if (component instanceof SlotPanel) {
				RecordList states = getChildren();
				for (int i = 0; i < states.size; i++) {
					Record state = states.get(i);
					state.setBounds(new Rectangle(r.getSize()));
					state.updateBounds();
					if (state.component instanceof EditTarget) ((EditTarget) state.component).applyBounds(r);
				}
			}
		}
		notifyChanged();
	}

	public final void fireLayout() {
		updateBounds();
	}

	public final void refreshLayout() {
		updateBounds();
	}

	/** Notes a change that flush is to show. */
	public final void markDirty() {
		dirty = true;
	}

	/** Shows the changes noted since the last flush, the bounds too. */
	public final void flush() {
		if (dirty) {
			dirty = false;
			updateBounds();
		}
	}

	public final void flushChanges() {
		flush();
	}

	public final byte getState() {
		return state;
	}

	/**
	 * True for the kinds that hold elements: page (0), container (1), scroll area (2), frame (14),
	 * template element (16) and form (17).
	 */
	public final boolean canEdit() {
		byte t = getType();
		return t == 0 || t == 1 || t == 2 || t == 14 || t == 16 || t == 17;
	}

	/** Whether an element of the kind may be put into this one. */
	public final boolean allows(byte kind) {
		// a table holds only its cells
		if (getType() == 22) return kind == 23;
		// input, textarea, select, radio and checkbox only into a form, where the export writes them
		if (IconSet.isWhitespace(kind) && getType() != 17) return false;
		return canEdit() && kind != 0 && kind != 14 && kind != 15 && kind != 23;
	}

	/**
	 * Whether a copied element of the kind goes into this one: as {@link #allows}, and besides a
	 * button (7) takes its states (15) and an animation (4) its frames (14).
	 */
	public final boolean matches(byte kind) {
		byte t = getType();
		return t == 7 ? kind == 15 : t == 4 ? kind == 14 : allows(kind);
	}

	/**
	 * True for single-line controls, whose height follows their font or rows: text field (8),
	 * list box (10) and combo box (11). They are resized in width only.
	 */
	public final boolean isHorizontal() {
		byte t = getType();
		return t == 8 || t == 10 || t == 11;
	}

	public String toString() {
		return getString(value3);
	}

}
