package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lets the user choose one page of the current project, in a list or in a drop-down box. The
 * listener is told of every choice the user makes; setSelected only shows a choice.
 */
public final class SelectionPanel extends JPanel implements ActionListener, ListSelectionListener {

	private SelectionListener listener;
	private JList list;
	private DefaultListModel listModel;
	private JComboBox combo;
	private DefaultComboBoxModel comboModel;
	/** False while the panel sets the choice itself. */
	private boolean notify = true;

	/**
	 * @param listener told of the user's choices
	 * @param asList true shows the pages in a scrolling list
	 * @param asPopup true shows them in a drop-down box; used when asList is false
	 */
	public SelectionPanel(SelectionListener listener, boolean asList, boolean asPopup) {
		super(new BorderLayout());
		this.listener = listener;
		if (asList || !asPopup) {
			listModel = new DefaultListModel();
			list = new JList(listModel);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.addListSelectionListener(this);
			add(new JScrollPane(list), BorderLayout.CENTER);
		} else {
			comboModel = new DefaultComboBoxModel();
			combo = new JComboBox(comboModel);
			combo.addActionListener(this);
			add(combo, BorderLayout.CENTER);
		}
	}

	/**
	 * Fills the panel with the pages of the current project and shows the page whose id is the
	 * key's dataId; null or an unknown id shows no choice.
	 */
	public final void setSelected(ImageKey key) {
		notify = false;
		SelectionEvent[] pages = Controller.getProject() != null ? Controller.getProject().getPages() : new SelectionEvent[0];
		SelectionEvent chosen = null;
		if (list != null) {
			listModel.clear();
		} else {
			comboModel.removeAllElements();
		}
		for (int i = 0; i < pages.length; i++) {
			if (list != null) {
				listModel.addElement(pages[i]);
			} else {
				comboModel.addElement(pages[i]);
			}
			if (key != null && pages[i].getKey().dataId == key.dataId) {
				chosen = pages[i];
			}
		}
		if (list != null) {
			if (chosen != null) {
				list.setSelectedValue(chosen, true);
			} else {
				list.clearSelection();
			}
		} else {
			comboModel.setSelectedItem(chosen);
		}
		notify = true;
	}

	public final void actionPerformed(ActionEvent e) {
		if (notify && combo.getSelectedItem() != null) {
			listener.onSelectionChanged(this, (SelectionEvent) combo.getSelectedItem());
		}
	}

	public final void valueChanged(ListSelectionEvent e) {
		if (notify && !e.getValueIsAdjusting() && list.getSelectedValue() != null) {
			listener.onSelectionChanged(this, (SelectionEvent) list.getSelectedValue());
		}
	}
}
