/*
 * Titled bar that lays out three panels from the shared factories side by side in equal columns 10
 * pixels apart; the constructor's GridLayout replaces the GridBagLayout passed to super.
 */
package unnamed;

import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

//////////////////////////////////////////////////////////
//////////////////////  ThreePanelBar  ////////////////////
public final class ThreePanelBar extends JPanel {

  public ThreePanelBar() {
    super(new GridBagLayout());
    setBorder(BorderFactory.createTitledBorder(StringTableB.entries[3]));
    setLayout(new GridLayout(1, 3, 10, 1));
    add(Ui.panels.first.create());
    add(Ui.panels.second.create());
    add(Ui.panels.third.create());
  }
  
}
