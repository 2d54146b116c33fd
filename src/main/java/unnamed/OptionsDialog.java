/*
 * A modal dialog that lets the user pick a mode for a TimelineEntry from a combo box, next to a
 * label naming the related record. The constructor builds the layout once. show fills the combo
 * and label for one entry and remembers whether OK should add the entry to the owner or just ask
 * the owner to update. Any button press hides the dialog.
 */
package unnamed;

import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class OptionsDialog
extends JDialog
implements ActionListener, IntConstants
{
	private JLabel message;
	private JComboBox choices;
	private ButtonBar okButton;
	private EditCallback owner;
	private TimelineEntry target;
	private boolean saveMode;
	public OptionsDialog(EditCallback owner)
	{
		super(owner, LabelTables.labels[5], true);
		this.owner = owner;
		this.message = new JLabel();
		this.choices = new JComboBox();
		this.okButton = new ButtonBar(MessageTable.messages[7], MessageTable.messages[8], this, true);
		StringTokenizer tokenizer;
		JPanel panel;

		// The string is split on '#', and its first two pieces become two rows of text. It must
		// therefore hold at least two pieces, or nextToken throws NoSuchElementException.
		tokenizer = new StringTokenizer(StringTableA.entries[10], "#");
		(panel = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// One shared constraints object is reset before each add. GridBagLayout copies the
		// constraints when a component is added, so reusing the object does not disturb components
		// added earlier.
		AppContext.constraints.set(1, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(1, 1, 1, 10), 0, 0);
		panel.add(this.message, AppContext.constraints);
		AppContext.constraints.set(2, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(1, 1, 1, 1), 0, 0);
		panel.add(this.choices, AppContext.constraints);
		AppContext.constraints.set(1, 2, 2, 1, 0.0, 0.0, 17, 0, new Insets(10, 1, 1, 1), 0, 0);
		panel.add(new JLabel(tokenizer.nextToken()), AppContext.constraints);
		AppContext.constraints.set(1, 3, 2, 1, 0.0, 0.0, 17, 0, new Insets(1, 1, 1, 1), 0, 0);
		panel.add(new JLabel(tokenizer.nextToken()), AppContext.constraints);
		AppContext.constraints.set(3, 1, 1, 3, 0.0, 0.0, 12, 0, new Insets(1, 1, 1, 1), 0, 0);
		panel.add(new JLabel(ResourceLoader.loadIcon("d_actions.gif")), AppContext.constraints);
		AppContext.constraints.set(1, 4, 3, 1, 0.0, 0.0, 13, 0, new Insets(20, 0, 0, 0), 0, 0);
		panel.add(this.okButton, AppContext.constraints);
		setContentPane(panel);
		pack();
		setResizable(false);
		setLocationRelativeTo(owner);
	}
	/**
	 * Only fills the fields and does not make the dialog visible. entry.mode is used as the combo
	 * index, so it must fit the list built here: two items when the record has type 19, and three
	 * otherwise, including when record is null.
	 */
	public final void show(TimelineEntry entry, boolean saveChanges, Record record)
	{
		Vector allowedModes;

		this.target = entry;
		this.saveMode = saveChanges;
		(allowedModes = new Vector()).add(VisChangeNames.names[0]);
		allowedModes.add(VisChangeNames.names[1]);
		if (record == null || record.getType() != 19) allowedModes.add(VisChangeNames.names[2]);
		this.choices.setModel(new DefaultComboBoxModel(allowedModes));
		this.choices.setSelectedIndex(entry.mode);
		this.message.setText(record == null ? "" : record.getString(ITEM_NAME));
		this.message.setIcon(record == null ? null : IconSet.icons[record.getType()]);
	}
	public final void actionPerformed(ActionEvent event)
	{
		if (event.getActionCommand().equals("OK"))
		{
			// The index is stored as a byte, which holds it because the combo never has more than
			// three items.
			this.target.mode = (byte)this.choices.getSelectedIndex();
			if (this.saveMode)
			{
				this.owner.add(this.target);
			}
			else
			{
				this.owner.update();
			}
		}
		setVisible(false);
	}
}
