/*
 * Draws one beveled arrow into a transparent ARGB image at construction, so the finished object
 * can be used directly as an image. The direction picks one of four layouts: 0 outlines an upward
 * triangle, 1 a downward triangle, 2 a left-pointing arrow with a shaft, and any other value a
 * right-pointing arrow with a shaft. Each layout fills its path with a gradient from the
 * look-and-feel highlight colour to its shadow colour. It then strokes edges in dark shadow,
 * shadow and highlight to give a raised look. Colours are read from UIManager once, so a
 * look-and-feel change needs a new image.
 */
package unnamed;

import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIManager;

public final class BevelArrowImage extends BufferedImage
{
  /**
   * Reused for every shape: each branch builds the fill outline, then resets it to collect stroke
   * segments, whose separate moveTo calls keep them unconnected.
   */
  private GeneralPath path = new GeneralPath();
  public BevelArrowImage(int width, int height, int direction)
    {
        // Pre-multiplied ARGB pixels start fully transparent, so only the arrow shows when the
        // image is drawn.
        super(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
        Map rhmap = new HashMap();
        rhmap.put(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        rhmap.put(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        RenderingHints rh = new RenderingHints(rhmap);
        
        Graphics2D g = createGraphics();
        
        g.setRenderingHints(rh);
        
        // Fractions of the size mark the shape's corners; for a 12 by 9 image t=4, m=6, n=8, b=3,
        // c=4.5 and d=6. Float division keeps thirds of sizes not divisible by three, and strokes
        // use w-1 and h-1 because pixel rows run from 0 to h-1.
        float h = getHeight();
        float w = getWidth();
        float t = w / 3;
        float m = w / 2;
        float n = w * 2 / 3;
        float b = h / 3;
        float c = h / 2;
        float d = h * 2 / 3;
        
        switch(direction)
        {
            // Fills the quadrilateral through the centre, the top middle and both bottom corners,
            // then strokes the whole upward triangle: bottom edge darkest, right edge shadow, left
            // edge highlight.
            case 0:
                this.path.moveTo(m, c);
                this.path.lineTo(m, (float) 0);
                this.path.lineTo(w, h - 1);
                this.path.lineTo(0, h - 1);
                this.path.closePath();
                
                g.setPaint(new GradientPaint(t, b, UIManager.getColor("controlLtHighlight"), w, h - 1, UIManager.getColor("controlShadow")));
                g.fill(this.path);
                g.setColor(UIManager.getColor("controlDkShadow"));
                g.draw(new Line2D.Float(0, h - 1, w, h - 1));
                g.setColor(UIManager.getColor("controlShadow"));
                g.draw(new Line2D.Float(m, 0, w, h - 1));
                g.setColor(UIManager.getColor("controlLtHighlight"));
                g.draw(new Line2D.Float(0, h - 1, m, 0));
                
                break;
            // The fill uses the centre, the top right and the bottom middle; the strokes outline a
            // downward triangle lit along its top edge.
            case 1:
                this.path.moveTo(m, c);
                this.path.lineTo(w, 0);
                this.path.lineTo(m, h - 1);
                this.path.closePath();
                
                g.setPaint(new GradientPaint(0, 0, UIManager.getColor("controlLtHighlight"), n, d, UIManager.getColor("controlShadow")));
                g.fill(this.path);
                g.setColor(UIManager.getColor("controlDkShadow"));
                g.draw(new Line2D.Float(w, 0, m, h - 1));
                g.setColor(UIManager.getColor("controlShadow"));
                g.draw(new Line2D.Float(m, h - 1, 0, 0));
                g.setColor(UIManager.getColor("controlLtHighlight"));
                g.draw(new Line2D.Float(0, 0, w, 0));
                
                break;
            // Left arrow: tip at (0,c), head back at x=t, shaft from t to w-1 between rows b and
            // d. After the fill, the vertical and lower edges are stroked dark, the lower head
            // diagonal in shadow, and the upper diagonal and shaft top in highlight.
            case 2:
                this.path.moveTo(w - 1, b);
                this.path.lineTo(t, b);
                this.path.lineTo(t, 0);
                this.path.lineTo(0, c);
                this.path.lineTo(t, h - 1);
                this.path.lineTo(t, d);
                this.path.lineTo(w - 1, d);
                this.path.closePath();
                
                g.setPaint(new GradientPaint(0, 0, UIManager.getColor("controlLtHighlight"), 0, h, UIManager.getColor("controlShadow")));
                g.fill(this.path);
                this.path.reset();
                this.path.moveTo(t, 0);
                this.path.lineTo(t, b);
                this.path.moveTo(w - 1, b);
                this.path.lineTo(w - 1, d);
                this.path.lineTo(t, d);
                this.path.lineTo(t, h - 1);
                g.setColor(UIManager.getColor("controlDkShadow"));
                g.draw(this.path);
                g.setColor(UIManager.getColor("controlShadow"));
                g.draw(new Line2D.Float(0, c, t, h - 1));
                this.path.reset();
                this.path.moveTo(0, c);
                this.path.lineTo(t, 0);
                this.path.moveTo(t, b);
                this.path.lineTo(w - 1, b);
                g.setColor(UIManager.getColor("controlLtHighlight"));
                g.draw(this.path);
                
                break;
            // Any direction other than 0, 1 or 2 lands here: the same arrow mirrored, tip at
            // (w-1,c) and head back at x=n. The lower edges are dark, the upper head diagonal is
            // shadow, and the left end and head back are highlight.
            default:
                this.path.moveTo(0, b);
                this.path.lineTo(n, b);
                this.path.lineTo(n, 0);
                this.path.lineTo(w - 1, c);
                this.path.lineTo(n, h - 1);
                this.path.lineTo(n, d);
                this.path.lineTo(0, d);
                this.path.closePath();
                
                g.setPaint(new GradientPaint(0, 0, UIManager.getColor("controlLtHighlight"), 0, h, UIManager.getColor("controlShadow")));
                g.fill(this.path);
                this.path.reset();
                this.path.moveTo(0, d);
                this.path.lineTo(n, d);
                this.path.moveTo(n, h - 1);
                this.path.lineTo(w - 1, c);
                g.setColor(UIManager.getColor("controlDkShadow"));
                g.draw(this.path);
                g.setColor(UIManager.getColor("controlShadow"));
                g.draw(new Line2D.Float(w - 1, c, n, 0));
                this.path.reset();
                this.path.moveTo(n, 0);
                this.path.lineTo(n, b);
                this.path.lineTo(0, b);
                this.path.lineTo(0, d);
                this.path.moveTo(n, d);
                this.path.lineTo(n, h - 1);
                g.setColor(UIManager.getColor("controlLtHighlight"));
                g.draw(this.path);
        }
        // Releases the graphics context; the drawn pixels stay in the image.
        g.dispose();
    }
}
