/*
 * Table cell editor that shows a check box and label for a FlagState value, both pushed to the
 * right edge. setValue loads the flag into the widgets. A user toggle writes the flag back and
 * ends editing through the wrapped TableCellEditor. Pressing the label opens the preview when the
 * flag is set.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;

public final class CheckBoxCellEditor 
  extends    CellEditorBase 
  implements ValueEditor, 
             ItemListener,
             MouseListener {

  private TableCellEditor 
             editor;
  private JCheckBox       checkBox;
  private JLabel          valueLabel;
  private FlagState cellItem;
  
  /**
   * True except while setValue runs; while it is false, item events caused by setSelected are
   * ignored, so a refresh neither rewrites the value nor stops editing.
   */
  private boolean         updating = true;
  
  public CheckBoxCellEditor(TableCellEditor editor) {
    super(new BorderLayout());
    this.editor = editor;
    setOpaque(false);
    setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
    checkBox = new JCheckBox();
    checkBox.setOpaque(false);
    checkBox.setBorder(BorderFactory.createEmptyBorder());
    checkBox.addItemListener(this);
    valueLabel = ComponentFactory.createLabel();
    valueLabel.addMouseListener(this);
    JPanel pannel = new JPanel();
    pannel.setOpaque(false);
    JPanel valuePanel = new JPanel(new BorderLayout(2, 0));
    valuePanel.setOpaque(false);
    valuePanel.add(checkBox, BorderLayout.WEST);
    valuePanel.add(valueLabel, BorderLayout.CENTER);
    // The empty transparent panel takes the CENTER space and pushes the check box and label to the
    // right edge.
    add(pannel, BorderLayout.CENTER);
    add(valuePanel, BorderLayout.EAST);
  }
  
  public final Component getComponent() {
    return this;
  }
  
  /**
   * value must be a FlagState, since anything else throws ClassCastException and null fails on the
   * flag read. The label is opaque only when the flag is false.
   */
  public final void setValue(Object value) { 
    updating = false;
    cellItem = (FlagState)value;
    valueLabel.setOpaque(!cellItem.flagA);
    checkBox.setSelected(cellItem.flagA);

    validate();
    repaint();
    updating = true;
  }

  public final Object getEditorValue() {
    return cellItem;
  }
  
  /**
   * Needs setValue to have run first, because it writes into cellItem.
   */
  public final void itemStateChanged(ItemEvent e) {
    if (updating) {
      cellItem.flagA = checkBox.isSelected();
      editor.stopCellEditing();
    }
  }

	/**
	 * Fires only for presses on the label, where the listener sits; nothing happens when the flag
	 * is false.
	 */
	public final void mousePressed(MouseEvent me) {
		if (cellItem.flagA) {
			PreviewDialog.getInstance().showFor(cellItem);
		}
	}
	
	public final void mouseExited(MouseEvent me) {
	}
	
	public final void mouseReleased(MouseEvent me) {
	}
	
	public final void mouseClicked(MouseEvent me) {
	}

	public final void mouseEntered(MouseEvent me) {
	}

}
