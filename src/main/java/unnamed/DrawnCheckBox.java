/*
 * Text panel that also draws a small hand-painted check box at the cell's margin offsets, ticked
 * when the cell's boolean under checkedKey is true. drawText paints the box only while the cursor
 * is not hidden; the overlay from createOverlay paints the glyphs with false and then the box
 * every time. drawCheckBox uses four system colours, so the box follows the desktop colour scheme.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;

public final class DrawnCheckBox extends TextPanel {
	
	public DrawnCheckBox(Record data) {
		super(data);
	}
	
	public final void drawText(Graphics2D g) {
		// Glyphs are painted only when mode is 0.
		if (mode == 0) 
			document.paintGlyphs(g, true);
		
		if (!cursorHidden) {
			// Element 1 of the margins becomes the x offset and element 0 the y offset; the
			// overlay reads them in the same order.
			int[] offsets = cell.getMargins();
			drawCheckBox(g, offsets[1], offsets[0], cell.getBoolean(checkedKey));
		}
	}
	
	public final EmptyPanel createOverlay() {
		return new EmptyPanel() {
			
			public final void paint(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				// The overlay's graphics gets the theme's hints before any glyphs are drawn into
				// it.
				App.theme.applyHints(g2d);
				getRenderer(DrawnCheckBox.this).paintGlyphs(g2d, false);
				
				int[] offsets = cell.getMargins();
				drawCheckBox(g2d, offsets[1], offsets[0], cell.getBoolean(checkedKey));
			}
			
		};
	}

	/**
	 * Draws within x+1..x+12 and y+1..y+12, a 12 by 12 pixel area, and the tick covers x+5..x+8,
	 * y+5..y+8. The colour order matters because later lines overwrite earlier pixels: the fill
	 * covers x+3..x+11, y+3..y+10, and the dark shadow at y+3, x+3..x+4 then paints over part of
	 * it, as the control line at y+11, x+5..x+8 paints over the highlight line drawn there first.
	 */
	public static void drawCheckBox(Graphics g, int x, int y, boolean isChecked) {
		g.setColor(SystemColor.controlLtHighlight);
		g.fillRect(x + 3, y + 3, 9, 8);
		g.drawLine(x + 3, y + 11, x + 10, y + 11);
		
		g.drawLine(x + 5, y + 12, x + 8, y + 12);
		g.drawLine(x + 12, y + 5, x + 12, y + 8);
		
		g.setColor(SystemColor.controlShadow);
		g.drawLine(x + 9, y + 2, x + 10, y + 2);
		g.drawLine(x + 5, y + 1, x + 8, y + 1);
		g.drawLine(x + 3, y + 2, x + 4, y + 2);
		g.drawLine(x + 2, y + 3, x + 2, y + 4);
		
		g.drawLine(x + 1, y + 5, x + 1, y + 8);
		g.drawLine(x + 2, y + 9, x + 2, y + 10);
		
		g.setColor(SystemColor.controlDkShadow);
		g.drawLine(x + 9, y + 3, x + 10, y + 3);
		g.drawLine(x + 5, y + 2, x + 8, y + 2);
		g.drawLine(x + 3, y + 3, x + 4, y + 3);
		g.drawLine(x + 3, y + 3, x + 3, y + 4);
		
		g.drawLine(x + 2, y + 5, x + 2, y + 8);
		g.drawLine(x + 3, y + 9, x + 3, y + 9);
		
		g.setColor(SystemColor.control);
		g.drawLine(x + 10, y + 4, x + 10, y + 4);
		g.drawLine(x + 11, y + 5, x + 11, y + 8);
		g.drawLine(x + 10, y + 9, x + 10, y + 10);
		g.drawLine(x + 9, y + 10, x + 10, y + 10);
		
		g.drawLine(x + 5, y + 11, x + 8, y + 11);
		g.drawLine(x + 3, y + 10, x + 4, y + 10);
		
		if (isChecked) {
			g.setColor(SystemColor.controlDkShadow);
			g.drawLine(x + 6, y + 5, x + 7, y + 5);
			g.drawLine(x + 5, y + 6, x + 8, y + 6);
			g.drawLine(x + 5, y + 7, x + 8, y + 7);
			g.drawLine(x + 6, y + 8, x + 7, y + 8);
		}
	}
	
	/**
	 * Gives the overlay the outer panel's document; the overlay calls it with DrawnCheckBox.this
	 * instead of reading the field directly.
	 */
	public static TextDocument getRenderer(DrawnCheckBox drawnCheckBox) {
		return drawnCheckBox.document;
	}
}
