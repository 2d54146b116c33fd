package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.io.File;

public final class AppDebug
{
  public static boolean DEBUG = false;
  public static final DataFlavor ITEM_FLAVOR = createFlavor("ImageItem");
  public static final DataFlavor PATH_FLAVOR = createFlavor("ImagePath");

  private static DataFlavor createFlavor(String name)
  {
    // Flavors compare equal by presentable name only, through the equals(DataFlavor) overload.
    return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, name)
    {
      public final boolean equals(DataFlavor flavor)
      {
        if (flavor != null)
          return flavor.getHumanPresentableName().equals(getHumanPresentableName());
        else
          return false;
      }
    };
  }

  public static boolean enabled = true;
  public static byte mode = 0;

  public static boolean isNoAppRunning()
  {
    if (ConnectionDialog.isRunning() || ServerDialog.isRunning())
      return false;
    else
      return true;
  }

  public static boolean hasHtmlPlugin()
  {
    if (ProductInfo.isDemoEdition())
      return false;
    File file = new File("plugins", "html.xpage_plugin");
    return file.exists() && file.length() == 1813715;
  }

  public static boolean hasHtmlPhpPlugin()
  {
    if (ProductInfo.isDemoEdition())
      return false;
    File file = new File("plugins", "html_php.xpage_plugin");
    return file.exists() && file.length() == 1810800;
  }

  private static Plugin handler = null;

  public static final boolean isSingleInstance()
  {
    // Multiple instances are allowed only while data/multi_instance exists.
    File file = new File("data", "multi_instance");
    return !file.exists();
  }

  public static Plugin getInstance()
  {
    // Chosen once and cached. rivv.dat wins over riv.dat; with neither file, a RegistrationStore
    // is used.
    if (handler == null)
    {
      File file = new File("data", "rivv.dat");
      if (file.exists())
      {
        if (ProductInfo.isSpecialEdition())
          handler = new NewRivStore();
        else
          handler = new ProductInfo2();
      }
      else
      {
        file = new File("data", "riv.dat");
        if (file.exists())
          handler = new ProductInfo2();
        else
          handler = new RegistrationStore();
      }
    }
    return handler;
  }

	/** The flavor of a media catalogue image (ImageData) dragged onto the page, under the names its drag source and drop target use. */
	public static final DataFlavor itemFlavor = ITEM_FLAVOR, columnFlavor = ITEM_FLAVOR;

	/** The pointer over a catalogue image is a hand while this is 10; nothing sets it yet. */
	public static byte cursorType = 0;

	/** Set when the user has typed into an input field of the site player. */
	public static boolean modified = false;

}
