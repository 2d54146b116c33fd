/*
 * Wraps a list view and, when told of a bounds change, pops up a three-entry menu below the given
 * rectangle for the text it receives. updateBounds saves that text and recomputes which entries
 * are enabled just before showing the menu. actionPerformed later hands the same saved text to the
 * app handler for the chosen entry, so it relies on updateBounds having run first.
 */
package unnamed;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

///////////////////////////////////////////////////////////////
//////////////////////  ContextMenuPanel  /////////////////////
public final class ContextMenuPanel extends JComponent implements
    ActionListener, BoundsListener {
  
  public ItemList2 view;
  private JPopupMenu popupMenu;
  private JMenuItem firstItem, secondItem, thirdItem;
  private String text;
    
  public ContextMenuPanel() {
    setFocusable(false);
    view = new ItemList2(ItemList2.defaultStyle, this, null);
    
    setLayout(new GridLayout(1, 1));
    add(view);
    
    // make item 1
    firstItem = new JMenuItem(Messages2.menuLabels[0]);
    firstItem.addActionListener(this);
    
    // make item 2
    secondItem = new JMenuItem(Messages2.menuLabels[1]);
    secondItem.addActionListener(this);
    
    // make item 3
    thirdItem = new JMenuItem(Messages2.menuLabels[2]);
    
    popupMenu = new JPopupMenu();
    popupMenu.add(firstItem);
    popupMenu.add(secondItem);
    popupMenu.addSeparator();
    popupMenu.add(thirdItem);
  }
  
  /**
   * The popup is not in this component's tree, so look-and-feel changes must be forwarded to it by
   * hand; the null check covers calls made before the constructor has built the menu.
   */
  public final void updateUI() {
    if(popupMenu != null) popupMenu.updateUI();
    super.updateUI();
  }
  
  public final void updateBounds(Object args, Rectangle rect) {
    text = args.toString();
    // the first action is not offered for the support entry
    firstItem.setEnabled(!text.startsWith("Brightwave Helpdesk") &&
        !text.equals(Panels.app.supportName));
    secondItem.setEnabled(Panels.app.secondEnabled);
    // Show coordinates are relative to view, so rect is expected in the view's coordinate space.
    popupMenu.show(view, 0, rect.y + rect.height);
  }
  
  public final void actionPerformed(ActionEvent event) {
    if (event.getSource().equals(firstItem)) {
      Panels.app.onFirstAction(text);
    } else if (event.getSource().equals(secondItem)) {
      Panels.app.onSecondAction(text);
    }
  }
  
}
