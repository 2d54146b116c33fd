package unnamed;

import javax.swing.Icon;

/**
 * Either a row bound to a key and its value in a Record, or an entry with a name and an icon
 * flagged as a separator.
 */
public final class Row
{
  public boolean separator = false;

  public boolean isEditable = false;

  public boolean checked = false;

  public boolean enabled;

  private boolean undoable = false;

  public boolean visible;

  public boolean hasStyle = false;

  public Object key = null;

  public Object label = null;

  public Object value = null;

  public String name = null;

  public Icon icon = null;

  public Row(Object key, Record r, boolean e, boolean u, boolean v)
  {
    // Any style value of 0 or above counts as having a style. enabled keeps its default of false
    // in this constructor.
    this.hasStyle = ((r.getStyle() >= 0));
    this.separator = false;
    this.isEditable = e;
    this.name = App.labels.getName(key);
    this.label = App.labels.kindOf(key);
    this.value = r.get(key);
    this.key = key;
    this.undoable = u;
    this.visible = v;
  }

  public Row(String name, boolean checked, Icon icon, boolean enabled)
  {
    this.separator = true;
    this.isEditable = false;
    this.name = name;
    this.checked = checked;
    this.visible = true;
    this.icon = icon;
    this.enabled = enabled;
  }

  public final void setValue(Object value, boolean rollOver)
  {
    // A roll-over passes the value to the editor without storing it. Only a non-roll-over call
    // updates this.value.
    AppContext2.editor.apply(this.key, value, this.undoable, !rollOver);

    if (!rollOver)
      this.value = value;
  }
}
