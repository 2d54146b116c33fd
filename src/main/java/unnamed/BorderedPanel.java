package unnamed;

import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * <p>An <code>FrameBorder</code>-bordered panel.</p>
 *
 */
public final class BorderedPanel extends JPanel {

    /**
     * <p>The custom border drawer.</p>
     */
    private FrameBorder border;

    /**
     * <p>The content panel.</p>
     */
    private JComponent content;

    /**
     * <p>The inner positioning panel.</p>
     */
    public JPanel innerPanel;

    /**
     * <p>Main constructor.</p>
     *
     * @param c the content panel.
     */
    public BorderedPanel(JComponent c) {

        this.content = c;
        this.border = new FrameBorder(c);
        this.setBorder(this.border);
        this.innerPanel = new JPanel();

        // With no layout manager, doLayout sets the bounds of both children.
        this.setLayout(null);
        // Content is added first, so it has index 0 and is painted above innerPanel.
        this.add(this.content);
        this.add(this.innerPanel);
    }

    /**
     * <p>Lays out the container, and the child components in it.</p>
     */
    public void doLayout() {

        Insets insets = this.getInsets();
        Rectangle r = this.getBounds();
        // Children are placed in this panel's own coordinates, so the origin is reset to zero.
        r.x = 0;
        r.y = 0;
        Rectangle contentBounds = this.border.computeBounds(r, insets);
        this.content.setBounds(contentBounds);
        // innerPanel fills the area inside the insets; for example, 200x100 with insets of 5 on
        // every side gives (5, 5, 190, 90).
        r.x += insets.left;
        r.y += insets.top;
        r.width -= insets.left + insets.right;
        r.height -= insets.top + insets.bottom;
        this.innerPanel.setBounds(r);
    }
}
