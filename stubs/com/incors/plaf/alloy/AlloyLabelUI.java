// Stand-in for the label UI of the Alloy look and feel (com.incors, commercial, not served): plain Swing BasicLabelUI.
package com.incors.plaf.alloy;

import javax.swing.plaf.basic.BasicLabelUI;

public class AlloyLabelUI extends BasicLabelUI {
}
