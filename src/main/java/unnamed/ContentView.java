package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Left side of the help window: contents, index and search as tabs.
 */
public final class ContentView extends JPanel {

	private JTabbedPane tabs;

	public ContentView(final HelpPanel contents, final IndexPanel index, final SearchPanel search) {
		super(new BorderLayout());
		tabs = new JTabbedPane();
		tabs.addTab(ButtonStrings.strings[1], contents);
		tabs.addTab(ButtonStrings.strings[2], index);
		tabs.addTab(ButtonStrings.strings[3], search);
		add(tabs, BorderLayout.CENTER);
	}
}
