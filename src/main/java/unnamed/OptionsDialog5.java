/*
 * Modal, screen-centred dialog that edits one TimelineEntry: a type combo, a numeric spinner for
 * stepCount and a list spinner for stepOffset. load copies an entry into the controls and sets the
 * numeric range for its type. Changing the type only resets that range. On OK the values go back
 * into the same entry, which is then passed to the callback's add if new or reported through
 * update; any other button just hides the dialog. load must run before OK is pressed, because the
 * OK branch writes into target.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;

public final class OptionsDialog5 extends JDialog implements ActionListener {

	private JComboBox typeCombo;
	private JLabel maxLabel;
	private JLabel minLabel;
	private JSpinner minSpinner;
	private JSpinner valueSpinner;
	private SpinnerNumberModel spinnerModel;
	private ButtonBar buttons;
	private Object[] choices;

	private EditCallback listener;

	private TimelineEntry target;
	private boolean isNew;
	private int max;

	public OptionsDialog5(EditCallback listener) {
		super(AppContext.frame, LabelTables.labels[3], true);
		this.listener = listener;

		// A single model backs minSpinner; its starting range 0 to 1000 is replaced by updateRange
		// on each load and each type change.
		spinnerModel = new SpinnerNumberModel(0, 0, 1000, 1);
		minSpinner = new JSpinner(spinnerModel);
		// Index 0 holds a label and indices 1 to 1000 hold the strings "1" to "1000", so a
		// choice's index equals its number; stepOffset is stored as that index, e.g. 5 shows "5"
		// and 0 shows the label.
		choices = new Object[1001];
		choices[0] = StringTable6.labels[82];
		for (int i = 1; i < 1001; i++) {
			choices[i] = new Integer(i).toString();
		}
		valueSpinner = new JSpinner(new SpinnerListModel(choices));

		buttons = new ButtonBar(MessageTable.messages[7],
				MessageTable.messages[8], this, true);
		minLabel = new JLabel(StringTableA.entries[6]);
		maxLabel = new JLabel(StringTableA.entries[7]);
		typeCombo = new JComboBox<>(Names.names);
		typeCombo.addActionListener(this);
		JPanel content = new JPanel(new GridBagLayout());
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// GridBagLayout copies the constraints when a component is added, so one shared
		// constraints object can be reset and reused before each add.
		AppContext.constraints.setAll(1, 1, 1, 1, 0.0, 0.0, 17, 0,
				new Insets(1, 1, 10, 1), 0, 0);
		content.add(new JLabel(StringTableA.entries[5]),
				AppContext.constraints);
		AppContext.constraints.setAll(2, 1, 1, 1, 1.0, 0.0, 17, 2, new Insets(
				1, 1, 10, 1), 0, 0);
		content.add(typeCombo, AppContext.constraints);

		AppContext.constraints.setAll(1, 2, 1, 1, 0.0, 0.0, 17, 0, new Insets(
				1, 1, 10, 1), 0, 0);
		// minLabel and maxLabel take the same cell; updateRange keeps exactly one of them visible.
		content.add(minLabel, AppContext.constraints);
		AppContext.constraints.setAll(1, 2, 1, 1, 0.0, 0.0, 17, 0, new Insets(
				1, 1, 10, 1), 0, 0);
		content.add(maxLabel, AppContext.constraints);
		AppContext.constraints.setAll(2, 2, 1, 1, 1.0, 0.0, 17, 2, new Insets(
				1, 1, 10, 1), 0, 0);
		content.add(minSpinner, AppContext.constraints);

		AppContext.constraints.setAll(1, 3, 1, 1, 0.0, 0.0, 17, 0, new Insets(
				1, 1, 1, 10), 0, 0);
		content.add(new JLabel(StringTableA.entries[8]),
				AppContext.constraints);
		AppContext.constraints.setAll(2, 3, 1, 1, 1.0, 0.0, 17, 2, new Insets(
				1, 1, 1, 1), 0, 0);
		content.add(valueSpinner, AppContext.constraints);

		AppContext.constraints.setAll(3, 1, 1, 3, 0.0, 0.0, 12, 0, new Insets(
				1, 20, 1, 1), 0, 0);
		content.add(new JLabel(ResourceLoader.loadIcon("d_actions.gif")),
				AppContext.constraints);

		AppContext.constraints.setAll(1, 4, 3, 1, 0.0, 0.0, 13, 0, new Insets(
				20, 0, 0, 0), 0, 0);
		content.add(buttons, AppContext.constraints);

		setContentPane(content);
		pack();
		setResizable(false);
		Dimension d = getToolkit().getScreenSize();
		// Centres the packed dialog, e.g. a 1920-pixel-wide screen and a 400-pixel dialog give x =
		// 760.
		setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);
	}

	public void load(TimelineEntry e, boolean isNew, int max) {
		this.target = e;
		this.isNew = isNew;
		// max is stored before updateRange runs, because type 0 uses it as the spinner's upper
		// bound.
		this.max = max;

		updateRange(e.category);

		spinnerModel.setValue(new Integer(e.stepCount));
		// stepOffset must lie in 0..1000, or indexing choices throws.
		valueSpinner.setValue(choices[e.stepOffset]);
		typeCombo.setSelectedIndex(e.category);
	}

	/** Shows the label and spinner range that fit the selected type. */
	private void updateRange(byte method) {
		// Type 0 allows 1 to max, e.g. max 12 gives 1..12; any other type allows -10000 to 10000.
		boolean minRange = method == 0;
		minLabel.setVisible(minRange);
		maxLabel.setVisible(!minRange);
		if (minRange) {
			spinnerModel.setMinimum(new Integer(1));
			spinnerModel.setMaximum(new Integer(max));
		} else {
			spinnerModel.setMinimum(new Integer(-10000));
			spinnerModel.setMaximum(new Integer(10000));
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Events from the combo only change the range; every other event comes from the button
		// bar.
		if (e.getSource().equals(typeCombo)) {
			updateRange((byte) typeCombo.getSelectedIndex());
		} else {
			if (e.getActionCommand().equals("OK")) {
				byte time = (byte) typeCombo.getSelectedIndex();
				target.category = time;
				target.stepCount = Integer.parseInt(spinnerModel.getValue()
						.toString());
				// indexOf maps the shown choice back to its index, e.g. "7" gives 7 and the label
				// gives 0.
				target.stepOffset = Arrays.asList(choices).indexOf(
						valueSpinner.getValue());
				// A new entry goes to add; an existing one was changed in place, so update
				// needs no argument.
				if (isNew) {
					listener.add(target);
				} else {
					listener.update();
				}
			}

			// Reached for OK and for any other button, so cancelling hides the dialog without
			// changing the entry.
			setVisible(false);
		}
	}

}
