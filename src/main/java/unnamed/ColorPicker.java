/*
 * Builds a two-part HSB colour chooser from two Picker components that share one owner. The top
 * picker shows saturation across and brightness down at a fixed hue; the centre picker shows hue
 * across and brightness down at full saturation. A mouse pick on either one is pushed into the
 * other, stored in color, announced as a "color" property change and passed to the popup. setColor
 * runs the same sync from outside but does not call the popup.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class ColorPicker extends JPanel {
    /**
     * Receives applyColor after every user pick, but not after setColor.
     */
    private ColorPopup popup;
    private Color color = Color.white;
    private Picker centerPicker;
    private Picker northPicker;

    /**
     * One gradient swatch; vertical selects which HSB components its two axes mean, and the picked
     * point is kept in 0..maxX by 0..maxY rather than in pixels, so it survives resizing.
     */
    private final class Picker extends JComponent {
        public final ColorPicker owner = ColorPicker.this;

        public Color markerColor = new Color(255, 255, 255, 150);
        public Image image;
        public MemoryImageSource pixelSource;
        public int pickedX;
        public int pickedY;
        /**
         * The picked range 0..255 maps to HSB components 0..1 by dividing by 255 in getColor.
         */
        public int maxX = 255;
        public int maxY = 255;
        public boolean needsRender = true;
        public float hue = 1f;
        public boolean vertical;

        Picker(boolean vertical) {
            this.vertical = vertical;
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        }

        public final void paintComponent(Graphics g) {
            Dimension d = getSize();
            int width = d.width;
            int height = d.height;

            // Scales the picked point back to pixels, e.g. pickedX 255 on a 150-pixel-wide swatch
            // puts the marker at x 150.
            int markerX = ((pickedX * d.width) / maxX);
            int markerY = ((pickedY * d.height) / maxY);

            // The gradient is regenerated only after markDirty or on first paint; otherwise the
            // cached image is redrawn.
            if (needsRender || image == null)
                image = renderGradient(hue, width, height);

            g.drawImage(image, 0, 0, width, height, this);

            g.setColor(markerColor);
            g.drawLine(markerX - 8, markerY, markerX + 8, markerY);
            g.drawLine(markerX, markerY - 8, markerX, markerY + 8);
        }

        public final Dimension getMinimumSize() {
            return getPreferredSize();
        }

        public final Dimension getPreferredSize() {
            return new Dimension(150, vertical ? 32 : 100);
        }

        private void setPicked(int x, int y) {
            pickedX = x;
            pickedY = y;

            repaint();
        }

        private void updateFromMouse(MouseEvent e) {
            int x = e.getX();
            int y = e.getY();


            Dimension d = getSize();

            // Maps pixels to the 0..255 range and clamps drags outside the component, e.g. x 75 on
            // width 150 gives 75*255/150 = 127.
            int tX = Math.max(0, Math.min(maxX, (x * maxX) / d.width));
            int tY = Math.max(0, Math.min(maxY, (y * maxY) / d.height));

            // Repainting and notifying the owner happen only when the picked point actually moves.
            if (tX != pickedX || tY != pickedY) {
                pickedX = tX;
                pickedY = tY;
                repaint();

                swatchChanged(owner, this);
            }
        }

        public final void processMouseEvent(MouseEvent e) {
            switch (e.getID()) {
                case MouseEvent.MOUSE_PRESSED:
                    updateFromMouse(e);

                    // Only the non-vertical picker turns on motion events, so only it follows
                    // drags; the vertical one updates on press and release alone.
                    if (!vertical)
                        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

                    break;
                case MouseEvent.MOUSE_RELEASED:
                    updateFromMouse(e);
                    enableEvents(AWTEvent.MOUSE_EVENT_MASK);

                    break;
                default:
                    break;
            }

            super.processMouseEvent(e);
        }

        public final void processMouseMotionEvent(MouseEvent e) {
            switch (e.getID()) {
                case MouseEvent.MOUSE_DRAGGED:
                    updateFromMouse(e);
                    break;
            }

            super.processMouseMotionEvent(e);
        }

        private Image renderGradient(float hue, int width, int height) {
            int[] grid = new int[width * height];

            int pos = 0;
            float x = 0f;
            float y = 0f;

            if (vertical) {
                y = 1f;
            } else
                x = hue;

            for (int v = 0; v < height; v++) {
                // Brightness runs from 0 at the top row to just under 1 at the bottom.
                float sb = ((float) v / (float) height);

                for (int u = 0; u < width; u++) {
                    if (vertical)
                        x = ((float) u / (float) width);
                    else
                        y = ((float) u / (float) width);

                    grid[pos++] = 0xFF000000 | Color.HSBtoRGB(x, y, sb);
                }
            }

            needsRender = false;

            // The first render creates an animated MemoryImageSource; later renders push new
            // pixels into the same image instead of allocating another.
            if (image == null) {
                image = createImage(pixelSource = new MemoryImageSource(
                        width,
                        height,
                        ColorModel.getRGBdefault(),
                        grid,
                        0,
                        width));

                pixelSource.setAnimated(true);
            } else
                pixelSource.newPixels(grid, ColorModel.getRGBdefault(), 0, width);

            return image;
        }

        /**
         * Converts the colour to HSB; the non-vertical picker keeps hue as its fixed gradient hue
         * and picks (saturation, brightness), while the vertical one picks (hue, brightness).
         * Either way the gradient is marked for redraw.
         */
        public final void setColor(Color c) {
            float[] hsb = Color.RGBtoHSB(
                    c.getRed(),
                    c.getGreen(),
                    c.getBlue(),
                    null
            );

            if (vertical) {
                hue = hsb[1];

                setPicked((int) (255f * hsb[0]), (int) (255f * hsb[2]));
            } else {
                hue = hsb[0];

                setPicked((int) (255f * hsb[1]), (int) (255f * hsb[2]));
            }

            markDirty();
        }

        /**
         * Rebuilds the colour from the picked point; the vertical picker always reports saturation
         * 1.
         */
        public final Color getColor() {
            return Color.getHSBColor(
                    vertical ? (float) pickedX / 255f : hue,
                    vertical ? 1f : (float) pickedX / 255f,
                    (float) pickedY / 255f);
        }

        private void markDirty() {
            needsRender = true;
            repaint();
        }
    }

    /**
     * The picker panel sits at its preferred size in the top-left cell; the two empty panels with
     * weight 1 take up all extra width and height.
     */
    public ColorPicker(ColorPopup popup) {
        super(new GridBagLayout());

        this.popup = popup;

        JPanel picker = new JPanel(new BorderLayout());
        picker.setBorder(BorderFactory.createEtchedBorder());
        picker.add(northPicker = new Picker(false), BorderLayout.NORTH);
        picker.add(centerPicker = new Picker(true), BorderLayout.CENTER);

        Layouts.constraints.set(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
        add(picker, Layouts.constraints);

        Layouts.constraints.set(2, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0);
        add(new JPanel(), Layouts.constraints);

        Layouts.constraints.set(1, 2, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0);
        add(new JPanel(), Layouts.constraints);
    }

    /**
     * The change is fired before the pickers move, and the popup is not told, unlike a mouse pick.
     */
    public final void setColor(Color color) {
        fireColorChanged(color);

        northPicker.setColor(color);
        centerPicker.setColor(color);
    }

    private void fireColorChanged(Color newColor) {
        Color old = color;
        color = newColor;

        // Standard property-change support sends nothing when the old and new colours are equal
        // and non-null.
        firePropertyChange("color", old, color);
    }

    /**
     * The colour of the picker that was touched is copied into the other one, and the stored
     * colour is then read from the top picker. After a centre pick, the top picker has just taken
     * that colour and reports it back.
     */
    private void onSwatchChanged(Picker p) {
        if (p == centerPicker) {
            northPicker.setColor(centerPicker.getColor());

            fireColorChanged(northPicker.getColor());
        } else if (p == northPicker) {
            centerPicker.setColor(northPicker.getColor());

            fireColorChanged(northPicker.getColor());
        }

        popup.applyColor(color, true, false);
    }

    public static void swatchChanged(ColorPicker picker, Picker swatch) {
        picker.onSwatchChanged(swatch);
    }
}
