package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

/**
 * A ruler of the canvas. The scale is drawn once into canvasImage by drawTicks; paintMarks draws
 * that image and the marked rows or columns over it. highlightStart and highlightEnd are -1 when
 * not marked.
 */
public abstract class RulerBase2 extends JComponent
{
  public CanvasScrollPane canvasScroll;
  public BufferedImage canvasImage;
  public Color lineColor = Color.gray;
  public FontMetrics fontMetrics;
  /** The baseline of the numbers across the ruler. */
  public int originX = 10;
  public int highlightStart = -1;
  public int highlightEnd = -1;
  /** One scale per ruler unit, indexed by the unit setting. */
  public TickScale[] tickScales = TickScale.createScales();

  public RulerBase2(CanvasScrollPane canvasScroll)
  {
    this.canvasScroll = canvasScroll;
    setFont(new Font("Dialog", Font.PLAIN, 9));
    fontMetrics = getFontMetrics(getFont());
  }

  /** Draws the scale; called when the cached image is built. */
  public abstract void drawTicks(Graphics2D g);

  /** Draws canvasImage and the marks. */
  public abstract void paintMarks(Graphics g);

  /** Sets the ruler's size and drops the cached scale, which the next paint draws again. */
  public final void setRulerSize(int width, int height)
  {
    setPreferredSize(new Dimension(width, height));
    setSize(width, height);
    if (canvasImage != null)
    {
      canvasImage.flush();
      canvasImage = null;
    }
    repaint();
  }

  public void paintComponent(Graphics g)
  {
    if (canvasImage == null && getWidth() > 0 && getHeight() > 0)
    {
      canvasImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g2 = canvasImage.createGraphics();
      g2.setColor(UIManager.getColor("control"));
      g2.fillRect(0, 0, getWidth(), getHeight());
      g2.setFont(getFont());
      drawTicks(g2);
      g2.dispose();
    }
    paintMarks(g);
  }

  /** Offers the units; choosing one redraws both rulers. */
  public final void showContextMenu(int x, int y)
  {
    JPopupMenu menu = new JPopupMenu();
    ButtonGroup group = new ButtonGroup();
    for (int i = 0; i < tickScales.length && RulerUnitNames.labels != null && i < RulerUnitNames.labels.length; i++)
    {
      final int unit = i;
      JRadioButtonMenuItem item = new JRadioButtonMenuItem(RulerUnitNames.labels[i], i == App.settings.unitIndex);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          App.settings.unitIndex = unit;
          canvasScroll.setScale(App.options.zoom);
        }
      });
      group.add(item);
      menu.add(item);
    }
    menu.show(this, x, y);
  }
}
