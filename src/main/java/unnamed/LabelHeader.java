/*
 * Draws a page element as a header line of caption text with a square arrow button at its right
 * edge. setRecord creates the button on first use and sizes the header from the record's font and
 * margins; later painting and layout read the cached metrics, cell size and margins.
 */
package unnamed;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.event.MouseInputListener;

public final class LabelHeader extends BaseComponent {

	/** The height, width, items and text colour of a combo box. */
	private static final Integer PROP_HEIGHT = value8, PROP_WIDTH = value7, PROP_LABEL = value79, PROP_TEXT_COLOR = value71;
	
	private MouseInputListener inputListener;
	private BevelArrowPanel menuButton;
	private FontMetrics metrics;
	private int cellSize, baseline = 0;
	private int[] margins;
	
	public LabelHeader(Record record) {
		super(record);
		this.setLayout(null);
		this.add(menuButton);
		CanvasDragDropHandler.create(this, this);
	}
	
	public final void setRecord(Record value) {
		super.setRecord(value);
		
		if (menuButton == null) {
			menuButton = new BevelArrowPanel(record);
			menuButton.addMouseListener(inputListener);
			menuButton.addMouseMotionListener(inputListener);
		}
		
		// sizeHeader changes bounds.height, and that height is written back to the record.
		Rectangle bounds = record.getBounds();
		sizeHeader(bounds);
		record.setValue(PROP_HEIGHT, bounds.height);
		
		if (menuButton != null) {
			((StyledPanel) menuButton).record = value;
		}
	}
	
	public final void reset() {
		super.reset();
		menuButton.reset();
	}
	
	public final void addInputListener(MouseInputListener event) {
		menuButton.addMouseListener(event);
		menuButton.addMouseMotionListener(event);
		this.addMouseListener(event);
		this.addMouseMotionListener(event);
	}
	
	/**
	 * margins are used as top, left, bottom, right. With font height 16, max descent 4 and margins
	 * of 3, baseline is 15, cell 18, height 24 and the button sits at (width-21, 3) at 18x18.
	 */
	public final void sizeHeader(Rectangle frame) {
		margins = record.getMargins();
		metrics = getFontMetrics(record.getFont());
		baseline = metrics.getHeight() - metrics.getMaxDescent() + margins[0];
		cellSize = metrics.getHeight() + 2;
		frame.height = this.cellSize + margins[0] + margins[2];
		menuButton.setBounds(frame.width - cellSize - margins[3], margins[0], cellSize, cellSize);
	}
	
	public final void drawContent(Graphics2D g) {
		paintBackgroundFill(g);
		paintBorderOnly(g);
		
		ListBox caption = record.getList(PROP_LABEL);
		String text = caption.getText();
		if (text != null) {
			g.setFont(record.getFont());
			g.setColor(record.getColor(PROP_TEXT_COLOR));
			g.drawString(text, margins[1] + 2, baseline);
		}
	}

	public final void paintContent(Graphics2D g) {
		super.paintContent(g);
		Rectangle bounds = menuButton.getBounds();
		// The button is painted through a copy clipped to its bounds, which is disposed
		// afterwards.
		Graphics2D copied = (Graphics2D) g.create(bounds.x, bounds.y, bounds.width, bounds.height);
		menuButton.paintTo((Graphics) copied);
		menuButton.invalidateBackground();
		copied.dispose();
	}
	
	public final void layoutContent() {
		// The text area spans the width minus both side margins and the button cell.
		int inset = margins[1] + margins[3] + cellSize;
		bounds.setBounds(margins[1], margins[0], record.getInt(PROP_WIDTH) - inset, getHeight());
	}
	
	public final void showPopup(int x, int y, Component source) {
		ContextMenu.getInstance().show((source == null) ? this : source, x, y);
	}
	
	public final void release(boolean delete) {
		super.release(delete);
		menuButton.delete();
	}
}
