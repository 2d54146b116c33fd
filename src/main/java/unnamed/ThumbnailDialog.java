/*
 * Modal, shared dialog that shows a record's child pages as square thumbnails in a scrollable
 * grid. showPages sorts the pages by value53, builds one DraggableImagePanel each and lays them
 * out. The zoom slider sets the square size and re-lays the grid, and viewport width changes
 * trigger another layout. Images load on every layout except during slider drags.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final  class ThumbnailDialog 
  extends     JDialog
  implements  AdjustmentListener,
              ChangeListener,
              NumberConstants { 

  /**
   * Created lazily by getInstance; updateUI only touches it once built.
   */
  private static ThumbnailDialog instance;
  
  private JPanel iconPanel;
  private JScrollPane scrollPane;
  private JSlider zoomSlider;
  /**
   * Width used by the last layout, so a resize that keeps the width does not re-lay the grid.
   */
  private int viewWidth = 0;

  /**
   * Side of each thumbnail square in pixels, matching the slider's start value; spacing is the gap
   * around each square.
   */
  private int thumbSize = 150;
  private int spacing   = 0;
  
  public static ThumbnailDialog getInstance() {
    if (instance == null) {
      instance = new ThumbnailDialog();
    }
    return instance;
  }
  
  /**
   * Holds the same panels as iconPanel's children, in sorted order; layout reads positions from
   * this list.
   */
  private Vector thumbnails = new Vector();

  
  private ThumbnailDialog() {
    super(AppContext.mainFrame, ServerStrings.strings[0], true);
    // No layout manager: layoutThumbnails sets each panel's bounds and the preferred size that
    // drives scrolling.
    iconPanel = new JPanel(null);
    iconPanel.setBackground(UIManager.getColor("controlShadow"));
    scrollPane = new JScrollPane(iconPanel, 
      ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
    );
    // Scrolls 56 pixels per unit until the slider first moves, then one thumbnail size per unit.
    scrollPane.getVerticalScrollBar().setUnitIncrement(56);
    scrollPane.getVerticalScrollBar().addAdjustmentListener(this);
    // Asks the viewport to scroll by copying pixels.
    scrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE); 
    // Sizes range from 24 to 500 pixels.
    zoomSlider = new JSlider(JSlider.HORIZONTAL, 24, 500, thumbSize);
    zoomSlider.addChangeListener(this);
    zoomSlider.setPreferredSize(new Dimension(
      100, 
      zoomSlider.getPreferredSize().height
    ));
    JPanel header = new JPanel(new GridBagLayout());
    AppContext.constraints.set(
      1, 1, 1, 1, 0.0, 0.0, 
      GridBagConstraints.WEST, 
      GridBagConstraints.NONE, 
      new Insets(1, 1, 1, 1), 0, 0
    );
    header.add(zoomSlider, AppContext.constraints);
    AppContext.constraints.set(
      2, 1, 1, 1, 1.0, 0.0, 
      GridBagConstraints.CENTER, 
      GridBagConstraints.HORIZONTAL, 
      new Insets(1, 1, 1, 1), 0, 0
    );
    header.add(new Panel(), AppContext.constraints);
    JPanel content = new JPanel(new BorderLayout());
    content.add(header, BorderLayout.NORTH);
    content.add(scrollPane, BorderLayout.CENTER);
    content.add(
      new JLabel(ServerStrings.strings[1]), 
      BorderLayout.SOUTH
    );
    setContentPane(HeaderPanel.withHeader(content));
    
    Rectangle rect = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    // Half the usable screen area, centred.
    setSize(rect.width / 2, rect.height / 2);
    setLocationRelativeTo(null);

    scrollPane.getViewport().addComponentListener(new ComponentAdapter() {

      public final void componentResized(ComponentEvent ce) {
        // Skips layout while there are no thumbnails or when only the height changed.
        if ((thumbnails.size() > 0) && (viewWidth != scrollPane.getViewport().getWidth()))  {
          viewWidth = scrollPane.getViewport().getWidth();
          layoutThumbnails(false);
        }
      }
    });
  } 
 
  
  public final void stateChanged(ChangeEvent event) {
    // While the slider is dragged only positions change; images load once it is released.
    thumbSize = zoomSlider.getValue();
    scrollPane.getVerticalScrollBar().setUnitIncrement(thumbSize);
    layoutThumbnails(zoomSlider.getValueIsAdjusting());
  }
  
  public final void adjustmentValueChanged(AdjustmentEvent e) {
    // Revalidates and repaints on every scroll.
    iconPanel.validate();
    iconPanel.repaint();
  }

 // Places the thumbnails in a grid as wide as the viewport; images are
 // reloaded only when the slider is not being dragged.
 private void layoutThumbnails(boolean isAdjustment) {
    int n;
    if ((n = thumbnails.size()) > 0) {
      int i = 0;
      int k = 0;
      viewWidth = scrollPane.getViewport().getWidth();
      // Columns fit the viewport, with at least one: width 620, size 150 and spacing 0 give 4
      // columns.
      int col = Math.max((viewWidth - this.spacing) / (this.thumbSize + this.spacing), 1);
      // Fewer pages than columns makes the panel just wide enough for those pages.
      int width =  (n < col) ? (n * (this.thumbSize + this.spacing) + this.spacing) : (col * (this.thumbSize + this.spacing) + this.spacing);

      // Rows round up: 10 pages in 4 columns take 3 rows, 450 pixels high at size 150.
      int height = (n < col) ? (this.thumbSize + this.spacing + this.spacing) : ((n / col + (((n % col) > 0) ? 1 : 0)) * (this.thumbSize + this.spacing) + this.spacing);
      iconPanel.setPreferredSize(new Dimension(width, height));
      for (int j = 0; j < n; j++) {
        DraggableImagePanel element = (DraggableImagePanel) thumbnails.elementAt(j);
        ((Component)element).setBounds((k * (this.thumbSize + this.spacing)) + this.spacing, (i * (this.thumbSize + this.spacing)) + this.spacing, this.thumbSize, this.thumbSize);
        if (!isAdjustment) {
          element.loadImage();
        }
        
        k++;
        if (k == col) {
          k = 0;
          i++;
        }
      }
    }  else  {
      // No thumbnails: zero preferred size, so nothing scrolls.
      iconPanel.setPreferredSize(new Dimension(0, 0));
    }
    iconPanel.validate();
    iconPanel.repaint();
    // Lets the scroll pane pick up the new preferred size and resize its scroll bars.
    scrollPane.revalidate();
  }
  
  
  public final void showPages(Record record) {
    // Clears the previous record's panels before building new ones.
    Record pages[] = record.getChildren().toArray();
    iconPanel.removeAll();
    thumbnails.clear();
    iconPanel.setPreferredSize(new Dimension(1, 1));
    
    int n = pages.length;
    // Bubble sort, ascending by value53; pages with equal values keep their child order.
    for (int i = 0; i < n - 1; i++) {
      for (int j = 0; j < n - 1 - i; j++) {
        if (pages[j + 1].getInt(value53) < pages[j].getInt(value53)) {
          Record r = pages[j];
          pages[j] = pages[j + 1];
          pages[j + 1] = r;
        }  
      }
    }
    
    for (int i = 0; i < pages.length; i++) {
        Record page = pages[i];
        // Each panel gets its page and the parent record.
        DraggableImagePanel panel = new DraggableImagePanel(page, record);
        thumbnails.add(panel);
        iconPanel.add(panel);
    }
    
    // Lays out with images loaded, then blocks in the modal dialog until it is closed.
    layoutThumbnails(false);
    setVisible(true);
  }

  public static void updateUI() {
    if (instance != null) {
      SwingUtilities.updateComponentTreeUI(instance);
    }
  }


}
