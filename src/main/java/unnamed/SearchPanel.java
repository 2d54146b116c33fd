/*
 * Search field and button above a scrolling result list. Enter in the field or a click on the
 * button hands the list and the field's current text to HelpFrame.getInstance().showSearchResults;
 * the panel itself keeps no search state.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public final class SearchPanel extends JPanel implements ActionListener {

	private LinkList resultList;
	private JTextField searchField;
	private JButton searchButton;

	public SearchPanel() {
		super(new BorderLayout(10, 10));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	
		searchField = new JTextField();
		// JTextField fires an action on Enter, so Enter and the button both reach actionPerformed.
		searchField.addActionListener(this);
		searchButton = new JButton(ButtonStrings.strings[4]);
		searchButton.addActionListener(this);
		
		JPanel fieldPanel = new JPanel(new BorderLayout(5, 5));
		fieldPanel.add(searchField, BorderLayout.CENTER);
		fieldPanel.add(searchButton, BorderLayout.EAST);
		
		resultList = new LinkList();
			
		add(fieldPanel, BorderLayout.NORTH);
		add(new JScrollPane(resultList), BorderLayout.CENTER);
	}
	
	public final void actionPerformed(ActionEvent e) {
		// The text is passed as typed, even when empty.
		HelpFrame.getInstance().showSearchResults(resultList, searchField.getText());
	}
	
}
