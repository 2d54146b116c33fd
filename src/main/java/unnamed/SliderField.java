/*
 * Integer input made of a spinner and a small icon that, when pressed, opens a vertical thumb
 * popup for dragging the value between min and max. percent (0 to 100) links the two: the value
 * setters and setRange recompute it, and the popup uses it as the thumb's pixel offset, one pixel
 * per percent. During a drag the spinner's own change events are muted, mouse positions are turned
 * into values, and a background thread reports them to the listener after short pauses. Releasing
 * the mouse restores spinner events and sends a final, non-dragging notification.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JWindow;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

////////////////////////////////////////////////////////////
//////////////////////  SliderField  //////////////////////
public final class SliderField extends JPanel implements ChangeListener,
    MouseListener, MouseMotionListener, Runnable {
  
  private JLabel iconLabel;
  private JSpinner spinner;
  private ThumbPopup popup;
  private SliderListener listener;
  private int min, max;
  public int value;
  private int percent; // value as a percentage of the range
  /**
   * Press y inside the icon; drag offsets from it are added to startPercent.
   */
  private int dragStartY;
  private int startPercent;
  /**
   * Holds the value from before the current drag; setValue also updates it.
   */
  public int lastValue = 0;
  /**
   * Quiet period in milliseconds; a positive value routes drag reports through the notifier thread
   * instead of firing on every mouse event.
   */
  private long delay = 10;
  /**
   * False while a drag or range change sets the spinner, so those programmatic updates do not
   * reach the listener through stateChanged.
   */
  private boolean listening = true;
  private volatile boolean running = false;
  /**
   * Cleared by each drag event; the notifier reports only if it is still true after a full sleep,
   * so a report comes once the mouse has rested for delay milliseconds.
   */
  private volatile boolean tick = true;
  /**
   * Identifies the live notifier; a thread that finds itself replaced by a newer press exits.
   */
  private volatile Thread notifier;
  private boolean enabled = true;
  
  public SliderField(int min, int max, int initial, SliderListener listener) {
    super(new GridBagLayout());
    this.min = min;
    this.max = max;
    this.listener = listener;
    
    setOpaque(false);
    
    iconLabel = new JLabel(ResourceLoader.loadIcon("vsdown.gif"));
    iconLabel.setBorder(new SliderBorder());
    iconLabel.setPreferredSize(new Dimension(16, 16));
    iconLabel.addMouseListener(this);
    iconLabel.addMouseMotionListener(this);
    
    // The model enforces min..max with step 1; initial outside that range makes SpinnerNumberModel
    // throw IllegalArgumentException.
    spinner = new JSpinner(new SpinnerNumberModel(initial, min, max, 1));
    spinner.getEditor().setBorder(BorderFactory.createEmptyBorder());
    spinner.setBorder(BorderFactory.createEmptyBorder());
    spinner.addChangeListener(this);
    spinner.setPreferredSize(new Dimension(50, 16));
    
    // The shared constraints object is fully reset before each add; GridBagLayout copies it on
    // add, so reuse is harmless.
    AppContext.gridConstraints.set(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
    add(iconLabel, AppContext.gridConstraints);
    AppContext.gridConstraints.set(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                 GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    add(spinner, AppContext.gridConstraints);
    
    popup = new ThumbPopup();
    // 114 pixels tall: the thumb centre runs from y 7 to 107 for percent 0 to 100, leaving frame
    // space at both ends.
    popup.setSize(16, 114);
  }

  public final void stateChanged(ChangeEvent event) {
    if (listening) {
      // The value is parsed from the spinner's string form; the listener gets false because this
      // is not a drag.
      value = Integer.parseInt(spinner.getValue().toString());
      listener.changed(this, false);
    }
  }

  /**
   * Besides value, sets lastValue; the spinner update reaches the listener through stateChanged
   * unless listening is off.
   */
  public final void setValue(int param) {
    value = param;
    lastValue = param;
    // update percent variable
    int offset = -min;
    // Percent of the range (max - min); for example min -50, max 50, value 0 gives 50.
    percent = (int) Math.round((double) (value + offset) /
                               (max + offset) * 100);
    spinner.setValue(new Integer(param));
  }

  /**
   * Drag-time variant of setValue that leaves lastValue holding the pre-drag value.
   */
  private void applyValue(int param) {
    value = param;
    // update percent variable
    int offset = -min;
    percent = (int) Math.round((double) (value + offset) /
                               (max + offset) * 100);
    spinner.setValue(new Integer(param));
  }

  /**
   * Model bounds change with listening off so any spinner event they cause is ignored. value is
   * kept even if now outside the range; for min 0, max 200 and value 50, percent becomes 25.
   */
  public final void setRange(int min, int max) {
    this.min = min;
    this.max = max;
    boolean wasListening = listening;
    listening = false;
    SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
    model.setMinimum(new Integer(min));
    model.setMaximum(new Integer(max));
    listening = wasListening;
    percent = (int) Math.round((double) (value - min) / (max - min) * 100);
  }
  
  /**
   * Also kept in enabled, which every mouse handler checks, so the popup cannot open or drag while
   * disabled.
   */
  public final void setEnabled(boolean param) {
    super.setEnabled(param);
    spinner.setEnabled(param);
    enabled = param;
  }
  
  public final void mousePressed(MouseEvent event) {
    if (enabled) {
      listening = false;
      lastValue = value;
      Point loc = event.getPoint();
      SwingUtilities.convertPointToScreen(loc, iconLabel);
      
      // The popup is placed so its thumb, drawn at percent + 7, sits at the press point: x lines
      // up with the icon's left edge and y moves up by 7 + percent.
      startPercent = percent;
      
      popup.setLocation(loc.x - event.getX(),
                        loc.y - 7 - startPercent);
      dragStartY = event.getY();
      
      popup.setVisible(true);
      
      // Each press starts a new notifier; replacing notifier makes any older thread stop at its
      // next check.
      if (delay > 0) {
        running = true;
        notifier = new Thread(this);
        notifier.start();
      }
    }
  }
  
  public final void mouseReleased(MouseEvent event) {
    if (enabled) {
      listening = true;
      popup.setVisible(false);
      // Final report with dragging false; clearing running lets the notifier end after its current
      // sleep.
      listener.changed(this, false);
      running = false;
    }
  }
  
  public final void mouseDragged(MouseEvent event) {
    if (enabled) {
      // One pixel of vertical movement is one percent, clamped to 0..100. Example: min 0, max 200,
      // start percent 25 and a 10-pixel drag down give 35 and value 70.
      int panelY = startPercent + event.getY() - dragStartY;
      if (panelY > 100) {
        panelY = 100;
      } else if (panelY < 0) {
        panelY = 0;
      }
      applyValue(min + (int) Math.round( (double) Math.abs(max - min) * panelY /
                                        100));
  
      // The repaint is queued on the event thread through ThumbPopup.run.
      EventQueue.invokeLater(popup);
      
      if (delay > 0) {
        tick = false;
      } else {
        listener.changed(this, true);
      }
    }
  }

  public final void mouseClicked(MouseEvent event) {}
  
  public final void mouseEntered(MouseEvent event) {}
  
  public final void mouseExited(MouseEvent event) {}
  
  public final void mouseMoved(MouseEvent event) {}
  
  /**
   * Sleeps, then checks: a report goes out only if no drag event cleared tick during the sleep.
   * Listener RuntimeExceptions are printed and the loop continues; any other exception, such as an
   * interruption, ends the thread quietly.
   */
  public final void run() {
    try {
      while (running && notifier == Thread.currentThread()) {
        tick = true;
        Thread.sleep(delay);
        if (tick && running && notifier == Thread.currentThread()) {
          try {
            listener.changed(this, true);
          } catch (RuntimeException err) {
            err.printStackTrace();
          }
        }
      }
    } catch (Exception err) {}
  }
  
  /**
   * Static accessor that lets the popup read percent while painting.
   */
  public static int getPercent(SliderField s) {
    return s.percent;
  }
  
  private final class ThumbPopup extends JWindow implements Runnable {
    
    public final SliderField owner;
    
    private ThumbPopup() {
      super();
      owner = SliderField.this;
    }
    
    /**
     * Draws a framed groove at x 6 to 8, then a five-pixel-high thumb layered from dark to light
     * so it looks raised, centred at percent + 7.
     */
    public final void paint(Graphics g) {
      g.setColor(UIManager.getColor("control"));
      g.fillRect(0, 0, getWidth(), getHeight());
  
      g.setColor(UIManager.getColor("controlDkShadow"));
      g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
  
      g.setColor(UIManager.getColor("controlShadow"));
      g.drawLine(6, 5, 6, 106);
      g.drawLine(7, 5, 7, 106);
  
      g.setColor(UIManager.getColor("controlLtHighlight"));
      g.drawLine(8, 5, 8, 106);
  
      g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
  
      int top = SliderField.getPercent(owner) + 7;
  
      g.setColor(UIManager.getColor("controlDkShadow"));
      g.fillRect(2, top - 2, getWidth() - 5, 5);
      g.setColor(UIManager.getColor("control"));
      g.fillRect(2, top - 2, getWidth() - 4, 4);
      g.setColor(UIManager.getColor("controlShadow"));
      g.fillRect(3, top - 1, getWidth() - 4, 3);
      g.setColor(UIManager.getColor("controlLtHighlight"));
      g.fillRect(3, top - 1, getWidth() - 5, 2);
      g.setColor(UIManager.getColor("control"));
      g.fillRect(4, top, getWidth() - 7, 1);
    }
    
    public final void run() {
      repaint();
    }
    
  }
  
}
