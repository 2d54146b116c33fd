package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * This is just a simple character, with all of the font information bundled into it so we
 * can do a simple paragraph display which uses different color, underline setting and font
 * for each character, along with its own layout metrics.
 */
public final class StyledCharacter implements NumberConstants
{
	public String text;
	public Color color, background;
	public Font font;

	public boolean newline, tab, space, underline;
	public int x, y, width, ascentOffset, height, leftBearing, rightBearing, topPadding, bottomPadding, startIndex, baseY, row, lineIndex, lineTop, rowHeight;

	public float fontScale;
	public Link charStyle;
	public Rectangle boundsCache;
	public TextLayout changeListener;

	/**
	 * Short constructor, this one starts with a default link.
	 * 
	 * @param ch the actual character
	 * @param color the color (RGB value, like used for Color.getRGB())
	 * @param font the font to use
	 * @param ul if the character is underlined or not
	 */
	public StyledCharacter(char ch, int color, Font font, boolean ul)
	{
		// Make sure newline and tab are treated specially
		this.newline = (ch == '\n');
		this.tab = (ch == '\t');
		this.space = (ch == ' ');
		this.underline = ul;
		
		// text always holds exactly one character; copy() and isWhitespace() read it with
		// charAt(0).
		this.text = new String(new char[] {ch});
		// charStyle is still null here, so isColorLocked() is false and the colour is always set.
		this.setColor(color);
		this.font = font;
		this.fontScale = 0f;
		this.rowHeight = 0;
		this.lineTop = 0;
		this.lineIndex = 0;
		this.row = 0;
		this.startIndex = 0;
		this.bottomPadding = 0;
		this.topPadding = 0;
		this.rightBearing = 0;
		this.leftBearing = 0;
		this.baseY = 0;
		this.height = 0;
		this.ascentOffset = 0;
		this.width = 0;
		this.y = 0;
		this.x = 0;		
		// The short constructor creates its own Link, so charStyle is not left null.
		this.charStyle = new Link();
	}

	/**
	 * Long constructor, uses the given link.
	 * 
	 * @param ch the character
	 * @param color the color
	 * @param font the font to use
	 * @param ul if it is underlined or not
	 * @param link the Link object
	 */
	public StyledCharacter(char ch, int color, Font font, boolean ul, Link link)
	{
		// Make sure newline and tab are treated specially
		this.newline = (ch == '\n');
		this.tab = (ch == '\t');
		this.space = (ch == ' ');
		this.underline = ul;
		
		this.text = new String(new char[] {ch});
		// charStyle is assigned only after setColor. If it were assigned first, a popup link with
		// styles in use would lock the colour and leave it null.
		this.setColor(color);
		this.font = font;
		this.fontScale = 0f;
		this.rowHeight = 0;
		this.lineTop = 0;
		this.lineIndex = 0;
		this.row = 0;
		this.startIndex = 0;
		this.bottomPadding = 0;
		this.topPadding = 0;
		this.rightBearing = 0;
		this.leftBearing = 0;
		this.baseY = 0;
		this.height = 0;
		this.ascentOffset = 0;
		this.width = 0;
		this.y = 0;
		this.x = 0;		
		this.charStyle = link;
	}	
	
	/**
	 * @return the bounds as a rectangle
	 */
	public final Rectangle getBounds()
	{
		return new Rectangle(this.x, this.y, this.width, this.height);
	}

	/**
	 * Expands a rectangle's size to include this character.
	 * 
	 * @param bounds the rectangle to expand
	 */
	public final void unionBounds(Rectangle bounds)
	{
		// Example: a character at (10,5) sized 8x12 merged into (0,0,10,10) gives (0,0,18,17). An
		// empty rectangle at the origin still pulls the result to (0,0).
		int x1 = Math.min(this.x, bounds.x);
		int x2 = Math.max(this.x + this.width, bounds.x + bounds.width);
		int y1 = Math.min(this.y, bounds.y);
		int y2 = Math.max(this.y + this.height, bounds.y + bounds.height);
		
		bounds.x = x1;
		bounds.y = y1;
		bounds.width = x2 - x1;
		bounds.height = y2 - y1;
	}
	
	/**
	 * Replaces the font face, keeping the style and size.
	 * @param name the font face name to use
	 */
	public final void setFontName(String name)
	{
		// getSize() is the integer point size, so a fractional size set by setFontSize, such as
		// 10.5, comes back as 10.
		this.font = new Font(name, this.font.getStyle(), this.font.getSize());
		
		if (this.changeListener != null)
		{
			this.changeListener.resetFragments();
		}
	}
	
