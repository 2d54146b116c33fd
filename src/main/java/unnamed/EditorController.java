package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * The editor's selection on the current page and the operations on it. Each selected component's
 * sizer does the moving and resizing; this class hands every step to all of them. The focused
 * component has sel 1, the other selected ones sel 2. One instance is shared under the names
 * Controller.instance, current, app, view, session, selection, state, document, dragHandler,
 * AppContext.controller, editor, getMain(), AppContext2.controller and App.editor, editActions, project.
 */
public final class EditorController {

	/** The selected components, the focused one first. */
	public final ComponentList selectedItems = new ComponentList(8);

	/** The document items of the selected components. */
	public final ItemList items = new ItemList(8);

	/** The focused component, or null; component and currentComponent are the same. */
	public BaseComponent activeCell, component, currentComponent;

	/** This object, under the name one caller reaches the selection by. */
	public final EditorController selection = this;

	/** True from beginMove until commitDrag. */
	private boolean moving;

	// selection

	/**
	 * Adds c to the selection and focuses it.
	 */
	public final void select(Component c, boolean notify, boolean repaint) {
		BaseComponent b = (BaseComponent) c;
		if (b == null) return;
		if (!selectedItems.contains(b)) {
			selectedItems.add(b);
			items.add(new ReplaceableEntry(b.record, null, null, null));
		}
		setFocus(b);
		offerSelection();
		// the table tool window follows a selection of table cells, the text style panel one with a text style
		if (notify) TableEditDialog.showFor(b.record, getRecords());
		if (notify) AppContext.textStyleDialog.onSelectionChanged(b.record, getRecords());
		if (repaint) repaintAll();
	}

	/** Same as select. */
	public final void ensureLoaded(Component c, boolean notify, boolean repaint) {
		select(c, notify, repaint);
	}

	/**
	 * Makes c the only selected component.
	 */
	public final void replace(Component c, boolean notify, boolean repaint) {
		clear();
		select(c, notify, repaint);
	}

	/**
	 * Removes c from the selection, or adds it if it was not selected.
	 */
	public final void toggle(Component c) {
		BaseComponent b = (BaseComponent) c;
		if (!selectedItems.contains(b)) {
			select(b, true, true);
			return;
		}
		selectedItems.remove(b);
		rebuildItems();
		b.sel = 0;
		if (b.sizer != null) b.sizer.updateHandleState();
		setFocus(selectedItems.size > 0 ? selectedItems.get(0) : null);
		offerSelection();
		TableEditDialog.showFor(activeCell == null ? null : activeCell.record, getRecords());
		repaintAll();
	}

	public final int count() {
		return selectedItems.size;
	}

	public final boolean hasSelection() {
		return selectedItems.size > 0;
	}

	public final boolean isMultiple() {
		return selectedItems.size > 1;
	}

	/** The focused component, or null. */
	public final BaseComponent primary() {
		return activeCell;
	}

	/** The records of the selected components. */
	public final Record[] getRecords() {
		Record[] r = new Record[selectedItems.size];
		for (int i = 0; i < r.length; i++) r[i] = selectedItems.get(i).record;
		return r;
	}

	/** Same as getRecords. */
	public final Record[] selectedRecords() {
		return getRecords();
	}

	/**
	 * Shows the handles of every selected component again, and the focused one's values in the
	 * property table.
	 */
	public final void refresh() {
		for (int i = 0; i < selectedItems.size; i++) {
			if (selectedItems.get(i).sizer != null) selectedItems.get(i).sizer.updateHandleState();
		}
		// the property table shows the focused element's values as they are now
		if (AppContext.rowTable != null) AppContext.rowTable.setRows(activeCell == null ? null : RowModel.rowsFor(activeCell.record));
		repaintAll();
	}

	private void clear() {
		for (int i = 0; i < selectedItems.size; i++) {
			BaseComponent b = selectedItems.get(i);
			b.sel = 0;
			if (b.sizer != null) b.sizer.updateHandleState();
		}
		selectedItems.clear();
		items.clear();
		setFocus(null);
		offerSelection();
	}

	/**
	 * Offers the selected elements, with the elements inside them, to copy and paste (App.clipboard);
	 * the element tree and the arrange dialog follow the selection.
	 */
	private void offerSelection() {
		if (AppContext.elementTree != null) AppContext.elementTree.follow(selectedItems);
		if (App.actions != null) App.actions.arrange();
		if (App.clipboard == null) return;
		RecordList list = new RecordList(8);
		for (int i = 0; i < selectedItems.size; i++) {
			// the page itself is not copied
			if (selectedItems.get(i).record.getType() != 0) addRecords(selectedItems.get(i).record, list);
		}
		App.clipboard.setSelection(list);
	}

