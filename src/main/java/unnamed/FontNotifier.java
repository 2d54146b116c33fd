package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tells which fonts of a project's texts this computer does not have (Project.updateFonts). The
 * window lists one FontEntry per font; choosing one selects the elements that use it.
 */
public final class FontNotifier extends JDialog implements ListSelectionListener {

	private static FontNotifier instance;

	private final JList list = new JList();
	private Project project;

	private FontNotifier() {
		super(AppContext.mainFrame, "Fehlende Schriften", false);
		JLabel label = new JLabel("Diese Schriften fehlen auf diesem Rechner:");
		label.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(this);
		getContentPane().add(label, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		JButton close = new JButton(ButtonStrings.strings[10]);
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(360, 220);
		setLocationRelativeTo(AppContext.mainFrame);
	}

	/** Shows the fonts the project lacks; with none, a window shown for the project closes. */
	public static void show(Project project, Vector entries) {
		if (entries.isEmpty()) {
			hide(project);
			return;
		}
		if (instance == null) {
			instance = new FontNotifier();
		}
		instance.project = project;
		instance.list.setListData(entries);
		instance.setVisible(true);
	}

	/** Closes the window if it shows the fonts of the project. */
	public static void hide(Project project) {
		if (instance != null && instance.project == project) {
			instance.project = null;
			instance.setVisible(false);
		}
	}

	/** Selects the elements of the chosen font. */
	public final void valueChanged(ListSelectionEvent e) {
		FontEntry entry = (FontEntry) list.getSelectedValue();
		if (e.getValueIsAdjusting() || entry == null) {
			return;
		}
		for (int i = 0; i < entry.fontList.size; i++) {
			if (i == 0) {
				Controller.selection.replace(entry.fontList.get(i), true, true);
			} else {
				Controller.selection.select(entry.fontList.get(i), true, true);
			}
		}
	}
}
