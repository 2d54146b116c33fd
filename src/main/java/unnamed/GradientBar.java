/*
 * Paints a progress bar that fills from the left, as a share of its width, with a vertical cyclic
 * gradient. Its two colours are chosen once in the constructor and depend on whether the shop
 * edition is running.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

public final class GradientBar extends Component
{

    public GradientBar(ProgressHost progresshost)
    {
        owner = progresshost;
        if(ProductInfo.isShopEdition())
        {
            endColor = new Color(220, 221, 216);
            startColor = new Color(206, 204, 209);
        } else
        {
            endColor = new Color(148, 171, 187);
            startColor = new Color(248, 249, 251);
        }
    }

    public final void paint(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The filled width is the owner's progress as a percentage of the component width.
        fillWidth = (int)Math.round((double)getWidth() * ProgressHost.getProgress(owner) / 100D);
        // Cyclic gradient from y = -2 down to 60% of the height, repeating beyond that, so the
        // band reflects back toward the bottom edge.
        g2.setPaint(new GradientPaint(0.0F, -2F, startColor, 0.0F, (float)getHeight() * 0.6F, endColor, true));
        // With width 200 and progress 37.5, Math.round(200 * 37.5 / 100) gives 75, so pixels 0 to
        // 74 are filled.
        g2.fill(new Rectangle(0, 0, fillWidth, getHeight()));
    }

    private int fillWidth;
    private Color endColor;
    private Color startColor;
    public final ProgressHost owner;
}
