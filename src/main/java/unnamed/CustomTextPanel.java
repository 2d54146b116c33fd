/*
 * A Swing panel that edits four texts of a PageStyle (header, footer, body and alternate body)
 * under a check box that turns the style's override on or off. load shows the style's own texts
 * when override is on and the project defaults otherwise, and disables the areas and tabs while
 * override is off. Caret events copy each area's text straight into the matching style field.
 * Ticking the box seeds the style from the defaults and reloads. load must run before any user
 * input, because both listeners dereference config.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public final class CustomTextPanel
    extends
        JPanel
    implements
        CaretListener,
        ActionListener {

    private PageStyle config;
    /**
     * Texts shown in the disabled areas while override is off, and the source copied into config
     * when the check box turns override on.
     */
    private ProjectData defaults; //if not enabled

    /**
     * Cleared by load while it sets the check box and the texts. Without it, the caret events
     * fired by setText would write the displayed defaults into config.
     */
    private boolean listening = true;

    private JCheckBox enableCheckBox = new JCheckBox(StringTable4.entries[85]);
    private JTextArea headerArea,
            footerArea,
            bodyArea,
            altBodyArea;

    private JTabbedPane tabs;

    public CustomTextPanel() {
        super(new BorderLayout(0, 10));

        enableCheckBox.addActionListener(this);

        JPanel sub1 = new JPanel(new BorderLayout(0, 5));
        headerArea = new MetaTagField();
        headerArea.addCaretListener(this);
        sub1.add(new JLabel(StringTable4.entries[86]), BorderLayout.NORTH);
        sub1.add(new JScrollPane(headerArea), BorderLayout.CENTER);

        JPanel sub2 = new JPanel(new BorderLayout(0, 5));
        footerArea = new TextFieldArea();
        footerArea.addCaretListener(this);
        sub2.add(new JLabel(StringTable4.entries[87]), BorderLayout.NORTH);
        sub2.add(new JScrollPane(footerArea), BorderLayout.CENTER);

        // Two equal rows, so each tab shows two labelled areas stacked vertically.
        JPanel topSplit = new JPanel(new GridLayout(2, 1, 0, 10));
        topSplit.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        topSplit.add(sub1);
        topSplit.add(sub2);

        JPanel sub3 = new JPanel(new BorderLayout(0, 5));
        bodyArea = new TextFieldArea();
        bodyArea.addCaretListener(this);
        sub3.add(new JLabel(StringTable4.entries[88]), BorderLayout.NORTH);
        sub3.add(new JScrollPane(bodyArea), BorderLayout.CENTER);

        JPanel sub4 = new JPanel(new BorderLayout(0, 5));
        altBodyArea = new TextFieldArea();
        altBodyArea.addCaretListener(this);
        sub4.add(new JLabel(StringTable4.entries[89]), BorderLayout.NORTH);
        sub4.add(new JScrollPane(altBodyArea), BorderLayout.CENTER);

        JPanel bottomSplit = new JPanel(new GridLayout(2, 1, 0, 10));
        bottomSplit.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        bottomSplit.add(sub3);
        bottomSplit.add(sub4);

        tabs = new JTabbedPane();
        tabs.addTab(StringTable4.entries[83], topSplit);
        tabs.addTab(StringTable4.entries[84], bottomSplit);

        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(enableCheckBox, BorderLayout.NORTH);
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * Stores both models, then refreshes the check box, the enabled states and the four texts.
     * Setting the check box programmatically does not fire actionPerformed here, and the listening
     * flag is off in any case.
     */
    public final void load(PageStyle theme, ProjectData defaults) {
        listening = false;

        this.config = theme;
        this.defaults = defaults;

        enableCheckBox.setSelected(config.overrideTexts);
        // Must follow the config assignment, since updateEnabledState reads config.overrideTexts.
        updateEnabledState();

        if (config.overrideTexts) {
            headerArea.setText(config.header);
            footerArea.setText(config.footer);
            bodyArea.setText(config.body);
            altBodyArea.setText(config.altBody);
        } else { //show project defaults
            headerArea.setText(defaults.header);
            footerArea.setText(defaults.footer);
            bodyArea.setText(defaults.body);
            altBodyArea.setText(defaults.altBody);
        }

        listening = true;
    }

    //CaretListener
    public final void caretUpdate(CaretEvent e) {
        if (listening) {
            if (e.getSource().equals(headerArea)) {
                config.header = headerArea.getText();
            } else if (e.getSource().equals(footerArea)) {
                config.footer = footerArea.getText();
            } else if (e.getSource().equals(bodyArea)) {
                config.body = bodyArea.getText();
            } else if (e.getSource().equals(altBodyArea)) {
                config.altBody = altBodyArea.getText();
            }
        }
    }

    //ActionListener
    public final void actionPerformed(ActionEvent e) {
        if (listening) {
            if (e.getSource().equals(enableCheckBox)) {
                // Turning override off leaves the style's texts untouched; the reload then only
                // shows the defaults again.
                config.overrideTexts = enableCheckBox.isSelected();
                if (config.overrideTexts) { //load defaults
                    // Turning override on copies from defaults, with the flags as given, so the
                    // now editable areas start from the project's texts.
                    config.copyFrom(defaults, false, false, true);
                }
                // Reloads through load, which suspends listening again so the resulting setText
                // calls do not echo back into config.
                load(config, defaults);
            }
        }
    }

    private void updateEnabledState() {
        // The tabs are disabled along with the areas, so neither pair of areas can be reached
        // while override is off.
        tabs.setEnabled(config.overrideTexts);
        headerArea.setEnabled(config.overrideTexts);
        footerArea.setEnabled(config.overrideTexts);
        bodyArea.setEnabled(config.overrideTexts);
        altBodyArea.setEnabled(config.overrideTexts);
    }
}
