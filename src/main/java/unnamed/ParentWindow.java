package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Settings of one page, shared as a single instance: its colours and background image, its meta
 * data and its own texts. Each tab edits the page's PageStyle in place; a group the page does not
 * switch on shows the project's values.
 */
public final class ParentWindow extends JDialog implements ActionListener {

	private static ParentWindow instance;
	private ColorSchemePanel colorTab;
	private PropertiesPanel propertiesTab;
	private CustomTextPanel textTab;
	private ButtonBar2 buttonBar;

	/**
	 * Created on the first call with the main frame as owner.
	 */
	public static ParentWindow getInstance() {
		if (instance == null) {
			instance = new ParentWindow(AppContext.mainFrame);
		} else {
			SwingUtilities.updateComponentTreeUI(instance);
		}
		return instance;
	}

	private ParentWindow(Frame frame) {
		super(frame, StringTable4.entries[58], false);
		colorTab = new ColorSchemePanel(this);
		propertiesTab = new PropertiesPanel();
		textTab = new CustomTextPanel();
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(StringTable4.entries[68], propertiesTab);
		tabs.addTab(StringTable4.entries[47], colorTab);
		tabs.addTab(StringTable4.entries[83], textTab);
		buttonBar = new ButtonBar2(MessageTable.messages[9], this, true);
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(tabs, BorderLayout.CENTER);
		panel.add(buttonBar, BorderLayout.SOUTH);
		setContentPane(HeaderPanel.withHeader(panel));
		pack();
		setLocationRelativeTo(frame);
		setResizable(false);
	}

	/**
	 * Loads the page's settings of the current project into every tab and shows the dialog. A
	 * null page does nothing.
	 */
	public final void showDocument(SelectionEvent page) {
		Project project = Controller.getProject();
		if (page == null || project == null) {
			return;
		}
		ProjectData data = project.settings;
		PageStyle style = data.getRecord(page.getKey().dataId);
		propertiesTab.bindItem(style, data);
		colorTab.load(page, style, data);
		textTab.load(style, data);
		setVisible(true);
	}

	/**
	 * Closing shows the page with its new settings.
	 */
	public final void actionPerformed(ActionEvent event) {
		setVisible(false);
		AppContext.mainView.repaint();
		Controller.getProject().refresh();
	}
}
