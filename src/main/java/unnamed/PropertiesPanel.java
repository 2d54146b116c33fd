/*
 * Edits the metadata a PageStyle can override: title, subject, description, footer and language
 * key. bindItem points the panel at an item and its ProjectData defaults, then fills the editors
 * from whichever source the item's override flag selects. Edits flow back into the item through
 * caret, document and action listeners, all gated by the listening flag. While the override is
 * off, the editors are disabled and show the defaults. Language choices come from the langlist
 * resource as parallel code and name arrays.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public final class PropertiesPanel extends JPanel implements CaretListener, ActionListener {

	private PageStyle item;
	private ProjectData defaults;

	/**
	 * False while bindItem writes the editors itself, so the listeners don't copy shown values,
	 * such as the defaults, back into the item.
	 */
	private boolean listening = true;
	private JCheckBox enabledCheck;
	private JTextField titleField, subtitleField;
	private JTextArea descriptionArea, notesArea;
	private JComboBox languageCombo;
	/**
	 * Parallel arrays: combo index i shows langNames[i] and stands for langCodes[i].
	 */
	private String[] langNames, langCodes;

	public PropertiesPanel() {
		super(new BorderLayout());

		// load language codes and names
		try {
			ArrayList names = new ArrayList();
			ArrayList codes = new ArrayList();

			String line;
			BufferedReader reader = ResourceLoader.openDataReader("langlist");
			line = reader.readLine();
			while(line != null) {
				// Each line is a code and a name separated by '|'; any further tokens are ignored.
				StringTokenizer tokenizer = new StringTokenizer(line, "|");
				codes.add(tokenizer.nextToken());
				names.add(tokenizer.nextToken());
				line = reader.readLine();
			}
			reader.close();

			int size = codes.size();
			langNames = new String[size];
			langCodes = new String[size];
			for(int i = 0; i < size; i++) {
				langCodes[i] = codes.get(i).toString();
				langNames[i] = names.get(i).toString();
			}
		} catch(IOException io) { io.printStackTrace(); }

		// initialize components
		enabledCheck = new JCheckBox(StringTable4.entries[55]);
		enabledCheck.addActionListener(this);

		titleField = new JTextField(20);
		titleField.addCaretListener(this);

		subtitleField = new JTextField(20);
		subtitleField.addCaretListener(this);

		descriptionArea = new JTextArea(4, 20);
		descriptionArea.addCaretListener(this);
		descriptionArea.setLineWrap(true);

		notesArea = new JTextArea(4, 20);
		notesArea.addCaretListener(this);
		// Each text component gets both a caret and a document listener. store only copies the
		// current text, so repeated calls write the same value.
		watchDocument(titleField);
		watchDocument(subtitleField);
		watchDocument(descriptionArea);
		watchDocument(notesArea);
		notesArea.setLineWrap(true);

		languageCombo = new JComboBox(new DefaultComboBoxModel(langNames));
		languageCombo.addActionListener(this);

		// layout components
		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[4]));
		titlePanel.add(titleField, BorderLayout.CENTER);

		JPanel subtitlePanel = new JPanel(new BorderLayout());
		subtitlePanel.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[5]));
		subtitlePanel.add(subtitleField, BorderLayout.CENTER);

		JPanel descriptionPanel = new JPanel(new BorderLayout());
		descriptionPanel.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[8]));
		descriptionPanel.add(new JScrollPane(descriptionArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);

		JPanel notesPanel = new JPanel(new BorderLayout());
		notesPanel.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[9]));
		notesPanel.add(new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);

		JPanel languagePanel = new JPanel(new BorderLayout());
		languagePanel.setBorder(BorderFactory.createTitledBorder(StringTable4.entries[10]));
		languagePanel.add(languageCombo, BorderLayout.CENTER);

		JPanel fieldsPanel = new JPanel(new GridBagLayout());
		fieldsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// One shared constraints object is reset before each add; GridBagLayout keeps its own copy
		// on add, so reusing it is harmless.
		AppContext.constraints.setCell(1, false, 0);
		AppContext.constraints.insets.bottom = 10;
		fieldsPanel.add(enabledCheck, AppContext.constraints);
		AppContext.constraints.setCell(2, false, 1);
		fieldsPanel.add(titlePanel, AppContext.constraints);
		AppContext.constraints.setCell(3, false, 1);
		fieldsPanel.add(subtitlePanel, AppContext.constraints);
		AppContext.constraints.setCell(4, false, 1);
		fieldsPanel.add(descriptionPanel, AppContext.constraints);
		AppContext.constraints.setCell(5, false, 1);
		fieldsPanel.add(notesPanel, AppContext.constraints);
		AppContext.constraints.setCell(6, false, 1);
		fieldsPanel.add(languagePanel, AppContext.constraints);
		// The empty panel has weight 1.0 in both directions and absorbs the leftover space.
		AppContext.constraints.setCellFull(1, 7, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0);
		fieldsPanel.add(new JPanel(), AppContext.constraints);

		add(fieldsPanel, BorderLayout.CENTER);
	}

	/**
	 * Must run before any user edit, since store and actionPerformed dereference item. Text is set
	 * only when it differs, so an unchanged editor keeps its content and caret.
	 */
	public final void bindItem(PageStyle item, ProjectData defaults) {
		listening = false;
		this.item = item;
		this.defaults = defaults;

		enabledCheck.setSelected(this.item.overrideMeta);
		// updateEnabled reads item.overrideMeta, so the item must be assigned first.
		updateEnabled();

		if(this.item.overrideMeta) {
			if(!titleField.getText().equals(this.item.title)) titleField.setText(this.item.title);
			if(!subtitleField.getText().equals(this.item.subject)) subtitleField.setText(this.item.subject);
			if(!descriptionArea.getText().equals(this.item.description)) descriptionArea.setText(this.item.description);
			if(!notesArea.getText().equals(this.item.footer)) notesArea.setText(this.item.footer);
			// A key missing from langCodes gives index -1, which leaves the combo with no
			// selection.
			languageCombo.setSelectedIndex(Arrays.asList(langCodes).indexOf(this.item.key));
		} else {
			if(!titleField.getText().equals(defaults.title)) titleField.setText(defaults.title);
			if(!subtitleField.getText().equals(defaults.subject)) subtitleField.setText(defaults.subject);
			if(!descriptionArea.getText().equals(defaults.description)) descriptionArea.setText(defaults.description);
			if(!notesArea.getText().equals(defaults.footer)) notesArea.setText(defaults.footer);
			languageCombo.setSelectedIndex(Arrays.asList(langCodes).indexOf(defaults.key));
		}
		listening = true;
	}

	// handle text change events
	public final void caretUpdate(CaretEvent event) {
		store(event.getSource());
	}

	// a delete after the caret changes the text without moving the caret
	private void watchDocument(final JTextComponent field) {
		field.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { store(field); }
			public void removeUpdate(DocumentEvent e) { store(field); }
			public void changedUpdate(DocumentEvent e) { }
		});
	}

	private void store(Object source) {
		if(listening) {
			// Matches the event source against the four editors; other sources are ignored.
			if(source.equals(titleField)) item.title = titleField.getText();
			else if(source.equals(subtitleField)) item.subject = subtitleField.getText();
			else if(source.equals(descriptionArea)) item.description = descriptionArea.getText();
			else if(source.equals(notesArea)) item.footer = notesArea.getText();
		}
	}

	// handle check box and combo box change events
	public final void actionPerformed(ActionEvent event) {
		if(listening) {
			if(event.getSource().equals(enabledCheck)) {
				item.overrideMeta = enabledCheck.isSelected();
				// Enabling copies the defaults into the item. Disabling reloads the fields with the defaults.
				if(item.overrideMeta) item.applyDefaults(defaults, true, false, false);
				updateEnabled();
				if(!item.overrideMeta) bindItem(item, defaults);
			} else if(event.getSource().equals(languageCombo)) {
				// The combo model was built from langNames in file order, so the selected index
				// picks the matching code.
				item.key = langCodes[languageCombo.getSelectedIndex()];
			}
		}
	}

	/**
	 * Only the value editors follow the override flag; the check box itself always stays enabled.
	 */
	private void updateEnabled() {
		titleField.setEnabled(item.overrideMeta);
		subtitleField.setEnabled(item.overrideMeta);
		descriptionArea.setEnabled(item.overrideMeta);
		notesArea.setEnabled(item.overrideMeta);
		languageCombo.setEnabled(item.overrideMeta);
	}

}
