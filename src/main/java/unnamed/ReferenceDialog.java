/*
 * Chooses the border type in a combo box and, through a CardLayout, shows the card of controls for
 * that type, keyed "0" to "4" by the type number. Colour buttons show their colour through
 * ColorIcon and open a JColorChooser, and the spinners carry the four side widths. The loading
 * flag keeps the listeners quiet while setValue copies a border into the controls. With no border
 * set, the listeners and the icons do nothing, but Close still works.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits a BorderStyle in place: its type and the colours that type paints with (BaseComponent's
 * paintBorder), and for the line type the width of each side. Closing also stops the cell editor.
 */
public final class ReferenceDialog extends JDialog implements ActionListener, ChangeListener
{
	/**
	 * Stopped on both ways out, the Close button and the window's close box, so the table takes
	 * the edited border.
	 */
	private StoppableEditor cellEditor;
	private BorderStyle border;
	private JComboBox typeCombo;
	private JPanel cards;
	/** The colour buttons: four bevel colours of type 1, four of type 2, two of type 3, one of type 4. */
	private JButton[] colorButtons = new JButton[11];
	/**
	 * In order top, left, bottom, right; each takes 0 to 100 in steps of 1.
	 */
	private JSpinner[] sideSpinners = new JSpinner[4];
	/**
	 * True while setValue fills the controls. Without it, setting spinner 0 would fire
	 * stateChanged, which reads spinners 1 to 3 while they still hold the previous border's widths
	 * and writes them into the new border.
	 */
	private boolean loading;

