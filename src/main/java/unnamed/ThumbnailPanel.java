package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The images of the media catalogue's current page, as thumbnails in rows or as a list. A click
 * selects an image, a click with Ctrl adds it to the selection or takes it out, and a double click
 * shows it in the catalogue's preview.
 */
public final class ThumbnailPanel extends JScrollPane {

	/** The thumbnail box size in pixels. */
	public int thumbSize = 50;

	private ItemGrid grid;
	private MouseAdapter itemMouseHandler;

	public ThumbnailPanel() {
		super(VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_NEVER);
		grid = new ItemGrid();
		setViewportView(grid);
		getViewport().setBackground(UIManager.getColor("List.background"));
		getVerticalScrollBar().setUnitIncrement(16);
		itemMouseHandler = new MouseAdapter() {
			public final void mousePressed(MouseEvent e) {
				ThumbnailPanel.this.itemPressed((FileItemPanel) e.getSource(), e);
			}
		};
	}

	private MediaCatalogue getCatalogue() {
		return (MediaCatalogue) SwingUtilities.getAncestorOfClass(MediaCatalogue.class, this);
	}

	private void itemPressed(FileItemPanel panel, MouseEvent e) {
		MediaCatalogue catalogue = getCatalogue();
		if (catalogue == null) {
			return;
		}
		if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
			if (panel.item.isValid()) {
				catalogue.showPreview(panel.item.image);
			}
		} else if (e.isControlDown()) {
			panel.setSelected(catalogue.toggleSelection(panel));
		} else {
			catalogue.selectOnly(panel);
			panel.setSelected(true);
		}
	}

	/** The panel showing the given file, or null. */
	public final FileItemPanel getItem(File file) {
		Component[] items = grid.getComponents();
		for (int i = 0; i < items.length; i++) {
			if (((FileItemPanel) items[i]).item.file.equals(file)) {
				return (FileItemPanel) items[i];
			}
		}
		return null;
	}

	/** Adds a panel for the image and returns it. */
	public final FileItemPanel addItem(ImageData item) {
		FileItemPanel panel = new FileItemPanel(item);
		panel.setIndex(thumbSize);
		panel.setPreviewMode(MediaCatalogue.isThumbView());
		panel.addMouseListener(itemMouseHandler);
		grid.add(panel);
		grid.revalidate();
		grid.repaint();
		return panel;
	}

	public final void remove(FileItemPanel panel) {
		grid.remove(panel);
		grid.revalidate();
		grid.repaint();
	}

	/**
	 * Shows the given images (ImageData) in place of the current ones. May be called from a
	 * loader thread; the panels are changed on the event thread.
	 */
	public final void setFiles(final ArrayList images) {
		runOnEventThread(new Runnable() {
			public final void run() {
				grid.removeAll();
				for (int i = 0; i < images.size(); i++) {
					addItem((ImageData) images.get(i));
				}
				getViewport().setViewPosition(new java.awt.Point(0, 0));
				grid.revalidate();
				grid.repaint();
			}
		});
	}

	public final void clear() {
		setFiles(new ArrayList());
	}

	/** Selects the panel of the file alone and scrolls it into view. */
	public final void selectFile(File file) {
		FileItemPanel panel = getItem(file);
		MediaCatalogue catalogue = getCatalogue();
		if (panel != null && catalogue != null) {
			catalogue.selectOnly(panel);
			panel.setSelected(true);
			grid.scrollRectToVisible(panel.getBounds());
		}
	}

	/**
	 * Sets the thumbnail box size. While the slider is still dragged only the boxes change; the
	 * thumbnails are made again for the final size.
	 */
	public final void setThumbSize(int size, boolean dragging) {
		thumbSize = size;
		if (!dragging) {
			Component[] items = grid.getComponents();
			for (int i = 0; i < items.length; i++) {
				((FileItemPanel) items[i]).setIndex(size);
			}
		}
		grid.revalidate();
		grid.repaint();
	}

	/**
	 * Shows the panels as the catalogue's view mode says (MediaCatalogue.isThumbView): thumbnails
	 * in rows or a list of names. With makeThumbnails the thumbnails are made for the current size.
	 */
	public final void setThumbView(boolean makeThumbnails) {
		Component[] items = grid.getComponents();
		for (int i = 0; i < items.length; i++) {
			if (makeThumbnails) {
				((FileItemPanel) items[i]).setIndex(thumbSize);
			}
			((FileItemPanel) items[i]).setPreviewMode(MediaCatalogue.isThumbView());
		}
		grid.revalidate();
		grid.repaint();
	}

	private static void runOnEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	/**
	 * Lays the panels out in rows that fill the viewport's width, or one under the other in list
	 * view.
	 */
	private final class ItemGrid extends JPanel implements Scrollable, LayoutManager {

		ItemGrid() {
			setLayout(this);
			setOpaque(false);
		}

		private Dimension cellSize() {
			int labelHeight = getFontMetrics(UIManager.getFont("Label.font")).getHeight() + 1;
			if (MediaCatalogue.isThumbView()) {
				// the etched border takes 2 pixels on each side
				return new Dimension(thumbSize + 4, thumbSize + 4 + labelHeight);
			}
			return new Dimension(Math.max(1, getParent() == null ? 100 : getParent().getWidth()), labelHeight + 2);
		}

		private int columns() {
			int width = getParent() == null ? getWidth() : getParent().getWidth();
			return MediaCatalogue.isThumbView() ? Math.max(1, (width - 2) / (cellSize().width + 2)) : 1;
		}

		public final void layoutContainer(Container parent) {
			Dimension cell = cellSize();
			int columns = columns();
			Component[] items = getComponents();
			for (int i = 0; i < items.length; i++) {
				int gap = MediaCatalogue.isThumbView() ? 2 : 0;
				items[i].setBounds(gap + (i % columns) * (cell.width + gap), gap + (i / columns) * (cell.height + gap), cell.width, cell.height);
			}
		}

		public final Dimension preferredLayoutSize(Container parent) {
			Dimension cell = cellSize();
			int columns = columns();
			int rows = (getComponentCount() + columns - 1) / columns;
			int gap = MediaCatalogue.isThumbView() ? 2 : 0;
			return new Dimension(columns * (cell.width + gap) + gap, rows * (cell.height + gap) + gap);
		}

		public final Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		public final void addLayoutComponent(String name, Component comp) {
		}

		public final void removeLayoutComponent(Component comp) {
		}

		public final Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			return 16;
		}

		public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			return visibleRect.height;
		}

		public final boolean getScrollableTracksViewportWidth() {
			return true;
		}

		public final boolean getScrollableTracksViewportHeight() {
			return false;
		}

		public final Insets getInsets() {
			return new Insets(0, 0, 0, 0);
		}
	}
}
