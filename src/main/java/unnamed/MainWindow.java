/*
 * Main application frame that lays out shared panels from AppMain. A toolbar sits on top, above a
 * vertical split whose upper part is a horizontal split of the left and right panels and whose
 * lower part holds the main panel and status bar. Closing the window goes through closeWindow,
 * which asks for confirmation when the state is marked modified and then hides the frame.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public final class MainWindow extends JFrame {
    
    private JSplitPane innerSplit;
    private JSplitPane outerSplit;
    
    public MainWindow() {
        super("Xpage FTP");
        // The default close does nothing, so the listener below is the only close path from the
        // title bar.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(AppMain.mainPanel, BorderLayout.CENTER);
        centerPanel.add(AppMain.statusBar, BorderLayout.SOUTH);

        innerSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, AppMain.leftPanel, AppMain.rightPanel);
        outerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, innerSplit, centerPanel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(AppMain.toolBar, "North");
        getContentPane().add(outerSplit, BorderLayout.CENTER);
        
        setIconImage(App.resources.loadImage("ftp.gif"));

        addWindowListener(
                new WindowAdapter() {
                    public final void windowClosing(WindowEvent event) {
                        closeWindow();
                    }
                }
        );
    }

    public final void closeWindow() {
        if (Actions.state.modified) {
            Actions.dialogs.confirmClose(true);
        }
        // Hides the frame whether or not a confirmation was shown.
        setVisible(false);
    }

    public final void resetLayout() {
        // Gives the upper split 80% of the height and divides it evenly between left and right,
        // before each panel resets its own layout.
        outerSplit.setDividerLocation(0.8);
        innerSplit.setDividerLocation(0.5);
        outerSplit.validate();
        innerSplit.validate();
        AppMain.leftPanel.resetLayout();
        AppMain.rightPanel.resetLayout();
    }

}
