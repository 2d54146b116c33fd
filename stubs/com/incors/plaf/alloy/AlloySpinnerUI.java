// Stand-in for the spinner UI of the Alloy look and feel (com.incors, commercial, not served): plain Swing BasicSpinnerUI.
package com.incors.plaf.alloy;

import javax.swing.plaf.basic.BasicSpinnerUI;

public class AlloySpinnerUI extends BasicSpinnerUI {
}
