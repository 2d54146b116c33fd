package unnamed;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.media.jai.PlanarImage;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

// A image preview panel contains a back button and a image pane.
public final class ImagePreviewPanel extends JPanel implements ActionListener {
  // The main components.
  private ImageView imageView;
  private JScrollPane scrollPane;
  private JButton backButton;

  // Create the image viewer and lay it out.
  public ImagePreviewPanel() {
    super(new BorderLayout());

    // Create one cohesive component and put it inside a scrollpane.
    imageView = new ImageView(false);
    // The image view sits inside a scroll pane, so images larger than the panel can be scrolled.
    scrollPane = new JScrollPane(imageView);

    // Create the toolbar components.
    backButton = new JButton(ButtonStrings2.labels[1], ResourceLoader.loadIcon("arrowback.gif"));
    backButton.addActionListener(this);
    backButton.setMargin(new Insets(0, 0, 0, 0));

    // Create the toolbar and position the scrollpane.
    JToolBar imageViewToolBar = new JToolBar();
    imageViewToolBar.setRollover(true);
    // The toolbar cannot be dragged off and stays at the top of the panel.
    imageViewToolBar.setFloatable(false);
    imageViewToolBar.add(backButton);
    add(imageViewToolBar, BorderLayout.NORTH);
    add(scrollPane, BorderLayout.CENTER);
  }

  // Set the image.
  public final void setImage( PlanarImage image ) {
    imageView.setImage(image);
    // Both the view and the scroll pane are revalidated after a new image is set, so the layout is
    // redone for it.
    imageView.revalidate();
    scrollPane.revalidate();
  }

  // The back button was pressed; navigate back.
  public final void actionPerformed( ActionEvent e ) {
    // Going back does not clear the image; it stays set until setImage is called again.
    AppContext.navigator.showThumbnails();
  }
}
