/*
 * Builds one chat room as an internal frame: a message view with an optional side panel on the
 * left, and beneath it a row with a text field, four smiley buttons and a send button. Typed text
 * leaves through actionPerformed, which wraps it in a ChatMessage carrying this window's id and
 * hands it to Panels.context. Incoming lines arrive through addMessage, which appends them to the
 * view. Closing the frame reports it to Panels.context before it is hidden and disposed. Each
 * smiley button edits the text field directly through getInputField.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public final class ChatWindow extends JInternalFrame implements ActionListener, InternalFrameListener {

    public ContextMenuPanel sidePanel;
    private RoomListView chatPanel;
    private JTextField inputField;
    private JButton sendButton;
    /**
     * Set only here, from withSidebar; records whether the side panel was placed in the layout.
     */
    public boolean sidebarShown;
    /**
     * Room number copied into every ChatMessage this window sends.
     */
    public int id;

    /**
     * The frame is resizable, closable and iconifiable but not maximizable. greeting, if non-empty, is
     * shown as an opening message. withSidebar adds the side panel and widens the frame.
     */
    public ChatWindow(String title, String greeting, boolean withSidebar, int id) {
        super(title, true, true, false, true);
        sidebarShown = withSidebar;
        this.id = id;
        sidePanel = new ContextMenuPanel();
        chatPanel = new RoomListView();
        JPanel roomPanel = Panels.createPanel(new BorderLayout(5, 0));
        // The side panel is added only when withSidebar is set, which is why that frame is 400 wide
        // instead of 300.
        if (withSidebar)
            roomPanel.add(sidePanel, "West");
        roomPanel.add(chatPanel, "Center");
        inputField = new JTextField();
        inputField.addActionListener(this);
        sendButton = new JButton("Senden");
        sendButton.addActionListener(this);
        JPanel smileyPanel = Panels.createPanel(new GridLayout(1, 4, 2, 0));
        smileyPanel.add(new SmileyButton(":-)", Panels.smileyHappy));
        smileyPanel.add(new SmileyButton(":-|", Panels.smileyNeutral));
        smileyPanel.add(new SmileyButton(":-(", Panels.smileySad));
        smileyPanel.add(new SmileyButton(";-)", Panels.smileyWink));
        JPanel inputPanel = Panels.createPanel(new BorderLayout(5, 0));
        inputPanel.add(inputField, "Center");
        inputPanel.add(smileyPanel, "East");
        JPanel messagePanel = Panels.createPanel(new BorderLayout(5, 0));
        messagePanel.add(new JLabel("Nachricht:"), "West");
        messagePanel.add(inputPanel, "Center");
        messagePanel.add(sendButton, "East");
        JPanel contentPanel = new JPanel(new BorderLayout(0, 5));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        contentPanel.setBackground(Color.white);
        contentPanel.setLayout(new BorderLayout(0, 5));
        contentPanel.add(roomPanel, "Center");
        contentPanel.add(messagePanel, "South");
        setContentPane(contentPanel);
        if (withSidebar)
            setSize(400, 300);
        else
            setSize(300, 300);
        addInternalFrameListener(this);
        // The frame is shown before the greeting is appended and before it is passed to
        // ChatPanel.showFrame.
        show();
        // A null or empty greeting adds nothing. Otherwise it appears with an empty sender and type 3.
        if (greeting != null && greeting.length() > 0)
            chatPanel.addMessage("", greeting, (byte) 3);
        ChatPanel.showFrame(this);
    }

    /**
     * Turns off both ways of sending, Enter in the field and the button; the smiley buttons stay
     * enabled.
     */
    public final void disableInput() {
        inputField.setEnabled(false);
        sendButton.setEnabled(false);
    }

    /**
     * Handles both Enter in the text field and the send button, since this window listens to each.
     * Empty text is ignored. Any other text, including blanks only, is sent untrimmed with type 2
     * under the local nickname. The field is cleared before sending and then refocused.
     */
    public final void actionPerformed(ActionEvent actionevent) {
        String s = inputField.getText();
        if (s.length() > 0) {
            inputField.setText("");
            Panels.context.sendMessage(new ChatMessage(Panels.context.nickname, 2, id, s));
            inputField.requestFocus();
        }
    }

    public final void internalFrameDeactivated(InternalFrameEvent internalframeevent) {
    }

    public final void internalFrameOpened(InternalFrameEvent internalframeevent) {
    }

    public final void internalFrameDeiconified(InternalFrameEvent internalframeevent) {
    }

    public final void internalFrameActivated(InternalFrameEvent internalframeevent) {
    }

    /**
     * Reports the room to Panels.context first, while the frame is still intact, then hides and
     * disposes it; the empty handlers around this are required by InternalFrameListener.
     */
    public final void internalFrameClosing(InternalFrameEvent internalframeevent) {
        Panels.context.closeRoom(this);
        setVisible(false);
        dispose();
    }

    public final void internalFrameIconified(InternalFrameEvent internalframeevent) {
    }

    public final void internalFrameClosed(InternalFrameEvent internalframeevent) {
    }

    /**
     * Every added message pulls keyboard focus back to the input field.
     */
    public final void addMessage(String from, String text, byte type) {
        chatPanel.addMessage(from, text, type);
        inputField.requestFocus();
    }

    // Clickable smiley icon that inserts its text at the input field's caret
    final class SmileyButton extends JComponent implements MouseListener {
        private Dimension size;
        private String text;
        private Image smileyImage;
        public final ChatWindow owner;

        /**
         * Each button has a fixed 18 by 18 size, and the hand cursor (predefined cursor 12) marks
         * it as clickable.
         */
        public SmileyButton(String s, Image image) {
            owner = ChatWindow.this;
            size = new Dimension(18, 18);
            text = s;
            smileyImage = image;
            setCursor(Cursor.getPredefinedCursor(12));
            addMouseListener(this);
        }

        /**
         * Splices the smiley text in at the caret and moves the caret past it, acting on press
         * rather than on click. Example: field "hi there" with caret 2 and text ":-)" gives "hi:-)
         * there" with the caret at 5.
         */
        public final void mousePressed(MouseEvent mouseevent) {
            int i = ChatWindow.getInputField(owner).getCaretPosition();
            String s = ChatWindow.getInputField(owner).getText();
            ChatWindow.getInputField(owner).setText((new StringBuffer()).append(s.substring(0, i)).append(text).append(s.substring(i)).toString());
            ChatWindow.getInputField(owner).setCaretPosition(i + text.length());
        }

        public final void mouseReleased(MouseEvent mouseevent) {
        }

        public final void mouseClicked(MouseEvent mouseevent) {
        }

        public final void mouseExited(MouseEvent mouseevent) {
        }

        public final void mouseEntered(MouseEvent mouseevent) {
        }

        /**
         * Draws only the image, one pixel in from the top-left corner, with no background.
         */
        public final void paint(Graphics g) {
            g.drawImage(smileyImage, 1, 1, this);
        }

        public final Dimension getSize() {
            return size;
        }

        public final Dimension getPreferredSize() {
            return size;
        }
    }

    /**
     * Static accessor that SmileyButton uses to reach the private field.
     */
    public static JTextField getInputField(ChatWindow chatwindow) {
        return chatwindow.inputField;
    }
}
