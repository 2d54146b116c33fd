/*
 * Menu item labeled with an edit's presentation name that carries the edit and a kind, which
 * MainToolBar sets to 0 for undo entries and 1 for redo entries.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public final class HistoryMenuItem extends JMenuItem
{
  private int kind;
  private AbstractEdit edit;


  public HistoryMenuItem(MainToolBar panel, int kind,
    AbstractEdit edit, ActionListener l)
  {
    super(edit.getPresentationName());
    this.kind = kind;
    this.edit = edit;
    addActionListener(l);
  }


  public static int getKind(HistoryMenuItem item)
  {
    return item.kind;
  }


  public static AbstractEdit getEdit(HistoryMenuItem item)
  {
    return item.edit;
  }
}
