package unnamed;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * The one GridBagConstraints object that the dialogs fill before each add(); the 11-argument
 * setter goes by the names its callers use.
 */
public final class GridConstraints extends GridBagConstraints {

	/**
	 * Sets every field: grid position and size, weights, anchor, fill, insets and padding.
	 */
	public final void set(int gx, int gy, int gw, int gh, double wx, double wy, int anchor, int fill, Insets insets, int padx, int pady) {
		gridx = gx;
		gridy = gy;
		gridwidth = gw;
		gridheight = gh;
		weightx = wx;
		weighty = wy;
		this.anchor = anchor;
		this.fill = fill;
		this.insets = insets;
		ipadx = padx;
		ipady = pady;
	}

	/**
	 * Places a component in row <code>row</code> of a single column that takes the width;
	 * <code>grow</code> gives it the spare height too.
	 */
	public final void set(int row, boolean grow, int fill) {
		set(1, row, 1, 1, 1.0, grow ? 1.0 : 0.0, WEST, fill, new Insets(1, 1, 1, 1), 0, 0);
	}

	public final void setCell(int row, boolean grow, int fill) {
		set(row, grow, fill);
	}

	public final void setGrid(int gx, int gy, int gw, int gh, double wx, double wy, int anchor, int fill, Insets insets, int padx, int pady) {
		set(gx, gy, gw, gh, wx, wy, anchor, fill, insets, padx, pady);
	}

	public final void configure(int gx, int gy, int gw, int gh, double wx, double wy, int anchor, int fill, Insets insets, int padx, int pady) {
		set(gx, gy, gw, gh, wx, wy, anchor, fill, insets, padx, pady);
	}

	public final void place(int gx, int gy, int gw, int gh, double wx, double wy, int anchor, int fill, Insets insets, int padx, int pady) {
		set(gx, gy, gw, gh, wx, wy, anchor, fill, insets, padx, pady);
	}

	public final void setAll(int gx, int gy, int gw, int gh, double wx, double wy, int anchor, int fill, Insets insets, int padx, int pady) {
		set(gx, gy, gw, gh, wx, wy, anchor, fill, insets, padx, pady);
	}

	public final void setCellFull(int gx, int gy, int gw, int gh, double wx, double wy, int anchor, int fill, Insets insets, int padx, int pady) {
		set(gx, gy, gw, gh, wx, wy, anchor, fill, insets, padx, pady);
	}

	public final void setConstraints(int gx, int gy, int gw, int gh, double wx, double wy, int anchor, int fill, Insets insets, int padx, int pady) {
		set(gx, gy, gw, gh, wx, wy, anchor, fill, insets, padx, pady);
	}

}
