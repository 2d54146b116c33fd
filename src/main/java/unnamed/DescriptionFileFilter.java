/*
 * A file filter usable both by Swing file choosers and by java.io listings. Folders always pass.
 * Files pass on a case-insensitive name ending: only .ICO in ico mode, otherwise .JPG, .JPEG, .GIF
 * or .PNG.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class DescriptionFileFilter extends FileFilter implements java.io.FileFilter
{
  private String description = "";
  private boolean icoOnly;
  private String icoExtension = ".ICO";
  private String[] imageExtensions =
  {
    ".JPG", ".JPEG", ".GIF", ".PNG"
  };

  public DescriptionFileFilter(String description, boolean icoOnly)
  {
    this.description = description;
    this.icoOnly = icoOnly;
  }

  /* Accept all directories and files with a matching extension. */
  public final boolean accept(File f)
  {
    if (f.isDirectory()) return true;

    // Upper-casing the name makes "photo.Png" end with ".PNG", so endings match in any case.
    String filename = f.getName().toUpperCase();

    if (icoOnly) return filename.endsWith(icoExtension);
    else
    {
      for (int i = 0; i < imageExtensions.length; ++i)
        if (filename.endsWith(imageExtensions[i]))
          return true;

      return false;
    }
  }

  /* The description of this filter. */
  public final String getDescription()
  {
    return description;
  }
}
