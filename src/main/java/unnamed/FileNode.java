/*
 * Pairs a primary file with an alternate for display through a FileSystemView. Each lookup prefers
 * the alternate when it exists on disk, falls back to the primary, and only then uses a default.
 */
package unnamed;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

public final class FileNode
{
  public long id;
  public File file;
  public File alternateFile;

  public FileNode(File _file, File _alternate)
  {
    // The id defaults to the creation time in milliseconds, so nodes made in the same millisecond
    // share an id.
    this(System.currentTimeMillis(), _file, _alternate);
  }

  public FileNode(long _id, File _file, File _alternate)
  {
    this.id = _id;
    this.file = _file;
    this.alternateFile = _alternate;
  }

  public final String toString()
  {
    return file.getName();
  }

  public final Icon getIcon(FileSystemView fsv)
  {
    if (alternateFile.exists()) return (fsv.getSystemIcon(alternateFile));
    if (file.exists()) return (fsv.getSystemIcon(file));
    return ResourceLoader.loadIcon("empty.gif");
  }

  public final String getDisplayName(FileSystemView fsv)
  {
    if (alternateFile.exists()) return (fsv.getSystemDisplayName(alternateFile));
    if (file.exists()) return (fsv.getSystemDisplayName(file));
    return (file.getName());
  }

  public final File getFile()
  {
    if (alternateFile.exists()) return alternateFile;
    if (file.exists()) return file;
    // Null when neither file exists, so callers must check before use.
    return null;
  }

}
