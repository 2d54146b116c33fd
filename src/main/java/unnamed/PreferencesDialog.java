/*
 * Modal singleton dialog that shows four tab panels for one account record. openWith hands the
 * record to each panel's load or bind method and then shows the dialog, so opening should go
 * through it rather than through a plain show. The single button only hides the dialog; this class
 * has no apply step.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public final class PreferencesDialog extends JDialog implements ActionListener {

    public static PreferencesDialog getInstance() {

        if (instance == null)
            instance = new PreferencesDialog();
        return instance;
    }

    /**
     * Re-applies the current look and feel to an existing instance; nothing is done before the
     * first getInstance.
     */
    public static void updateUI() {
        if (instance != null)
            SwingUtilities.updateComponentTreeUI(instance);
    }

    /**
     * The tabbed content is wrapped by HeaderPanel.withHeader, packed, fixed in size, and centered
     * on the screen by the null location reference.
     */
    private PreferencesDialog() {

        super(AppContext.mainFrame, Labels.texts[0], true);
        tab1 = new RecordEditorPanel();
        tab2 = new ConfigPanel();
        tab3 = new ColorListEditor();
        tab4 = new SettingsPanel();
        buttons = new ButtonBar2(MessageTable.messages[9], this, true);

        JTabbedPane tabs;
        (tabs = new JTabbedPane()).addTab(Labels.texts[1], tab1);
        tabs.addTab(Labels.texts[29], tab2);
        tabs.addTab(Labels.texts[2], tab3);
        tabs.addTab(Labels.texts[16], tab4);

        JPanel panel;
        (panel = new JPanel(new BorderLayout(0, 10))).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(tabs, "Center");
        panel.add(buttons, "South");

        setContentPane(HeaderPanel.withHeader(panel));
        pack();
        setResizable(false);
        setLocationRelativeTo(null);

    }

    /**
     * All four tabs are loaded before show(), because the modal show blocks until the dialog is
     * hidden.
     */
    public final void openWith(AccountRecord acct) {

        tab1.loadRecord(acct);
        tab2.loadConfig(acct);
        tab3.setColorScheme(acct);
        tab4.bind(acct);
        show();

    }

    /**
     * Every button event just hides the dialog, which lets the blocked show in openWith return.
     */
    public final void actionPerformed(ActionEvent e) {
        setVisible(false);
    }



    private static PreferencesDialog instance;

    private RecordEditorPanel tab1;
    private ConfigPanel tab2;
    private ColorListEditor tab3;
    private SettingsPanel tab4;
    private ButtonBar2 buttons;

}
