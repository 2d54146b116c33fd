package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.util.Enumeration;

/**
 * Brings elements up to date after a change: shows a changed record, applies a project style to
 * it, numbers the children of an element and changes the stacking order of elements. The
 * stacking order is the children's index (value6); index 0 lies on top, as a new element does,
 * and the component of the top child is the first of its parent. A change of the order made with
 * record set goes into the undo history as a StyleChangeEdit (kinds 0 to front, 1 one up,
 * 2 to back, 3 one down).
 */
public final class ObjectUpdater implements NumberConstants {

	private ObjectUpdater() {
	}

	// -- SHOWING -------------------------------------------------------------

	/**
	 * Has the record's component rebuild and repaint itself; with notify the page is marked
	 * changed.
	 */
	public static void update(Record r, boolean notify) {
		if (r == null) {
			return;
		}
		r.notifyChanged();
		if (notify) {
			Project p = Controller.getProject();
			if (p != null) {
				if (p.currentPage != null) {
					p.currentPage.dirty = true;
				}
			}
		}
	}

	/** Shows the record and the records of its children again. */
	public static void refresh(Record r, boolean notify) {
		if (r == null) {
			return;
		}
		RecordList children = r.getChildren();
		for (int i = 0; i < children.size; i++) {
			children.get(i).notifyChanged();
		}
		update(r, notify);
	}

	// -- STYLES --------------------------------------------------------------

	/**
	 * Copies the values of a project style into the record; a shielded record keeps its own.
	 */
	public static void apply(Record r, NamedProperties style) {
		if (r == null || style == null || style.values == null || r.shielded) {
			return;
		}
		Object key;
		for (Enumeration e = style.values.keys(); e.hasMoreElements();) {
			key = e.nextElement();
			r.set(key, style.values.get(key));
		}
		r.set(value96, new Integer(style.id));
		r.notifyChanged();
	}

	/** Same as apply. */
	public static void applyStyle(Record r, NamedProperties style) {
		apply(r, style);
	}

	// -- CHILDREN ------------------------------------------------------------

	/**
	 * Gives child the index idx among the children of parent and numbers the others 0, 1, 2, ...
	 * around it in their stacking order, so that the indexes stay dense.
	 */
	public static void syncAttributes(Record parent, Record child, int idx) {
		RecordList children = parent.getChildren();
		children.remove(child);
		children.sortByIndex();
		idx = Math.max(0, Math.min(idx, children.size));
		int n = 0;
		for (int i = 0; i < children.size; i++) {
			if (n == idx) {
				n++;
			}
			children.get(i).setValue(value6, n++);
		}
		child.setValue(value6, idx);
	}

	/**
	 * Moves the components of the given records into the component of owner, on top of its
	 * children, and makes owner their owner. With notify the change is shown at once.
	 */
	public static void attachChildren(Record owner, Record[] records, boolean notify) {
		BaseComponent target = owner.component;
		for (int i = 0; i < records.length; i++) {
			records[i].set(value2, owner.getKey(value1).copy());
			BaseComponent c = records[i].component;
			if (target != null && c != null && c.getParent() != target) {
				Container old = c.getParent();
				if (old != null) {
					old.remove(c);
					if (c.sizer != null && old instanceof BaseComponent) {
						c.sizer.removeFromContainer((BaseComponent) old);
					}
				}
				target.insertChild(c.sizer, c, 0);
				syncAttributes(owner, records[i], 0);
			}
		}
		if (notify) {
			update(owner, true);
		}
	}

	// -- STACKING ORDER --------------------------------------------------------

	/** Brings the element to the front. */
	public static void apply(Record r, boolean record) {
		restack(r, (byte) 0, record);
	}

	/** Brings the element one step up. */
	public static void toggle(Record r, boolean record) {
		restack(r, (byte) 1, record);
	}

	/** Sends the element to the back. */
	public static void clear(Record r, boolean record) {
		restack(r, (byte) 2, record);
	}

	/** Sends the element one step down. */
	public static void reset(Record r, boolean record) {
		restack(r, (byte) 3, record);
	}

	/** Brings each selected element one step up. */
	public static void toggle(EditorController selection, boolean record) {
		Record[] records = selection.getRecords();
		for (int i = 0; i < records.length; i++) {
			toggle(records[i], record);
		}
	}

