// Stand-in for the menu item UI of the Alloy look and feel (com.incors, commercial, not served): plain Swing BasicMenuItemUI.
package com.incors.plaf.alloy;

import javax.swing.plaf.basic.BasicMenuItemUI;

public class AlloyMenuItemUI extends BasicMenuItemUI {
}