	public final void setBold(boolean style)
	{
		// The style is rebuilt from both flags so the other one is kept. BOLD and ITALIC are
		// separate bits, so adding them equals BOLD | ITALIC.
		this.font = this.font.deriveFont((this.font.isItalic()?Font.ITALIC:0)+(style?Font.BOLD:0));

		if (this.changeListener != null)
		{
			this.changeListener.resetFragments();
		}
	}
	
	public final void setItalic(boolean style)
	{
		this.font = this.font.deriveFont((style?Font.ITALIC:0)+(this.font.isBold()?Font.BOLD:0));

		if (this.changeListener != null)
		{
			this.changeListener.resetFragments();
		}
	}
	
	public final void setFontSize(float size)
	{
		this.font = this.font.deriveFont(size);
		
		if (this.changeListener != null)
		{
			this.changeListener.resetFragments();
		}		
	}
	
	/**
	 * Sets the Color for this character from an RGB value, unless the color
	 * is locked by a popup style.
	 * 
	 * @param color the new color to use
	 */
	public final void setColor(int color)
	{
		// The lock covers colour and underline only; font changes still go through.
		if (!this.isColorLocked())
		{
			this.color = new Color(color);
			
			if (this.changeListener != null)
			{
				this.changeListener.resetFragments();
			}
		}
	}

	/**
	 * Sets the underline, unless this character is using a popup style.  Otherwise it
	 * will stay stuck on whatever the popup uses.
	 * @param ul If the char is underlined or not
	 */
	public final void setUnderline(boolean ul)
	{
		if (!this.isColorLocked())
		{
			this.underline = ul;
			
			if (this.changeListener != null)
			{
				this.changeListener.resetFragments();
			}
		}		
	}

