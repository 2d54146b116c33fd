/*
 * Small 16-pixel button that shows its own background colour as its icon, opens a shared colour
 * popup when pressed and reports each colour set on it to an optional owner.
 */
package unnamed;

import com.incors.plaf.alloy.AlloyCommonBorderFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

/** 색상 스와치 버튼 (자기 자신을 아이콘으로 그린다) */
public final class ColorSwatch2
    extends JButton
    implements
        ActionListener,
        ColorTarget,
        Icon {
    private ColorConsumer owner;

    public ColorSwatch2(ColorConsumer newOwner) {
        super();
        // The button is its own Icon, so paintIcon fills the 16x16 icon area with the current
        // background colour.
        setIcon(this);
        owner = newOwner;
        setPreferredSize(new Dimension(16, 16));
        setMinimumSize(new Dimension(16, 16));
        setMaximumSize(new Dimension(16, 16));
        setBackground(Color.white);
        addActionListener(this);
        setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
    }
    public void actionPerformed(ActionEvent e) { ColorPopup.show(this); }
    public void setColor(Color newColor) {
        setBackground(newColor);
        // A null owner is allowed; the colour is still kept as the background and returned by
        // getColor.
        if (owner != null) { owner.accept(newColor, this); }
    }
    public void popupClosed() {}
    public JComponent getComponent() { return this; }
    public Color getColor() { return getBackground(); }
    public void paintIcon(Component c, Graphics g, int x, int y) { g.setColor(getBackground()); g.fillRect(x, y, 16, 16); }
    public int getIconWidth() { return 16; }
    public int getIconHeight() { return 16; }
}
