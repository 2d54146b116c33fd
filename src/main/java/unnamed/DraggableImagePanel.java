/*
 * Shows a scaled snapshot of a page element in a white panel with a grey border. loadImage takes
 * the snapshot at the panel's current size, so it yields nothing until the panel has a size and
 * must run again after each resize. A press raises the panel above its siblings, and a drag moves
 * it by the pointer's offset from the press point.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A page thumbnail of ThumbnailDialog: the page's element drawn to the panel's size. It can be
 * dragged about its panel with the mouse.
 */
public final class DraggableImagePanel extends JPanel {

	private Record page;
	private Record parent;
	private Image image;
	private Point pressPoint;

	public DraggableImagePanel(Record page, Record parent) {
		super(null);
		this.page = page;
		this.parent = parent;
		setBackground(Color.white);
		setToolTipText(page.toString());
		MouseAdapter drag = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				pressPoint = e.getPoint();
				// Z-order 0 is the front, so the dragged thumbnail paints over the others.
				getParent().setComponentZOrder(DraggableImagePanel.this, 0);
			}

			public void mouseDragged(MouseEvent e) {
				if (pressPoint != null) {
					// Event points are relative to this panel, which moves with the pointer, so
					// the press point stays the right anchor throughout the drag.
					setLocation(getX() + e.getX() - pressPoint.x, getY() + e.getY() - pressPoint.y);
				}
			}

			public void mouseReleased(MouseEvent e) {
				pressPoint = null;
			}
		};
		addMouseListener(drag);
		addMouseMotionListener(drag);
	}

	/**
	 * Draws the page anew at the panel's current size, keeping its proportions.
	 */
	public final void loadImage() {
		Component c = page.component;
		int w = getWidth(), h = getHeight();
		if (c == null || w <= 0 || h <= 0 || c.getWidth() <= 0 || c.getHeight() <= 0) {
			image = null;
			repaint();
			return;
		}
		BufferedImage full = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = full.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, c.getWidth(), c.getHeight());
		c.paintAll(g);
		g.dispose();
		// The smaller ratio fits the whole page: 800 by 600 into 200 by 200 gives min(0.25, 0.33)
		// = 0.25, so 200 by 150, which paintComponent centres with 25 pixels above and below.
		double scale = Math.min((double) w / c.getWidth(), (double) h / c.getHeight());
		int sw = Math.max(1, (int) (c.getWidth() * scale)), sh = Math.max(1, (int) (c.getHeight() * scale));
		BufferedImage thumb = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_RGB);
		g = thumb.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(full, 0, 0, sw, sh, null);
		g.dispose();
		image = thumb;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, (getWidth() - image.getWidth(null)) / 2, (getHeight() - image.getHeight(null)) / 2, null);
		}
		g.setColor(Color.gray);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}
}
