/*
 * Base for a chain of AWT dialogs that pass one PageDocument along. The constructor builds a
 * gradient title label, an empty contentPanel for subclasses to fill, and a ButtonBar with an
 * extra button at its left edge. Subclasses supply setDocument and next. OK is enabled only once
 * setNext gives a successor; pressing it hides this dialog, hands the document to that successor
 * and shows it. Closing the window only hides the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class BaseDialog extends Dialog
{
  public PageDocument document;
  public BaseDialog parent;
  /**
   * Successor dialog; while it is null the OK button stays disabled.
   */
  public BaseDialog next;
  public JPanel contentPanel;
  public ButtonBar buttonBar;
  public JButton cancelButton;

  public BaseDialog(Frame frame, boolean modal, BaseDialog parent, int labelIndex)
  {
    super(frame, DialogStrings.strings[5], modal);
    this.parent = parent;

    this.contentPanel = new JPanel();

    // One listener serves both the ButtonBar and the extra button. CANCEL defers to the subclass
    // next(), OK advances the chain, and any other command just hides the dialog.
    ActionListener listener = new ActionListener()
    {
      final BaseDialog dialog = BaseDialog.this;
      public final void actionPerformed(ActionEvent e)
      {
        if (e.getActionCommand().equals("CANCEL")) {
          this.dialog.next();
          return;
        }
        if (e.getActionCommand().equals("OK")) {
          if (this.dialog.next != null) {
            this.dialog.setVisible(false);
            this.dialog.next.setDocument(this.dialog.document);
            this.dialog.next.show();
          }
        }
        else
          this.dialog.setVisible(false);
      }
    };
    this.buttonBar = new ButtonBar(DialogStrings.strings[50], DialogStrings.strings[7], listener, false);

    // Stays disabled until setNext supplies a successor, since OK with no successor would do
    // nothing.
    this.buttonBar.setOkEnabled(false);
    this.cancelButton = new JButton(DialogStrings.strings[6]);
    // With no action command set, a JButton reports its label text, so this button takes the hide
    // branch unless that text is exactly OK or CANCEL.
    this.cancelButton.addActionListener(listener);
    this.buttonBar.buttonPanel.setLayout(new BorderLayout());
    this.buttonBar.buttonPanel.add(this.cancelButton, "West");
    this.buttonBar.buttonPanel.add(new JPanel(), "Center");

    JPanel mainPanel = new JPanel(new BorderLayout(0, 10));
    mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    mainPanel.add(new JLabel(DialogStrings.strings[labelIndex])
    {
      private Rectangle bounds;

      {
        setOpaque(false);
        this.bounds = new Rectangle();
      }

      public final Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // The fixed 20-pixel height leaves room for the text drawn at baseline 15.
        dim.height = 20;
        return dim;
      }

      public final void paint(Graphics g)
      {
        Graphics2D g2 = (Graphics2D)g;
        this.bounds.setBounds(0, 0, getWidth(), getHeight());
        // Fills the whole label with a horizontal gradient, light blue at the left edge to dark
        // blue at the right edge.
        g2.setPaint(new GradientPaint(0.0F, 0.0F, new Color(180, 220, 255), this.bounds.width, 0.0F, new Color(0, 0, 100)));
        g2.fill(this.bounds);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // Overriding paint skips the label's own rendering, so the text is drawn by hand in bold
        // 14-point white.
        g2.setFont(new Font(getFont().getName(), 1, 14));
        g2.setColor(Color.white);
        g2.drawString(getText(), 10, 15);
        paintBorder(g2);
      }
    }
    , "North");
    mainPanel.add(this.contentPanel, "Center");
    mainPanel.add(this.buttonBar, "South");

    setLayout(new GridLayout(1, 1));
    add(mainPanel);

    addWindowListener(new WindowAdapter()
    {
      final BaseDialog dialog = BaseDialog.this;
      public final void windowClosing(WindowEvent we) {
        this.dialog.setVisible(false);
      }
    });
  }

  public abstract void setDocument(PageDocument document);

  public abstract void next();

  public final void setNext(BaseDialog d)
  {
    this.next = d;
    this.buttonBar.setOkEnabled(d != null);
  }
}
