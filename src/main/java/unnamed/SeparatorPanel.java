/*
 * An opaque panel with no layout manager, filled with the "control" colour and edged by a
 * one-pixel "controlText" line on its bottom and right.
 */
package unnamed;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

final public class SeparatorPanel 
extends JPanel {
    public SeparatorPanel() {
        super(null);
        this.setOpaque(true);
        this.setBackground(
        UIManager.getColor(
        "control"));
        this.setBorder(
         BorderFactory.createMatteBorder(0,0,1,1,
        UIManager.getColor(
        "controlText")));
    }
}
