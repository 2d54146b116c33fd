// Stand-in for the border factory of the Alloy look and feel (com.incors, commercial, not served): plain Swing borders.
package com.incors.plaf.alloy;

import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public final class AlloyCommonBorderFactory {

	private AlloyCommonBorderFactory() {
	}

	/**
	 * One-pixel line in the control shadow colour, as around text fields and lists.
	 */
	public static Border createStandardComponentBorder() {
		return BorderFactory.createLineBorder(SystemColor.controlShadow);
	}

	/**
	 * Raised bevel for small buttons.
	 */
	public static Border createSmallButtonBorder() {
		return BorderFactory.createBevelBorder(BevelBorder.RAISED);
	}
}