	/** Sends each selected element one step down. */
	public static void advance(EditorController selection, boolean record) {
		Record[] records = selection.getRecords();
		for (int i = 0; i < records.length; i++) {
			reset(records[i], record);
		}
	}

	private static void restack(Record r, byte kind, boolean record) {
		BaseComponent c = r == null ? null : r.component;
		if (c == null || !(c.getParent() instanceof BaseComponent)) {
			return;
		}
		BaseComponent parent = (BaseComponent) c.getParent();
		int count = parent.record.getChildren().size;
		int old = r.getInt(value6), idx;
		switch (kind) {
		case 0:
			idx = 0;
			break;
		case 1:
			idx = old - 1;
			break;
		case 2:
			idx = count - 1;
			break;
		default:
			idx = old + 1;
			break;
		}
		idx = Math.max(0, Math.min(idx, count - 1));
		if (idx == old) {
			return;
		}
		stackAt(parent, c, idx);
		// the property table shows the new index
		Controller.instance.refresh();
		if (record) {
			Project p = Controller.getProject();
			if (p != null) {
				p.undoManager.addEdit(new StyleChangeEdit(r, kind, old));
				if (p.currentPage != null) {
					p.currentPage.dirty = true;
				}
			}
		}
	}

	/**
	 * Gives the element the stacking index idx among the children of parent: its record, its
	 * component and its node in the element tree, which lists the children from the lowest up, as
	 * copyLayout hangs them.
	 */
	static void stackAt(BaseComponent parent, BaseComponent c, int idx) {
		syncAttributes(parent.record, c.record, idx);
		parent.remove(c);
		if (c.sizer != null) {
			c.sizer.removeFromContainer(parent);
			parent.insertChild(c.sizer, c, parent.record.getChildOrder().toPosition(idx));
		} else {
			// a button's state slot has no sizer
			parent.add(c, parent.record.getChildOrder().toPosition(idx));
		}
		parent.repaint();
		if (placeNode(parent, c, idx) && AppContext.elementTree != null) {
			AppContext.elementTree.follow(Controller.instance.selectedItems);
		}
	}

	/**
	 * Moves the element's node in the element tree to the place of its stacking index idx among
	 * the children of parent: right before the node of the child above it; on top, last. False
	 * when the element, or the child above it, has no node there.
	 */
	static boolean placeNode(BaseComponent parent, BaseComponent c, int idx) {
		FileTreeNode n = c.node;
		javax.swing.tree.MutableTreeNode up = n == null ? null : (javax.swing.tree.MutableTreeNode) n.getParent();
		FileTreeNode above = idx == 0 ? null : parent.record.getChildOrder().get(idx - 1).component.node;
		if (up == null || idx > 0 && (above == null || above.getParent() != up)) {
			return false;
		}
		n.model.removeNodeFromParent(n);
		n.model.insertNodeInto(n, up, above == null ? up.getChildCount() : up.getIndex(above));
		return true;
	}

	// -- IMAGES ----------------------------------------------------------------

	/** Gives an image element the size of its image. */
	public static void restoreOriginalSize(Record r) {
		BaseComponent c = r.component;
		Image image = c == null ? null : c.image;
		if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
			return;
		}
		r.setValue(value7, image.getWidth(null));
		r.setValue(value8, image.getHeight(null));
		c.setSize(image.getWidth(null), image.getHeight(null));
		if (c.sizer != null) {
			c.sizer.setBoundsFrom(r.getBounds());
		}
		update(r, true);
	}

	// -- NAMES -----------------------------------------------------------------

	/**
	 * Makes a name usable as a script identifier: letters and digits stay, everything else
	 * becomes "_", and a leading digit gets a "_" before it.
	 */
	public static String toIdentifier(String s) {
		StringBuffer b = new StringBuffer(s.length() + 1);
		char ch;
		for (int i = 0; i < s.length(); i++) {
			ch = s.charAt(i);
			b.append((ch < 128 && Character.isLetterOrDigit(ch)) ? ch : '_');
		}
		if (b.length() == 0 || Character.isDigit(b.charAt(0))) {
			b.insert(0, '_');
		}
		return b.toString();
	}
}
