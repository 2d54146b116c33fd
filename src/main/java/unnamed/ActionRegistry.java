package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The editor's actions, each created once with its label, icon and accelerator, and the menus
 * and popup groups built from them. Menu items, toolbar buttons and popups all use the same
 * instances, so they run the same command and are enabled together.
 */
public final class ActionRegistry extends CommandDispatcher {

	// file
	public final BaseAction newAction, templateAction, openAction, saveAction, saveAllAction, previewAction, publishAction, printAction,
		purchaseAction, exitAction;
	// edit
	public final BaseAction undoAction, redoAction, cutAction, copyAction, pasteAction, deleteAction, duplicateAction,
		selectAllAction, findAction, replaceAction;
	// arrange
	public final BaseAction toFrontAction, toBackAction, upAction, downAction;
	public final BaseAction topAction, leftAction, middleLeftAction, middleRightAction, rightAction, bottomAction;
	// image
	public final BaseAction cropAction, rotateAction, flipAction, scaleAction, sharpenAction, effectsAction;
	// text
	public final BaseAction fontMenu, colorMenu, styleMenu, spacingMenu, markupMenu;
	// tools and help
	public final BaseAction optionsAction, toolbarAction, serverAction, helpAction, clearAction;
	public final BaseAction commandAction, saveCommandAction, menuCommandAction, menuCommandTenAction, toolbarAction2,
		toolbarButtonAction, selectionAction, modeAction, openFileAction, pageUpAction, pageDownAction, buttonAction,
		projectAction, sendMessageAction, applyAction;
	// toggles
	public final ToggleAction gridItem, rulersItem, snapToggle, toolbarToggle, optionalPanelToggle, settingToggle, optionToggle,
		lineToggle, helpBordersToggle;
	public final ToggleAction gridToggle;
	public final BaseAction zoomLabel;
	/** The same-size buttons: equal width, equal height, equal size. */
	public final BaseAction first, second, third;

	/** The menus of the menu bar. */
	public final ActionMenu fileMenu, editMenu, viewMenu, toolsMenu, windowMenu, helpMenu;

	/** The items of the file menu whose state follows the open project. */
	public JMenuItem saveMenuItem, saveAsMenuItem;

	// the names the popup builders and tool panels use for the same actions
	public final BaseAction firstPopupAction, secondPopupAction, thirdPopupAction, fourthPopupAction, fifthPopupAction;
	public final BaseAction menuAction16, menuAction17, menuAction18, menuAction20, menuAction22, menuAction23;
	public final BaseAction openCommand, viewCommand, copyCommand, exportCommand, printCommand, propertiesCommand;
	public final BaseAction providerA, providerB, providerC, providerD, providerE;
	public final BaseAction openButton, saveButton, closeButton;
	public final BaseAction button49, button50, button51, button52, button53, button54, button55, button56, button57;
	public final BaseAction action3, action4, action8, action10, action11, action12, action16, action17, action18,
		action19, action22, action23, action24, action25, action26, action27, action35, action76;

