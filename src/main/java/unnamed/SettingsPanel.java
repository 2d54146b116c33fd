/*
 * A form that edits an AccountRecord in place: two text fields, two checkboxes and two buttons
 * write straight into the bound model as the user works. The updating flag gates every listener,
 * so bind can fill the controls without writing back. The first checkbox enables the second
 * checkbox and both buttons. Each button picks mailHeader or mailFooter and hands this panel to
 * the CommandDispatcher, which then works on that text through getContent, setContent and
 * getTitle.
 */
package unnamed;

import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public final class SettingsPanel
extends JPanel
implements CaretListener, ActionListener, Document
{
	private JTextField nameField;
	private JTextField valueField;
	private JCheckBox enabledBox;
	private JCheckBox optionBox;
	private JButton firstButton;
	private JButton secondButton;
	/**
	 * Set by the last button pressed: 0 routes the content methods to mailHeader, and 1 routes
	 * them to mailFooter.
	 */
	private int selectedIndex = 0;
	/**
	 * While this is false, every listener event is ignored. Only bind clears it, and only for the
	 * time it takes to fill the controls.
	 */
	private boolean updating = true;
	private AccountRecord model;
	public SettingsPanel()
	{
		super(new GridBagLayout());
		JPanel buttonPanel;
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.nameField = new JTextField(20);
		this.nameField.addCaretListener(this);
		this.valueField = new JTextField(20);
		this.valueField.addCaretListener(this);
		this.enabledBox = new JCheckBox(Labels.texts[19]);
		this.enabledBox.addActionListener(this);
		this.optionBox = new JCheckBox(Labels.texts[33]);
		this.optionBox.addActionListener(this);
		this.firstButton = new JButton(Labels.texts[34]);
		this.firstButton.addActionListener(this);
		this.secondButton = new JButton(Labels.texts[35]);
		this.secondButton.addActionListener(this);
		(buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0))).add(this.firstButton);
		buttonPanel.add(this.secondButton);
		AppContext.constraints.set(1, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 5), 0, 0);
		add(new JLabel(Labels.texts[17]), AppContext.constraints);
		AppContext.constraints.set(2, 1, 1, 1, 1.0, 0.0, 17, 2, new Insets(0, 0, 0, 0), 0, 0);
		add(this.nameField, AppContext.constraints);
		AppContext.constraints.set(1, 2, 1, 1, 0.0, 0.0, 17, 0, new Insets(5, 0, 0, 5), 0, 0);
		add(new JLabel(Labels.texts[18]), AppContext.constraints);
		AppContext.constraints.set(2, 2, 1, 1, 1.0, 0.0, 17, 2, new Insets(5, 0, 0, 0), 0, 0);
		add(this.valueField, AppContext.constraints);
		AppContext.constraints.set(1, 2, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 5), 0, 0);
		AppContext.constraints.set(1, 3, 2, 1, 1.0, 0.0, 10, 2, new Insets(10, 0, 0, 0), 0, 0);
		add(this.enabledBox, AppContext.constraints);
		AppContext.constraints.set(1, 4, 2, 1, 1.0, 0.0, 10, 2, new Insets(3, 10, 0, 0), 0, 0);
		add(new JLabel(Labels.texts[20]), AppContext.constraints);
		AppContext.constraints.set(1, 5, 2, 1, 1.0, 0.0, 10, 2, new Insets(3, 20, 0, 0), 0, 0);
		add(this.optionBox, AppContext.constraints);
		AppContext.constraints.set(1, 6, 2, 1, 0.0, 0.0, 17, 0, new Insets(3, 20, 0, 0), 0, 0);
		add(buttonPanel, AppContext.constraints);
		AppContext.constraints.set(1, 7, 2, 1, 1.0, 1.0, 10, 1, new Insets(0, 0, 0, 0), 0, 0);
		add(new JPanel(), AppContext.constraints);
	}
	/**
	 * Must run before the user edits anything, because every listener writes into model. setText
	 * can fire caret updates, and these are dropped while updating is false. After updating is
	 * restored, updateEnabledState applies the bound sendFailureNotification value to the
	 * dependent controls.
	 */
	public final void bind(AccountRecord model)
	{
		this.model = model;
		this.updating = false;
		this.nameField.setText(model.emailOwner);
		this.valueField.setText(model.subject);
		this.enabledBox.setSelected(model.sendFailureNotification);
		this.optionBox.setSelected(model.sendMailToCustomer);
		this.updating = true;
		updateEnabledState();
	}
	public final void caretUpdate(CaretEvent event)
	{
		// Any caret move, not only a typed edit, copies the field's whole text into the matching
		// model field.
		if (this.updating)
		{
			if (event.getSource().equals(this.nameField)) this.model.emailOwner = this.nameField.getText();
			else if (event.getSource().equals(this.valueField)) this.model.subject = this.valueField.getText();
		}
	}
	public final void actionPerformed(ActionEvent event)
	{
		if (this.updating)
		{
			if (event.getSource().equals(this.enabledBox))
			{
				this.model.sendFailureNotification = this.enabledBox.isSelected();
				// Unchecking enabledBox also disables the controls that depend on it, right away.
				updateEnabledState();
			}
			else if (event.getSource().equals(this.optionBox))
			{
				this.model.sendMailToCustomer = this.optionBox.isSelected();
				updateEnabledState();
			}
			else
			{
				// Any source other than the two checkboxes counts as a button: firstButton selects
				// 0, anything else selects 1. The text editor receives this panel, which then reads and
				// writes first or second through the methods below.
				this.selectedIndex = event.getSource().equals(this.firstButton) ? 0 : 1;
				CommandDispatcher.getInstance().open(this);
			}
		}
	}
	private void updateEnabledState()
	{
		// With enabledBox unchecked, optionBox and both buttons are disabled, so the header and
		// footer cannot be opened for editing.
		boolean enabled = enabledBox.isSelected();
		optionBox.setEnabled(enabled);
		firstButton.setEnabled(enabled);
		secondButton.setEnabled(enabled);
	}
	/**
	 * Which model field is written depends on selectedIndex at the moment of the call, not at the
	 * moment the editor was opened.
	 */
	public final void setContent(String text)
	{
		if (this.selectedIndex == 0) this.model.mailHeader = text;
		else this.model.mailFooter = text;
	}
	public final String getContent()
	{
		return this.selectedIndex == 0 ? this.model.mailHeader : this.model.mailFooter;
	}
	public final String getTitle()
	{
		// The titles reuse the buttons' own label texts, 34 and 35, so the title matches the
		// button that was pressed.
		return Labels.texts[(this.selectedIndex == 0) ? 34 : 35];
	}
}
