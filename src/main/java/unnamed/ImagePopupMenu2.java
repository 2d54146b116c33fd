/*
 * Builds the context menu for an image component once and reuses it. forImage creates the single
 * instance on the first call, with items that depend on ProductInfo flags, and on later calls only
 * reapplies the look and feel; each call points the menu at the given component. actionPerformed
 * maps the menu's own items to actions on the target's record or image.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class ImagePopupMenu2 extends JPopupMenu implements ActionListener,NumberConstants
{
  /**
   * Created by the first forImage call and returned by every later call.
   */
  private static ImagePopupMenu2 instance;

  private JMenuItem openItem,rotateLeftItem,rotateRightItem,editItem;
  private ImageComponent target;

  public static ImagePopupMenu2 forImage(ImageComponent target)
  {
    final ImagePopupMenu2 menu;

    if (instance==null)
    {
      instance=(menu=new ImagePopupMenu2());
      menu.openItem=new JMenuItem(StringTable2.names[6],ResourceLoader.loadIcon("imgorigsize.gif"));
      menu.openItem.addActionListener(menu);
      menu.add(menu.openItem);

      // editItem and the two move items stay null when their flag is off, so equals against them
      // in actionPerformed never matches.
      if (ProductInfo.allowsForms())
      {
        menu.editItem=new JMenuItem(StringTable2.names[11],ResourceLoader.loadIcon("edit.gif"));
        menu.editItem.addActionListener(menu);
        menu.add(menu.editItem);
      }

      if (ProductInfo.allowsStyles())
      {
        menu.rotateLeftItem=new JMenuItem(StringTable2.names[32]);
        menu.rotateLeftItem.addActionListener(menu);
        menu.rotateRightItem=new JMenuItem(StringTable2.names[33]);
        menu.rotateRightItem.addActionListener(menu);

        JMenu m=new JMenu(StringTable2.names[31]);
        m.setIcon(ResourceLoader.loadIcon("empty.gif"));
        m.add(menu.rotateLeftItem);
        m.add(menu.rotateRightItem);

        menu.add(m);
      }

      menu.addSeparator();

      menu.add(App.menus.cropAction.createItem());
      menu.add(App.menus.rotateAction.createItem());
      menu.add(App.menus.flipAction.createItem());
      menu.add(App.menus.scaleAction.createItem());
      menu.add(App.menus.sharpenAction.createItem());
      menu.add(App.menus.effectsAction.createItem());

      if (ProductInfo.allowsEditing())
      {
        menu.addSeparator();
        App.menus.addItems(menu);
      }

      if (ProductInfo.allowsAdvancedTools()) App.menus.addAdvancedItems(menu,null);
    }
    else
    {
      menu=instance;

      // update colors...
      SwingUtilities.updateComponentTreeUI(menu);
    }

    // Set on every call, so the actions act on the component that most recently asked for the
    // menu.
    menu.target=target;
    return menu;
  }

  public final void actionPerformed(ActionEvent e)
  {
    // Only items registered with this listener arrive here; the App.menus items are added as
    // created and are not registered with this listener.
    if (e.getSource().equals(openItem))
    {
      ObjectUpdater.restoreOriginalSize(target.record);
    }
    else if (e.getSource().equals(rotateLeftItem))
    {
      App.project.moveTo(target.record,0,true);
    }
    else if (e.getSource().equals(rotateRightItem))
    {
      App.project.moveTo(target.record,1,true);
    }
    else
    {
      // Of the items this menu listens to, only editItem reaches here. It passes the target's
      // image and name to Notifier.
      BufferedImage image=new BufferedImage(target.image.getWidth(null),target.image.getHeight(null),BufferedImage.TYPE_INT_ARGB);
      // Drawing onto a new ARGB buffer of the same width and height turns whatever Image the
      // target holds into a BufferedImage for copyImage.
      image.getGraphics().drawImage(target.image,0,0,null);
      Notifier.getInstance().copyImage(image,target.record.getString(value3));
    }
  }

}
