package unnamed;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Non-modal progress window with a message, a progress bar and an optional Cancel button.
 */
public final class ProgressDialog2 extends JDialog implements ActionListener
{
    private JLabel messageLabel = new JLabel();
    private JProgressBar progressBar = new JProgressBar(0, 100);
    private ButtonBar2 cancelButton;
    
    private ProgressCallback onCancel;
    
    /**
     * The close control does nothing, so only hideProgress takes the window down. The 300 by 140
     * size set here is replaced on every showProgress.
     */
    public ProgressDialog2(final Frame parent)
    {
        // call superclass constructor to make the window non-modal
        super(parent, false);
        
        // turn off text display within progress bar
        progressBar.setStringPainted(false);
        
        // add Cancel button
        cancelButton = new ButtonBar2(MessageTable.messages[8], this, true);
        
        // add components to a panel
        JPanel panel = new JPanel(new GridBagLayout());
        
        AppContext.gbc.set(1, 1, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0);
        panel.add(messageLabel, AppContext.gbc);
        
        AppContext.gbc.set(1, 2, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0);
        panel.add(progressBar, AppContext.gbc);
        
        AppContext.gbc.set(1, 3, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0);
        panel.add(cancelButton, AppContext.gbc);
        
        // assign to ContentPane
        setContentPane(panel);
        
        // set size and disable resizing
        setSize(300, 140);
        setResizable(false);
                
        // align dialog to centre of Frame parent
        setLocationRelativeTo(parent);
        
        // do nothing when the window is closed
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }
    
    /**
     * Every call must be paired with hideProgress, because the menu bar stays disabled until then.
     * The button is made clickable again because a previous cancel switched it off. The height is
     * 100 without a callback and 140 with one.
     */
    public final void showProgress(final String title, final String message, final String iconName, final boolean indeterminate, final ProgressCallback onCancel)
    {
        // store the callback that will perform the cancel operation
        this.onCancel = onCancel;
        
        // switch cancel button on, then set visible depending on presence of callback
        cancelButton.setClickable(true);
        cancelButton.setVisible(this.onCancel != null);
        
        // assign title to window
        setTitle(title);
        
        // set icon and text label
        messageLabel.setIcon(ResourceLoader.loadIcon(iconName));
        messageLabel.setText(message);
        
        // set progress bar to state determined by parameter
        progressBar.setValue(0);
        progressBar.setIndeterminate(indeterminate);
        progressBar.setString("");
        
        // disable menu while this is in progress
        AppMain.menuBar.setEnabled(false);
        
        // set size and show dialog
        setSize(300, 100 + (this.onCancel != null ? 40 : 0));
        show();
    }
    
    public final void hideProgress()
    {
        // enable menu again and hide dialog
        AppMain.menuBar.setEnabled(true);
        setVisible(false);
    }

    /**
     * The button is disabled before cancel runs, so further clicks cannot cancel again until the
     * next showProgress.
     */
    public final void actionPerformed(ActionEvent event)
    {
        if (onCancel != null)
        {
            cancelButton.setClickable(false);
            onCancel.cancel();
        }
    }
}
