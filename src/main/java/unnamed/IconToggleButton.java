/*
 * Toggle buttons that never take keyboard focus and register the given listener when built. Two
 * constructors make an icon-only button fixed at 21 by 21 pixels. The third shows text beside an
 * icon at its natural width, with the height fixed at 21. The listener-first constructor shows a
 * half-transparent copy of the icon when unselected and the full icon when selected.
 */
package unnamed;

public final class IconToggleButton extends javax.swing.JToggleButton {
    public IconToggleButton(String imageName, java.awt.event.ActionListener listener) {
        super(ResourceLoader.loadIcon(imageName));
        setFocusable(false);
        addActionListener(listener);
        // The char literal '\025' is octal for 21, so preferred, minimum and maximum sizes all
        // equal 21 by 21, and layouts that honour them keep the button square.
        setPreferredSize(new java.awt.Dimension('\025', '\025'));
        setMinimumSize(new java.awt.Dimension('\025', '\025'));
        setMaximumSize(new java.awt.Dimension('\025', '\025'));
    }

    public IconToggleButton(javax.swing.Icon icon, String text, java.awt.event.ActionListener listener) {
        super(text, icon);
        // 2 is SwingConstants.LEFT, which keeps the text and icon at the left edge.
        setHorizontalAlignment(2);
        setFocusable(false);
        addActionListener(listener);
        // The width is the one Swing computed for the text and icon; only the height is pinned.
        setPreferredSize(new java.awt.Dimension(getPreferredSize().width, 21));
        setMinimumSize(new java.awt.Dimension(getPreferredSize().width, 21));
        setMaximumSize(new java.awt.Dimension(getPreferredSize().width, 21));
    }

    public IconToggleButton(java.awt.event.ActionListener listener, String imageName) {
        var icon = ResourceLoader.loadIcon(imageName);
        setSelectedIcon(icon);
        setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.white, 1));
        setIcon(fadedIcon(icon));
        setFocusable(false);
        addActionListener(listener);
        setPreferredSize(new java.awt.Dimension('\025', '\025'));
        setMinimumSize(new java.awt.Dimension('\025', '\025'));
        setMaximumSize(new java.awt.Dimension('\025', '\025'));
    }

    private static javax.swing.Icon fadedIcon(javax.swing.ImageIcon imageIcon) {
        // The image has the icon's size and transparency mode 3 (translucent), so the half-opacity
        // pixels drawn into it keep their alpha.
        var image = App.display.config.createCompatibleImage(imageIcon.getIconWidth(), imageIcon.getIconHeight(), 3);
        var graphics = image.createGraphics();
        // Rule 3 is SRC_OVER at alpha 0.5, so the icon is drawn at half opacity.
        graphics.setComposite(java.awt.AlphaComposite.getInstance(3, 0.5f));
        graphics.drawImage(imageIcon.getImage(), 0, 0, null);
        graphics.dispose();
        return new javax.swing.ImageIcon(image);
    }
}