	private void rebuildItems() {
		items.clear();
		for (int i = 0; i < selectedItems.size; i++) items.add(new ReplaceableEntry(selectedItems.get(i).record, null, null, null));
	}

	private void setFocus(BaseComponent b) {
		// a text being typed into ends its typing when the focus leaves it, as Esc ends it
		if (activeCell != b && activeCell instanceof EditTarget && ((EditTarget) activeCell).mode == 1) ((EditTarget) activeCell).setMode((byte) 0);
		// a button's state is typed into without being chosen; a click beside the page ends it too
		Component owner = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (b == null && owner instanceof EditTarget && ((EditTarget) owner).mode == 1) ((EditTarget) owner).setMode((byte) 0);
		if (activeCell != null && activeCell != b && activeCell.sel == 1) {
			activeCell.sel = 2;
			if (activeCell.sizer != null) activeCell.sizer.updateHandleState();
		}
		activeCell = component = currentComponent = b;
		if (AppContext.rowTable != null) AppContext.rowTable.setRows(b == null ? null : RowModel.rowsFor(b.record));
		if (b != null) {
			b.sel = 1;
			if (b.sizer != null) b.sizer.updateHandleState();
		}
	}

	// moving and resizing

	public final void beginMove() {
		moving = true;
		keepBounds();
		for (int i = 0; i < selectedItems.size; i++) {
			if (selectedItems.get(i).sizer != null) selectedItems.get(i).sizer.beginMove();
		}
	}

	/**
	 * Moves every selected component by dx, dy from where the move began.
	 */
	public final void dragBy(int dx, int dy, int edge, MouseEvent e) {
		for (int i = 0; i < selectedItems.size; i++) {
			if (selectedItems.get(i).sizer != null) selectedItems.get(i).sizer.moveWithSnap(dx, dy, edge, e);
		}
	}

	/**
	 * Ends the move; each sizer writes its new position to its record.
	 */
	public final void commitDrag(int dx, int dy) {
		moving = false;
		for (int i = 0; i < selectedItems.size; i++) {
			if (selectedItems.get(i).sizer != null) selectedItems.get(i).sizer.endMove(true);
		}
		addBoundsEdit();
		// the property table shows where the move ended
		refresh();
	}

