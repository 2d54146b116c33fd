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
	/** Import of a template (.XPT) and of a page archive (.XPP) into the open project (ProjectLoader). */
	public final BaseAction importTemplateAction, importAction;
	// edit
	public final BaseAction undoAction, redoAction, cutAction, copyAction, pasteAction, deleteAction, duplicateAction,
		selectAllAction, findAction, replaceAction;
	// arrange
	public final BaseAction toFrontAction, toBackAction, upAction, downAction;
	public final BaseAction topAction, leftAction, middleLeftAction, middleRightAction, rightAction, bottomAction;
	/** The window with the align and distribute panels for the selected elements. */
	public final BaseAction arrangeAction;
	/** A new page in the open project; the removal of the shown page. */
	public final BaseAction newPageAction, closePageAction;
	// image popup: the names ImagePopupMenu2 uses for cut, copy, paste, delete, to front, to back
	public final BaseAction cropAction, rotateAction, flipAction, scaleAction, sharpenAction, effectsAction;
	// text
	public final BaseAction fontMenu, colorMenu, styleMenu, spacingMenu, markupMenu;
	// tools and help
	public final BaseAction optionsAction, serverAction, helpAction, clearAction;
	/** The FTP window, the remote maintenance connection, the chat window and the feature list. */
	public final BaseAction ftpAction, connectionAction, chatAction, featuresAction;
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
		newAction = new NewAction(ProjectManagementNames.names[2], icon("new.gif"), ProjectManagementNames.names[2]);
		templateAction = new ApplyAction(ResourceNames.names[0], icon("template.gif"), ResourceNames.names[0]);
		openAction = new OpenAction(ProjectManagementNames.names[3], icon("open.gif"), ProjectManagementNames.names[3]);
		saveAction = new SaveAction(Resources.names[6], icon("save.gif"), Resources.names[6]);
		saveAllAction = new SaveAllAction("Speichern", icon("save.gif"), "Speichern");
		previewAction = new PreviewAction(Resources.names[1], icon("preview.gif"), Resources.names[1]);
		publishAction = new RefreshAction2(Resources.names[2], icon("create.gif"), Resources.names[2]);
		printAction = new BaseAction(Resources.names[8], icon("print.gif"), Resources.names[8]) {
			public void actionPerformed(ActionEvent e) {
				ShellUtils.showDialog();
			}
		};
		purchaseAction = new PurchaseAction(Labels.names[0], icon("shop.gif"), Labels.names[0]);
		importTemplateAction = new BaseAction(ResourceNames.names[6], icon("empty.gif"), ResourceNames.names[6]) {
			public void actionPerformed(ActionEvent e) {
				App.documentHandler.openChosenProject();
			}
		};
		importAction = new BaseAction(Resources.names[5], icon("empty.gif"), Resources.names[5]) {
			public void actionPerformed(ActionEvent e) {
				App.documentHandler.chooseAndImport();
			}
		};
		exitAction = new BaseAction("Beenden", ResourceLoader.loadIcon("close.gif"), null) {
			public void actionPerformed(ActionEvent e) {
				AppContext.mainFrame.close();
			}
		};

		undoAction = new UndoAction(StringTable.strings[0], icon("empty.gif"), StringTable.strings[0]);
		redoAction = new RedoAction(StringTable2.names[4], icon("empty.gif"), StringTable2.names[4]);
		copyAction = new CopyAction(StringTable2.names[1], icon("copy.gif"), StringTable2.names[1]);
		pasteAction = new PasteAction(StringTable2.names[2], icon("paste.gif"), StringTable2.names[2]);
		deleteAction = new DeleteAction2(StringTable2.names[8], icon("delete.gif"), StringTable2.names[8]);
		cutAction = new BaseAction(StringTable2.names[0], ResourceLoader.loadIcon("empty.gif"), StringTable2.names[0]) {
			public void actionPerformed(ActionEvent e) {
				copyAction.actionPerformed(e);
				deleteAction.actionPerformed(e);
			}
		};
		cutAction.setEnabled(copyAction.isEnabled() && deleteAction.isEnabled());
		duplicateAction = new DuplicateAction("Duplizieren", icon("clone.gif"), "Duplizieren");
		selectAllAction = new SelectionAction("Alles auswählen", icon("empty.gif"), "Alles auswählen");
		findAction = new CommandAction(ButtonStrings.strings[3], icon("empty.gif"), ButtonStrings.strings[3]);
		replaceAction = new ReplaceAction("Ersetzen", icon("empty.gif"), "Ersetzen");

		toFrontAction = new MenuCommandAction(ResourceTable.labels[0], icon("layer_front.gif"), ResourceTable.labels[0]);
		upAction = new MenuCommandTenAction(ResourceTable.labels[1], icon("layer_up.gif"), ResourceTable.labels[1]);
		downAction = new ToolbarButtonAction(ResourceTable.labels[2], icon("layer_down.gif"), ResourceTable.labels[2]);
		toBackAction = new ToolbarAction2(ResourceTable.labels[3], icon("layer_back.gif"), ResourceTable.labels[3]);
		topAction = align(StringTableB.entries[7], "arrow_up.gif", App.verticalAllotter, 0);
		leftAction = align(StringTableB.entries[4], "align_left.gif", App.allotter, 0);
		middleLeftAction = align(StringTableB.entries[5], "align_center.gif", App.allotter, 1);
		middleRightAction = align(StringTableB.entries[8], "align_trailing.gif", App.verticalAllotter, 1);
		rightAction = align(StringTableB.entries[6], "align_right.gif", App.allotter, 2);
		bottomAction = align(StringTableB.entries[9], "arrow_down.gif", App.verticalAllotter, 2);
		arrangeAction = new BaseAction(StringTableB.entries[0], icon("empty.gif"), StringTableB.entries[0]) {
			public void actionPerformed(ActionEvent e) {
				AllotPanel vertical = allotVertical = new AllotPanel();
				AllotPanel2 horizontal = allotHorizontal = new AllotPanel2();
				arrange();
				javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.GridLayout(0, 1));
				panel.add(new LabelGridPanel());
				panel.add(horizontal);
				panel.add(vertical);
				javax.swing.JDialog dialog = new javax.swing.JDialog(AppContext.mainFrame, StringTableB.entries[0]);
				dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
				dialog.getContentPane().add(panel);
				dialog.pack();
				dialog.setLocationRelativeTo(AppContext.mainFrame);
				dialog.setVisible(true);
			}
		};

		// the six items of the image popup (ImagePopupMenu2), the same as ImageMenu's six
		cropAction = cutAction;
		rotateAction = copyAction;
		flipAction = pasteAction;
		scaleAction = deleteAction;
		sharpenAction = toFrontAction;
		effectsAction = toBackAction;

		// the cell menu's submenus that set the font, colour, link style and line spacing
		fontMenu = new TextMenuAction(FontPanelNames.names[0], "font.gif", IntConstants.FONT_NAME);
		colorMenu = new TextMenuAction(FontPanelNames.names[2], "fontcolor.gif", IntConstants.FONT_COLOR);
		styleMenu = new TextMenuAction(Messages.strings[0], "style.gif", IntConstants.STYLE);
		spacingMenu = new TextMenuAction(FontPanelNames.names[13], "fontsize.gif", IntConstants.LINE_SPACING);
		markupMenu = disabled(StringTable2.names[14], "html.gif");

		optionsAction = new HelpAction(Strings.names[0], icon("options.gif"), Strings.names[0]);
		serverAction = new RunAction("Fernwartung zulassen", icon("ftp.gif"), "Fernwartung zulassen");
		helpAction = new HelpAction3(ButtonStrings.strings[0], icon("help.gif"), ButtonStrings.strings[0]);
		modeAction = new ModeAction(Resources.names[0], icon("edit.gif"), Resources.names[0]);
		clearAction = new ClearAction(ButtonStrings.strings[10], icon("empty.gif"), ButtonStrings.strings[10]);
		commandAction = findAction;
		saveCommandAction = new SaveCommandAction(ProjectManagementNames.names[16], icon("save.gif"), ProjectManagementNames.names[16]);
		menuCommandAction = toFrontAction;
		menuCommandTenAction = upAction;
		toolbarAction2 = toBackAction;
		toolbarButtonAction = downAction;
		selectionAction = selectAllAction;
		openFileAction = new OpenFileAction();
		pageUpAction = new PageUpAction(ButtonStrings.strings[16], icon("arrow_left.gif"), ButtonStrings.strings[16]);
		pageDownAction = new PageDownAction(ButtonStrings.strings[17], icon("arrow_right.gif"), ButtonStrings.strings[17]);
		newPageAction = new BaseAction("Neue Seite", icon("new.gif"), "Neue Seite") {
			public void actionPerformed(ActionEvent e) {
				Controller.getProject().newPage();
			}
		};
		closePageAction = new BaseAction(Messages3.names[4], icon("close.gif"), Messages3.names[4]) {
			public void actionPerformed(ActionEvent e) {
				Project project = Controller.getProject();
				// the only page of the project stays
				if (project.currentPage != null && project.countPages() > 1) {
					project.closePage(project.currentPage, true);
				}
			}
		};
		buttonAction = new ButtonAction("Auswählen", ResourceLoader.loadIcon("arrow.gif"), "Auswählen");
		projectAction = new ProjectAction(ProjectManagementNames.names[0], icon("project.gif"), ProjectManagementNames.names[0]);
		sendMessageAction = new SendMessageAction(Messages2.names[12], icon("empty.gif"), Messages2.names[12]);
		applyAction = templateAction;

		gridItem = toggle(Strings.names[17], "t1x1.gif", false);
		rulersItem = new LineAction("Lineale", icon("line.gif"), "Lineale");
		snapToggle = toggle(StringTableB.entries[16], "t1x1.gif", false);
		gridToggle = gridItem;
		toolbarToggle = new ToolbarToggleAction(Permissions.names[2], ResourceLoader.loadIcon("empty.gif"), Permissions.names[2]);
		optionalPanelToggle = new VisibilityAction(Permissions.names[5], ResourceLoader.loadIcon("empty.gif"), Permissions.names[5]);
		settingToggle = new SettingToggleAction("Symbolleiste", icon("empty.gif"), "Symbolleiste");
		optionToggle = new ToggleMenuItem(Permissions.names[3], icon("empty.gif"), Permissions.names[3]);
		lineToggle = rulersItem;
		helpBordersToggle = new HelpAction2(ButtonStrings.strings[5], icon("help.gif"), ButtonStrings.strings[5]);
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
		closeButton = new BaseAction(ProjectManagementNames.names[11], icon("close.gif"), ProjectManagementNames.names[11]) {
			public void actionPerformed(ActionEvent e) {
				if (Controller.getProject() != null) Controller.getProject().closeProject(true, true);
			}
		};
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

		ftpAction = new BaseAction("FTP", icon("ftp.gif"), "FTP") {
			public void actionPerformed(ActionEvent e) {
				AppMain.showWindow();
			}
		};
		connectionAction = new BaseAction(MessageStrings.strings[0], icon("empty.gif"), MessageStrings.strings[0]) {
			public void actionPerformed(ActionEvent e) {
				ConnectionDialog.open(AppContext.mainFrame);
			}
		};
		chatAction = new BaseAction(Messages2.names[11], icon("empty.gif"), Messages2.names[11]) {
			public void actionPerformed(ActionEvent e) {
				ChatPanel.open();
			}
		};
		featuresAction = new BaseAction(MenuResources.names[10], icon("empty.gif"), MenuResources.names[10]) {
			public void actionPerformed(ActionEvent e) {
				FeaturesDialog.showDialog(AppContext.mainFrame);
			}
		};

		fileMenu = new ActionMenu(0, new Object[] { newAction, templateAction, openAction, null, saveAction, saveAllAction, null, importTemplateAction,
			importAction, null, previewAction, publishAction, printAction, null, exitAction });
		editMenu = new ActionMenu(1, new Object[] { undoAction, redoAction, null, cutAction, copyAction, pasteAction, deleteAction,
			duplicateAction, null, selectAllAction, findAction, replaceAction });
		viewMenu = new ActionMenu(2, new Object[] { buttonAction, modeAction, previewAction, null, gridItem, snapToggle,
			rulersItem, null, pageUpAction, pageDownAction, null, newPageAction, closePageAction });
		toolsMenu = new ActionMenu(7, new Object[] { toFrontAction, upAction, downAction, toBackAction, arrangeAction, null, projectAction,
			serverAction, ftpAction, sendMessageAction, null, optionToggle, optionsAction });
		windowMenu = new ActionMenu(8, new Object[] { optionalPanelToggle, toolbarToggle, settingToggle, null, closeButton });
		helpMenu = new ActionMenu(9, new Object[] { helpAction, helpBordersToggle, featuresAction, null, chatAction, connectionAction, null,
			purchaseAction });
		registerCommands();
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
		updateMenus();
		return bar;
	}

	/**
	 * Enables the items that act on the open project while one is open: undo and redo as far as there
	 * is something to undo or redo, the save items as the edition allows.
	 */
	protected final void updateMenus() {
		Project project = Controller.getProject();
		BaseAction[] onProject = { saveAction, saveAllAction, previewAction, printAction, newPageAction, closePageAction, projectAction,
			pasteAction, importAction, importTemplateAction, publishAction, purchaseAction };
		for (int i = 0; i < onProject.length; i++) onProject[i].setEnabled(project != null);
		undoAction.setEnabled(project != null && project.undoManager.canUndo());
		redoAction.setEnabled(project != null && project.undoManager.canRedo());
		if (saveMenuItem != null) {
			boolean canSave = project != null && ProductInfo.allowsSaving();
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
	 * Sets the commands of the dispatcher codes the actions and the canvas send.
	 */
	private void registerCommands() {
		byte[] codes = { 3, 4, 6, 8, 10, 12, 14, 17, 18 };
		for (int i = 0; i < codes.length; i++) {
			setCommand(codes[i], new Command(codes[i]));
		}
	}

	/**
	 * Runs the command of code on target (the event's source).
	 */
	private void run(byte code, Object target) {
		switch (code) {
		case 3:
			// the mode action: selector mode
			setMode((byte) 3);
			break;
		case 4:
			// send a message: the chat window
			ChatPanel.open();
			break;
		case 14:
			ObjectUpdater.apply(recordOf(target), true);
			break;
		case 10:
			ObjectUpdater.toggle(recordOf(target), true);
			break;
		case 18:
			ObjectUpdater.reset(recordOf(target), true);
			break;
		case 6:
			ObjectUpdater.clear(recordOf(target), true);
			break;
		case 8:
			// the project's settings
			OptionsDialog3.getInstance().applySettings(Controller.getProject());
			break;
		case 12:
			HelpFrame.getInstance().showWindow();
			break;
		case 17:
			selectAll((EditorController) target);
			break;
		}
	}

	/** The record of a component or the record itself; null for anything else. */
	private static Record recordOf(Object target) {
		if (target instanceof BaseComponent) {
			return ((BaseComponent) target).record;
		}
		return target instanceof Record ? (Record) target : null;
	}

	/**
	 * Selects every element of the open page.
	 */
	private static void selectAll(EditorController selection) {
		Project project = Controller.getProject();
		if (project == null || project.currentPage == null) {
			return;
		}
		java.awt.Component[] c = project.currentPage.pageComponent.getComponents();
		for (int i = 0; i < c.length; i++) {
			if (c[i] instanceof BaseComponent && ((BaseComponent) c[i]).record != null) {
				selection.select(c[i], true, false);
			}
		}
		selection.repaintAll();
	}

	/** The command of one code. */
	private final class Command implements java.awt.event.ActionListener {

		private final byte code;

		Command(byte code) {
			this.code = code;
		}

		public void actionPerformed(ActionEvent e) {
			run(code, e.getSource());
		}

	}

	/**
	 * Inserts a new element of the given kind into target, at its top left corner with the size
	 * a click of the insert tool gives; with done the editor goes back to select mode.
	 */
	public final void apply(BaseComponent target, byte kind, boolean done) {
		if (target.record.allows(kind)) {
			Controller.getProject().addElement(kind, target, new java.awt.Rectangle(), AppContext.fileOpener == null ? null : AppContext.fileOpener.currentImage);
		}
		if (done) {
			setMode((byte) 0);
		}
	}

	/**
	 * Deletes the selected elements (the Del key) as one undo step for each parent, the lowest in
	 * the stacking order first, so that the others keep their index for the undo.
	 */
	public final void delete() {
		EditorController selection = Controller.instance;
		RecordList tops = new RecordList(Math.max(1, selection.selectedItems.size));
		for (int i = 0; i < selection.selectedItems.size; i++) {
			// the page itself stays
			if (selection.selectedItems.get(i).record.getType() != 0) {
				tops.add(selection.selectedItems.get(i).record);
			}
		}
		tops.sortByIndex();
		java.util.Map<java.awt.Container, ObjectListEdit> steps = new java.util.LinkedHashMap<java.awt.Container, ObjectListEdit>();
		for (int i = tops.size - 1; i >= 0; i--) {
			BaseComponent c = tops.get(i).component;
			if (!steps.containsKey(c.getParent())) {
				steps.put(c.getParent(), new ComponentUndoEdit((BaseComponent) c.getParent()));
			}
			selection.removeComponent(c, steps.get(c.getParent()), true);
		}
		for (ObjectListEdit step : steps.values()) {
			Controller.getProject().undoManager.addEdit(step);
		}
	}

	/** Distributes the elements from top to bottom with equal gaps (AllotPanel). */
	public final void divide(Record[] records) {
		vertical.divide(records);
	}

	/** Puts the elements one below the other, gap pixels apart (AllotPanel). */
	public final void absolute(Record[] records, int gap) {
		vertical.absolute(records, gap);
	}

	private final ElementDistributor vertical = new ElementDistributor(false);

	/** The distribute panels of the arrange dialog last opened. */
	private AllotPanel allotVertical;
	private AllotPanel2 allotHorizontal;

	/** Hands the selection as it is now to the distribute panels of the arrange dialog. */
	public final void arrange() {
		if (allotVertical != null) {
			allotVertical.updateState(selectedRecords(), true, false);
			allotHorizontal.setSelection(selectedRecords(), true, false);
		}
	}

	/** The records of the selected elements, without the page. */
	private static Record[] selectedRecords() {
		ComponentList items = Controller.instance.selectedItems;
		RecordList list = new RecordList(Math.max(1, items.size));
		for (int i = 0; i < items.size; i++) {
			if (items.get(i).record != null && items.get(i).record.getType() != 0) {
				list.add(items.get(i).record);
			}
		}
		Record[] r = new Record[list.size];
		for (int i = 0; i < r.length; i++) {
			r[i] = list.get(i);
		}
		return r;
	}

	/** An align button: the selected elements along the distributor's axis (where as in ElementDistributor.align). */
	private static BaseAction align(String label, String iconName, final ElementDistributor axis, final int where) {
		return new BaseAction(label, ResourceLoader.loadIcon(iconName), label) {
			public void actionPerformed(ActionEvent e) {
				axis.align(selectedRecords(), where);
			}
		};
	}

	/**
	 * Puts the element back at its former place in the stacking order of its siblings (the undo of
	 * a to-front, up, down or to-back step).
	 */
	public final void restore(Record r, int index) {
		BaseComponent c = r == null ? null : r.component;
		if (c == null || !(c.getParent() instanceof BaseComponent)) {
			return;
		}
		ObjectUpdater.stackAt((BaseComponent) c.getParent(), c, index);
	}

	private static Icon icon(String name) {
		return ResourceLoader.loadIcon(name);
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

	/**
	 * A switch of the canvas display (grid, rulers, snapping); the canvas reads its state when it
	 * paints, the elements' frames follow the grid at once.
	 */
	private static ToggleAction toggle(String label, String iconName, boolean selected) {
		return new ToggleAction(label, ResourceLoader.loadIcon(iconName), label, selected) {
			public void onToggle() {
				Project project = Controller.getProject();
				RecordList shown = project != null && project.currentPage != null ? project.currentPage.getRecordsFlat() : new RecordList(0);
				for (int i = 0; i < shown.size; i++) {
					// a button's state slot has no sizer
					if (shown.get(i).component.sizer != null) {
						shown.get(i).component.sizer.updateHandleVisibility(false);
					}
				}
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

	/**
	 * Shows the text of a document rendered as an image, with its image settings (ImagePopupMenu).
	 */
	public final void showImages(TextDocument doc) {
	PreviewDialog.getInstance().showFor(doc.owner.getFlagState(IntConstants.RENDER_MODE));
	}

}
