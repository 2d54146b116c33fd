package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.FilteredImageSource;

/**
 * Base class that can draw its content through a cached image run through an alpha
 * filter, so the component can be shown partly transparent.
 *
 * Subclasses draw their content in paintContent() instead of paint(), and the caching
 * and filtering is handled automatically.
 */
public abstract class FilteredImagePanel extends Container implements Stoppable, SizedComponent
{
	public HostWindow prefs;
	public boolean cacheEnabled = true;
	private boolean useCachedImage = false, paintable = true;
	private boolean imageStale = false;
	private AlphaFilter imageFilter;
	private Image cachedImage;
	private Rectangle clipBounds;

	public FilteredImagePanel(HostWindow prefs)
	{
		this.prefs = prefs;
		this.imageFilter = new AlphaFilter(prefs, this);
	}

	/**
	 * Support for SizedComponent
	 * @return the size of this component
	 */
	public final Dimension getDimension()
	{
		return this.getSize();
	}

	/**
	 * Decides from the opacity and mode settings whether the content is painted
	 * at all and whether it goes through the cached image.
	 */
	public final void updateCacheFlags()
	{
		// Every call starts again from direct painting with no cache.
		this.useCachedImage = false;
		this.paintable = true;
		this.imageStale = false;

		// With the cache disabled or no alpha key, content is painted directly. At 255 the cache
		// is skipped too.
		if (this.cacheEnabled && this.prefs.hasKey(alphaKey))
		{
			int opacity = this.prefs.getInt(alphaKey);

			if (opacity < 255) // Fully opaque needs no cached image
			{
				// Opacity 0 with mode 0 skips the content only; children and the overlay still
				// paint.
				if (opacity == 0 &&
						this.prefs.getByte(modeKey) == 0)
				{
					this.paintable = false;
				}
				else
				{
					this.useCachedImage = true;
					this.imageStale = true;
				}
			}
		}
	}

	/**
	 * Paints the content directly, or through the cached and filtered image when
	 * the opacity is below 255, then the children and the overlay.
	 *
	 * @param g to render the content to
	 */
	public void paint(Graphics g)
	{
		try
		{
			// The content is skipped when not paintable, but super.paint and paintOverlay below
			// still run.
			if (this.paintable)
			{
				Dimension size = this.getSize();

				if (this.useCachedImage)
				{
					// The cached image is rebuilt after the flags were updated
					if (this.imageStale)
					{
						// The image is built once per updateCacheFlags() call and then reused. A
						// size change needs another updateCacheFlags() call before it shows.
						this.imageStale = false;
						Image bImg = this.createImage(size.width, size.height);
						Graphics bGfx = bImg.getGraphics();
						bGfx.setColor(new Color(-157187));
						bGfx.fillRect(0, 0, size.width, size.height);
						this.paintContent(bGfx);
						bGfx.dispose();

						if (this.imageFilter == null)
						{
							this.imageFilter = new AlphaFilter(this.prefs, this);
						}

						// Opacity is read again at rebuild time, not taken from when the flags
						// were set.
						this.imageFilter.setOpacity(this.prefs.getInt(alphaKey));

						this.cachedImage = this.createImage(new FilteredImageSource(bImg.getSource(), this.imageFilter));
					}

					this.clipBounds = g.getClipBounds();

					if (this.clipBounds == null)
					{
						// No clip set, so just use the whole thing
						this.clipBounds = new Rectangle(0, 0, size.width, size.height);
					}

					// Source and destination rectangles are the same, so only the clipped area is
					// copied, pixel for pixel. Example: a clip of (20,30,100,50) copies 20..120 by
					// 30..80.
					g.drawImage(this.cachedImage, this.clipBounds.x, this.clipBounds.y,
							this.clipBounds.x + this.clipBounds.width,
							this.clipBounds.y + this.clipBounds.height,
							this.clipBounds.x, this.clipBounds.y,
							this.clipBounds.x + this.clipBounds.width,
							this.clipBounds.y + this.clipBounds.height, null);
				}
				else
				{
					this.paintContent(g);
				}
			}

			super.paint(g);
			this.paintOverlay(g);
		}
		catch (Exception e)
		{
			// Any painting exception is printed and swallowed, so paint always returns normally.
			e.printStackTrace();
		}
	}

	/**
	 * update() goes straight to paint() without clearing first.
	 */
	public void update(Graphics g)
	{
		this.paint(g);
	}

	public void paintContent(Graphics g)
	{

	}

	/**
	 * Draws the content anew.
	 */
	public void refresh()
	{
		this.updateCacheFlags();
		this.repaint();
	}

	/**
	 * Places a scrolled view for the current scroll position; resize sets its full size first.
	 */
	public void updateViewport(boolean resize)
	{
		this.refresh();
	}

	/**
	 * An overlay hook for subclasses, drawn after the children.
	 */
	public void paintOverlay(Graphics g) // This one is always drawn, regardless of cache
	{

	}
}