	public ActionRegistry() {
		newAction = disabled(ProjectManagementNames.names[2], "new.gif");
		templateAction = disabled(ResourceNames.names[0], "template.gif");
		openAction = disabled(ProjectManagementNames.names[3], "open.gif");
		saveAction = disabled(Resources.names[6], "save.gif");
		saveAllAction = disabled("Alle speichern", "save.gif");
		previewAction = disabled(Resources.names[1], "preview.gif");
		publishAction = disabled(Resources.names[2], "create.gif");
		printAction = disabled(Resources.names[8], "print.gif");
		purchaseAction = disabled(Labels.names[0], "shop.gif");
		exitAction = new BaseAction("Beenden", ResourceLoader.loadIcon("close.gif"), null) {
			public void actionPerformed(ActionEvent e) {
				AppContext.mainFrame.close();
			}
		};

		undoAction = disabled(StringTable.strings[0], "empty.gif");
		redoAction = disabled(StringTable2.names[4], "empty.gif");
		copyAction = disabled(StringTable2.names[1], "copy.gif");
		pasteAction = disabled(StringTable2.names[2], "paste.gif");
		deleteAction = disabled(StringTable2.names[8], "delete.gif");
		cutAction = new BaseAction(StringTable2.names[0], ResourceLoader.loadIcon("empty.gif"), null) {
			public void actionPerformed(ActionEvent e) {
				copyAction.actionPerformed(e);
				deleteAction.actionPerformed(e);
			}
		};
		cutAction.setEnabled(copyAction.isEnabled() && deleteAction.isEnabled());
		duplicateAction = disabled("Duplizieren", "clone.gif");
		selectAllAction = disabled("Alles auswählen", "empty.gif");
		findAction = disabled(ButtonStrings.strings[3], "empty.gif");
		replaceAction = disabled("Ersetzen", "empty.gif");

		toFrontAction = disabled(ResourceTable.labels[0], "layer_front.gif");
		upAction = disabled(ResourceTable.labels[1], "layer_up.gif");
		downAction = disabled(ResourceTable.labels[2], "layer_down.gif");
		toBackAction = disabled(ResourceTable.labels[3], "layer_back.gif");
		topAction = disabled(StringTableB.entries[7], "arrow_up.gif");
		leftAction = disabled(StringTableB.entries[4], "align_left.gif");
		middleLeftAction = disabled(StringTableB.entries[5], "align_center.gif");
		middleRightAction = disabled(StringTableB.entries[8], "align_trailing.gif");
		rightAction = disabled(StringTableB.entries[6], "align_right.gif");
		bottomAction = disabled(StringTableB.entries[9], "arrow_down.gif");

		cropAction = disabled(StringTable2.names[20], "empty.gif");
		rotateAction = disabled(StringTable2.names[30], "empty.gif");
		flipAction = disabled("Spiegeln", "empty.gif");
		scaleAction = disabled("Skalieren", "empty.gif");
		sharpenAction = disabled("Schärfen", "empty.gif");
		effectsAction = disabled("Effekte", "empty.gif");

		fontMenu = disabled(FontPanelNames.names[0], "font.gif");
		colorMenu = disabled(FontPanelNames.names[2], "fontcolor.gif");
		styleMenu = disabled(Messages.strings[0], "style.gif");
		spacingMenu = disabled(FontPanelNames.names[13], "fontsize.gif");
		markupMenu = disabled(StringTable2.names[14], "html.gif");

		optionsAction = disabled(Strings.names[0], "options.gif");
		toolbarAction = disabled("Symbolleiste anpassen", "options.gif");
		serverAction = disabled(Resources.names[3], "ftp.gif");
		helpAction = disabled(ButtonStrings.strings[0], "help.gif");
		modeAction = disabled(Resources.names[0], "edit.gif");
		clearAction = disabled(ButtonStrings.strings[10], "empty.gif");
		commandAction = findAction;
		saveCommandAction = disabled(ProjectManagementNames.names[16], "save.gif");
		menuCommandAction = toFrontAction;
		menuCommandTenAction = upAction;
		toolbarAction2 = toBackAction;
		toolbarButtonAction = downAction;
		selectionAction = selectAllAction;
				openFileAction = disabled(null, null);
		pageUpAction = disabled(ButtonStrings.strings[16], "arrow_left.gif");
		pageDownAction = disabled(ButtonStrings.strings[17], "arrow_right.gif");
		buttonAction = new ButtonAction("Auswählen", ResourceLoader.loadIcon("arrow.gif"), "Auswählen");
		projectAction = disabled(ProjectManagementNames.names[0], "project.gif");
		sendMessageAction = disabled(Messages2.names[12], "empty.gif");
		applyAction = templateAction;

		gridItem = toggle(Strings.names[17], "t1x1.gif", false);
		rulersItem = toggle("Lineale", "empty.gif", true);
		snapToggle = toggle(StringTableB.entries[16], "t1x1.gif", false);
		gridToggle = gridItem;
		toolbarToggle = new ToolbarToggleAction(Permissions.names[2], ResourceLoader.loadIcon("empty.gif"), Permissions.names[2]);
		optionalPanelToggle = new VisibilityAction(Permissions.names[5], ResourceLoader.loadIcon("empty.gif"), Permissions.names[5]);
		settingToggle = disabledToggle("Symbolleiste", "empty.gif", true);
		optionToggle = disabledToggle(Permissions.names[3], "empty.gif", false);
		lineToggle = disabledToggle(StringTable2.names[5], "line.gif", false);
		helpBordersToggle = disabledToggle(ButtonStrings.strings[5], "help.gif", false);
		first = disabled(StringTableB.entries[12], "abs_width.gif");
		second = disabled(StringTableB.entries[15], "abs_height.gif");
		third = disabled(StringTableB.entries[3], "empty.gif");
		zoomLabel = disabled("Zoom", "empty.gif");

		firstPopupAction = cutAction;
		secondPopupAction = copyAction;
		thirdPopupAction = pasteAction;
		fourthPopupAction = deleteAction;
		fifthPopupAction = duplicateAction;
		menuAction16 = cutAction;
		menuAction17 = copyAction;
		menuAction18 = pasteAction;
		menuAction20 = deleteAction;
		menuAction22 = toFrontAction;
		menuAction23 = toBackAction;
		openCommand = openAction;
		viewCommand = previewAction;
		copyCommand = copyAction;
		exportCommand = publishAction;
		printCommand = printAction;
		propertiesCommand = projectAction;
		providerA = cutAction;
		providerB = copyAction;
		providerC = pasteAction;
		providerD = deleteAction;
		providerE = selectAllAction;
		openButton = openAction;
		saveButton = saveAction;
		closeButton = disabled(ProjectManagementNames.names[11], "close.gif");
		button49 = topAction;
		button50 = leftAction;
		button51 = middleLeftAction;
		button52 = middleRightAction;
		button53 = rightAction;
		button54 = bottomAction;
		button55 = toFrontAction;
		button56 = toBackAction;
		button57 = third;
		action8 = newAction;
		action3 = openAction;
		action4 = saveAction;
		action10 = saveAllAction;
		action16 = cutAction;
		action17 = copyAction;
		action18 = pasteAction;
		action19 = deleteAction;
		action22 = duplicateAction;
		action23 = selectAllAction;
		action24 = toFrontAction;
		action25 = upAction;
		action26 = downAction;
		action27 = toBackAction;
		action11 = previewAction;
		action12 = publishAction;
		action35 = helpAction;
		action76 = purchaseAction;

		fileMenu = new ActionMenu(0, new Object[] { newAction, templateAction, openAction, null, saveAction, saveAllAction, null, previewAction,
			publishAction, printAction, null, exitAction });
		editMenu = new ActionMenu(1, new Object[] { undoAction, redoAction, null, cutAction, copyAction, pasteAction, deleteAction,
			duplicateAction, null, selectAllAction, findAction, replaceAction });
		viewMenu = new ActionMenu(2, new Object[] { buttonAction, modeAction, previewAction, null, gridItem, snapToggle,
			rulersItem, lineToggle, null, pageUpAction, pageDownAction });
		toolsMenu = new ActionMenu(7, new Object[] { toFrontAction, upAction, downAction, toBackAction, null, projectAction,
			serverAction, sendMessageAction, null, toolbarAction, optionToggle, optionsAction });
		windowMenu = new ActionMenu(8, new Object[] { optionalPanelToggle, toolbarToggle, settingToggle, null, clearAction });
		helpMenu = new ActionMenu(9, new Object[] { helpAction, helpBordersToggle, null, purchaseAction });
	}

