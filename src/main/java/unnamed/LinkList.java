/*
 * A single-selection list that shows help nodes with one shared icon and their title, and opens a
 * node's URL in the help frame as soon as it is selected.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class LinkList extends JList implements ListSelectionListener
{
	public LinkList()
	{
		setCellRenderer(new DefaultListCellRenderer()
		{
			private Icon icon = ResourceLoader.loadIcon("new.gif");
			public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				Object node;
				// Other values keep the text the default renderer gives them and get no icon.
				if ((node = value) instanceof HelpNode)
				{
					HelpNode helpNode = (HelpNode)node;
					this.setIcon(this.icon);
					this.setText(helpNode.title);
				}
				return this;
			}
		});
		addListSelectionListener(this);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	public final void valueChanged(ListSelectionEvent event)
	{
		Object o;
		// Runs on every selection change, including while the selection is adjusting and when it
		// is cleared; a null or non-HelpNode value does nothing.
		if ((o = getSelectedValue()) != null && (o instanceof HelpNode))
		{
			HelpNode node = (HelpNode)o;
			HelpFrame.getInstance().navigateTo(node.url, true);
		}
	}
}
