/*
 * A modal color picker dialog. It has a labelled ColorSwatch2 row above a preview panel that
 * always shows scroll bars, with a ButtonBar below. The swatch reports each pick to accept, which
 * stores the color and repaints the preview. The preview panel reads the color and image back
 * through the static accessors at the end. Either button hides the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public final class ColorDialog extends JDialog implements ActionListener, ColorConsumer
{
  private Image image;
  /**
   * The swatch gets this dialog as its ColorConsumer, so each pick arrives in accept.
   */
  private ColorSwatch2 colorChooser = new ColorSwatch2(this);
  private ButtonBar buttonPanel;
  private ColorPreviewPanel previewPanel;
  private JScrollPane scrollPane;

  private Color selectedColor;

  public ColorDialog(Frame parent)
  {
    super(parent, ScaleStrings.labels[0], true);

    // The preview panel gets the dialog itself so that it can call getSelectedColor and
    // getPreviewImage while painting.
    previewPanel = new ColorPreviewPanel(this);
    scrollPane = new JScrollPane(previewPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

    JPanel container = new JPanel(new GridBagLayout());

    // The shared AppContext.constraints object is reset before each add; GridBagLayout keeps a
    // copy per component, so reusing it does not change cells already added.
    AppContext.constraints.set(1, 1, 1, 1, 1.0, 0.0,
                               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                               new Insets(1, 1, 1, 1), 0, 0);
    container.add(new JLabel(ScaleStrings.labels[30]), AppContext.constraints);
    AppContext.constraints.set(1, 2, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(1, 1, 10, 1), 0, 0);
    container.add(colorChooser, AppContext.constraints);

    // Only this row has weighty 1.0 and fills BOTH, so extra dialog height goes to the scroll
    // pane; the label row only stretches sideways and the swatch keeps its own size.
    AppContext.constraints.set(1, 3, 1, 1, 1.0, 1.0,
                               GridBagConstraints.WEST, GridBagConstraints.BOTH,
                               new Insets(1, 1, 1, 1), 0, 0);
    container.add(scrollPane, AppContext.constraints);

    buttonPanel = new ButtonBar(MessageTable.messages[7], MessageTable.messages[8], this, true);

    JPanel wrapper = new JPanel(new BorderLayout(0, 10));
    wrapper.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    wrapper.add(container, BorderLayout.CENTER);
    wrapper.add(buttonPanel, BorderLayout.SOUTH);

    setContentPane(wrapper);

    setSize(400, 300);
    setLocationRelativeTo(parent);
  }

  public final void actionPerformed(final ActionEvent event)
  {
    String action = event.getActionCommand();
    // Whatever the action command, setVisible(false) runs after the check, so both buttons close
    // the dialog.
    if (action.equals("OK"))
    {
    }

    setVisible(false);
  }

  public final void accept(final Color color, final Object source)
  {
    // The color stays in selectedColor for the preview to read through getSelectedColor on its
    // next paint.
    this.selectedColor = color;
    previewPanel.repaint();
  }

  // Accessors used by the preview panel

  public static Image getPreviewImage(ColorDialog dialog)
  {
    return dialog.image;
  }

  public static Color getSelectedColor(ColorDialog dialog)
  {
    return dialog.selectedColor;
  }
}
