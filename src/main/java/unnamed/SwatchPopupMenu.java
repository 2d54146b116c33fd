/*
 * A popup menu for a ColorSwatchPanel with one item to import a palette file and six items that
 * load named preset palettes. Each item reports to actionPerformed, which matches the event source
 * and calls importPalette or loadPreset on the owner. Both of those calls first let the user save
 * or drop unsaved changes, and they can stop before loading anything.
 */
package unnamed;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

// The popup menu for the swatch panel.
public final class SwatchPopupMenu extends JPopupMenu implements ActionListener {
  // The menu items.
  private JMenuItem openItem;
  private JMenuItem webItem;
  private JMenuItem rgbItem;
  private JMenuItem redItem;
  private JMenuItem greenItem;
  private JMenuItem blueItem;
  private JMenuItem grayItem;

  /**
   * The panel whose palette the items replace; set once in the constructor.
   */
  private ColorSwatchPanel owner;

  // Create the menu.
  public SwatchPopupMenu( ColorSwatchPanel target ) {
    // The string passed here becomes the popup's label.
    super(MessageTable2.values[0]);

    this.owner = target;

    // Create the menu items.
    openItem = new JMenuItem(MessageTable2.values[3], ResourceLoader.loadIcon("open.gif"));
    webItem = new JMenuItem(MessageTable2.values[4], ResourceLoader.loadIcon("rgb.gif"));
    rgbItem = new JMenuItem(MessageTable2.values[5], ResourceLoader.loadIcon("rgb.gif"));
    redItem = new JMenuItem(MessageTable2.values[6], ResourceLoader.loadIcon("red.gif"));
    greenItem = new JMenuItem(MessageTable2.values[7], ResourceLoader.loadIcon("green.gif"));
    blueItem = new JMenuItem(MessageTable2.values[8], ResourceLoader.loadIcon("blue.gif"));
    grayItem = new JMenuItem(MessageTable2.values[9], ResourceLoader.loadIcon("gray.gif"));

    openItem.addActionListener(this);
    webItem.addActionListener(this);
    rgbItem.addActionListener(this);
    redItem.addActionListener(this);
    greenItem.addActionListener(this);
    blueItem.addActionListener(this);
    grayItem.addActionListener(this);

    // Each item gets 1 pixel of margin above and below and none at the sides.
    openItem.setMargin(new Insets(1, 0, 1, 0));
    webItem.setMargin(new Insets(1, 0, 1, 0));
    rgbItem.setMargin(new Insets(1, 0, 1, 0));
    redItem.setMargin(new Insets(1, 0, 1, 0));
    greenItem.setMargin(new Insets(1, 0, 1, 0));
    blueItem.setMargin(new Insets(1, 0, 1, 0));
    grayItem.setMargin(new Insets(1, 0, 1, 0));

    // Add the items.
    add(openItem);
    addSeparator();
    // The display order puts rgb before web, which does not follow the field order.
    add(rgbItem);
    add(webItem);
    add(redItem);
    add(greenItem);
    add(blueItem);
    add(grayItem);
  }

  // One of the items were selected.
  public final void actionPerformed( ActionEvent e ) {
    // Sources are compared with equals; an event from any other source does nothing.
    if (e.getSource().equals(openItem)) {
      owner.importPalette();
    } else if (e.getSource().equals(webItem)) {
      // loadPreset looks for the name under data/dfp, so this item reads data/dfp/web.dfp relative
      // to the working directory.
      owner.loadPreset("web.dfp");
    } else if (e.getSource().equals(rgbItem)) {
      owner.loadPreset("rgb.dfp");
    } else if (e.getSource().equals(redItem)) {
      owner.loadPreset("red.dfp");
    } else if (e.getSource().equals(greenItem)) {
      owner.loadPreset("green.dfp");
    } else if (e.getSource().equals(blueItem)) {
      owner.loadPreset("blue.dfp");
    } else if (e.getSource().equals(grayItem)) {
      owner.loadPreset("gray.dfp");
    }
  }
}
