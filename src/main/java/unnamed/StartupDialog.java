/*
 * Modal welcome dialog that shows a background image with up to three image buttons: new, last
 * opened and open. It listens to each button's mouse events. Hovering swaps the button's icon. A
 * press hides the dialog, runs the matching file action and then disposes the dialog. Before the
 * welcome dialog appears, show may first open an update dialog and an about dialog.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.UIManager;

public final class StartupDialog extends JDialog implements MouseListener {
   private HoverLabelButton newButton;
   private HoverLabelButton openButton;
   private HoverLabelButton lastButton;
   private JLabel background;
   private File lastFile;

   public StartupDialog(Frame frame) {
      super(frame, ButtonStrings.strings[22], true);
      Icon icon = ResourceLoader.loadIcon(ProductInfo.getWelcomeImageName());
      background = new JLabel(icon);
      background.setBackground(UIManager.getColor("control"));
      background.setOpaque(true);
      background.setLayout(null);
      // Each icon name joins a fixed prefix with the country from ProductInfo, and the hover
      // variant adds "_over".
      newButton = new HoverLabelButton(this, "hd_new_" + ProductInfo.getCountry() + ".gif", "hd_new_over_" + ProductInfo.getCountry() + ".gif");
      openButton = new HoverLabelButton(this, "hd_open_" + ProductInfo.getCountry() + ".gif", "hd_open_over_" + ProductInfo.getCountry() + ".gif");
      lastButton = new HoverLabelButton(this, "hd_last_" + ProductInfo.getCountry() + ".gif", "hd_last_over_" + ProductInfo.getCountry() + ".gif");
      newButton.addMouseListener(this);
      openButton.addMouseListener(this);
      lastButton.addMouseListener(this);
      short short1 = 96;
      short short2 = 96;
      // The three 96-pixel buttons are spaced evenly. i is the width left over after the three
      // buttons, divided into four equal gaps, and j centers the buttons vertically. For a 480 by
      // 200 image, i is 48 and j is 52, so the buttons start at x 48, 192 and 336.
      int i = (icon.getIconWidth() - 3 * short1) / 4;
      int j = (icon.getIconHeight() - short2) / 2;
      newButton.setBounds(i, j, short1, short2);
      lastButton.setBounds(2 * i + short1, j, short1, short2);
      openButton.setBounds(3 * i + 2 * short1, j, short1, short2);
      ArrayList arraylist;
      // The last-file button is added only when the recent-files list is non-null and not empty.
      // Its first entry becomes the file that button opens.
      if((arraylist = App.recentFiles.recentFiles) != null && arraylist.size() > 0) {
         lastFile = (File)arraylist.get(0);
         background.add(lastButton);
      }

      background.add(newButton);
      background.add(openButton);
      setContentPane(background);
      pack();
      Dimension dimension = this.getToolkit().getScreenSize();
      this.setLocation((dimension.width - this.getWidth()) / 2, (dimension.height - this.getHeight()) / 2);
      setResizable(false);
   }

   public final void show() {
      // The update dialog opens only in the special edition and only when its preference is set.
      // The about dialog follows when its own preference is set. Both are reached before
      // super.show.
      if(ProductInfo.isSpecialEdition() && App.preferences.showUpdateDialog) {
         UpdateDialog.open(this);
      }

      if(App.preferences.showAboutDialog) {
         AboutDialog aboutDialog;
         (aboutDialog = new AboutDialog(this)).show();
      }

      super.show();
   }

   public final void mouseClicked(MouseEvent mouseevent) {
   }

   public final void mouseEntered(MouseEvent mouseevent) {
      ((HoverLabelButton)mouseevent.getSource()).setHover(true);
   }

   public final void mouseExited(MouseEvent mouseevent) {
      ((HoverLabelButton)mouseevent.getSource()).setHover(false);
   }

   public final void mouseReleased(MouseEvent mouseevent) {
   }

   public final void mousePressed(MouseEvent mouseevent) {
      // The dialog is hidden before the chosen action runs and disposed once that action returns.
      // A press on any other source only closes it.
      setVisible(false);
      if(mouseevent.getSource().equals(newButton)) {
         NewAction.confirmAndCreateNew();
      } else if(mouseevent.getSource().equals(openButton)) {
         App.fileActions.open();
      } else if(mouseevent.getSource().equals(lastButton)) {
         // Reopens the remembered first recent file, with both flags false.
         App.fileActions.openProject(lastFile, false, false);
      }

      dispose();
   }
}
