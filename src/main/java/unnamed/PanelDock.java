package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The dock of the side panels: a row of tabs over the selected panel. Dragging a tab onto the
 * editor floats its panel in a window there; dragging it back onto the dock, closing the window
 * or the tab's popup item docks it again.
 */
public final class PanelDock extends JPanel {

	/** The tab being dragged, set by the tab itself. */
	public DraggableToggleButton draggedButton;

	private JPanel tabRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	private JPanel cards = new JPanel(new CardLayout());
	private ArrayList pages = new ArrayList();
	private PageBase selected;
	private Dimension dragSize;

	public PanelDock() {
		super(new BorderLayout());
		add(tabRow, BorderLayout.NORTH);
		add(cards, BorderLayout.CENTER);
		// a tab dropped onto the dock docks its panel here
		new DropTarget(this, DnDConstants.ACTION_MOVE, new DropTargetAdapter() {
			public void drop(DropTargetDropEvent e) {
				if (draggedButton == null) {
					e.rejectDrop();
					return;
				}
				e.acceptDrop(DnDConstants.ACTION_MOVE);
				PanelDock.this.drop(PanelDock.this, false);
				e.dropComplete(true);
			}
		});
	}

	/**
	 * Puts a panel into the dock under its tab and shows it.
	 */
	public final void dock(final PageBase page) {
		if (!pages.contains(page)) {
			pages.add(page);
			page.tab.setPreferredSize(page.tab.preferredSize);
			page.tab.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (SwingUtilities.isRightMouseButton(e)) {
						// the popup's item docks the panel of this tab
						draggedButton = page.tab;
						page.tab.showPopup(e.getX(), e.getY());
					} else if (page.currentPage == PanelDock.this) {
						select(page);
					}
				}
				public void mouseEntered(MouseEvent e) {
					page.tab.setRollover(true);
				}
				public void mouseExited(MouseEvent e) {
					page.tab.setRollover(false);
				}
			});
		}
		if (page.currentPage instanceof JDialog) {
			((JDialog) page.currentPage).dispose();
		}
		page.currentPage = this;
		tabRow.add(page.tab);
		cards.add(page.view, String.valueOf(page.kind));
		select(page);
		revalidate();
		repaint();
	}

	/**
	 * Shows the given docked panel.
	 */
	public final void select(PageBase page) {
		if (selected != null && selected != page) {
			selected.tab.setSelected(false);
			selected.setActive(false);
		}
		selected = page;
		page.tab.setSelected(true);
		((CardLayout) cards.getLayout()).show(cards, String.valueOf(page.kind));
		page.setActive(true);
	}

	/**
	 * A tab drag starts; size is that of the dragged panel.
	 */
	public final void begin(Dimension size) {
		dragSize = size;
	}

	public final void endDrag() {
		dragSize = null;
	}

	/**
	 * Drops the dragged tab's panel: floating, or docked on the given dock (this dock where it is
	 * no dock).
	 */
	public final void drop(Object page, boolean floating) {
		if (draggedButton == null) {
			return;
		}
		PageBase panel = draggedButton.owner;
		draggedButton = null;
		if (floating) {
			Point p = java.awt.MouseInfo.getPointerInfo().getLocation();
			floatPanel(panel, new Rectangle(p, dragSize != null ? dragSize : panel.view.getSize()));
		} else {
			(page instanceof PanelDock ? (PanelDock) page : this).dock(panel);
		}
	}

	/**
	 * A tab dropped onto the editor area: its panel floats at the drop point. The canvas hands the
	 * drop on with its location set in this dock's coordinates.
	 */
	public final void drop(DropTargetDropEvent e) {
		e.acceptDrop(DnDConstants.ACTION_MOVE);
		if (draggedButton != null) {
			Point p = e.getLocation();
			SwingUtilities.convertPointToScreen(p, this);
			PageBase panel = draggedButton.owner;
			floatPanel(panel, new Rectangle(p, dragSize != null ? dragSize : panel.view.getSize()));
		}
		e.dropComplete(true);
	}

	private void floatPanel(final PageBase panel, Rectangle bounds) {
		if (panel.currentPage instanceof JDialog) {
			panel.currentPage.setLocation(bounds.getLocation());
			return;
		}
		if (panel.currentPage == this) {
			tabRow.remove(panel.tab);
			cards.remove(panel.view);
			if (selected == panel) {
				selected = null;
				for (int i = 0; i < pages.size(); i++) {
					PageBase other = (PageBase) pages.get(i);
					if (other.currentPage == this) {
						select(other);
						break;
					}
				}
			}
			revalidate();
			repaint();
		}
		JDialog window = new JDialog(AppContext.mainFrame, panel.tab.text, false);
		window.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		window.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dock(panel);
			}
		});
		JPanel content = new JPanel(new BorderLayout());
		content.add(panel.tab, BorderLayout.NORTH);
		content.add(panel.view, BorderLayout.CENTER);
		window.setContentPane(content);
		panel.currentPage = window;
		window.setBounds(bounds);
		if (bounds.width < 50 || bounds.height < 50) {
			window.pack();
		}
		window.setVisible(true);
		panel.setActive(true);
	}

	/**
	 * The editor closes: every panel, docked or floating, stores its state.
	 */
	public final void exitAll() {
		for (int i = 0; i < pages.size(); i++) {
			((PageBase) pages.get(i)).exit();
		}
	}

}
