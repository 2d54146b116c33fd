package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// A scrollable panel of color swatches that are loaded from and saved
// to palette files.
public final class ColorSwatchPanel extends JPanel {
  // The swatch size (width == height).
  private int BUTTON_SIZE = 12;

  // Child components of the panel.
  private JScrollPane scroll;
  private JPanel swatchPanel;

  // The file and color list.
  private File file;
  public DefaultListModel colors;

  // The flag indicating whether the palette was changed.
  private boolean modified = false;

  // Create the swatch panel.
  public ColorSwatchPanel() {
    super(new BorderLayout());

    // Create the child components of the panel.
    swatchPanel = new JPanel(null);
    swatchPanel.setOpaque(false);
    scroll = new JScrollPane(swatchPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // One scroll unit moves the view by one swatch row.
    scroll.getVerticalScrollBar().setUnitIncrement(BUTTON_SIZE);
    scroll.getViewport().setBackground(Color.white);
    scroll.setBorder(BorderFactory.createEmptyBorder());

    // Use window blitting for scrolling.
    scroll.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);

    // Resize all swatches to fit the new window size.
    scroll.getViewport().addComponentListener(new ComponentAdapter() {
      public final void componentResized( ComponentEvent e ) {
        ColorSwatchPanel.this.layoutSwatches();
      }
    });

    // Put the scrollbar into the center.
    add(scroll, BorderLayout.CENTER);

    // Create the color palette.
    colors = new DefaultListModel();
  }

  // Start a new, empty palette in a file chosen by the user.
  public final void openPalette() {
    // Confirm the discard and ask the user for the new file.
    if (confirmDiscard()) {
      File newFile = DfpFileChooser.getInstance().chooseSaveFile(AppContext.frame);
      if (newFile != null) {
        // The palette is cleared and then saved at once, so the chosen file is written empty right
        // away.
        colors.clear();
        file = newFile;
        save();

        // Remove all old children.
        swatchPanel.removeAll();
        // layoutSwatches leaves the preferred size alone when there are no children, so it is
        // reset to zero here.
        swatchPanel.setPreferredSize(new Dimension(0, 0));
        layoutSwatches();
      }
    }
  }

  // Save the current palette to the working file.
  public final void save() {
    try {
      // Each color is written as one "red|green|blue" line, for example 255|128|0. On any failure
      // the trace is printed and modified keeps its value.
      PrintWriter writer = new PrintWriter(new FileWriter(file), false);
      for (int n = 0; n < colors.size(); n++) {
        Color c = (Color) colors.getElementAt(n);
        writer.println(new StringBuffer(String.valueOf(c.getRed())).append("|")
          .append(c.getGreen()).append("|").append(c.getBlue())
          .toString());
      }
      writer.close();
      modified = false;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Remove the given swatch from the palette.
  public final void removeSwatch( ColorSwatch swatch ) {
    // Colors compare by value, so with duplicate colors the first equal entry in the list is
    // removed.
    colors.removeElement(swatch.color);
    swatchPanel.remove(swatch);
    layoutSwatches();
    modified = true;
  }

  // Replace the palette with one from a file chosen by the user.
  public final void importPalette() {
    if (confirmDiscard()) {
      File newFile = DfpFileChooser.getInstance().chooseOpenFile(AppContext.frame);
      if (newFile != null) {
        loadFile(newFile);
      }
    }
  }

  // Load one of the presets.
  public final void loadPreset( String name ) {
    if (confirmDiscard()) {
      loadFile(new File(new File("data", "dfp"), name));
    }
  }

  // Open the given file and add loaded color items to our subcomponents.
  private void loadFile( File file ) {
    // The list and the panel are emptied before reading. A line that cannot be read is skipped.
    colors.removeAllElements();

    // The new file becomes the working file before it is read, so a later save writes to it even
    // if the load failed.
    this.file = file;
    String line;
    BufferedReader br = null;
    try {
      swatchPanel.removeAll();
      br = new BufferedReader(new FileReader(file));
      while ((line = br.readLine()) != null) {
        // Create the color button object.
        StringTokenizer stk = new StringTokenizer(line, "|");
        // Each line needs three numbers from 0 to 255 separated by "|". A line with fewer tokens,
        // non-numbers or values out of range is skipped, so a later save keeps the other lines.
        Color color;
        try {
          color = new Color(Integer.parseInt(stk.nextToken()), Integer.parseInt(stk.nextToken()),
            Integer.parseInt(stk.nextToken()));
        } catch (RuntimeException e) {
          e.printStackTrace();
          continue;
        }

        // Add the color into the list and the swatch into the tree.
        colors.addElement(color);
        swatchPanel.add(new ColorSwatch(color));
      }

      // Make sure the layout is reflected.
      br.close();
      layoutSwatches();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  // Add a new color swatch to the palette with the given color.
  public final void addColor( Color color ) {
    colors.addElement(color);
    ColorSwatch swatch = new ColorSwatch(color);
    swatchPanel.add(swatch);
    layoutSwatches();
    modified = true;
  }

  // Make sure the swatches are aligned correctly.
  private void layoutSwatches() {
    // swatchPanel has no layout manager, so every swatch is placed here with explicit bounds.
    Component[] children;
    int size;
    if ((size = (children = swatchPanel.getComponents()).length) > 0) {
      // Start in the upper left.
      int row = 0;
      int col = 0;
      // colCount is the number of whole swatches that fit across the viewport, for example 100 /
      // 12 = 8.
      int colCount = scroll.getViewport().getWidth() / BUTTON_SIZE;

      // Place the child buttons.
      for (int n = 0; n < size; n++) {
        children[n].setBounds(col * BUTTON_SIZE, row * BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE);
        col++;
        // With 8 columns, 20 swatches fill rows 0 to 2, so the preferred size is 96 by 36 pixels.
        if (col == colCount) {
          col = 0;
          row++;
        }
      }

      // Establish the layout width and height.
      swatchPanel.setPreferredSize(new Dimension(colCount * BUTTON_SIZE, (row + 1) * BUTTON_SIZE));
    }
    swatchPanel.validate();
    repaint();
  }

  // If the palette was changed, ask the user what to do and perform
  // actions as necessary.
  private boolean confirmDiscard() {
    // An unchanged palette always allows the discard.
    if (modified) {
      int answer = JOptionPane.showConfirmDialog(this, DemoMessages.messages[25], DemoMessages.titles[25],
        JOptionPane.YES_NO_CANCEL_OPTION);
      // Cancel keeps the current palette and stops the caller's action.
      if (answer == JOptionPane.CANCEL_OPTION) {
        return false;
      }

      if (answer == JOptionPane.YES_OPTION) {
        save();
        if (modified) {
          return false;
        }
      } else {
        // Answering no drops the changes by clearing the flag, so the caller can replace the
        // palette.
        modified = false;
      }
    }
    return true;
  }

  // Relayout all swatches in response to a size change.
  public static void relayout( ColorSwatchPanel panel ) {
    panel.layoutSwatches();
  }
}
