/*
 * Shows a modal, single-instance dialog that edits Unix-style permission bits for one or more file
 * entries, both as nine check boxes and as a three-digit number in a spinner, and keeps the two
 * views in step. showFor loads the marks of the first entry into both views and blocks while the
 * dialog is visible. A check box click recomputes the number, a spinner change recomputes the
 * boxes, and the updatingFlags field stops each update from echoing back. The OK command schedules
 * run on the event queue, which copies the box states onto every entry and sends one CHMOD command
 * per entry path to the shell.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ChmodDialog extends JDialog implements ActionListener, ChangeListener, Runnable {

	/**
	 * Created lazily by getInstance and reused, so the box and spinner state carry over between
	 * uses until showFor overwrites them.
	 */
	private static ChmodDialog instance = null;
	
	private ModeCheckBox[] checkBoxes;
	private JSpinner spinner;
	private ButtonBar buttons;
	private FileEntry[] permissions;
	/**
	 * While false, both listeners ignore events; it is cleared around programmatic updates so a
	 * spinner change made from the boxes does not re-derive the boxes, and the reverse.
	 */
	private boolean updatingFlags = true;
	
	/**
	 * Indexed [row][column]: the row picks the decimal digit (hundreds, tens or units) and the
	 * column picks the bit weight 4, 2 or 1 inside it, so each octal digit shows as a decimal
	 * digit; for example, row 1, column 0 gives 40.
	 */
	public int[][] bitValues = {
		{400,200,100},
		{40,20,10},
		{4,2,1}
	};
	
	public static ChmodDialog getInstance() {
		if (instance == null) {
			instance = new ChmodDialog();
		}
		return instance;
	}
	
	private ChmodDialog() {
		super(AppMain.scrollTheme, ChmodStrings.texts[0], true);
		// Boxes are filled column by column, so box i has column i / 3 and row i % 3; the layout
		// loop below and showFor walk the boxes in the same order.
		checkBoxes = new ModeCheckBox[9];
		int i = 0;
		for (int column = 0; column < 3; column++) {
			for (int row = 0; row < 3; row++, i++) {
				checkBoxes[i] = new ModeCheckBox(row, column);
				checkBoxes[i].addActionListener(this);
			}
		}
		spinner = new JSpinner(new SpinnerNumberModel(777, 0, 999, 1));
		spinner.addChangeListener(this);
		JPanel spinnerPanel = new JPanel(new BorderLayout(5, 0));
		spinnerPanel.add(new JLabel(ChmodStrings.texts[7]), BorderLayout.CENTER);
		spinnerPanel.add(spinner, BorderLayout.EAST);
		buttons = new ButtonBar(ChmodStrings.texts[8], ChmodStrings.texts[9], this, true);
		JPanel centerPanel = new JPanel(new GridBagLayout());
		AppContext2.constraints.setGrid(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 5), 0, 0);
		centerPanel.add(new JLabel(ChmodStrings.texts[1]), AppContext2.constraints);
		AppContext2.constraints.setGrid(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 5), 0, 0);
		centerPanel.add(new JLabel(ChmodStrings.texts[2]), AppContext2.constraints);
		AppContext2.constraints.setGrid(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 5), 0, 0);
		centerPanel.add(new JLabel(ChmodStrings.texts[3]), AppContext2.constraints);
		AppContext2.constraints.setGrid(2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0);
		centerPanel.add(new JLabel(ChmodStrings.texts[4]), AppContext2.constraints);
		AppContext2.constraints.setGrid(3, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0);
		centerPanel.add(new JLabel(ChmodStrings.texts[5]), AppContext2.constraints);
		AppContext2.constraints.setGrid(4, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		centerPanel.add(new JLabel(ChmodStrings.texts[6]), AppContext2.constraints);
		i = 0;
		// x follows the column and y follows the row, matching the fill order above, so each box
		// lands in the grid cell of its own bit.
		for (int x = 2; x <= 4; x++) {
			for (int y = 2; y <= 4; y++, i++) {
				AppContext2.constraints.setGrid(x, y, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0);
				centerPanel.add(checkBoxes[i], AppContext2.constraints);
			}
		}
		AppContext2.constraints.setGrid(1, 5, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0);
		centerPanel.add(spinnerPanel, AppContext2.constraints);
		JPanel content = new JPanel(new BorderLayout(0, 15));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(centerPanel, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}
	
	public void showFor(FileEntry[] permissions) {
		this.permissions = permissions;
		updatingFlags = false;
		int value = 0;
		int i = 0;
		for (int column = 0; column < 3; column++) {
			for (int row = 0; row < 3; row++, i++) {
				// Only the first entry sets the shown state, even when several entries are passed;
				// run later applies that state to all of them.
				boolean flag = permissions[0].getMark(row, column);
				checkBoxes[i].setSelected(flag);
				if (flag) {
					value += bitValues[row][column];
				}
			}
		}
		// This is the sum of the selected weights; for example, marks at (0,0), (0,1), (1,0) and
		// (2,0) give 400+200+40+4 = 644.
		spinner.setValue(new Integer(value));
		updatingFlags = true;
		show();
	}
	
	public void actionPerformed(ActionEvent event) {
		if (updatingFlags) {
			// A box click only resyncs the spinner and keeps the dialog open; the return skips the
			// close below.
			if (event.getSource() instanceof ModeCheckBox) {
				int value = 0;
				for (int i = 0; i < checkBoxes.length; i++) {
					if (checkBoxes[i].isSelected()) {
						value += checkBoxes[i].value;
					}
				}
				updatingFlags = false;
				spinner.setValue(new Integer(value));
				updatingFlags = true;
				return;
			}
			// Any other command just hides the dialog. The change itself runs later from the event
			// queue, after this handler has hidden the dialog.
			if (event.getActionCommand().equals("OK")) {
				SwingUtilities.invokeLater(this);
			}
			setVisible(false);
		}
	}
	
	public void run() {
		try {
			// Each entry gets the same nine marks and the same spinner number; an IOException from
			// the shell ends the loop, so later entries are left unchanged.
			for (int i=0;i<permissions.length;i++) {
				for (int bit = 0; bit < checkBoxes.length; bit++) {
					permissions[i].setMark(checkBoxes[bit].row, checkBoxes[bit].column, checkBoxes[bit].isSelected());
				}
				ActionDispatcher.shell.execute("CHMOD "+spinner.getValue().toString()+" "+permissions[i].path);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void stateChanged(ChangeEvent event) {
		if (updatingFlags) {
			// each check box reads its bit from its digit of the spinner value
			int value = ((Integer)spinner.getValue()).intValue();
			for (int i = 0; i < checkBoxes.length; i++) {
				// unit is the place of this box's digit: 400 gives 100, 40 gives 10, 4 gives 1.
				// For a value of 754, the 40 box takes digit (754/10)%10 = 5, and 5 & 4 = 4, so it
				// is selected; the 20 box gives 5 & 2 = 0, so it is cleared.
				int unit = checkBoxes[i].value >= 100 ? 100 : checkBoxes[i].value >= 10 ? 10 : 1;
				boolean flag = ((value / unit) % 10 & (checkBoxes[i].value / unit)) != 0;
				checkBoxes[i].setSelected(flag);
			}
		}
	}
	
	/**
	 * Holds its grid position, which run uses, and its weight from bitValues, which the sums above
	 * use; it reads the enclosing instance's array, which field initialization has already filled
	 * before the constructor body builds the boxes.
	 */
	private final class ModeCheckBox extends JCheckBox {
		public int value;
		public int row;
		public int column;
		
		ModeCheckBox(int row, int column) {
			this.row = row;
			this.column = column;
			this.value = bitValues[row][column];
		}
	}
}
