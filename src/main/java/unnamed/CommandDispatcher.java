package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the editor's commands: each command has a code, and every caller hands the object it acts
 * on together with the code. It also switches the editor's tool mode (AppDebug.mode: 0 select,
 * 1 insert, 2 pipette, 3 selector, 4 paste). The action registry extends it, so one object stands behind
 * App.actions, App.commands and their other names.
 */
public class CommandDispatcher {

	private static CommandDispatcher instance;

	/** The command of each code, set by the part of the editor that carries it out. */
	private final ActionListener[] commands = new ActionListener[32];

	public CommandDispatcher() {
		instance = this;
	}

	public static CommandDispatcher getInstance() {
		return instance;
	}

	/**
	 * Switches the editor's tool mode.
	 */
	public static void dispatch(byte newMode) {
		setMode(newMode);
	}

	public static void select(byte newMode) {
		setMode(newMode);
	}

	public static void setMode(byte newMode) {
		AppDebug.mode = newMode;
		refreshMenus();
	}

	public static byte getMode() {
		return AppDebug.mode;
	}

	/**
	 * Brings the menus up to date with the open project.
	 */
	public static void refreshMenus() {
		if (instance != null) {
			instance.updateMenus();
		}
	}

	/**
	 * Brings the menu items up to date; the registry enables its items here.
	 */
	protected void updateMenus() {
	}

	/**
	 * Sets the command that runs for the given code.
	 */
	public final void setCommand(byte code, ActionListener command) {
		commands[code] = command;
	}

	/**
	 * Runs the command of the given code on the target; the target is the event's source.
	 */
	public final void dispatch(Object target, byte code) {
		ActionListener command = commands[code];
		if (command != null) {
			command.actionPerformed(new ActionEvent(target == null ? this : target, ActionEvent.ACTION_PERFORMED, String.valueOf(code)));
		}
	}

	// the names the callers use for dispatch
	public final void execute(Object target, byte code) {
		dispatch(target, code);
	}

	public final void navigate(Object target, byte code) {
		dispatch(target, code);
	}

	public final void perform(Object target, byte code) {
		dispatch(target, code);
	}

	public final void show(Object target, byte code) {
		dispatch(target, code);
	}

	public final void activate(Object target, byte code) {
		dispatch(target, code);
	}

	public final void send(Object target, byte code) {
		dispatch(target, code);
	}

	/** True when every record is a table cell (type 23) and all of them lie in one table. */
	public static boolean isCellSelection(Record[] records) {
		for (int i = 0; i < records.length; i++) {
			if (records[i].getType() != 23 || records[i].getParent() != records[0].getParent())
				return false;
		}
		return true;
	}

	/**
	 * Opens a text editor over the document, titled with its title; OK writes the edited text back
	 * into it, cancel leaves it unchanged.
	 */
	public final void open(Document document) {
		javax.swing.JTextArea textArea = new javax.swing.JTextArea(document.getContent(), 15, 50);
		if (javax.swing.JOptionPane.showConfirmDialog(AppContext.frame, new javax.swing.JScrollPane(textArea), document.getTitle(),
				javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE) == javax.swing.JOptionPane.OK_OPTION) {
			document.setContent(textArea.getText());
		}
	}

}
