/*
 * Paints a panel whose fill, image overlay, border and transparency come from a Record. reset()
 * reads the alpha setting and picks a mode: draw nothing, draw directly, or render into an
 * offscreen buffer that a TransparencyFilter then fades. paint() and paintReversed() rebuild the
 * painters lazily on the first paint after reset, then call the paintContent and paintOverlay
 * hooks. paintReversed swaps the colours of a vertical gradient, does not refresh the bounds and
 * does not paint child components. delete() releases the buffer and the filter.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

public class StyledPanel extends AbsoluteLayoutPanel implements NumberConstants, ValueRange
{
	public Record record;
	public StyledPanel(Record record)
	{
		this.record = record;
		this.clipRect = new Rectangle();
		this.bounds = new Rectangle();
		ComponentMouseHandler.install(this);
	}
	private boolean enabled = true;
	/**
	 * shouldDraw false means fully transparent, so the content step is skipped. useImage selects
	 * the offscreen path, and imageDirty asks that path to rebuild its buffer. needsRefresh asks
	 * the direct path to rebuild the painters.
	 */
	private boolean shouldDraw = true;
	private boolean useImage = false;
	private boolean imageDirty = false;
	private boolean needsRefresh = false;
	private TransparencyFilter imageCache;
	private BufferedImage buffer;
	/**
	 * clipRect is reused on each offscreen paint as the target of getClipBounds. bounds is the
	 * area the painters fill, set from the panel size at the last refresh in paint().
	 */
	private Rectangle clipRect;
	private Rectangle bounds;
	/**
	 * background fills the bounds, and overlay is the record's named image layer drawn by
	 * paintForeground.
	 */
	private Painter background;
	private Painter overlay;
	/**
	 * Drops the current painters and works out the drawing mode again from the record; the next
	 * paint rebuilds the painters.
	 */
	public final void reset()
	{
		if (this.background != null)
		{
			this.background.flush();
			this.background = null;
		}
		if (this.overlay != null)
		{
			this.overlay.flush();
			this.overlay = null;
		}
		this.useImage = false;
		this.needsRefresh = false;
		this.shouldDraw = true;
		this.imageDirty = false;
		if (this.enabled)
		{
			int alpha;
			// Alpha 0 with byte value20 of 0 turns drawing off. Alpha 0 with a nonzero value20, or
			// an alpha such as 128, goes through the offscreen buffer. A missing field or alpha
			// 255 keeps the direct path.
			if (this.record.hasField(value19) && (alpha = this.record.getInt(value19)) < 255)
			{
				if (alpha == 0 && this.record.getByte(value20) == 0)
				{
					this.shouldDraw = false; 
				}
				else
				{
					this.useImage = true;
					this.imageDirty = true;
				}
			}
			// Only the direct path uses needsRefresh; the offscreen path uses imageDirty instead.
			if (!useImage)
			{
				needsRefresh = true;
			}
		}
	}
	/**
	 * The panel's width serves as the start of its range, and getEnd returns its height.
	 */
	public final int getStart()
	{
		return getWidth();
	}
	public final int getEnd()
	{
		return getHeight();
	}
	public void paint(Graphics graphics)
	{
		final Shape clip = graphics.getClip();
		final Graphics2D g = (Graphics2D)graphics;
		// A null clip means the whole component. When the clip misses the panel, the content is
		// skipped, but the children and the overlay hook still paint.
		if (clip == null || clip.intersects(0, 0, this.getWidth(), this.getHeight()))
		{
			App.renderHints.applyHints(g);
			if (this.enabled)
			{
				if (this.shouldDraw)
				{
					if (this.useImage)
					{
						// Bounds are set before buildPainters so that gradients and the image
						// layer use the current size. The content is then drawn into the buffer
						// before the filter applies the record's alpha to it.
						if (this.imageDirty)
						{
							this.needsRefresh = false;
							updateBounds();
							this.buildPainters(false);
							this.imageDirty = false;
							// The buffer is sized once per rebuild and is replaced only when reset
							// or invalidateBackground sets imageDirty again.
							this.buffer = AppContext.globals.manager.createCompatibleImage(this.getWidth(),this.getHeight(),Transparency.TRANSLUCENT );
							final Graphics2D bufferGraphics = this.buffer.createGraphics();
							App.renderHints.applyHints(bufferGraphics);
							this.paintContent(bufferGraphics);
							bufferGraphics.dispose();
							if (this.imageCache == null)
							{
								this.imageCache = new TransparencyFilter(this.record, this);
							}
							this.imageCache.setAlpha(this.record.getInt(value19));
							this.imageCache.applyTo(this.buffer);
						}
						// getClipBounds writes the clip into clipRect. With no clip set it returns
						// clipRect unchanged, which is the full panel. Only that region of the
						// buffer is then copied, one to one.
						this.clipRect.setBounds(0, 0, this.getWidth(), this.getHeight());
						this.clipRect = graphics.getClipBounds(this.clipRect);
						g.drawImage(this.buffer, this.clipRect.x, this.clipRect.y, this.clipRect.x + this.clipRect.width, this.clipRect.y + this.clipRect.height, this.clipRect.x, this.clipRect.y, this.clipRect.x + this.clipRect.width, this.clipRect.y + this.clipRect.height, this);
					}
					else
					{
						if (this.needsRefresh)
						{
							this.needsRefresh = false;
							this.updateBounds();
							this.buildPainters(false);
						}
						// Children are drawn after the content, and the overlay hook draws last,
						// on top of everything.
						this.paintContent(g);
					}
				}
			}
		}
		super.paint(g);
		this.paintOverlay(g);
	}
	public final void paintReversed(Graphics graphics)
	{
		final Graphics2D g = (Graphics2D)graphics;
		final Shape clip;
		if ((clip = graphics.getClip()) == null || clip.intersects(0, 0, this.getWidth(), this.getHeight()))
		{
			App.renderHints.applyHints(g);
			if (this.enabled)
			{
				if (this.shouldDraw)
				{
					if (this.useImage)
					{
						// Unlike paint(), this path never calls updateBounds. Painters use the
						// bounds from the last paint() refresh, which are 0,0,0,0 until one
						// happens.
						if (this.imageDirty)
						{
							this.needsRefresh = false;
							this.buildPainters(true);
							this.imageDirty = false;
							this.buffer = AppContext.globals.manager.createCompatibleImage(this.getWidth(),this.getHeight(),Transparency.TRANSLUCENT );
							final Graphics2D bufferGraphics = this.buffer.createGraphics();
							App.renderHints.applyHints(bufferGraphics);
							this.paintContent(bufferGraphics);
							bufferGraphics.dispose();
							if (this.imageCache == null)
							{
								this.imageCache = new TransparencyFilter(this.record, this);
							}
							this.imageCache.setAlpha(this.record.getInt(value19));
							this.imageCache.applyTo(this.buffer);
						}
						this.clipRect.setBounds(0, 0, this.getWidth(), this.getHeight());
						this.clipRect = graphics.getClipBounds(this.clipRect);
						g.drawImage(this.buffer, this.clipRect.x, this.clipRect.y, this.clipRect.x + this.clipRect.width, this.clipRect.y + this.clipRect.height, this.clipRect.x, this.clipRect.y, this.clipRect.x + this.clipRect.width, this.clipRect.y + this.clipRect.height, this);
					}
					else
					{
						if (this.needsRefresh)
						{
							this.needsRefresh = false;
							this.buildPainters(true);
						}
						this.paintContent(g);
					}
				}
			}
		}
		// Without super.paint, child components are not drawn on this path.
		this.paintOverlay(g);
	}
	/**
	 * Rebuilds the painters at once with the stored bounds, which are not refreshed here, and
	 * marks the buffer stale so the next paint renders it again.
	 */
	public final void invalidateBackground()
	{
		this.buildPainters(false);
		if (this.useImage)
		{
			this.imageDirty = true;
		}
		this.repaint();
	}
	public void update(Graphics graphics)
	{
		// Painting is skipped while the panel is not showing on screen.
		if (this.isShowing())
		{
			this.paint(graphics);
		}
	}
	/**
	 * A hook that subclasses override to draw the panel body, for example with paintBackground,
	 * paintForeground and paintBorder; paintOverlay runs after the children.
	 */
	public void paintContent(Graphics2D g)
	{
	}
	public void paintOverlay(Graphics2D g)
	{
	}
	private void updateBounds()
	{
		this.bounds.setBounds(0, 0, this.getWidth(), this.getHeight());
	}
	/**
	 * Releases the offscreen resources. A later dirty paint creates a new buffer and a new filter.
	 */
	public final void delete()
	{
		if (this.imageCache != null)
		{
			this.imageCache.delete();
			this.imageCache = null;
		}
		if (this.buffer != null)
		{
			this.buffer.flush();
			this.buffer = null;
		}
	}
	/**
	 * Style byte value11 picks the background: 1 gives a solid ColorFill and 2 a gradient. Any
	 * other value leaves the background unchanged, which after reset is none.
	 */
	private final void buildPainters(boolean reversed)
	{
		final int style;
		// 1 = solid color, 2 = gradient
		if ((style = this.record.getByte(value11)) == 1)
		{
			if (this.background != null)
			{
				this.background.flush();
			}
			this.background = new ColorFill(this.record.getColor(value12));
		}
		else if (style == 2)
		{
			if (this.background != null)
			{
				this.background.flush();
			}
			Color fromColor = this.record.getColor(value13);
			Color toColor = this.record.getColor(value14);
			byte direction;
			// Direction 0 runs left to right and 1 runs top to bottom, with its colours swapped
			// when reversed. Any other direction goes to AdvancedGradientPainter with only the
			// size. Example: bounds 0,0,200,50 with direction 0 give a gradient from (0,0) to
			// (200,0).
			if ((direction = this.record.getByte(value15)) == 0)
			{
				this.background = new GradientPainter(this.bounds.x, this.bounds.y, fromColor, this.bounds.x + this.bounds.width, this.bounds.y, toColor);
			}
			else if (direction == 1)
			{
				if (reversed)
				{
					Color swapColor = fromColor;
					fromColor = toColor;
					toColor = swapColor;
				}
				this.background = new GradientPainter(this.bounds.x, this.bounds.y, fromColor, this.bounds.x, this.bounds.y + this.bounds.height, toColor);
			}
			else
			{
				this.background = new AdvancedGradientPainter(direction,fromColor,toColor,this.bounds.width,this.bounds.height);
			}
		}
		final String imageName;
		// A missing or empty image name leaves the overlay unchanged.
		if (this.record.hasField(value16) && !(imageName = this.record.getString(value16)).equals(""))
		{
			if (this.overlay != null)
			{
				this.overlay.flush();
			}
			this.overlay = new ImageLayer(this.bounds, this.record.component, imageName);
		}
	}
	public final void paintBackground(Graphics2D g)
	{
		if (this.background != null)
		{
			this.background.paint(g, this.bounds);
		}
	}
	public final void paintForeground(Graphics2D g)
	{
		if (this.overlay != null)
		{
			this.overlay.paint(g, this.bounds);
		}
	}
	public final void paintBorder(Graphics2D g, int width, int height)
	{
		// Style 1 and style 2 draw two-pixel bevels from separate colour sets, with shadows on the
		// bottom and right edges and highlights on the top and left. Style 3 draws three rectangle
		// outlines in two colours. Style 4 fills each side to its own thickness, and other styles
		// draw nothing.
		final BorderStyle borderStyle = this.record.getBorderStyle(value18);
		switch (borderStyle.style)
		{
			case 1:
				g.setColor(borderStyle.outerShadow);
				g.drawLine(0, height-1, width-1, height-1);
				g.drawLine(width-1, 0, width-1, height-1);
				g.setColor(borderStyle.outerHighlight);
				g.drawLine(0, 0, width-2, 0);
				g.drawLine(0, 0, 0, height-2);
				g.setColor(borderStyle.innerHighlight);
				g.drawLine(1, 1, 1, height-2);
				g.drawLine(1, 1, width-2, 1);
				g.setColor(borderStyle.innerShadow);
				g.drawLine(width-2, 1, width-2, height-2);
				g.drawLine(1, height-2, width-2, height-2);
				break;
			case 2:
				g.setColor(borderStyle.outerShadow2);
				g.drawLine(0, height-1, width-1, height-1);
				g.drawLine(width-1, 0, width-1, height-1);
				g.setColor(borderStyle.outerHighlight2);
				g.drawLine(0, 0, width-2, 0);
				g.drawLine(0, 0, 0, height-2);
				g.setColor(borderStyle.innerHighlight2);
				g.drawLine(1, 1, 1, height-2);
				g.drawLine(1, 1, width-2, 1);
				g.setColor(borderStyle.innerShadow2);
				g.drawLine(width-2, 1, width-2, height-2);
				g.drawLine(1, height-2, width-2, height-2);
				break;
			case 3:
				g.setColor(borderStyle.outerColor);
				g.drawRect(0, 0, width-1, height-1);
				g.drawRect(1, 1, width-3, height-3);
				g.setColor(borderStyle.innerColor);
				g.drawRect(0, 0, width-2, height-2);
				break;
			case 4:
				g.setColor(borderStyle.color);
				if (borderStyle.top > 0)
					g.fillRect(0, 0, width, borderStyle.top);
				if (borderStyle.left > 0)
					g.fillRect(0, 0, borderStyle.left, height);
				// Example: with height 40 and bottom 3, rows 37 to 39 are filled across the full
				// width. Sides overlap at the corners.
				if (borderStyle.bottom > 0)
					g.fillRect(0, height-borderStyle.bottom, width, borderStyle.bottom);
				if (borderStyle.right > 0)
					g.fillRect(width-borderStyle.right, 0, borderStyle.right, height);
				break;
		}
	}
}
