/*
 * Dialog that lets the user pick a background image for a PageDocument and shows a small preview
 * of the page. setDocument must run before show, because show redraws the preview from that
 * document. The add-images button opens a file chooser and loads the chosen file synchronously
 * with a MediaTracker. On success it stores the image and file in the document and refreshes the
 * preview. next hides the dialog and shows the parent dialog again.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ImageSelectDialog extends BaseDialog implements ActionListener {

    private PreviewPanel previewPanel;
    private IconButton addImagesButton;

    public ImageSelectDialog(Frame frame, BaseDialog basedialog) {
        super(frame, true, basedialog, 10);
        previewPanel = new PreviewPanel();
        addImagesButton = new IconButton("addimages.gif", DialogStrings.strings[29], this);
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        // The shared constraints object is overwritten before each add; GridBagLayout copies
        // constraints when a component is added, so each set call applies only to the next
        // component.
        AppContext.constraints.set(1, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(1, 1, 1, 1), 0, 0);
        buttonPanel.add(addImagesButton, AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(1, 1, 1, 1), 0, 0);
        buttonPanel.add(new JPanel(), AppContext.constraints);
        JPanel labelPanel = new JPanel(new GridBagLayout());
        AppContext.constraints.set(1, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(1, 1, 1, 1), 0, 0);
        labelPanel.add(new JLabel(DialogStrings.strings[30]), AppContext.constraints);
        AppContext.constraints.set(1, 2, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(1, 1, 1, 1), 0, 0);
        labelPanel.add(new JPanel(), AppContext.constraints);
        contentPanel.setLayout(new BorderLayout(10, 0));
        contentPanel.add(previewPanel, "West");
        contentPanel.add(buttonPanel, "Center");
        contentPanel.add(labelPanel, "East");
        pack();
        setResizable(false);
        setLocationRelativeTo(frame);
    }

    public final void show() {
        previewPanel.refresh();
        super.show();
    }

    /**
     * Precondition for show and refresh, which dereference this document without a null check.
     */
    public final void setDocument(PageDocument pagedocument) {
        document = pagedocument;
    }

    @Override
    public final void next() {
        setVisible(false);
        if (parent != null)
            parent.show();
    }

    public final void actionPerformed(ActionEvent actionevent) {
        // A null file leaves everything unchanged.
        File file = FileDialogs.getInstance().chooseFile(this);
        if (file != null)
            try {
                Image image = getToolkit().getImage(file.toURL());
                MediaTracker mediatracker = new MediaTracker(this);
                mediatracker.addImage(image, 0);
                // Blocks until the image has loaded or failed. A load error, like any other
                // exception here, is only printed, and the document keeps its old image and file.
                mediatracker.waitForID(0);
                if (mediatracker.isErrorID(0))
                    throw new IOException("Cannot load image " + file);
                mediatracker.removeImage(image);
                document.backgroundImage = image;
                document.currentFile = file;
                previewPanel.refresh();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
    }

    /**
     * Fixed 200 by 200 preview with a 5-pixel margin, redrawn from the owner's document after each
     * refresh.
     */
    private final class PreviewPanel extends JComponent {

        private int border;
        private int size;
        private int top;
        private int left;
        private Dimension scaledSize;
        private Image image;
        public final ImageSelectDialog owner;

        PreviewPanel() {
            owner = ImageSelectDialog.this;
            border = 5;
            size = 200;
            top = 0;
            left = 0;
            setSize(size, size);
            scaledSize = new Dimension(1, 1);
        }

        public final Dimension getPreferredSize() {
            return getSize();
        }

        public final void refresh() {
            // The page fits in 190 pixels and is never enlarged: a 380 by 190 page gives 190/380 =
            // 0.5 and draws as 190 by 95, while a 100 by 80 page keeps factor 1. The top strip
            // height comes from gridSpacing and the left strip width from snapDistance, both
            // scaled by the same factor.
            float f = size - 2 * border;
            float f1 = Math.max(owner.document.pageSize.width, owner.document.pageSize.height);
            float f2 = 1.0F;
            if (f1 > f)
                f2 = f / f1;
            scaledSize.setSize(Math.round(owner.document.pageSize.width * f2), Math.round(owner.document.pageSize.height * f2));
            top = Math.round(owner.document.gridSpacing * f2);
            left = Math.round(owner.document.snapDistance * f2);
            // The previous scaled copy is flushed before a new one replaces it.
            if (image != null) {
                image.flush();
                image = null;
            }
            // Math.max keeps each side at least 1, since getScaledInstance rejects a zero size;
            // hint 2 is Image.SCALE_FAST.
            if (owner.document.backgroundImage != null)
                image = owner.document.backgroundImage.getScaledInstance(Math.max(1, Math.round(owner.document.backgroundImage.getWidth(null) * f2)), Math.max(1, Math.round(owner.document.backgroundImage.getHeight(null) * f2)), 2);
            repaint();
        }

        /**
         * Paints the page area, then the top strip and the left strip below it, then a black
         * outline. Last, it clips to the top strip, so the background image shows only there.
         */
        public final void paint(Graphics g) {
            g.setColor(owner.document.backgroundColor);
            g.fillRect(border, border, scaledSize.width, scaledSize.height);
            g.setColor(owner.document.selectionColor);
            g.fillRect(border, border, scaledSize.width, top);
            g.setColor(owner.document.highlightColor);
            g.fillRect(border, border + top, left, scaledSize.height - top);
            g.setColor(Color.black);
            g.drawRect(border, border, scaledSize.width - 1, scaledSize.height - 1);
            g.setClip(border, border, scaledSize.width, top);
            if (image != null)
                g.drawImage(image, border + 1, border + 1, this);
        }

    }

}
