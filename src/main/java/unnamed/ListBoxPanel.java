package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * The player's list (class 10) and drop-down (class 11) of a form: the entries of the element's
 * list (CHOICES). A press selects an entry, or toggles it where the list lets several be chosen;
 * the drop-down shows its chosen entry and opens its entries below itself with its arrow. A
 * change by the user runs the element's change script (event 10).
 */
public final class ListBoxPanel extends ThemeSource implements MouseListener {

	/** The labels shown; the values the form sends are in choices. */
	private String[] labels;
	private ChoiceList choices;
	/** The selection as the page file has it, for reset. */
	private boolean[] initial;
	private boolean multiSelect, dropDown, open;
	/** The first entry shown in the list. */
	private int top;
	private int rowHeight, baseline;
	private int[] margins;
	private ArrowButton arrow;

	public ListBoxPanel(HostWindow host) {
		super(host);
		Object v = host.get(CHOICES);
		choices = host.getChoices(CHOICES);
		labels = choices.items;
		if (v instanceof ListBox) {
			ListBox box = (ListBox) v;
			labels = new String[box.getSize()];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = String.valueOf(box.getRows()[0][i]);
			}
			multiSelect = box.multiSelect;
		}
		initial = choices.selectedFlags.clone();
		dropDown = host.getLocation(ELEMENT_ID).type == 11;
		if (dropDown) {
			multiSelect = false;
			arrow = new ArrowButton(this);
			add(arrow);
		}
		addMouseListener(this);
		updateBounds(host.getBounds());
	}

	public final void updateBounds(Rectangle r) {
		open = false;
		margins = host.getMargins();
		FontMetrics fm = getFontMetrics(host.getFont());
		rowHeight = fm.getHeight() + 2;
		baseline = fm.getHeight() - fm.getMaxDescent();
		if (arrow != null) {
			arrow.setBounds(r.width - rowHeight - margins[3], margins[0], rowHeight, rowHeight);
		}
	}

	/**
	 * The drop-down's arrow: opens the entries below it, or closes them.
	 */
	public final void arrowPressed() {
		Rectangle r = host.getBounds();
		open = !open;
		if (open) {
			setSize(r.width, r.height + labels.length * rowHeight);
			Container parent = getParent();
			if (parent != null) {
				parent.setComponentZOrder(this, 0);
			}
		}
		else {
			setSize(r.width, r.height);
			if (Globals.selectedNode == this) {
				Globals.selectedNode = null;
			}
		}
		updateCacheFlags();
		repaint();
	}

	/** The first selected entry, or -1. */
	private int selectedIndex() {
		for (int i = 0; i < choices.selectedFlags.length; i++) {
			if (choices.selectedFlags[i]) {
				return i;
			}
		}
		return -1;
	}

	/** Selects the entry alone, or toggles it in a list of several choices. */
	private void choose(int index, boolean toggle) {
		boolean[] flags = choices.selectedFlags;
		if (toggle) {
			flags[index] = !flags[index];
		}
		else {
			for (int i = 0; i < flags.length; i++) {
				flags[i] = i == index;
			}
		}
		host.notifyChanged();
	}

	/** The entries that fit into the list. */
	private int visibleRows() {
		return Math.max(1, (host.getBounds().height - margins[0] - margins[2]) / Math.max(1, rowHeight));
	}

	/**
	 * Moves the single selection up (-1) or down (0) and scrolls it into view.
	 */
	public final void moveSelection(int direction) {
		if (labels.length == 0) {
			return;
		}
		int i = selectedIndex();
		i = direction < 0 ? Math.max(0, i - 1) : Math.min(labels.length - 1, i + 1);
		choose(i, false);
		if (i < top) {
			top = i;
		}
		else if (!dropDown && i >= top + visibleRows()) {
			top = i - visibleRows() + 1;
		}
	}

	public final void reset() {
		System.arraycopy(initial, 0, choices.selectedFlags, 0, initial.length);
		top = 0;
		if (open) {
			arrowPressed();
		}
		host.notifyChanged();
	}

	private void drawRow(Graphics g, int index, int y, int width) {
		if (choices.selectedFlags[index]) {
			g.setColor(host.has(selectionColorKey) ? host.getColor(selectionColorKey) : SystemColor.textHighlight);
			g.fillRect(margins[1], y, width, rowHeight);
			g.setColor(host.has(selectedTextColorKey) ? host.getColor(selectedTextColorKey) : SystemColor.textHighlightText);
		}
		else {
			g.setColor(host.getColor(textColorKey));
		}
		g.drawString(labels[index], margins[1] + 2, y + baseline);
	}

	public final void paintContent(Graphics g) {
		Dimension size = getSize();
		Rectangle r = host.getBounds();
		g.setFont(host.getFont());
		if (dropDown) {
			paintBackground(g, 0, 0, r.width, r.height);
			drawFrame(g, 0, 0, r.width, r.height);
			int i = selectedIndex();
			if (i < 0 && labels.length > 0) {
				i = 0;
			}
			if (i >= 0) {
				g.setColor(host.getColor(textColorKey));
				g.drawString(labels[i], margins[1] + 2, margins[0] + baseline);
			}
			if (open) {
				int w = size.width - margins[1] - margins[3];
				g.setColor(SystemColor.window);
				g.fillRect(0, r.height, size.width, size.height - r.height);
				for (int j = 0; j < labels.length; j++) {
					drawRow(g, j, r.height + j * rowHeight, w);
				}
				g.setColor(SystemColor.controlDkShadow);
				g.drawRect(0, r.height, size.width - 1, size.height - r.height - 1);
			}
		}
		else {
			paintBackground(g, 0, 0, size.width, size.height);
			drawFrame(g, 0, 0, size.width, size.height);
			int w = size.width - margins[1] - margins[3];
			for (int j = top; j < labels.length && j < top + visibleRows(); j++) {
				drawRow(g, j, margins[0] + (j - top) * rowHeight, w);
			}
		}
	}

	public final void mousePressed(MouseEvent e) {
		int row;
		if (dropDown) {
			int h = host.getBounds().height;
			if (!open || e.getY() < h) {
				return;
			}
			row = (e.getY() - h) / Math.max(1, rowHeight);
		}
		else {
			row = top + (e.getY() - margins[0]) / Math.max(1, rowHeight);
		}
		if (row < 0 || row >= labels.length) {
			return;
		}
		choose(row, multiSelect);
		if (open) {
			arrowPressed();
		}
		host.owner.dispatchCode(10);
	}

	public final void mouseClicked(MouseEvent e) {
	}

	public final void mouseReleased(MouseEvent e) {
	}

	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseExited(MouseEvent e) {
	}
}
