package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.swing.JOptionPane;

/**
 * Puts elements where the pointer is on the page: press pastes the copied elements (paste mode),
 * dropAt moves or copies the dragged element into the element it is dropped on. Each is one undo
 * step of the page.
 */
public final class PointerHandler implements NumberConstants {

	/**
	 * Pastes the copied elements (App.clipboard) into view, their top-left corner at p; without
	 * them, what another program put on the clipboard. With done the editor goes back to select
	 * mode.
	 */
	public final void press(BaseComponent view, Point p, boolean done) {
		RecordList all = App.clipboard.getCopiedItems();
		if (all.size > 0) {
			copyTo(view, all, topsOf(all), p);
		}
		else if (view.record.canEdit()) {
			pasteOther(view, p);
		}
		if (done) {
			CommandDispatcher.select((byte) 0);
		}
	}

	/**
	 * Moves the selected element into view, its top-left corner at p; with copy the element stays
	 * where it was and a copy is put into view.
	 */
	public final void dropAt(BaseComponent view, Point p, boolean copy) {
		Project project = Controller.getProject();
		Record[] sel = Controller.instance.getRecords();
		RecordList all = project.currentPage.getRecords();
		RecordList tops = new RecordList(sel.length);
		tops.addAll(sel);
		tops = topsOf(tops);
		copyTo(view, all, tops, p);
		if (!copy) {
			for (int i = 0; i < tops.size; i++) {
				Controller.instance.deleteComponent(tops.get(i).component, true, false);
			}
		}
	}

	/**
	 * Copies tops (with their descendants from all) into view and moves the copies so that their
	 * common top-left corner is at p.
	 */
	private static void copyTo(BaseComponent view, RecordList all, RecordList tops, Point p) {
		Project project = Controller.getProject();
		ItemUndoableEdit edit = new ItemUndoableEdit(view);
		RecordList made = project.copyObjects(all, tops, view, false, edit).writer;
		// made holds the copies of the elements inside them too; those keep their place in their owner
		RecordList placed = new RecordList(made.size);
		for (int i = 0; i < made.size; i++) {
			if (made.get(i).component != null && made.get(i).component.getParent() == view) {
				placed.add(made.get(i));
			}
		}
		if (placed.size > 0) {
			int x = placed.get(0).getInt(value4), y = placed.get(0).getInt(value5);
			for (int i = 1; i < placed.size; i++) {
				x = Math.min(x, placed.get(i).getInt(value4));
				y = Math.min(y, placed.get(i).getInt(value5));
			}
			for (int i = 0; i < placed.size; i++) {
				Record r = placed.get(i);
				r.setValue(value4, r.getInt(value4) - x + p.x);
				r.setValue(value5, r.getInt(value5) - y + p.y);
				r.updateBounds();
			}
		}
		project.currentPage.add(edit);
	}

	/**
	 * Puts the system clipboard's contents into view at p, as a drop of them does
	 * (CanvasDragDropHandler): an image as an image element (a JPEG in the images folder),
	 * tab-separated text as a table, formatted or plain text as a text element.
	 */
	private static void pasteOther(BaseComponent view, Point p) {
		Project project = Controller.getProject();
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		String s = clip.isDataFlavorAvailable(DataFlavor.stringFlavor) ? App.clipboard.getString() : "";
		Image image = App.clipboard.hasImage() ? App.clipboard.getImage() : null;
		try {
			if (image != null) {
				BufferedImage buffim = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
				Graphics g = buffim.getGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, buffim.getWidth(), buffim.getHeight());
				g.drawImage(image, 0, 0, null);
				g.dispose();
				File file = File.createTempFile("clip", ".jpg", project.imagesDir);
				javax.imageio.ImageIO.write(buffim, "jpg", file);
				ImageData im = new ImageData(file);
				im.load();
				if (im.isValid()) {
					project.addElement((byte) 5, view, new Rectangle(p.x, p.y, im.w, im.h), im);
				}
			}
			else if (ClipboardManager.isTabular(s)) {
				String[][] data = ClipboardManager.parseTable(s);
				project.createTable(view, new Rectangle(p, new Dimension(data[0].length * 50, data.length * 20)), data);
			}
			else if (s.length() > 0 || clip.isDataFlavorAvailable(App.importer.rtfFlavor)) {
				// the new text element is open for typing; its paste takes RTF, styled or plain text
				((TextPanel) project.addElement((byte) 3, view, new Rectangle(p, new Dimension(200, 200)), null)).pasteStyles();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, ex.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** The records of list whose owner is not in list. */
	private static RecordList topsOf(RecordList list) {
		RecordList tops = new RecordList(list.size);
		for (int i = 0; i < list.size; i++) {
			if (!list.contains(list.get(i).getKey(value2))) {
				tops.add(list.get(i));
			}
		}
		return tops;
	}
}