	/**
	 * The color is locked while styles are in use and this character's
	 * link is a popup.
	 * @return if color locking is in effect (true = cannot change)
	 */
	private boolean isColorLocked()
	{
		// The lock needs a Controller, styles in use, a non-null link and a popup link. If any of
		// these fails, the character is unlocked.
		if (Controller.getInstance() != null)
		{
			if (Controller.getInstance().settings.useDefaultStyles)
			{
				if (this.charStyle != null)
				{
					if (this.charStyle.isPopup())
					{
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Sets the style to the given one, and that sets the color to
	 * match the first popup style setting.
	 * 
	 * @param link the link of the style to set
	 */
	public final void setCharStyle(Link link)
	{
		this.charStyle = link;
		
		// For a popup link with styles in use, styles[0] is applied. Otherwise underline follows
		// whether linkType is nonzero.
		if (this.charStyle != null && this.charStyle.isPopup() && Controller.getInstance().settings.useDefaultStyles)
		{
			this.applyStyle(Controller.getInstance().settings.styles[0]);
		}
		else
		{
			this.underline = (link != null && link.linkType != 0);
		}

		if (this.changeListener != null)
		{
			this.changeListener.resetFragments();
		}
	}

	/**
	 * Checks to see if the styles are the same between this
	 * character and the test character.
	 * 
	 * @param check the test character
	 * @return true if the style matches
	 */
	public final boolean sameStyle(StyledCharacter check)
	{
		try
		{
			if (!check.font.equals(this.font) ||
					!check.color.equals(this.color) ||
					check.underline != this.underline)
			{
				return false;
			}
			
			if (check.row != this.row)
			{
				return false;
			}
			
			// Characters on different rows or with different cached bounds never share a style
			// run. A null field anywhere ends up in the catch and gives false.
			if (!check.boundsCache.equals(this.boundsCache))
			{
				return false;
			}
			
			return true;
		}
		catch (Exception e)
		{
			// This is just here if either of them is null
			return false;
		}
	}

	/**
	 * This is the common helper function which places a thin component
	 * at the left edge of the character's bounds.
	 * 
	 * @param comp the component to position
	 * @param preview the record holding the vertical offset
	 * @param character the StyledChar to use (this or another char)
	 */
	public final void positionComponent(Component comp, Record preview, StyledCharacter character)
	{
		int x = this.x;
		int y = this.y;		
		int offset = 0;		
		int width = 2;
		
		// Example: a value94 of 10 shifts the component down by 5.
		if (preview.contains(value94))
		{
			offset = preview.getInt(value94) / 2;
		}
		
		// Italic widens the component and moves it 1 px left. Example: height 20 and fontScale 0.2
		// give max(4, 2 + 4) = 6.
		if (character.font.isItalic())
		{
			width = Math.max(4, 2 + Math.round(character.height * character.fontScale));
			x -= 1;
		}
		
		// The other character's y is used only when it is on the same row and is not a newline;
		// otherwise this character's own y is used.
		if (!character.newline && character.row == this.row)
		{
			y = character.y + offset;
		}
		else
		{
			y += offset;
		}
		
		comp.setBounds(x, y, width, character.height);
	}
	
	/**
	 * Makes a copy of this character, but excludes the change listener.
	 */	
	public final StyledCharacter copy()
	{
		// The short constructor runs with charStyle still null, so the colour is always set.
		// changeListener stays null and background is shared, not copied.
		StyledCharacter st = new StyledCharacter(this.text.charAt(0),
				this.color.getRGB(), this.font, this.underline);

		st.fontScale = this.fontScale;
		st.x = this.x;
		st.y = this.y;
		st.width = this.width;
		st.height = this.height;		
		st.baseY = this.baseY;
		st.leftBearing = this.leftBearing;
		st.rightBearing = this.rightBearing;
		st.topPadding = this.topPadding;
		st.bottomPadding = this.bottomPadding;
		st.startIndex = this.startIndex;
		st.row = this.row;
		st.lineIndex = this.lineIndex;
		st.lineTop = this.lineTop;
		st.rowHeight = this.rowHeight;
		st.ascentOffset = this.ascentOffset;
		st.boundsCache = this.boundsCache == null ? null : new Rectangle(this.boundsCache);

		st.background = this.background;
		st.charStyle = this.charStyle.copy();

		return st;
	}
	
	public final boolean isWhitespace()
	{
		// Newline, tab and space draw no glyph, but paint still fills their background.
		return (this.newline || this.tab || this.text.charAt(0) == ' ');
	}

	/**
	 * Paints this character only, with its background if it has one.
	 * @param g the Graphics object to paint to
	 */
	public final void paint(Graphics g)
	{
		if (this.background != null)
		{
			g.setColor(this.background);
			// The background covers the whole row height from lineTop, not just the glyph's own y
			// and height.
			g.fillRect(this.x, this.lineTop, this.width, this.rowHeight);
		}
		
		if (!this.isWhitespace())
		{
			g.setColor(this.color);
			g.setFont(this.font);
			g.drawString(this.text, this.x, this.baseY);
		}
	}
	
	/**
	 * Compares the text, color, font, underline, bounds, line placement, font scale
	 * and the layout direction of the change listener.
	 * 
	 * @param o the object to compare it to
	 * @return true if all of these are the same
	 */
	public final boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		
		if (o instanceof StyledCharacter)
		{
			StyledCharacter c = (StyledCharacter) o;
			
			// The colour is compared by RGB value. A null changeListener matches only another
			// null changeListener.
			return (c.text.equals(this.text) &&
					c.color.getRGB() == this.color.getRGB() &&
					c.font.equals(this.font) &&
					c.underline == this.underline &&
					c.getBounds().equals(this.getBounds()) &&
					c.row == this.row && c.lineIndex == this.lineIndex &&
					c.lineTop == this.lineTop &&
					c.rowHeight == this.rowHeight &&
					c.fontScale == this.fontScale &&
					(c.changeListener == null ? this.changeListener == null :
						this.changeListener != null &&
						c.changeListener.layoutDirection == this.changeListener.layoutDirection));
		}
		
		return false;
	}
	
	/**
	 * Returns the string characteristic of this character
	 * @return "\r\n" for a newline, "\t" for a tab, otherwise the character itself
	 */
	public final String toString()
	{
		if (this.newline)
		{			
			// A newline is stored as one character but is written out as the two characters
			// "\r\n".
			return "\r\n";
		}
		else if (this.tab)
		{
			return "\t";
		}
		
		return this.text;
	}

	/**
	 * Applies the style to the character
	 * 
	 * @param style the style to be used
	 */
	public final void applyStyle(Style style)
	{
		// The background is cleared on every call. Only popup links take the style's colour,
		// underline and optional background, written directly so the colour lock does not block
		// them.
		this.background = null;
		
		if (this.charStyle.isPopup())
		{
			this.color = new Color(style.textColor.getRGB());
			this.underline = style.underline;
			
			if (style.hasBackground)
			{
				this.background = style.backgroundColor;
			}
		}
	}
}