	/**
	 * The editor's menu bar.
	 */
	public final JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu file = (JMenu) fileMenu.createItem();
		saveMenuItem = file.getItem(4);
		saveAsMenuItem = file.getItem(5);
		bar.add(file);
		bar.add(editMenu.createItem());
		bar.add(viewMenu.createItem());
		bar.add(toolsMenu.createItem());
		bar.add(windowMenu.createItem());
		bar.add(helpMenu.createItem());
		return bar;
	}

	/**
	 * Enables the save items as the edition allows.
	 */
	protected final void updateMenus() {
		if (saveMenuItem != null) {
			boolean canSave = ProductInfo.allowsSaving();
			saveMenuItem.setEnabled(canSave);
			saveAsMenuItem.setEnabled(canSave);
		}
	}

	/**
	 * Adds the common editing items (undo, redo) to a popup menu.
	 */
	public final void addEditItems(JComponent menu) {
		menu.add(undoAction.createMenuItem());
		menu.add(redoAction.createMenuItem());
	}

	/**
	 * Adds the advanced tool items (the HTML code) to a popup menu; the items act on the
	 * selection, so target is not needed.
	 */
	public final void addAdvancedItems(JComponent menu, Object target) {
		if (menu instanceof JPopupMenu) {
			((JPopupMenu) menu).addSeparator();
		}
		menu.add(markupMenu.createMenuItem());
	}

	// the names the popup builders use for the two groups
	public final void addEditingItems(JComponent menu) {
		addEditItems(menu);
	}

	public final void addItems(JComponent menu) {
		addEditItems(menu);
	}

	public final void addMenuItems(JComponent menu) {
		addEditItems(menu);
	}

	public final void addTo(JComponent menu) {
		addEditItems(menu);
	}

	public final void attach(JComponent menu) {
		addEditItems(menu);
	}

	public final void addAdvancedToolItems(JComponent menu, Object target) {
		addAdvancedItems(menu, target);
	}

	public final void addToolItems(JComponent menu, Object target) {
		addAdvancedItems(menu, target);
	}

	public final void addTo(JComponent menu, Object target) {
		addAdvancedItems(menu, target);
	}

	public final void attach(JComponent menu, Object target) {
		addAdvancedItems(menu, target);
	}

	/**
	 * An item whose command is not available: shown with its label and icon, but disabled.
	 */
	private static BaseAction disabled(String label, String iconName) {
		BaseAction action = new BaseAction(label, iconName == null ? null : ResourceLoader.loadIcon(iconName), label) {
			public void actionPerformed(ActionEvent e) {
			}
		};
		action.setEnabled(false);
		return action;
	}

	private static ToggleAction disabledToggle(String label, String iconName, boolean selected) {
		ToggleAction action = toggle(label, iconName, selected);
		action.setEnabled(false);
		return action;
	}

	/**
	 * A switch of the canvas display (grid, rulers, snapping); the canvas reads its state when it
	 * paints.
	 */
	private static ToggleAction toggle(String label, String iconName, boolean selected) {
		return new ToggleAction(label, ResourceLoader.loadIcon(iconName), label, selected) {
			public void onToggle() {
				if (AppContext.mainFrame != null) {
					AppContext.mainFrame.repaint();
				}
			}
		};
	}

	/**
	 * A menu of the menu bar or a submenu of a popup: its items are the given actions, with null
	 * for a separator.
	 */
	public static final class ActionMenu extends BaseAction {

		private final Object[] items;

		ActionMenu(int nameIndex, Object[] items) {
			super(MenuResources.names[nameIndex], null, null);
			putValue(MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(MenuResources.mnemonics[nameIndex])));
			this.items = items;
		}

		/**
		 * A new menu with all items.
		 */
		public final JMenuItem createItem() {
			JMenu menu = new JMenu(this);
			for (int i = 0; i < items.length; i++) {
				if (items[i] == null) {
					menu.addSeparator();
				} else if (items[i] instanceof ToggleAction) {
					menu.add(((ToggleAction) items[i]).createCheckBoxMenuItem());
				} else {
					menu.add(((BaseAction) items[i]).createMenuItem());
				}
			}
			return menu;
		}

		public final JMenuItem createMenuItem() {
			return createItem();
		}

		public final void actionPerformed(ActionEvent e) {
		}

	}

}
