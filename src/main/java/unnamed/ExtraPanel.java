/*
 * Keeps the fields in step with a project's ProjectData. load must run before any edit, since it
 * sets the settings object that both listeners write into. Text fields report through caret events
 * and check boxes through action events. Both listeners check listening, so values that load fills
 * in are not echoed back.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Further project settings: author, copyright and licence of the site, and whether the site may be
 * exported and printed. Every change is written straight into the project settings.
 */
public final class ExtraPanel extends JPanel implements CaretListener, ActionListener {

	private JTextField authorField;
	private JTextField copyrightField;
	private JTextField licenseField;
	private JCheckBox exportBox;
	private JCheckBox printBox;
	/**
	 * The project's own ProjectData object, so each edit lands in the project at once with no
	 * separate apply step.
	 */
	private ProjectData settings;
	/** False while load fills the fields. */
	private boolean listening = true;

	public ExtraPanel() {
		super(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		authorField = new JTextField(20);
		authorField.addCaretListener(this);
		copyrightField = new JTextField(20);
		copyrightField.addCaretListener(this);
		licenseField = new JTextField(20);
		licenseField.addCaretListener(this);
		exportBox = new JCheckBox("Export erlauben");
		exportBox.addActionListener(this);
		printBox = new JCheckBox("Drucken erlauben");
		printBox.addActionListener(this);

		addRow(1, "Autor:", authorField);
		addRow(2, "Copyright:", copyrightField);
		addRow(3, "Lizenz:", licenseField);
		// Column 1 spanning two columns puts the check boxes under both the labels and the fields;
		// the top inset of 10 sets them apart from the text rows.
		AppContext.constraints.set(1, 4, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 1, 1, 1), 0, 0);
		add(exportBox, AppContext.constraints);
		AppContext.constraints.set(1, 5, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
		add(printBox, AppContext.constraints);
		// The filler takes the spare space, so the rows stay at the top.
		AppContext.constraints.set(1, 6, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		add(new JPanel(), AppContext.constraints);
	}

	/**
	 * The label goes in column 1 with no weight, and the field in column 2 with x weight 1, so the
	 * field takes the spare width. AppContext.constraints is shared, so set is called before every
	 * add.
	 */
	private void addRow(int row, String label, JTextField field) {
		AppContext.constraints.set(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 5), 0, 0);
		add(new JLabel(label), AppContext.constraints);
		AppContext.constraints.set(2, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
		add(field, AppContext.constraints);
	}

	/**
	 * listening is off while the fields are filled, so the caret events raised by setText write
	 * nothing back.
	 */
	public final void load(Project project) {
		listening = false;
		settings = project.settings;
		authorField.setText(settings.author);
		copyrightField.setText(settings.copyright);
		licenseField.setText(settings.license);
		exportBox.setSelected(settings.allowExport);
		printBox.setSelected(settings.allowPrint);
		listening = true;
	}

	/**
	 * Runs on every text change or caret move and copies the whole field text, so the setting
	 * always matches the field.
	 */
	public final void caretUpdate(CaretEvent e) {
		if (listening) {
			if (e.getSource().equals(authorField)) settings.author = authorField.getText();
			else if (e.getSource().equals(copyrightField)) settings.copyright = copyrightField.getText();
			else if (e.getSource().equals(licenseField)) settings.license = licenseField.getText();
		}
	}

	public final void actionPerformed(ActionEvent e) {
		if (listening) {
			if (e.getSource().equals(exportBox)) settings.allowExport = exportBox.isSelected();
			else if (e.getSource().equals(printBox)) settings.allowPrint = printBox.isSelected();
		}
	}
}
