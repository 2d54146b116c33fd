/*
 * Label used as an image button. It loads a normal icon and a hover icon from two resource names,
 * and setHover swaps between them.
 */
package unnamed;

import java.awt.Cursor;

import javax.swing.Icon;
import javax.swing.JLabel;

public final class HoverLabelButton extends JLabel {
   private Icon normalIcon;
   private Icon hoverIcon;

   public HoverLabelButton(StartupDialog startupdialog, String s, String s1) {
      normalIcon = ResourceLoader.loadIcon(s);
      hoverIcon = ResourceLoader.loadIcon(s1);
      setOpaque(false);
      // Cursor 12 is the hand cursor. Text positions 0 and 3 center the text horizontally and put
      // it below the icon.
      setCursor(Cursor.getPredefinedCursor(12));
      setIcon(normalIcon);
      setHorizontalTextPosition(0);
      setVerticalTextPosition(3);
   }

   public final void setHover(boolean flag) {
      setIcon(flag?hoverIcon:normalIcon);
   }
}
