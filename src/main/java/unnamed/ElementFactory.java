package unnamed;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Vector;

import javax.media.jai.PlanarImage;

/**
 * Makes the records of new elements and the component that shows a record, by element kind (the
 * type of the record's address).
 */
public final class ElementFactory implements NumberConstants
{
  /**
   * A new record: address, owner address, name, bounds and empty action lists for its events;
   * its index (value6) is the address index.
   */
  public static Record create(byte type, ImageKey key, ImageKey ownerKey, String name, Rectangle bounds)
  {
    Record r = new Record(false, false, 16);
    r.set(value1, key);
    r.set(value2, ownerKey);
    r.set(value3, name);
    r.setBounds(bounds);
    r.put(value6, key.index);
    r.set(value87, new CellGrid(r, true));
    // no border yet, as project files hold one for every kind that carries it; set before the
    // text, whose first line is laid out inside the border
    if (App.kinds.supports(type, IntConstants.borderField) && r.get(IntConstants.borderField) == null) r.set(IntConstants.borderField, new BorderStyle());
    if (type == 3 || type == 23 || type == 12 || type == 13 || type == 15)
    {
      // a new text, table cell, check box label or frame slot starts empty, in black
      r.set(IntConstants.TEXT_COLOR, java.awt.Color.black);
      // in one column, so that it wraps at the element's width
      r.put(IntConstants.Columns, 1);
      r.set(value83, new TextDocument(r, true));
    }
    // a new text field or area, list or choice is filled white with black text and a plain
    // black line around it, so that it shows on the page as it does in a browser
    if (type >= 8 && type <= 11)
    {
      r.put(IntConstants.fillModeField, (byte) 1);
      r.set(IntConstants.BACKGROUND_COLOR, java.awt.Color.white);
      r.set(IntConstants.TEXT_COLOR, java.awt.Color.black);
      // the colour the field, list and choice draw their text in
      r.set(IntConstants.textColorField, java.awt.Color.black);
      BorderStyle line = new BorderStyle();
      line.style = 4;
      r.set(IntConstants.borderField, line);
    }
    // a new page has the colours its fill types paint with: white, and a gradient from white to black
    if (type == 0)
    {
      r.set(value12, java.awt.Color.white);
      r.set(value13, java.awt.Color.white);
      r.set(value14, java.awt.Color.black);
    }
    // a new table starts with an empty grid; its cells are added to it
    if (type == 22) r.set(value97, new SpanGrid());
    // the bar colours of a scroll area, text area and list (face, 3D light, highlight, dark shadow,
    // shadow, arrow, track), as project files hold them and the export writes them: a grey bar
    Integer[] bar = {IntConstants.SCROLLBAR_FACE, IntConstants.SCROLLBAR_3DLIGHT, IntConstants.SCROLLBAR_HIGHLIGHT, IntConstants.SCROLLBAR_DARK_SHADOW, IntConstants.SCROLLBAR_SHADOW, IntConstants.SCROLLBAR_ARROW, IntConstants.SCROLLBAR_TRACK};
    int[] rgb = {0xd4d0c8, 0xd4d0c8, 0xffffff, 0x404040, 0x808080, 0x000000, 0xe0e0e0};
    if (App.kinds.supports(type, bar[0])) for (int i = 0; i < bar.length; i++) r.putColor(bar[i], new java.awt.Color(rgb[i]));
    // a scroll area's inner, scrolled area, which the export writes, starts as large as the area
    if (type == 2)
    {
      r.setInt(IntConstants.INNER_WIDTH, bounds.width);
      r.setInt(IntConstants.INNER_HEIGHT, bounds.height);
    }
    // a list and a list header show the rows of a list box; a list offers them as options
    if (type == 10 || type == 11) r.set(value79, new ListBox(type == 10));
    // a shadow switched off, as project files hold them for every kind that carries them
    if (App.kinds.supports(type, value72)) r.set(value72, new Settings(type >= 10 && type <= 13));
    // the values the property table offers for the kind: link style, flowing text around the
    // element, a text field's text, maximum length and password mask, a check box's state
    if (App.kinds.supports(type, IntConstants.STYLE)) r.put(IntConstants.STYLE, (byte) 0);
    if (App.kinds.supports(type, IntConstants.Warp7)) r.put(IntConstants.Warp7, false);
    if (App.kinds.supports(type, IntConstants.textKey)) r.set(IntConstants.textKey, "");
    if (App.kinds.supports(type, IntConstants.maxLengthKey)) r.put(IntConstants.maxLengthKey, 100);
    if (App.kinds.supports(type, IntConstants.passwordKey)) r.put(IntConstants.passwordKey, false);
    if (App.kinds.supports(type, IntConstants.checkedKey)) r.put(IntConstants.checkedKey, false);
    ProjectLoader.fillFields(r, key);
    return r;
  }

