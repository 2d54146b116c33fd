/*
 * Edits five settings of a PageDocument, two integers and three colors, next to a scaled live
 * preview. setDocument copies the document's values into the spinners and color swatches while the
 * listening flag blocks notifications. After that, spinner changes arrive at stateChanged and
 * swatch colors at accept, and both write every control back into the document and redraw the
 * preview. The document therefore changes during editing, not only on next, which saves once more,
 * hides the dialog and shows the parent dialog again. setDocument has to run before the dialog is
 * shown, because show refreshes the preview from the document.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ColorOptionsDialog
  extends BaseDialog
  implements ColorConsumer, ChangeListener
{

  /**
   * Draws the page as a rectangle scaled into a 200-pixel square with a 5-pixel margin. A band
   * across the top follows gridSpacing and a band down the left follows snapDistance.
   */
  private final class Preview extends JComponent
  {

    private int border;

    private int size;

    /**
     * Height in pixels of the top band, which is gridSpacing after scaling.
     */
    private int top;

    /**
     * Width in pixels of the left band, which is snapDistance after scaling.
     */
    private int left;

    /**
     * Scaled page size; it stays 1 by 1 until refresh runs.
     */
    private Dimension previewSize;

    public final ColorOptionsDialog owner;


    Preview(ColorOptionsDialog owner)
    {
      this.owner = owner;
      border = 5;
      size = 200;
      top = 0;
      left = 0;

      // Fixes the size at 200 by 200 before any layout; getPreferredSize returns it, so pack
      // reserves exactly this area.
      this.setSize(size, size);
      previewSize = new Dimension(1, 1);
    }


    public Dimension getPreferredSize()
    {
      return getSize();
    }


    /**
     * Fits the larger page side into size minus both margins, 190 pixels, and never enlarges.
     * Example: an 800 by 600 page gives a scale of 190/800 = 0.2375 and a 190 by 143 preview, and
     * a gridSpacing of 40 then gives a top band of 10 pixels.
     */
    public void refresh()
    {
      float maxSize = (size - 2 * border);
      float max =
        Math.max(owner.document.pageSize.width, owner.document.pageSize.height);
      float scale = 1;

      if (max > maxSize)
      {
        scale = maxSize / max;
      }

      previewSize.setSize(
        Math.round(owner.document.pageSize.width * scale),
        Math.round(owner.document.pageSize.height * scale));
      top = Math.round(owner.document.gridSpacing * scale);
      left = Math.round(owner.document.snapDistance * scale);

      repaint();
    }


    /**
     * Paint order matters: the background fills the page first, the two bands paint over it, and
     * the outline comes last so no band covers it. The left band starts below the top band, so the
     * two never overlap.
     */
    public void paint(Graphics g)
    {
      // paint pagesize
      g.setColor(owner.document.backgroundColor);
      g.fillRect(border, border, previewSize.width, previewSize.height);

      // paint selected grid
      g.setColor(owner.document.selectionColor);
      g.fillRect(border, border, previewSize.width, top);

      // paint highlight grid
      g.setColor(owner.document.highlightColor);
      g.fillRect(border, border + top, left, previewSize.height - top);

      // paint border
      g.setColor(Color.black);
      // Width and height are reduced by 1 because drawRect covers one pixel more than its
      // arguments, which keeps the outline on the page area.
      g.drawRect(border, border, previewSize.width - 1, previewSize.height
        - 1);
    }
  }


  /**
   * Edits document.gridSpacing.
   */
  private JSpinner widthSpinner;

  /**
   * Edits document.snapDistance.
   */
  private JSpinner heightSpinner;

  /**
   * Its background holds document.selectionColor.
   */
  private ColorSwatch2 topColorButton;

  /**
   * Its background holds document.highlightColor.
   */
  private ColorSwatch2 leftColorButton;

  private ColorSwatch2 backgroundColorButton;

  private Preview preview;

  /**
   * Gate for stateChanged and accept; it is false only inside setDocument.
   */
  private boolean listening;


  public ColorOptionsDialog(Frame owner, BaseDialog parentDlg)
  {
    super(
      owner,
      true,
      parentDlg,
      14);

    // Turned off while setDocument loads the controls. Otherwise each setValue would fire
    // stateChanged, and saveSettings would copy controls not yet loaded back into the document.
    listening = true;

    // The integer model runs from 1 to 10000 in steps of 1, so getValue returns the Integer that
    // saveSettings casts.
    widthSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    widthSpinner.addChangeListener(this);

    heightSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    heightSpinner.addChangeListener(this);

    topColorButton = new ColorSwatch2(this);
    leftColorButton = new ColorSwatch2(this);
    backgroundColorButton = new ColorSwatch2(this);

    preview = new Preview(this);

    // build grid panel
    // ----------------
    JPanel gridPanel = new JPanel(new GridBagLayout());
    gridPanel.setBorder(BorderFactory
      .createTitledBorder(DialogStrings2.strings[20]));

    // AppContext.constraints is one shared object reset by setGrid before each add. GridBagLayout
    // stores a copy on add, so later resets do not move components already placed.
    AppContext.constraints.setGrid(
      1,
      1,
      1,
      1,
      0,
      0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(1, 1, 1, 1),
      0,
      0);

    gridPanel.add(new JLabel(DialogStrings2.strings[21]), AppContext.constraints);

    AppContext.constraints.setGrid(
      2,
      1,
      1,
      1,
      0,
      0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(1, 1, 1, 1),
      0,
      0);

    gridPanel.add(widthSpinner, AppContext.constraints);

    AppContext.constraints.setGrid(
      1,
      2,
      1,
      1,
      0,
      0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(1, 1, 1, 1),
      0,
      0);

    gridPanel.add(new JLabel(DialogStrings2.strings[22]), AppContext.constraints);

    AppContext.constraints.setGrid(
      2,
      2,
      1,
      1,
      0,
      0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(1, 1, 1, 1),
      0,
      0);

    gridPanel.add(topColorButton, AppContext.constraints);

    // build highlight panel
    // ---------------------
    JPanel highlightPanel = new JPanel(new GridBagLayout());
    highlightPanel.setBorder(BorderFactory
      .createTitledBorder(DialogStrings2.strings[23]));

    AppContext.constraints.setGrid(
      1,
      1,
      1,
      1,
      0,
      0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(1, 1, 1, 1),
      0,
      0);

    highlightPanel.add(new JLabel(DialogStrings2.strings[24]), AppContext.constraints);

    AppContext.constraints.setGrid(
      2,
      1,
      1,
      1,
      0,
      0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(1, 1, 1, 1),
      0,
      0);

    highlightPanel.add(heightSpinner, AppContext.constraints);

    AppContext.constraints.setGrid(
      1,
      2,
      1,
      1,
      0,
      0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(1, 1, 1, 1),
      0,
      0);

    highlightPanel.add(new JLabel(DialogStrings2.strings[25]), AppContext.constraints);

    AppContext.constraints.setGrid(
      2,
      2,
      1,
      1,
      0,
      0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(1, 1, 1, 1),
      0,
      0);

    highlightPanel.add(leftColorButton, AppContext.constraints);

    // build background panel
    // ----------------------
    JPanel backgroundPanel = new JPanel(new GridBagLayout());
    backgroundPanel.setBorder(BorderFactory
      .createTitledBorder(DialogStrings2.strings[27]));

    AppContext.constraints.setGrid(
      1,
      1,
      1,
      1,
      0,
      0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(1, 1, 1, 1),
      0,
      0);

    backgroundPanel.add(new JLabel(DialogStrings2.strings[28]), AppContext.constraints);

    AppContext.constraints.setGrid(
      2,
      1,
      1,
      1,
      0,
      0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(1, 1, 1, 1),
      0,
      0);

    backgroundPanel.add(backgroundColorButton, AppContext.constraints);

    AppContext.constraints.setGrid(
      3,
      1,
      1,
      1,
      1,
      0,
      GridBagConstraints.CENTER,
      GridBagConstraints.HORIZONTAL,
      new Insets(1, 1, 1, 1),
      0,
      0);

    // An empty panel with horizontal fill takes the spare width, so the label and swatch stay at
    // the left.
    backgroundPanel.add(new JPanel(), AppContext.constraints);

    // build content panel
    // -------------------
    JPanel content = new JPanel(new GridBagLayout());

    AppContext.constraints.setGrid(
      1,
      1,
      1,
      1,
      0,
      0,
      GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL,
      new Insets(1, 1, 1, 1),
      0,
      0);

    content.add(gridPanel, AppContext.constraints);

    // A top inset of 20 leaves a 20-pixel gap above the highlight and background groups.
    AppContext.constraints.setGrid(
      1,
      2,
      1,
      1,
      0,
      0,
      GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL,
      new Insets(20, 1, 1, 1),
      0,
      0);

    content.add(highlightPanel, AppContext.constraints);

    AppContext.constraints.setGrid(
      1,
      3,
      1,
      1,
      0,
      0,
      GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL,
      new Insets(20, 1, 1, 1),
      0,
      0);

    content.add(backgroundPanel, AppContext.constraints);

    AppContext.constraints.setGrid(
      1,
      4,
      1,
      1,
      1,
      1,
      GridBagConstraints.CENTER,
      GridBagConstraints.BOTH,
      new Insets(1, 1, 1, 1),
      0,
      0);

    // An empty panel that fills both ways in the last row takes leftover space, so the three
    // groups stay at the top.
    content.add(new JPanel(), AppContext.constraints);

    // build labels panel
    // ------------------
    JPanel labelPanel = new JPanel(new GridBagLayout());

    AppContext.constraints.setGrid(
      1,
      1,
      1,
      1,
      0,
      0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(1, 1, 1, 1),
      0,
      0);

    labelPanel.add(new JLabel(DialogStrings2.strings[26]), AppContext.constraints);

    AppContext.constraints.setGrid(
      1,
      2,
      1,
      1,
      1,
      1,
      GridBagConstraints.CENTER,
      GridBagConstraints.BOTH,
      new Insets(1, 1, 1, 1),
      0,
      0);

    labelPanel.add(new JPanel(), AppContext.constraints);

    // The preview goes left, the controls in the middle and the label panel right, with 10 pixels
    // between them.
    contentPanel.setLayout(new BorderLayout(10, 0));
    contentPanel.add(preview, BorderLayout.WEST);
    contentPanel.add(content, BorderLayout.CENTER);
    contentPanel.add(labelPanel, BorderLayout.EAST);

    // pack sizes the dialog from preferred sizes, including the preview's fixed 200 by 200, and
    // the size is then locked.
    pack();
    setResizable(false);
    setLocationRelativeTo(owner);
  }


  /**
   * setDocument does not redraw the preview, so refresh here picks up a document set since the
   * last showing.
   */
  public final void show()
  {
    preview.refresh();
    super.show();
  }


  /**
   * Spinner values are wrapped as Integer, so the casts in saveSettings succeed. The swatch
   * backgrounds double as the stored colors that saveSettings reads back.
   */
  public final void setDocument(PageDocument document)
  {
    this.document = document;

    // initialize content
    listening = false;
    widthSpinner.setValue(new Integer(this.document.gridSpacing));
    heightSpinner.setValue(new Integer(this.document.snapDistance));
    topColorButton.setBackground(this.document.selectionColor);
    leftColorButton.setBackground(this.document.highlightColor);
    backgroundColorButton.setBackground(this.document.backgroundColor);
    listening = true;
  }


  /**
   * Writes the controls into the document once more before hiding, then returns to the parent
   * dialog when there is one.
   */
  public final void next()
  {
    // save settings
    saveSettings();

    setVisible(false);

    // show parent-dialog
    if (parent != null) parent.show();
  }


  /**
   * Copies all five controls on each call, not just the one that changed, so the document always
   * matches the whole dialog.
   */
  private void saveSettings()
  {
    // save settings
    // -------------
    document.gridSpacing = ((Integer) widthSpinner.getValue()).intValue();
    document.selectionColor = topColorButton.getBackground();
    document.snapDistance = ((Integer) heightSpinner.getValue()).intValue();
    document.highlightColor = leftColorButton.getBackground();
    document.backgroundColor = backgroundColorButton.getBackground();
  }


  /**
   * ColorConsumer
   */

  public final void accept(Color color, Object tag)
  {
    // The color and tag arguments are not read; saveSettings takes every color from the swatch
    // backgrounds instead.
    if (listening)
    {
      saveSettings();
      preview.refresh();
    }
  }


  /**
   * ChangeListener
   */

  public final void stateChanged(ChangeEvent e)
  {
    // Spinner edits arrive here. Saving before refreshing makes the preview draw the values just
    // entered.
    if (listening)
    {
      saveSettings();
      preview.refresh();
    }
  }
}
