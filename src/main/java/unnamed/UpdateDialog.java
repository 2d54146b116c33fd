/*
 * Shows a modal dialog with a scrollable update image and a button bar, keeping one dialog per
 * owner window in a static table. open builds the dialog for an owner on first use and shows the
 * cached one after that. Both the button bar and the window's close button go through close, which
 * clears the show-update option when the check box is ticked and only hides the dialog, so it can
 * be shown again.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** 앱 업데이트 공고 열람 창 */
public final class UpdateDialog
    extends JDialog
    implements
        ActionListener {
    /** 대화상자 인스턴스 저장 테이블 */
    private static Hashtable instances = new Hashtable();
    /** 대화상자 보이지 않게 하기 딱지 */
    private JCheckBox dontShowBox;
    /** 버튼 바 */
    private ButtonBar2 buttonBar;

    public static void open(Dialog ownerDialog) {
        // The dialog is modal, so show blocks here until close hides it.
        if (instances.containsKey(ownerDialog)) {
            ((UpdateDialog)(instances.get(ownerDialog))).show();
        }
        else {
            UpdateDialog dlg = new UpdateDialog(ownerDialog);
            instances.put(ownerDialog, dlg);
            dlg.show();
        }
    }

    public static void open(Frame ownerFrame) {
        if (instances.containsKey(ownerFrame)) {
            ((UpdateDialog)(instances.get(ownerFrame))).show();
        }
        else {
            UpdateDialog dlg = new UpdateDialog(ownerFrame);
            instances.put(ownerFrame, dlg);
            dlg.show();
        }
    }

    private UpdateDialog(Dialog owner) {
        super(owner, ProductInfo.getName() + " " + ProductInfo.getVersion(), true);
        init();
    }

    private UpdateDialog(Frame owner) {
        super(owner, ProductInfo.getName() + " " + ProductInfo.getVersion(), true);
        init();
    }

    private void init() {
        JLabel lb = new JLabel(ResourceLoader.loadIcon("update.jpg"));
        dontShowBox = new JCheckBox(ButtonStrings.strings[11]);
        // The dialog itself listens to the button bar, so any action from it closes the dialog.
        buttonBar = new ButtonBar2(ButtonStrings.strings[10], this, true);
        {
            buttonBar.extraPanel.setLayout(new BorderLayout());
            buttonBar.extraPanel.add(dontShowBox, BorderLayout.WEST);
            buttonBar.extraPanel.add(new JPanel(), BorderLayout.CENTER);
        }
        JPanel main = new JPanel(new BorderLayout(0, 10));
        {
            main.setBorder(BorderFactory.createEmptyBorder(10, 10,10, 10));
            main.add(new JScrollPane(lb, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED),
                     BorderLayout.CENTER);
            main.add(buttonBar, BorderLayout.SOUTH);
        }
        getContentPane().setLayout(new BorderLayout());
        {
            getContentPane().add(main, BorderLayout.CENTER);
        }
        pack();
        // Keeps the packed width but fixes the height at 500, leaving the scroll pane to handle a
        // taller image.
        setSize(getWidth(), 500);
        // A null argument centres the dialog on the screen.
        setLocationRelativeTo(null);
        // The default close is turned off so the window's close button runs the same close path as
        // the button bar.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent e) { UpdateDialog.closeDialog(UpdateDialog.this); } });
    }

    /** GUI 컴포넌트에서 이벤트가 들어옴 */
    public final void actionPerformed(ActionEvent e) { close(); }

    /** 닫힘 처리 */
    private void close() {
        // Ticking the box only ever turns the option off; leaving it unticked does not turn it
        // back on.
        if (dontShowBox.isSelected()) {
            App.options.showUpdateDialog = false;
        }
        // Hidden, not disposed, since the table still holds the dialog for its owner.
        setVisible(false);
    }

    /** 현재 대화상자를 닫는다 */
    public static void closeDialog(UpdateDialog d) { d.close(); }
}
