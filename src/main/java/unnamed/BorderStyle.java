package unnamed;

import java.awt.Color;

/**
 * The border of an element. Style 1 is a raised two-pixel bevel, 2 a sunken one, 3 a double
 * line, 4 a solid edge with its own width on each side; any other style draws no border.
 */
public final class BorderStyle
{
  public byte style;

  /** Style 1: outer and inner shadow on bottom and right, highlights on top and left. */
  public Color outerShadow;
  public Color outerHighlight;
  public Color innerHighlight;
  public Color innerShadow;

  /** Style 2, the same four places. */
  public Color outerShadow2;
  public Color outerHighlight2;
  public Color innerHighlight2;
  public Color innerShadow2;

  /** Style 3. */
  public Color outerColor;
  public Color innerColor;

  /** Style 4 and its side widths. */
  public Color color;
  public int top;
  public int left;
  public int bottom;
  public int right;

  /**
   * No border (style 0), grey bevel colours and one-pixel sides.
   */
  public BorderStyle()
  {
    this((byte) 0,
         Color.darkGray, Color.white, Color.lightGray, Color.gray,
         Color.white, Color.darkGray, Color.gray, Color.lightGray,
         Color.black, Color.gray,
         Color.black,
         1, 1, 1, 1);
  }

  public BorderStyle(byte style,
                     Color outerShadow, Color outerHighlight, Color innerHighlight, Color innerShadow,
                     Color outerShadow2, Color outerHighlight2, Color innerHighlight2, Color innerShadow2,
                     Color outerColor, Color innerColor,
                     Color color,
                     int top, int left, int bottom, int right)
  {
    this.style = style;
    this.outerShadow = outerShadow;
    this.outerHighlight = outerHighlight;
    this.innerHighlight = innerHighlight;
    this.innerShadow = innerShadow;
    this.outerShadow2 = outerShadow2;
    this.outerHighlight2 = outerHighlight2;
    this.innerHighlight2 = innerHighlight2;
    this.innerShadow2 = innerShadow2;
    this.outerColor = outerColor;
    this.innerColor = innerColor;
    this.color = color;
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }

  public final BorderStyle copy()
  {
    return new BorderStyle(style, outerShadow, outerHighlight, innerHighlight, innerShadow,
                           outerShadow2, outerHighlight2, innerHighlight2, innerShadow2,
                           outerColor, innerColor, color, top, left, bottom, right);
  }
}
