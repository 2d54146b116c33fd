// Stand-in for the panel UI of the Alloy look and feel (com.incors, commercial, not served): plain Swing BasicPanelUI.
package com.incors.plaf.alloy;

import javax.swing.plaf.basic.BasicPanelUI;

public class AlloyPanelUI extends BasicPanelUI {
}
