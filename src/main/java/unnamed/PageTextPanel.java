/*
 * Edits four texts of the project settings in two tabs: header and footer in the first, body and
 * alternate body in the second. loadFrom points the panel at a project's ProjectData and fills the
 * areas. From then on, each document change and caret move in an area goes through store, which
 * copies that area's whole text into the matching settings field.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The project's page texts: the header code and the texts above and below the content that every
 * page shows unless it has its own (CustomTextPanel). Changes are written straight into the
 * project settings.
 */
public final class PageTextPanel extends JPanel implements CaretListener {

	private JTextArea headerArea, footerArea, bodyArea, altBodyArea;
	/**
	 * Stays null until loadFrom runs. store writes into it, so no edit may reach store before the
	 * first loadFrom.
	 */
	private ProjectData settings;
	/** False while loadFrom fills the fields. */
	private boolean listening = true;

	public PageTextPanel() {
		super(new BorderLayout());
		headerArea = new MetaTagField();
		footerArea = new TextFieldArea();
		bodyArea = new TextFieldArea();
		altBodyArea = new TextFieldArea();
		// Both kinds of listener call store. Document events catch typing and pasting. Caret
		// events also fire on plain cursor moves, which only write the same text again.
		headerArea.addCaretListener(this);
		footerArea.addCaretListener(this);
		bodyArea.addCaretListener(this);
		altBodyArea.addCaretListener(this);
		watchDocument(headerArea);
		watchDocument(footerArea);
		watchDocument(bodyArea);
		watchDocument(altBodyArea);

		JPanel top = new JPanel(new GridLayout(2, 1, 0, 10));
		top.add(labelled(StringTable4.entries[86], headerArea));
		top.add(labelled(StringTable4.entries[87], footerArea));
		JPanel bottom = new JPanel(new GridLayout(2, 1, 0, 10));
		bottom.add(labelled(StringTable4.entries[88], bodyArea));
		bottom.add(labelled(StringTable4.entries[89], altBodyArea));
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(StringTable4.entries[83], top);
		tabs.addTab(StringTable4.entries[84], bottom);

		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(tabs, BorderLayout.CENTER);
	}

	private void watchDocument(final JTextArea area) {
		area.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { store(area); }
			public void removeUpdate(DocumentEvent e) { store(area); }
			// Attribute changes leave the text unchanged, so there is nothing to store.
			public void changedUpdate(DocumentEvent e) { }
		});
	}

	private static JPanel labelled(String label, JTextArea area) {
		JPanel p = new JPanel(new BorderLayout(0, 5));
		p.add(new JLabel(label), BorderLayout.NORTH);
		p.add(new JScrollPane(area), BorderLayout.CENTER);
		return p;
	}

	public final void loadFrom(Project project) {
		// setText fires remove and insert events on each area. With listening off, those events
		// don't reach store, so text that is only half loaded is never written into the settings.
		listening = false;
		settings = project.settings;
		headerArea.setText(settings.header);
		footerArea.setText(settings.footer);
		bodyArea.setText(settings.body);
		altBodyArea.setText(settings.altBody);
		listening = true;
	}

	public final void caretUpdate(CaretEvent e) {
		store(e.getSource());
	}

	/**
	 * Finds the target field by comparing the source with each area in turn. An event from any
	 * other object is ignored.
	 */
	private void store(Object source) {
		if (listening) {
			if (source.equals(headerArea)) settings.header = headerArea.getText();
			else if (source.equals(footerArea)) settings.footer = footerArea.getText();
			else if (source.equals(bodyArea)) settings.body = bodyArea.getText();
			else if (source.equals(altBodyArea)) settings.altBody = altBodyArea.getText();
		}
	}
}
