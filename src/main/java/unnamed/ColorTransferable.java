/*
 * Carries a Color through drag and drop inside the same JVM, under one local-object flavor named
 * "color". A flavor is accepted by its presentable name. getTransferData hands back the stored
 * color for whatever flavor is asked.
 */
package unnamed;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public final class ColorTransferable implements Transferable
{
  public static final DataFlavor COLOR_FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType,
                                                               "color");

  private static final DataFlavor[] FLAVORS =
  {
    COLOR_FLAVOR
  };

  private Color color;

  public ColorTransferable(final Color color)
  {
    this.color = color;
  }

  public final DataFlavor[] getTransferDataFlavors()
  {
    return FLAVORS;
  }

  public final boolean isDataFlavorSupported(final DataFlavor flavor)
  {
    // The match is by presentable name, so any flavor named "color" passes, whatever its MIME
    // type.
    if (flavor.getHumanPresentableName().equals(COLOR_FLAVOR.getHumanPresentableName()))
      return true;

    // Otherwise step through the flavors
    for (int i = 1; i < FLAVORS.length; ++i)
    {
      if (FLAVORS[i].equals(flavor))
        return true;
    }

    return false;
  }

  public final Object getTransferData(final DataFlavor flavor)
      throws UnsupportedFlavorException, IOException
  {
    // The flavor is not checked here; the same Color object is returned for every request.
    return this.color;
  }
}