	public ReferenceDialog(StoppableEditor editor, Dialog owner, boolean modal)
	{
		super(owner, "Rahmen", modal);
		this.cellEditor = editor;

		// The combo's item index is the border's style number, and the cards below are named by
		// the same numbers as strings.
		typeCombo = new JComboBox(BorderTypeNames.names);
		typeCombo.addActionListener(this);
		for (int i = 0; i < colorButtons.length; i++) {
			// Each icon keeps its button's index, which getColor maps to a field of the border.
			colorButtons[i] = new JButton(new ColorIcon(i));
			colorButtons[i].addActionListener(this);
		}
		for (int i = 0; i < sideSpinners.length; i++) {
			sideSpinners[i] = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
			sideSpinners[i].addChangeListener(this);
		}

		cards = new JPanel(new CardLayout());
		// Type 0 has no colours or widths, so its card is empty.
		cards.add(new JPanel(), "0");
		cards.add(grid(new String[] { "Schatten außen", "Licht außen", "Licht innen", "Schatten innen" }, 0, 4), "1");
		// Same labels as card 1 but buttons 4 to 7, the second set of bevel colours.
		cards.add(grid(new String[] { "Schatten außen", "Licht außen", "Licht innen", "Schatten innen" }, 4, 4), "2");
		// Buttons 8 and 9, outer and inner colour.
		cards.add(grid(new String[] { "Außen", "Innen" }, 8, 2), "3");
		// Five rows: the colour button 10, then one spinner per side.
		JPanel line = new JPanel(new GridLayout(5, 2, 5, 5));
		line.add(new JLabel("Farbe"));
		line.add(colorButtons[10]);
		String[] sides = { "Oben", "Links", "Unten", "Rechts" };
		for (int i = 0; i < 4; i++) {
			line.add(new JLabel(sides[i]));
			line.add(sideSpinners[i]);
		}
		cards.add(line, "4");

		JButton closeButton = new JButton(MessageTable.messages[9]);
		closeButton.setActionCommand("CLOSE");
		closeButton.addActionListener(this);
		JPanel buttons = new JPanel(new BorderLayout());
		buttons.add(closeButton, BorderLayout.EAST);

		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(typeCombo, BorderLayout.NORTH);
		panel.add(cards, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		pack();
		setResizable(false);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setLocationRelativeTo(owner);
		// HIDE_ON_CLOSE only hides the dialog, so the editor is stopped here as the Close button
		// does.
		addWindowListener(new WindowAdapter() {
			public final void windowClosing(WindowEvent e)
			{
				cellEditor.stopCellEditing();
			}
		});
	}

	/**
	 * Lays out count label and button pairs, taking buttons from colorButtons[first] onwards.
	 */
	private JPanel grid(String[] labels, int first, int count)
	{
		JPanel p = new JPanel(new GridLayout(count, 2, 5, 5));
		for (int i = 0; i < count; i++) {
			p.add(new JLabel(labels[i]));
			p.add(colorButtons[first + i]);
		}
		return p;
	}

	/**
	 * Must be called before the dialog is shown; every control writes through to border.
	 */
	public final void setValue(BorderStyle border)
	{
		this.border = border;
		if (border == null)
			return;
		loading = true;
		// A style outside the combo's range leaves the combo's selection as it was. Selecting an
		// index fires actionPerformed, which loading makes return.
		if (border.style >= 0 && border.style < typeCombo.getItemCount())
			typeCombo.setSelectedIndex(border.style);
		sideSpinners[0].setValue(new Integer(border.top));
		sideSpinners[1].setValue(new Integer(border.left));
		sideSpinners[2].setValue(new Integer(border.bottom));
		sideSpinners[3].setValue(new Integer(border.right));
		loading = false;
		((CardLayout) cards.getLayout()).show(cards, String.valueOf(border.style));
		// Repaints so every colour icon shows the new border's colours.
		repaint();
	}

	/**
	 * Index 10, and any other index, gives the line colour.
	 */
	private Color getColor(int i)
	{
		switch (i) {
			case 0: return border.outerShadow;
			case 1: return border.outerHighlight;
			case 2: return border.innerHighlight;
			case 3: return border.innerShadow;
			case 4: return border.outerShadow2;
			case 5: return border.outerHighlight2;
			case 6: return border.innerHighlight2;
			case 7: return border.innerShadow2;
			case 8: return border.outerColor;
			case 9: return border.innerColor;
			default: return border.color;
		}
	}

	private void setColor(int i, Color c)
	{
		switch (i) {
			case 0: border.outerShadow = c; break;
			case 1: border.outerHighlight = c; break;
			case 2: border.innerHighlight = c; break;
			case 3: border.innerShadow = c; break;
			case 4: border.outerShadow2 = c; break;
			case 5: border.outerHighlight2 = c; break;
			case 6: border.innerHighlight2 = c; break;
			case 7: border.innerShadow2 = c; break;
			case 8: border.outerColor = c; break;
			case 9: border.innerColor = c; break;
			default: border.color = c; break;
		}
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Checked before the border test so the dialog can be closed even with no border set.
		if ("CLOSE".equals(e.getActionCommand())) {
			setVisible(false);
			cellEditor.stopCellEditing();
			return;
		}
		if (border == null || loading)
			return;
		if (e.getSource().equals(typeCombo)) {
			// The index is 0 to 4, so the byte cast keeps it; the card of the same number is
			// shown.
			border.style = (byte) typeCombo.getSelectedIndex();
			((CardLayout) cards.getLayout()).show(cards, String.valueOf(border.style));
			return;
		}
		// Finds the pressed button by identity; the chooser's title is the name of the current
		// border type.
		for (int i = 0; i < colorButtons.length; i++) {
			if (e.getSource().equals(colorButtons[i])) {
				// A cancelled colour chooser gives null and leaves the colour as it was.
				Color c = JColorChooser.showDialog(this, BorderTypeNames.names[border.style], getColor(i));
				if (c != null) {
					setColor(i, c);
					colorButtons[i].repaint();
				}
			}
		}
	}

	/**
	 * Any one spinner changing rewrites all four sides from the spinners.
	 */
	public final void stateChanged(ChangeEvent e)
	{
		if (border == null || loading)
			return;
		border.top = ((Integer) sideSpinners[0].getValue()).intValue();
		border.left = ((Integer) sideSpinners[1].getValue()).intValue();
		border.bottom = ((Integer) sideSpinners[2].getValue()).intValue();
		border.right = ((Integer) sideSpinners[3].getValue()).intValue();
	}

	/**
	 * Shows one colour of the border being edited.
	 */
	private final class ColorIcon implements Icon
	{
		/**
		 * Index into getColor, the same as the button's index in colorButtons.
		 */
		private int index;

		private ColorIcon(int index)
		{
			this.index = index;
		}

		public final void paintIcon(Component c, Graphics g, int x, int y)
		{
			if (border == null)
				return;
			g.setColor(getColor(index));
			g.fillRect(x, y, 30, 12);
			g.setColor(Color.black);
			// Drawing a rectangle of width 29 covers 30 pixels, so the outline lies on the edge of
			// the 30 by 12 icon.
			g.drawRect(x, y, 29, 11);
		}

		public final int getIconWidth()
		{
			return 30;
		}

		public final int getIconHeight()
		{
			return 12;
		}
	}
}
