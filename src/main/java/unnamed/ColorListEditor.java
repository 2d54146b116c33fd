/*
 * A Swing panel for editing a color scheme record: two swatches set its background and foreground,
 * and a list holds its ordered colors. The list shows the record's colors through a
 * ColorListModel, which reads them back via getColorScheme. The toolbar buttons send clicks to
 * actionPerformed, which changes the record's color list in place, calls refresh, and then
 * restores the selection. Swatch changes arrive through accept. setColorScheme must run before any
 * button or swatch event, since both handlers use colorScheme without a null check.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

public final class ColorListEditor extends JPanel implements ColorConsumer, ActionListener {


	public ColorListEditor() {
		super(new GridBagLayout());
		
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		// Each swatch gets this panel as its consumer, so accept later tells them apart by
		// comparing the originator reference.
		backgroundSwatch = new ColorSwatch2(this);
		foregroundSwatch = new ColorSwatch2(this);
		colorSwatch = new ColorSwatch2(this);
    	addButton = new IconButton("add.gif", this);
    	deleteButton = new IconButton("delete.gif", this);
    	moveUpButton = new IconButton("arrow_up.gif", this);
    	moveDownButton = new IconButton("arrow_down.gif", this);
		JToolBar tb; 
		(tb = new JToolBar(JToolBar.VERTICAL)).setFloatable(false);
		tb.setRollover(true);
    	tb.add(colorSwatch);
		tb.add(addButton);
		tb.add(deleteButton);
		tb.add(moveUpButton);
		tb.add(moveDownButton);
		
		// The model holds this editor and reads colorScheme on each query, so it stays empty until
		// setColorScheme is called.
		list = new JList(listModel = new ColorListModel(this));
		list.setCellRenderer(new ColorCellRenderer());
    	list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	
		JPanel p2;
		(p2 = new JPanel(new BorderLayout())).add(new JScrollPane(list), BorderLayout.CENTER);
		p2.add(tb, BorderLayout.EAST);
		
    	// One shared constraints object is reset before each add; GridBagLayout keeps its own copy
    	// per component. Rows 1 and 2 pair a label with a swatch, row 3 is a label spanning both
    	// columns, and row 4 holds the list panel, whose 1.0 weights and BOTH fill give it all
    	// spare space.
    	AppContext.constraints.place(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(1, 1, 1, 5), 0, 0);
    	add(new JLabel(Labels.texts[9]), AppContext.constraints);
    	AppContext.constraints.place(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
    	add(backgroundSwatch, AppContext.constraints);
    	AppContext.constraints.place(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(5, 1, 1, 5), 0, 0);
    	add(new JLabel(Labels.texts[10]), AppContext.constraints);
    	AppContext.constraints.place(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(5, 1, 1, 1), 0, 0);
    	add(foregroundSwatch, AppContext.constraints);
    	AppContext.constraints.place(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0);
    	add(new JLabel(Labels.texts[11]), AppContext.constraints);
    	AppContext.constraints.place(1, 4, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0);
    	add(p2, AppContext.constraints);
	}
	

	/**
	 * The list model has no events of its own, so refresh is needed to make the list show the new
	 * record's colors.
	 */
	public final void setColorScheme(AccountRecord i) {
		colorScheme = i;
		backgroundSwatch.setBackground(i.background);
		foregroundSwatch.setBackground(i.foreground);
		listModel.refresh();
	}
	
	
	/**
	 * The current selection decides the target index. Add inserts after it: with 5 colors and
	 * index 2 selected, the new color goes to index 3; with nothing selected (-1) it goes to the
	 * end. Delete then selects the previous row, or -1 once the list is empty. The move buttons
	 * swap with a neighbour only when one exists, and the selection follows the moved color.
	 */
	public final void actionPerformed(ActionEvent event) {
		int i = list.getSelectedIndex();
		if (event.getSource().equals(addButton)) {
			i = i < 0 ? colorScheme.colors.size() : Math.min(colorScheme.colors.size(), i + 1);
			// Color(int) builds a new, fully opaque Color from the packed RGB, so the list never
			// shares the swatch's background object.
			colorScheme.colors.add(i, new Color(colorSwatch.getBackground().getRGB()));
			listModel.refresh();
			list.setSelectedIndex(i);
		} else if (event.getSource().equals(deleteButton) && i >= 0) {
			colorScheme.colors.remove(i);
			listModel.refresh();
			list.setSelectedIndex(colorScheme.colors.size() > 0 ? Math.max(0, i - 1) : -1);
		} else if (event.getSource().equals(moveUpButton) && i > 0) {
			Object o = colorScheme.colors.get(i - 1);
			colorScheme.colors.set(i - 1, colorScheme.colors.get(i));
			colorScheme.colors.set(i, o);
			listModel.refresh();
			list.setSelectedIndex(i - 1);
		} else if (event.getSource().equals(moveDownButton) && i >= 0 && i < colorScheme.colors.size() - 1) {
			Object o = colorScheme.colors.get(i + 1);
			colorScheme.colors.set(i + 1, colorScheme.colors.get(i));
			colorScheme.colors.set(i, o);
			listModel.refresh();
			list.setSelectedIndex(i + 1);
		}
	}
	
	
	/**
	 * Events from any other originator, including colorSwatch, are ignored; that swatch's color is
	 * only read when Add is pressed.
	 */
	public final void accept(Color c, Object originator) {
		if (originator == backgroundSwatch) {
    		colorScheme.background = new Color(c.getRGB());
    	} else if (originator == foregroundSwatch) {
    		colorScheme.foreground = new Color(c.getRGB());
    	}
	}
	
	
	private ColorSwatch2 backgroundSwatch;
	private ColorSwatch2 foregroundSwatch;
	
	private ColorSwatch2 colorSwatch;
	private IconButton addButton, deleteButton, moveUpButton, moveDownButton;
	private JList list;
	private ColorListModel listModel;
	
	
	private AccountRecord colorScheme;
	
	
	/**
	 * The renderer is its own icon. paintIcon draws with the color stored by the last
	 * getListCellRendererComponent call, so each cell must be set up before it is painted.
	 */
	private final class ColorCellRenderer extends DefaultListCellRenderer implements Icon {
		public ColorCellRenderer() {
			super();
			setIcon(this);
		}
		public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, 
			boolean cellHasFocus) {
	    	setComponentOrientation(list.getComponentOrientation());
	    	if (isSelected) {
	    		setBackground(list.getSelectionBackground());
	    		setForeground(list.getSelectionForeground());
	    	} else {
	    		setBackground(list.getBackground());
	    		setForeground(list.getForeground());
	    	}
	    	color = (Color)value;
	    	// Shows the components as text, for example "255,0,128"; alpha is not shown.
	    	setText(new StringBuffer(String.valueOf(color.getRed())).append(",").append(
	    			color.getGreen()).append(",").append(color.getBlue()).toString());
	    	setEnabled(list.isEnabled());
	    	setFont(list.getFont());
	    	setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
	    	return this;
		}
		public final void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(UIManager.getColor("controlDkShadow"));
			g.drawRect(x, y, 25, 14);
			g.setColor(color);
			g.fillRect(x, y, 25, 14);
		}
		public final int getIconWidth() {
			return 25;
		}
		public final int getIconHeight() {
			return 14;
		}
		private Color color = Color.white;
	}
	

	/**
	 * Static accessor used by ColorListModel to read the private scheme.
	 */
	public static AccountRecord getColorScheme(ColorListEditor A) {
		return A.colorScheme;
	}




}
