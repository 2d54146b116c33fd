/*
 * Modal dialog for editing a list of colours held in a caller-owned ArrayList. setColors copies
 * that list into a list model. The toolbar adds the swatch colour, deletes the selected entry or
 * opens a colour popup on the swatch, and these changes touch only the model. The button bar's
 * "OK" command clears the caller's list and refills it from the model, while any other button-bar
 * command discards the edits; both hide the dialog and stop the owning cell editor. Through
 * ColorTarget, the swatch button's background serves as the current colour.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public final class ColorListDialog extends JDialog implements ActionListener, ColorTarget {
    
    private JList list;
    private DefaultListModel model;
    private JButton addButton;
    private JButton deleteButton;
    private JButton emptyButton;
    private ButtonBar buttonPanel;
    /**
     * The list given to setColors. OK rewrites this same object in place, so whoever passed it in
     * sees the result without a return value.
     */
    private ArrayList colors;
    private StoppableEditor cellEditor;

    public ColorListDialog(StoppableEditor cellEditor, Frame frame) {
        super(frame, MessageTable.messages[14], true);
        this.cellEditor = cellEditor;
        buildUi();
    }
    
    public ColorListDialog(StoppableEditor cellEditor, Dialog dialog) {
        super(dialog, MessageTable.messages[14], true);
        this.cellEditor = cellEditor;
        buildUi();
    }
    
    private void buildUi() {
        // The bar reports its buttons to this dialog, so they reach the last branch of
        // actionPerformed, where only the action command "OK" commits.
        buttonPanel = new ButtonBar(MessageTable.messages[7], MessageTable.messages[8], this, true);
        
        model = new DefaultListModel();
        list = new JList(model);
        // Single selection lets delete act on the one index that getSelectedIndex returns.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new ColorCellRenderer());
        
        addButton = new JButton(ResourceLoader.loadIcon("add.gif"));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.addActionListener(this);
        deleteButton = new JButton(ResourceLoader.loadIcon("delete.gif"));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.addActionListener(this);
        emptyButton = new JButton(ResourceLoader.loadIcon("empty.gif"));
        emptyButton.setMargin(new Insets(0, 0, 0, 0));
        emptyButton.addActionListener(this);
        // This button's background is the colour that add inserts and that getColor and
        // setColor read and write; white until changed.
        emptyButton.setBackground(Color.white);
        
        JToolBar editBar = new JToolBar(SwingConstants.VERTICAL);
        editBar.setRollover(true);
        editBar.setFloatable(false);
        editBar.add(emptyButton);
        editBar.add(addButton);
        editBar.add(deleteButton);

        JPanel leftPanel = new JPanel(new BorderLayout(5, 10));
        leftPanel.add(new JScrollPane(list), BorderLayout.CENTER);
        leftPanel.add(editBar, BorderLayout.EAST);
        leftPanel.add(new JLabel(MessageTable.messages[76]), BorderLayout.SOUTH);
        
        JPanel contentPanel = new JPanel(new BorderLayout(0, 10));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.add(leftPanel, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(contentPanel);
        
        setSize(350, 250);
        // Hiding keeps the instance reusable. Closing from the title bar skips actionPerformed, so
        // the caller's list and the cell editor are left as they are.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setLocationRelativeTo(AppContext.mainWindow);
    }

    /**
     * Must run before OK is pressed, because the commit branch clears and refills the list stored
     * here. Elements enter the model as the same objects, in list order.
     */
    public final void setColors(ArrayList colorArray) {
        colors = colorArray;
        model.clear();

        int index = 0;
        while (index < colors.size()) {
            model.addElement(colors.get(index));
            index++;
        }
    }

    public final void actionPerformed(ActionEvent event) {
        if (event.getSource().equals(addButton)) {
            // new Color(int) ignores the alpha byte of getRGB, so the added entry is always
            // opaque: a swatch of (255,0,0,128) adds (255,0,0,255).
            model.addElement(new Color(emptyButton.getBackground().getRGB()));
        } else if (event.getSource().equals(deleteButton)) {
            // getSelectedIndex gives -1 when nothing is selected, which the guard turns into a
            // no-op.
            int selectedIndex = list.getSelectedIndex();
            if (selectedIndex >= 0) {
                model.remove(selectedIndex);
            }
        } else if (event.getSource().equals(emptyButton)) {
            // Passes this dialog as the ColorTarget, whose getColor, setColor and getComponent all
            // work on this swatch button.
            ColorPopup.show(this);
        } else {
            // Reached by the button-bar buttons. Any command other than "OK" closes without
            // writing back.
            if (event.getActionCommand().equals("OK")) {
                // Clearing and refilling in place, rather than assigning a new list, keeps the
                // caller's reference pointing at the edited contents.
                colors.clear();
                int index = 0;
                while (index < model.size()) {
                    colors.add(model.get(index));
                    index++;
                }
            }
            setVisible(false);
            cellEditor.stopCellEditing();
        }
    }

    public final Color getColor() {
        return emptyButton.getBackground();
    }

    public final void setColor(Color color) {
        emptyButton.setBackground(color);
    }

    public final void popupClosed() {
    }

    public final JComponent getComponent() {
        return emptyButton;
    }
    
    /**
     * Renders each entry as a swatch icon followed by its red, green and blue values. The renderer
     * is its own Icon, so paintIcon uses the colour stored by the latest
     * getListCellRendererComponent call; this works because the list paints each cell right after
     * configuring the renderer for it.
     */
    private final class ColorCellRenderer extends DefaultListCellRenderer implements Icon {
        private Color color = Color.white;

        public ColorCellRenderer() {
            setIcon(this);
        }

        public final Component getListCellRendererComponent(
            JList list, 
            Object value, 
            int index, 
            boolean isSelected, 
            boolean cellHasFocus
        ) {
            setComponentOrientation(list.getComponentOrientation());
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            // The cast assumes every model element is a Color. The text shows RGB only, so
            // Color(255,128,0) reads "255,128,0" and alpha is never shown.
            color = (Color)value;
            setText(new StringBuffer(String.valueOf(color.getRed())).append(",")
                    .append(color.getGreen()).append(",")
                    .append(color.getBlue()).toString());        
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            setBorder(cellHasFocus ? 
                UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
            return this;
        }

        public final void paintIcon(Component component, Graphics graphics, int x, int y) {
            graphics.setColor(UIManager.getColor("controlDkShadow"));
            // drawRect spans 26 by 15 pixels, while fillRect covers 25 by 14 from the same corner.
            // The fill therefore paints over the outline's top and left edges, and only its right
            // and bottom edges stay visible.
            graphics.drawRect(x, y, 25, 14);
            graphics.setColor(color);
            graphics.fillRect(x, y, 25, 14);
        }
         
        public final int getIconWidth() {
            return 25;
        }

        public final int getIconHeight() {
            return 14;
        }
    }
    
}
