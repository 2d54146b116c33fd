/*
 * A single non-modal options dialog built around a tab pane of project settings panels.
 * getInstance creates it once, with the main frame as owner. applySettings loads every panel from
 * a project and shows the dialog. The button bar's action hides the dialog, repaints the main view
 * and refreshes the current project. The static helpers act only when the dialog already exists,
 * so they never create it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public final class OptionsDialog3 extends JDialog implements ActionListener {

    private static OptionsDialog3 instance;
    private JTabbedPane tabPane;
    private ItemEditorPanel firstTab;
    private SkinEditorPanel secondTab;
    private StylePanel thirdTab;
    private ModelPanel fourthTab;
    private ExtraPanel fifthTab;
    private PageTextPanel sixthTab;
    private ButtonBar2 buttonBar;

    public static OptionsDialog3 getInstance() {
        if (instance == null) {
            instance = new OptionsDialog3(AppContext.mainFrame);
        }
        return instance;
    }

    public static void hideIfVisible() {
        if (instance != null && instance.isVisible()) {
            instance.setVisible(false);
        }
    }

    public static void updateUI() {
        if (instance != null) {
            SwingUtilities.updateComponentTreeUI(instance);
        }
    }

    private OptionsDialog3(Frame frame) {
        // The false argument makes the dialog non-modal, so the main window stays usable while the
        // options are open.
        super(frame, StringTable4.entries[51], false);
        firstTab = new ItemEditorPanel();
        secondTab = new SkinEditorPanel(this);
        thirdTab = new StylePanel();
        fourthTab = new ModelPanel();
        fifthTab = new ExtraPanel();
        sixthTab = new PageTextPanel();
        tabPane = new JTabbedPane();
        tabPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        tabPane.addTab(StringTable4.entries[0], wrapScroll(firstTab));
        tabPane.addTab(StringTable4.entries[1], wrapScroll(secondTab));

        // Some tabs depend on edition flags. Panels for skipped tabs are still created, and
        // applySettings still loads them.
        if (ProductInfo.isProfessionalOnly()) {
            tabPane.addTab(StringTable4.entries[69], thirdTab);
        }

        tabPane.addTab(StringTable4.entries[2], fourthTab);

        if (ProductInfo.hasGoogleFindMarker()) {
            tabPane.addTab(StringTable4.entries[75], fifthTab);
        }

        if (ProductInfo.allowsCustomColors()) {
            tabPane.addTab(StringTable4.entries[82], sixthTab);
        }

        buttonBar = new ButtonBar2(MessageTable.messages[9], this, true);
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(tabPane, BorderLayout.CENTER);
        panel.add(buttonBar, BorderLayout.SOUTH);
        this.setContentPane(HeaderPanel.withHeader(panel));
        this.pack();
        // The height is derived from the packed width before the 50 pixels are added. For example,
        // a packed width of 400 gives a size of 450 by 600.
        this.setSize(this.getWidth() + 50, (int) Math.round(this.getWidth() * 1.5));
        this.setLocationRelativeTo(frame);
        this.setResizable(false);
    }

    private static JScrollPane wrapScroll(Component component) {
        JScrollPane scroll = new JScrollPane(component);
        // Both borders are cleared so the scrolled panels sit flush inside their tabs.
        scroll.setViewportBorder(BorderFactory.createEmptyBorder());
        scroll.setBorder(BorderFactory.createEmptyBorder());
        return scroll;
    }

    /**
     * Loads all six panels, including any whose tab is not shown, and only then displays the
     * dialog through the deprecated show().
     */
    public final void applySettings(Project project) {
        firstTab.loadItem(project);
        secondTab.setSkin(project);
        thirdTab.load(project);
        fourthTab.setModel(project);
        fifthTab.load(project);
        sixthTab.loadFrom(project);
        this.show();
    }

    /**
     * Registered with the button bar in the constructor. The dialog is hidden first; the main view
     * is then repainted and the current project refreshed.
     */
    public final void actionPerformed(ActionEvent event) {
        setVisible(false);
        AppContext.mainView.repaint();
        Controller.getProject().refresh();
    }
}
