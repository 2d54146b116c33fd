/*
 * Paints a white background with icon 21 from IconSet at its top-left corner, and shows the shared
 * ContextMenu5 as its popup.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;

public final class CanvasPanel2 extends BaseComponent {
    public CanvasPanel2(Record source) {
        super(source);
    }

    public final void paintBackground(Graphics2D g2d) {
        g2d.setColor(Color.white);
        g2d.fillRect(0, 0, getWidth(), getHeight());
        IconSet.icons[21].paintIcon(this, g2d, 0, 0);
    }

    /**
     * A null component shows the popup relative to this panel at (i, j).
     */
    public final void showPopup(int i, int j, Component component) {
        ContextMenu5.getInstance().show(component == null ? this : component, i, j);
    }
}