  /**
   * A copy of a stored value for an editor, so that editing leaves the record alone until the
   * edit is applied.
   */
  public static Object create(Object value, Record record)
  {
    if (value instanceof BorderStyle)
    {
      return ((BorderStyle) value).copy();
    }
    if (value instanceof ImageKey)
    {
      return ((ImageKey) value).copy();
    }
    if (value instanceof ArrayList)
    {
      return new ArrayList((ArrayList) value);
    }
    if (value instanceof Vector)
    {
      return new Vector((Vector) value);
    }
    if (value instanceof ListBox)
    {
      return ((ListBox) value).copy();
    }
    if (value instanceof Settings)
    {
      return ((Settings) value).copy();
    }
    // the key/value list, labeled text and margins editors change the value they are given
    if (value instanceof StringPairList) return ((StringPairList) value).copy();
    if (value instanceof LabeledText) return ((LabeledText) value).copy();
    if (value instanceof Padding) return ((Padding) value).toValues();
    return value;
  }

  /** The component for a record read from a project file. */
  public static BaseComponent createFromRecord(Record r, PlanarImage source, ProjectData data)
  {
    return build(r, source);
  }

  /** The component for the record; the record keeps it in component. */
  public final BaseComponent createComponent(Record r, PlanarImage source)
  {
    return build(r, source);
  }

  private static BaseComponent build(Record r, PlanarImage source)
  {
    BaseComponent c;
    switch (r.getType())
    {
      case 0:
        c = new PopupCanvas(r);
        break;
      case 3:
        c = new TextPanel(r);
        break;
      case 23:
        c = new CellView(r);
        break;
      case 4:
        c = new RowPanel(r);
        break;
      case 5:
        c = new ImageComponent(r);
        break;
      case 7:
        c = new SlotPanel(r);
        break;
      case 8:
      case 9:
        c = new TextInputField(r);
        break;
      case 10:
        c = new ScrollableList(r);
        break;
      case 11:
        c = new LabelHeader(r);
        break;
      case 12:
      case 13:
        c = new DrawnCheckBox(r);
        break;
      case 14:
        c = new SelectionTool(r);
        break;
      case 15:
        c = new ContextMenuPanel2(r);
        break;
      case 19:
        c = new LayoutComponent(r);
        break;
      case 21:
        c = new CanvasPanel2(r);
        break;
      case 22:
        c = new CellOverlay(r);
        break;
      default:
        // containers, forms, template elements and the rest
        c = new CellBase(r);
        break;
    }
    r.component = c;
    c.setBounds(r.getBounds());
    c.reset();
    return c;
  }

  /**
   * Which of the 15 action events (slots of the actions grid) an element of the given kind has:
   * 0 and 1 run when the page loads, 2 to 8 are mouse events, 9 to 11 focus, change and key of
   * input fields, 12 a slide show frame showing, 13 and 14 a check box or radio button set and
   * cleared.
   */
  public static boolean[] enabledSlots(byte type)
  {
    boolean[] b = new boolean[15];
    for (int i = 0; i <= 8; i++)
    {
      b[i] = true;
    }
    switch (type)
    {
      case 8:
      case 9:
      case 10:
      case 11:
        b[9] = b[10] = b[11] = true;
        break;
      case 12:
      case 13:
        b[9] = b[13] = b[14] = true;
        break;
      case 14:
        b[12] = true;
        break;
      default:
        break;
    }
    return b;
  }
}
