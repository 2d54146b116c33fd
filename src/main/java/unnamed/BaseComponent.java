package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;

import javax.media.jai.PlanarImage;
import javax.swing.event.MouseInputListener;

/** Base class for painted components */

public class BaseComponent extends AbsoluteLayoutPanel implements
		NumberConstants, ValueRange {

	/** The set of properties that define this component's content and the way it looks. */
	public Record record;
	/** Sizer which manages this component. */
	public SizerHandler sizer;
	public FileTreeNode node;
	/**
	 * 1 selects the text cursor; every other value gives the default cursor.
	 */
	public byte cursorType = 0x0;
	/** Determines how this component should be drawn when highlighted. */
	public byte highlight = 0;
	/** 0 when not selected; the selection sets 1 or 2 (see SizerHandler). */
	public byte sel = 0;

	/** If false, no content is drawn. */
	public boolean enabled = true;
	/** If true, the content is drawn through a translucent buffer. */
	public boolean dirty = false;

	/** Determines whether the contents of the surface are visible. */
	private boolean visible = true;
	/** If true, the component's cache needs to be rebuilt before it can be painted again. */
	private boolean rebuild = false;
	/** If true, the component's bounds and painter objects need to be updated before it can be painted again. */
	private boolean repaintPending = false;

	/** The object that applies the transparency. */
	private TransparencyFilter cache;
	/** Off-screen buffer holding the content for translucent drawing. */
	private BufferedImage buffer;
	/** Image held by the component; flushed on reset and release. */
	public Image image;

	/** The temporary clipping rectangle used for performance optimization. */
	private Rectangle clipRect;
	/** The area covered by fills and overlays. */
	public Rectangle bounds;

	/**
	 * Both painters stay null until updateBackground builds them; reset flushes and clears them.
	 */
	private Painter background;
	private Painter foreground;

	/**
	 * When true, updateBackground swaps the colors of a vertical gradient; markDirty sets it and
	 * refresh clears it.
	 */
	public boolean flipped = false;

	/** 
	 * Creates the component and its internal rectangles.
	 * @param data The source properties to use when instantiating this component.
	 */
	public BaseComponent(Record data) {
		// data must not be null, since setRecord reads its visible flag.
		setRecord(data);

		clipRect = new Rectangle();
		bounds = new Rectangle();

		ComponentMouseHandler.install(this);
	}

	public BaseComponent(Record data, PlanarImage source) {
		setRecord(data, source);

		clipRect = new Rectangle();
		bounds = new Rectangle();

		ComponentMouseHandler.install(this);
	}

	public void setRecord(Record data) {
		this.record = data;
		setVisible(this.record.visible);
	}

	/**
	 * The source image is not used here.
	 */
	public void setRecord(Record data, PlanarImage source) {
		this.record = data;
		setVisible(this.record.visible);
	}

	public void setVisible(boolean flag) {
		if (isVisible() != flag) {
			super.setVisible(flag);
		}
	}

	public boolean isEditable() {
		return false;
	}

	/** Binds the sizer, which moves and selects this component by the mouse. */
	public void setSizer(SizerHandler sizer) {
		this.sizer = sizer;
		addMouseHandler(sizer);
	}

	/** 0 unless the component is being edited in place; the sizer then leaves it alone. */
	public int getEditMode() {
		return 0;
	}

	public void onVisibilityHint(boolean flag) {

	}

	/** Releases the painters and resets the rendering state. */
	public void reset() {
		if (image != null) {
			image.flush();
			image = null;
		}

		if (background != null) {
			background.flush();
			background = null;
		}

		if (foreground != null) {
			foreground.flush();
			foreground = null;
		}

		// The buffer and transparency filter survive a reset; only release frees them.
		int alpha;

		dirty = false;
		repaintPending = false;
		visible = true;
		rebuild = false;

		// A disabled component leaves every flag false, and paintCached then draws nothing.
		if (enabled) {
			if (record.has(value19)) {
				// Get the current opacity value.
				alpha = record.getInt(value19);

				// Fully transparent with value20 unset hides the content;
				// any other translucency uses the buffered path.
				if (alpha < 255) {
					// Alpha 0 with a nonzero value20 still takes the buffered path instead of
					// hiding.
					if (alpha == 0 && record.getByte(value20) == 0) {
						visible = false;
					} else {
						dirty = true;
						rebuild = true;
					}
				}
			}

			// Opaque content: the next paint rebuilds bounds and painters once, then draws
			// directly.
			if (!dirty) {
				repaintPending = true;
			}
		}
	}

	public int getStart() {
		return getWidth();
	}

	public int getEnd() {
		return getHeight();
	}

	/**
	 * Order matters: cached content, then children, then the border on top, then the debug
	 * outline.
	 */
	public void paint(Graphics g) {
		paintCached(g);
		super.paint(g);
		paintBorder(g, getWidth(), getHeight());

		if (AppContext.debugMode && sizer != null) {
			if (highlight != 0
					&& App.toolbox.gridToggle.selected) {
				g.setColor(highlight == 1 ? Color.blue
						: Color.gray);
				g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			}
		}
	}

	public void update(Graphics g) {
		if (isShowing()) {
			paint(g);
		}
	}

	public void drawContent(Graphics2D g) {
		// Null op - override as necessary
	}

	/** Sets the painted area from the width and height properties. */
	public void updateBounds() {
		// Uses the width and height properties, not the component's own size.
		bounds.setBounds(0, 0, record.getInt(value7), record.getInt(value8));
	}

	/** Builds the cache if necessary, or draws it if no additional processing is needed. */
	public final void paintCached(Graphics g) {
		Shape shape = g.getClip();

		// A null clip means nothing is clipped; a clip that misses this component skips all work.
		if (shape == null || shape.intersects(0, 0, getWidth(), getHeight())) {
			Graphics2D g2 = (Graphics2D) g;
			App.theme.applyRenderingHints(g2);

			if (enabled) {
				if (!visible) {
					return;
				}
			} else {
				return;
			}

			if (dirty) {
				// The buffer is drawn once per reset; later paints reuse it until reset sets
				// rebuild again.
				if (rebuild) {
					repaintPending = false;

					updateBounds();
					updateBackground();

					rebuild = false;

					// construct the buffer image
					buffer = new BufferedImage(getWidth(), getHeight(),
							BufferedImage.TYPE_INT_ARGB);
					Graphics2D g2D = buffer.createGraphics();
					App.theme.applyRenderingHints(g2D);
					drawContent(g2D);
					g2D.dispose();
					// The filter is created once and kept; only its alpha is refreshed on each
					// rebuild.
					if (cache == null) {
						cache = new TransparencyFilter(record, this);
					}
					cache.setAlpha(record.getInt(value19));
					cache.applyTo(buffer);
				}
				clipRect.setBounds(0, 0, getWidth(), getHeight());
				// With no clip set, getClipBounds returns clipRect unchanged, so the whole buffer
				// is drawn.
				clipRect = g.getClipBounds(clipRect);
				// Now, draw the image to the screen, without wasting time
				// by processing bits that are not inside the clip bounds
				g2.drawImage(buffer, clipRect.x, clipRect.y, clipRect.x
						+ clipRect.width, clipRect.y + clipRect.height,
						clipRect.x, clipRect.y,
						clipRect.x + clipRect.width, clipRect.y
								+ clipRect.height, this);
			} else if (repaintPending) {
				repaintPending = false;
				updateBounds();
				updateBackground();
				drawContent(g2);
			} else {
				drawContent(g2);

			}
		}
	}

	public void markDirty() {
		flipped = true;
	}

	/**
	 * Bypasses the buffer and pending flags: painters are rebuilt and content drawn on every call.
	 */
	public void paintContent(Graphics2D g2) {
		Shape shape = g2.getClip();

		if (shape == null || shape.intersects(0, 0, getWidth(), getHeight())) {
			App.theme.applyRenderingHints(g2);

			if (enabled) {
				if (!visible) {
					return;
				}
			} else {
				return;
			}

			updateBackground();
			drawContent(g2);
		}
	}

	public final void paintBorderOnly(Graphics2D g2) {
		Shape shape = g2.getClip();

		if (shape == null || shape.intersects(0, 0, getWidth(), getHeight())) {
			App.theme.applyRenderingHints(g2);

			if (enabled) {
				if (!visible) {
					return;
				}
			} else {
				return;
			}

			paintBorder(g2, getWidth(), getHeight());
		}
	}

	/** Forces the component to update its background and repaint itself. */
	public void refresh() {
		// Cleared before the rebuild so a vertical gradient again starts with the start color on
		// top.
		flipped = false;

		updateBackground();
		repaint();
	}

	/** Shows the component's context menu; subclasses with a menu override it. */
	public void showPopup(int x, int y, Component invoker) {
		// Null OP
	}

	/** Hook for subclasses; does nothing here. */
	public void onAttach(Object host) {

	}

	/** Hook for subclasses; does nothing here. */
	public void onBoundsChanged(Rectangle oldBounds) {
		// Null OP
	}

	/** Hook for subclasses; does nothing here. */
	public void onResized(Rectangle oldBounds) {
		// Null OP
	}

	/** Hook for subclasses; does nothing here. */
	public void onStateChanged(boolean enabledChanged, boolean visibleChanged) {
		// Null OP
	}

	public void addMouseHandler(MouseInputListener listener) {
		addMouseListener(listener);
		addMouseMotionListener(listener);
	}

	/** Inserts a new component as a child of this one at the specified index. */
	public void insertChild(SizerHandler sizer, BaseComponent comp, int position) {
		// With -1 the child is appended; the sizer is told before the child is added.
		if (position < 0) {
			sizer.addToContainer(this, position);
			add(comp, position);
		} else {
			// The child is added first so an out-of-range index throws before the sizer changes;
			// the fallback uses 0 for both, keeping them in step.
			try {
				this.add(comp, position);
				sizer.addToContainer(this, position);
			} catch (IllegalArgumentException iae) {
				// Fall back to the first position
				this.add(comp, 0);
				sizer.addToContainer(this, 0);
			}
		}

		validate();
		repaint();
	}

	public void moveChild(BaseComponent comp, int position) {
		// comp.sizer must not be null; the same sizer is reused for the reinsert.
		remove(comp);
		comp.sizer.removeFromContainer(this);
		insertChild(comp.sizer, comp, position);
		validate();
		// The record is updated only when value23 is true or value83 is present.
		if ((comp.record.has(value23) && comp.record.getBoolean(value23))
				|| comp.record.has(value83)) {
			ObjectUpdater.update(record, false);
		}
	}

	public void onChildChanged(int type, int childIndex, Component source) {
		// Null OP
	}

	/** Forwards to onChildChanged. */
	public void childChanged(int containerIndex, int oldValue, Component source) {
		// Arguments pass through in order: containerIndex becomes type and oldValue becomes
		// childIndex.
		onChildChanged(containerIndex, oldValue, source);
	}

	/** Destroys the properties and unloads images for this component. */
	public void release(boolean dispose) {
		// After a disposing release, paint and reset must not run, since both read data.
		if (dispose) {
			record = null;
		}

		sizer = null;
		node = null;
		// a component shown again (a template's element on the next page, one brought back by
		// undo) comes back not chosen
		sel = 0;

		if (cache != null) {
			cache.delete();
			cache = null;
		}

		if (buffer != null) {
			buffer.flush();
			buffer = null;
		}

		if (image != null) {
			image.flush();
			image = null;
		}
	}

	/** Converts the integer type value to a specific cursor object instance. */
	public final Cursor getCursorForType() {
		if (cursorType == 1) {
			return Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
		} else {
			return Cursor.getDefaultCursor();
		}
	}

	// -- ACCESSORS -----------------------------------------------------------

	public void setCursorType(byte type) {
		cursorType = type;
	}

	public byte getCursorType() {
		return cursorType;
	}

	/** Updates highlight mode for this component. */
	public void setHighlight(byte type) {
		// Only a real change makes the sizer refresh.
		if (highlight != type) {
			highlight = type;
			if (sizer != null) {
				sizer.refreshAll();
			}
		}
	}

	/** Creates the fill and overlay painters from the fill properties. */
	public final void updateBackground() {
		byte fillType, gradStyle;
		Color startColor, endColor;
		String resource;

		if (record.has(value11)) {
			fillType = record.getByte(value11);
			// Fill types other than 1 and 2 leave the existing background painter in place.
			switch (fillType) {
			case 1:
				if (background != null) {
					background.flush();
				}
				background = new ColorFill(record.getColor(value12));
				break;

			case 2:
				if (background != null) {
					background.flush();
				}
				startColor = record.getColor(value13);
				endColor = record.getColor(value14);

				gradStyle = record.getByte(value15);
				// Style 0 runs left to right, style 1 top to bottom; any other style goes to
				// AdvancedGradientPainter with its code.
				if (gradStyle == 0) {
					background = new GradientPainter(bounds.x, bounds.y, startColor,
							bounds.x + bounds.width, bounds.y, endColor);
				} else if (gradStyle == 1) {
					// Flip the direction of the gradient if the container is
					// flipped
					if (flipped) {
						Color temp = startColor;
						startColor = endColor;
						endColor = temp;
					}
					background = new GradientPainter(bounds.x, bounds.y, startColor,
							bounds.x, bounds.y + bounds.height, endColor);
				} else {
					background = new AdvancedGradientPainter(gradStyle, startColor, endColor,
							bounds.width, bounds.height);
				}
				break;
			}

			// The overlay is read only when a fill type exists; an empty resource builds none.
			if (record.has(value16)) {
				resource = record.getString(value16);
				if (!resource.equals("")) {
					if (foreground != null) {
						foreground.flush();
					}
					foreground = new ImageLayer(bounds, this, resource);
				}
			}
		}
	}

	/** Handles the background fills for this object. */
	public final void paintBackgroundFill(Graphics2D g2) {
		if (background != null) {
			background.paint(g2, bounds);
		}
	}

	/** Handles the overlay painter for this object. */
	public final void paintOverlay(Graphics2D g2) {
		if (foreground != null) {
			foreground.paint(g2, bounds);
		}
	}

	private final void paintBorder(Graphics g, int width, int height) {
		if (!record.has(value18)) {
			return;
		}
		paintBorder(g, record.getBorderStyle(value18), width, height);
	}

	/** Draws a border of the given style round an area of the given size; the player draws with it too. */
	static final void paintBorder(Graphics g, BorderStyle border, int width, int height) {
		// Types 1 and 2 draw a two-pixel bevel, dark on bottom and right, light on top and left;
		// types outside 1 to 4 draw nothing.
		switch (border.style) {
		case 1:
			g.setColor(border.outerShadow);
			g.drawLine(0, height - 1, width - 1, height - 1);
			g.drawLine(width - 1, 0, width - 1, height - 1);
			g.setColor(border.outerHighlight);
			g.drawLine(0, 0, width - 2, 0);
			g.drawLine(0, 0, 0, height - 2);
			g.setColor(border.innerHighlight);
			g.drawLine(1, 1, 1, height - 2);
			g.drawLine(1, 1, width - 2, 1);
			g.setColor(border.innerShadow);
			g.drawLine(width - 2, 1, width - 2, height - 2);
			g.drawLine(1, height - 2, width - 2, height - 2);
			break;

		case 2:
			g.setColor(border.outerShadow2);
			g.drawLine(0, height - 1, width - 1, height - 1);
			g.drawLine(width - 1, 0, width - 1, height - 1);
			g.setColor(border.outerHighlight2);
			g.drawLine(0, 0, width - 2, 0);
			g.drawLine(0, 0, 0, height - 2);
			g.setColor(border.innerHighlight2);
			g.drawLine(1, 1, 1, height - 2);
			g.drawLine(1, 1, width - 2, 1);
			g.setColor(border.innerShadow2);
			g.drawLine(width - 2, 1, width - 2, height - 2);
			g.drawLine(1, height - 2, width - 2, height - 2);
			break;

		case 3:
			// For width 10 the outer-color rectangles span x 0 to 9 and 1 to 8, the inner-color
			// one x 0 to 8.
			g.setColor(border.outerColor);
			g.drawRect(0, 0, width - 1, height - 1);
			g.drawRect(1, 1, width - 3, height - 3);
			g.setColor(border.innerColor);
			g.drawRect(0, 0, width - 2, height - 2);
			break;

		case 4:
			g.setColor(border.color);
			// Each side is filled only when its width is positive; a topWidth of 3 fills rows 0 to
			// 2.
			if (border.top > 0) {
				g.fillRect(0, 0, width, border.top);
			}
			if (border.left > 0) {
				g.fillRect(0, 0, border.left, height);
			}
			if (border.bottom > 0) {
				g.fillRect(0, height - border.bottom, width,
						border.bottom);
			}
			if (border.right > 0) {
				g.fillRect(width - border.right, 0, border.right,
						height);
			}
			break;
		}
	}

	public Dimension getComponentSize() {
		return getSize();
	}

}