	/**
	 * Moves the selection by a step, as from the arrow keys; commitDrag ends it.
	 */
	public final void moveBy(int dx, int dy, BaseComponent target) {
		// the step runs as a drag without modifier keys
		MouseEvent e = new MouseEvent(target, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), 0, 0, 0, 0, false);
		beginMove();
		dragBy(dx, dy, -1, e);
	}

	public final void resizeBy(int dx, int dy, int pos, boolean keepRatio) {
		if (changed == null) keepBounds();
		for (int i = 0; i < selectedItems.size; i++) {
			if (selectedItems.get(i).sizer != null) selectedItems.get(i).sizer.resizeBy(dx, dy, pos);
		}
	}

	public final void finishResize(boolean keepRatio, int pos) {
		for (int i = 0; i < selectedItems.size; i++) {
			if (selectedItems.get(i).sizer != null) selectedItems.get(i).sizer.commitResize();
		}
		addBoundsEdit();
		// the property table shows the new size
		refresh();
	}

	/** The selected records and their bounds when a move or resize began, for its undo step. */
	private RecordList changed;
	private RectangleList before;

	private void keepBounds() {
		changed = new RecordList(selectedItems.size);
		before = new RectangleList(selectedItems.size);
		for (int i = 0; i < selectedItems.size; i++) {
			changed.add(selectedItems.get(i).record);
			before.add(selectedItems.get(i).record.getBounds());
		}
	}

	/** A move or resize that changed any bounds becomes one undo step of the page. */
	private void addBoundsEdit() {
		if (changed == null) return;
		RectangleList after = new RectangleList(changed.size);
		boolean moved = false;
		for (int i = 0; i < changed.size; i++) {
			after.add(changed.get(i).getBounds());
			moved |= !after.get(i).equals(before.get(i));
		}
		if (moved && Controller.getProject() != null && Controller.getProject().currentPage != null) {
			Controller.getProject().currentPage.add(new BoundsUndoableEdit(changed, before, after));
		}
		changed = null;
	}

	public final void cancelResize() {
		changed = null;
		for (int i = 0; i < selectedItems.size; i++) {
			if (selectedItems.get(i).sizer != null) selectedItems.get(i).sizer.cancelResize();
		}
	}

	public final boolean isBusy() {
		return moving;
	}

	// editor

	/** The selection, handed to the command dispatcher. */
	public final EditorController getSelection() {
		return this;
	}

	/** Same as getSelection. */
	public final EditorController currentSelection() {
		return this;
	}

	/** Same as getSelection. */
	public final EditorController getTarget() {
		return this;
	}

	public final BaseComponent getCurrentComponent() {
		return activeCell;
	}

	/** Same as getCurrentComponent. */
	public final BaseComponent currentImage() {
		return activeCell;
	}

	public final Record getCurrentRecord() {
		return activeCell == null ? null : activeCell.record;
	}

	/** The owner of the editor's dialogs. */
	public final Frame getFrame() {
		return AppContext.mainFrame;
	}

	/**
	 * After a change: with clear the selection is dropped; the window is repainted.
	 */
	public final void refresh(boolean clear, boolean notify, boolean repaint) {
		if (clear) clear();
		repaintAll();
	}

	/** Same as refresh. */
	public final void update(boolean clear, boolean notify, boolean repaint) {
		refresh(clear, notify, repaint);
	}

	/**
	 * Selects what a change made: one component, or every component of a list.
	 */
	public final void update(Object made, boolean notify, boolean repaint) {
		clear();
		if (made instanceof ComponentList) {
			ComponentList l = (ComponentList) made;
			for (int i = 0; i < l.size; i++) select(l.get(i), notify, false);
		} else if (made instanceof BaseComponent) {
			select((BaseComponent) made, notify, false);
		}
		repaintAll();
	}

	/**
	 * Ends text editing: a text element being edited keeps what was typed.
	 */
	public final void setEditing(boolean editing) {
		if (!editing && activeCell instanceof TextPanel) ((TextPanel) activeCell).commitEdit();
	}

	/**
	 * Turns the picture of an image element by 90 degrees, to the left (direction 0) or to the
	 * right (any other value); ChangeEdit undoes it with the other direction. The turned picture
	 * is written into the project's data folder under the picture's name; width and height of
	 * the element change places. With undoable the step goes into the project's undo history.
	 */
	public final void moveTo(Record r, int direction, boolean undoable) {
		BaseComponent c = r.component;
		String path = r.has(NumberConstants.value16) ? r.getString(NumberConstants.value16) : "";
		if (path.equals("") && r.has(NumberConstants.value84)) path = r.getString(NumberConstants.value84);
		File source = new File(path);
		Project project = Controller.getProject();
		java.awt.image.BufferedImage image;
		try {
			image = javax.imageio.ImageIO.read(source);
		} catch (java.io.IOException e) {
			image = null;
		}
		if (!(c instanceof ImageComponent) || image == null) return;
		String name = source.getName().toLowerCase();
		String format = name.endsWith(".gif") ? "gif" : name.endsWith(".png") ? "png" : name.endsWith(".bmp") ? "bmp" : "jpg";
		int w = image.getWidth(), h = image.getHeight();
		java.awt.image.BufferedImage turned = new java.awt.image.BufferedImage(h, w,
			format.equals("gif") || format.equals("png") ? java.awt.image.BufferedImage.TYPE_INT_ARGB : java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = turned.createGraphics();
		// left: (x, y) goes to (y, w - 1 - x); right: (x, y) goes to (h - 1 - y, x)
		g.transform(direction == 0 ? new java.awt.geom.AffineTransform(0, -1, 1, 0, 0, w) : new java.awt.geom.AffineTransform(0, 1, -1, 0, h, 0));
		g.drawImage(image, 0, 0, null);
		g.dispose();
		File target = new File(project.dataDir, source.getName());
		try {
			javax.imageio.ImageIO.write(turned, format, target);
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return;
		}
		int width = r.getInt(NumberConstants.value7), height = r.getInt(NumberConstants.value8);
		r.setValue(NumberConstants.value7, height);
		r.setValue(NumberConstants.value8, width);
		c.setSize(height, width);
		if (c.sizer != null) c.sizer.setBoundsFrom(r.getBounds());
		((ImageComponent) c).setImagePath(target.getPath());
		if (project.currentPage != null) project.currentPage.dirty = true;
		if (undoable) project.undoManager.addEdit(new ChangeEdit(r, direction));
	}

	/**
	 * Deletes an element: it leaves the selection, and its component and handles leave its parent,
	 * so its records leave the page and the siblings below it move up one index. With changed the
	 * page is marked changed; with repaint the parent is repainted.
	 */
	public final void deleteComponent(BaseComponent c, boolean changed, boolean repaint) {
		if (selectedItems.contains(c)) {
			selectedItems.remove(c);
			rebuildItems();
			setFocus(selectedItems.size > 0 ? selectedItems.get(0) : null);
		}
		// the actions window of the element, or of one inside it, closes with it
		EditCallback actions = EditCallback.shown;
		if (actions != null && actions.record != null && actions.record.component != null && SwingUtilities.isDescendingFrom(actions.record.component, c)) actions.close();
		BaseComponent parent = (BaseComponent) c.getParent();
		parent.remove(c);
		if (c.sizer != null) c.sizer.removeFromContainer(parent);
		// the siblings left keep dense indexes 0, 1, 2, ... in their stacking order, as
		// ObjectUpdater.syncAttributes gives them
		RecordList rest = parent.record.getChildOrder();
		for (int i = 0; i < rest.size; i++) rest.get(i).setValue(NumberConstants.value6, i);
		// its node leaves the page's element tree, as copyLayout hung it there
		if (c.node != null && c.node.getParent() != null) c.node.model.removeNodeFromParent(c.node);
		// an element of a template leaves the template, so that no page shows it again
		Codec owner = Controller.getProject().resolveOwner(c.record.getKey(NumberConstants.value1), true);
		if (owner instanceof Template) ((Template) owner).removeRecord(c.record);
		c.release(false);
		if (changed) Controller.getProject().currentPage.dirty = true;
		if (repaint) parent.repaint();
	}

	// removing elements

	/**
	 * Copies of the record of view and of the records of all elements inside it, parents before
	 * children; the caller may change them before they are put in as new elements.
	 */
	public final RecordList toRecordList(BaseComponent view) {
		RecordList live = new RecordList(8);
		addRecords(view.record, live);
		RecordList list = new RecordList(live.size);
		for (int i = 0; i < live.size; i++) list.add(live.get(i).copyRecord());
		return list;
	}

	private static void addRecords(Record r, RecordList list) {
		list.add(r);
		RecordList children = r.getChildren();
		for (int i = 0; i < children.size; i++) addRecords(children.get(i), list);
	}

	/**
	 * Deletes c with the elements inside it (deleteComponent). Its records go into edit; with no
	 * edit and undoable, the removal is a new undo step of the project.
	 */
	public final void removeComponent(BaseComponent c, ObjectListEdit edit, boolean undoable) {
		if (c == null) return;
		ObjectListEdit step = edit != null ? edit : undoable ? new ComponentUndoEdit((BaseComponent) c.getParent()) : null;
		if (step != null) {
			RecordList records = new RecordList(8);
			addRecords(c.record, records);
			// only the top record is flagged, as when the element was made
			for (int i = 0; i < records.size; i++) step.add(records.get(i), i == 0, true);
		}
		deleteComponent(c, true, true);
		if (edit == null && step != null) Controller.getProject().undoManager.addEdit(step);
	}

	/**
	 * Puts a copy of the selected elements that share the focused element's parent one grid step
	 * down and right of them, as one undo step of the page; the copies become the selection.
	 */
	public final void duplicateSelection() {
		Project p = Controller.getProject();
		if (p == null || p.currentPage == null || activeCell == null || !(activeCell.getParent() instanceof BaseComponent)) return;
		BaseComponent parent = (BaseComponent) activeCell.getParent();
		RecordList tops = new RecordList(selectedItems.size);
		for (int i = 0; i < selectedItems.size; i++) {
			if (selectedItems.get(i).getParent() == parent) tops.add(selectedItems.get(i).record);
		}
		ItemUndoableEdit edit = new ItemUndoableEdit(parent);
		RecordList made = p.copyObjects(p.currentPage.getRecords(), tops, parent, false, edit).writer;
		int step = AppContext.defaultTileSize;
		ComponentList copies = new ComponentList(made.size);
		for (int i = 0; i < made.size; i++) {
			Record r = made.get(i);
			// made holds the copies of the elements inside them too; those keep their place in their owner
			if (r.component == null || r.component.getParent() != parent) continue;
			r.setValue(NumberConstants.value4, r.getInt(NumberConstants.value4) + step);
			r.setValue(NumberConstants.value5, r.getInt(NumberConstants.value5) + step);
			r.updateBounds();
			copies.add(r.component);
		}
		p.currentPage.add(edit);
		update(copies, true, true);
	}

	/**
	 * Shows or hides the canvas rulers (the rulers item, Ctrl+L).
	 */
	public final void apply(boolean rulersShown) {
		if (AppContext.canvas != null) AppContext.canvas.updateLayout(rulersShown);
	}

	/** Keeps the preferences; called when the options dialog closes with OK. */
	public final void save() {
		App.settings.save();
	}

	/** Repaints the main window. */
	public final void repaintAll() {
		if (AppContext.mainFrame != null) AppContext.mainFrame.repaint();
	}

}
