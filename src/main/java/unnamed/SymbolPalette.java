/*
 * Titled panel that lays nine toolbox buttons out in a 3 by 3 grid. The order of the array sets
 * each button's position.
 */
package unnamed;

import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** Displays the symbol palette as a 3x3 grid of buttons. */
public final class SymbolPalette extends JPanel {

	/** Creates the symbol palette and its components. */
	public SymbolPalette() {
		// The GridBagLayout given here is replaced further down by setLayout, so only the grid
		// layout applies.
		super(new GridBagLayout());

		setBorder(BorderFactory.createTitledBorder(StringTableB.entries[2]));

		IconButton[] symbols = new IconButton[9];

		symbols[0] = App.toolbox.button49.create();
		symbols[1] = App.toolbox.button50.create();
		symbols[2] = App.toolbox.button51.create();
		symbols[3] = App.toolbox.button56.create();
		symbols[4] = App.toolbox.button57.create();
		symbols[5] = App.toolbox.button52.create();
		symbols[6] = App.toolbox.button55.create();
		symbols[7] = App.toolbox.button54.create();
		symbols[8] = App.toolbox.button53.create();

		// GridLayout fills row by row, so symbols 0 to 2 form the top row; the gaps are 1 pixel
		// each way.
		setLayout(new GridLayout(3, 3, 1, 1));

		for (int i = 0; i < symbols.length; i++) {
			add(symbols[i]);
		}
	}

}
