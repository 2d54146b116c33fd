/*
 * Serializable description of one listed file: name, numeric type, size, path, owner, modification
 * time and preformatted display strings, plus a 3-by-3 grid of boolean marks. Type 1 means
 * directory and 2 means special; new entries default to 3.
 */
package unnamed;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;

public final class FileEntry
  implements Serializable
{
  public String name = null;

  public int type = 3;
  public long size = 0L;
  public String path = null;
  public String owner = null;
  public Calendar modified = null;
  public String fileName = null;
  public String displayName;
  public String sizeText;
  public String permissions;
  public boolean[][] marks;
  public Icon icon;

  public FileEntry()
  {
    // Rows and columns of marks run from 0 to 2; any other index throws.
    this.marks = new boolean[3][3];
  }

  public FileEntry(String name, String fileName) {
    this();
    this.fileName = fileName;
    this.displayName = name;
  }

  public final boolean isDirectory()
  {
    return this.type == 1;
  }

  /** Names starting with a dot are hidden on Unix servers. */
  public final boolean isHidden()
  {
    return this.name != null && this.name.startsWith(".");
  }

  public final boolean isSpecial()
  {
    return this.type == 2;
  }

  public final String getDisplayName()
  {
    // Falls back to fileName; name, which toString and isHidden use, is a separate field.
    if (this.displayName != null)
      return this.displayName;
    return this.fileName;
  }

  public final void setSize(long size)
  {
    this.size = size;
    // sizeText is rebuilt only here, so writing size directly leaves it stale.
    this.sizeText = ActionDispatcher.sizeFormatter.format(this);
  }

  public final Date getDate()
  {
    // modified starts as null and must be set before this is called.
    return this.modified.getTime();
  }

  public final void setMark(int row, int col, boolean value)
  {
    this.marks[row][col] = value;
  }

  public final boolean getMark(int row, int col) {
    return this.marks[row][col];
  }

  public final String toString()
  {
    return this.name;
  }
}
