package unnamed;

/**
 * The property keys and their value kinds under the names the code uses. kind0 to kind20 name
 * the kind of a key's value, in the order ProjectLoader.readValue reads them; the named keys are
 * the valueN of NumberConstants under the name of what they hold.
 */
public interface IntConstants extends NumberConstants {

	/**
	 * Each kind is a distinct Byte built with new, so compare with equals(). Its toString gives the
	 * number, which PropertyEditorDialog uses as card name.
	 */
	final static Byte kind0 = new Byte((byte)0);
	final static Byte kind1 = new Byte((byte)1);
	final static Byte kind2 = new Byte((byte)2);
	final static Byte kind3 = new Byte((byte)3);
	final static Byte kind4 = new Byte((byte)4);
	final static Byte kind5 = new Byte((byte)5);
	final static Byte kind6 = new Byte((byte)6);
	final static Byte kind7 = new Byte((byte)7);
	final static Byte kind8 = new Byte((byte)8);
	final static Byte kind9 = new Byte((byte)9);
	final static Byte kind10 = new Byte((byte)10);
	final static Byte kind11 = new Byte((byte)11);
	final static Byte kind12 = new Byte((byte)12);
	final static Byte kind13 = new Byte((byte)13);
	final static Byte kind14 = new Byte((byte)14);
	final static Byte kind15 = new Byte((byte)15);
	final static Byte kind16 = new Byte((byte)16);
	final static Byte kind17 = new Byte((byte)17);
	final static Byte kind18 = new Byte((byte)18);
	final static Byte kind19 = new Byte((byte)19);
	final static Byte kind20 = new Byte((byte)20);

	/** ImageKey address. */
	final static Byte addressKind = kind0;
	/** String. */
	final static Byte stringKind = kind1;
	/** Integer. */
	final static Byte intKind = kind2;
	/** Byte, an index into a choice list. */
	final static Byte byteKind = kind3;
	/** ListBox. */
	final static Byte listBoxKind = kind4;
	/** ArrayList of Color. */
	final static Byte colorListKind = kind5;
	/** ArrayList of Link. */
	final static Byte linkListKind = kind6;
	/** Boolean. */
	final static Byte booleanKind = kind7;
	/** Color. */
	final static Byte colorKind = kind8;
	/** BorderStyle. */
	final static Byte borderKind = kind9;
	/** Link. */
	final static Byte linkKind = kind10;
	/** Settings (shadow). */
	final static Byte shadowKind = kind11;
	/** TextDocument. */
	final static Byte textKind = kind12;
	/** FlagState. */
	final static Byte flagStateKind = kind13;
	/** CellGrid of actions. */
	final static Byte actionsKind = kind14;
	/** Holds no value. */
	final static Byte reservedKind = kind15;
	/** SpanGrid. */
	final static Byte spanGridKind = kind16;
	/** CellPosition. */
	final static Byte cellPositionKind = kind17;
	/** Padding (Margins). */
	final static Byte paddingKind = kind18;
	/** StringPairList. */
	final static Byte pairListKind = kind19;
	/** LabeledText. */
	final static Byte labeledTextKind = kind20;

	/** Rows of these kinds open AppContext.rowMenu on a right click. */
	final static Byte contextType = colorKind;
	final static Byte alternateContextType = colorListKind;

	// keys of kind0
	final static Integer addressField = value1;
	final static Integer refAddressField = value2;
	final static Integer targetAddressField = value73;

	// keys of kind1
	final static Integer nameField = value3;
	final static Integer filePathField = value16;
	final static Integer imagePathField = value16;
	final static Integer captionField = value31;
	final static Integer buttonStateField = value57;
	final static Integer targetFrameField = value65;
	final static Integer sequenceFileField = value74;
	final static Integer memberIdField = value75;
	final static Integer imageKeyField = value81;
	final static Integer fileNameField = value84;
	final static Integer placeholderNameField = value85;
	final static Integer overlayTextField = value100;
	final static Integer fontNameField = value101;
	final static Integer headingField = value103;

	// keys of kind2
	final static Integer boundsXField = value4;
	final static Integer boundsYField = value5;
	final static Integer zOrderField = value6;
	final static Integer boundsWidthField = value7;
	final static Integer boundsHeightField = value8;
	final static Integer alignmentField = value9;
	final static Integer paddingField = value10;
	final static Integer opacityField = value19;
	final static Integer exposureField = value21;
	final static Integer leftEdgeField = value24;
	final static Integer topEdgeField = value25;
	final static Integer rightEdgeField = value26;
	final static Integer bottomEdgeField = value27;
	final static Integer fontSizeField = value29;
	final static Integer textCountField = value30;
	final static Integer fontIndexField = value32;
	final static Integer gridColumnsField = value39;
	final static Integer gridRowsField = value40;
	final static Integer gridCellsField = value41;
	final static Integer itemSpacingField = value42;
	final static Integer spacingField = value43;
	final static Integer stateIndexField = value51;
	final static Integer pageCountField = value52;
	final static Integer previousPageField = value53;
	final static Integer repeatCountField = value54;
	final static Integer durationField = value56;
	final static Integer textScrollField = value58;
	final static Integer rollIdField = value76;
	final static Integer speedField = value78;
	final static Integer stepSizeField = value88;
	final static Integer motionModeField = value89;
	final static Integer styleField = value96;

	// keys of kind3
	final static Integer pageTypeField = value11;
	final static Integer fileModeField = value17;
	final static Integer gradientModeField = value15;
	final static Integer fillModeField = value11;
	final static Integer transparencyField = value20;
	final static Integer buttonIndexField = value37;
	final static Integer paddingModeField = value63;
	final static Integer rollModeField = value64;
	final static Integer inlayModeField = value95;
	final static Integer linkStyleField = value106;
	final static Integer transitionField = value109;

	// keys of kind7
	final static Integer fitRegionField = value23;
	final static Integer lockedField = value33;
	final static Integer boldField = value34;
	final static Integer italicField = value35;
	final static Integer gridWrapField = value55;
	final static Integer showBorderField = value59;
	final static Integer showTitleField = value60;
	final static Integer resizableField = value61;
	final static Integer scrollableField = value62;
	final static Integer requiresMemberField = value66;
	final static Integer limitingField = value77;
	final static Integer overlayShadowField = value80;
	final static Integer loopField = value82;

	// keys of kind8
	final static Integer fillColorField = value12;
	final static Integer lineColorField = value13;
	final static Integer shadeColorField = value14;
	final static Integer fontColorField = value36;
	final static Integer normalColorField = value44;
	final static Integer hoverColorField = value45;
	final static Integer pressedColorField = value46;
	final static Integer disabledColorField = value47;
	final static Integer selectedColorField = value48;
	final static Integer focusColorField = value49;
	final static Integer outlineColorField = value50;
	final static Integer photoColorField = value69;
	final static Integer highlightColorField = value70;
	final static Integer textColorField = value71;

	// keys of the other kinds
	final static Integer listBoxField = value79;
	final static Integer colorListField = value22;
	final static Integer linkListField = value68;
	final static Integer borderField = value18;
	final static Integer linkField = value38;
	final static Integer shadowField = value72;
	final static Integer textField = value83;
	final static Integer flagStateField = value86;
	final static Integer actionsField = value87;
	final static Integer spanGridField = value97;
	final static Integer cellPositionField = value98;
	final static Integer marginsField = value99;
	final static Integer pairListField = value102;
	final static Integer labeledTextField = value107;

	/** The same keys under the shorter names some callers use. */
	final static Integer id = addressField;
	final static Integer key = nameField;
	final static Integer index = textField;
	final static Integer nameKey = nameField;
	final static Integer referenceKey = borderField;

	/** The keys of text elements and form fields under the names the text classes use. */
	final static Integer DOCUMENT = textField;
	final static Integer FONT_NAME = fontNameField;
	final static Integer FONT_SIZE = fontSizeField;
	final static Integer BOLD = boldField;
	final static Integer ITALIC = italicField;
	final static Integer UNDERLINE = value105;
	final static Integer TEXT_UNDERLINE = UNDERLINE;
	final static Integer COLOR = fontColorField;
	final static Integer FONT_COLOR = fontColorField;
	final static Integer TEXT_COLOR = fontColorField;
	final static Integer STYLE = linkStyleField;
	final static Integer CALL = flagStateField;
	final static Integer ALIGNMENT = value95;
	final static Integer TEXT_DIRECTION = ALIGNMENT;
	final static Integer BASELINE = value78;
	final static Integer LINE_WIDTH = value76;
	final static Integer LINE_SPACING = itemSpacingField;
	final static Integer OutputSpacing7 = LINE_SPACING;
	final static Integer OutputJustification0 = value64;
	final static Integer ROW_PADDING = paddingField;
	final static Integer TopMargin = value94;
	final static Integer LeftMargin = value108;
	final static Integer RightMargin = value52;
	final static Integer BottomMargin = value53;
	final static Integer Columns = gridColumnsField;
	final static Integer ColumnSpacing = spacingField;
	final static Integer BorderComponent = borderField;
	final static Integer Y = boundsYField;
	final static Integer ZOrder0 = zOrderField;
	final static Integer Warp7 = lockedField;
	final static Integer LeftWarp8 = leftEdgeField;
	final static Integer TopWarp8 = topEdgeField;
	final static Integer RightWarp8 = rightEdgeField;
	final static Integer BottomWarp8 = bottomEdgeField;
	final static Integer textKey = value104;
	final static Integer textColorKey = textColorField;
	final static Integer backgroundKey = fillColorField;
	final static Integer selectionBackgroundKey = highlightColorField;
	final static Integer selectionForegroundKey = photoColorField;
	final static Integer heightKey = boundsHeightField;
	final static Integer maxLengthKey = textCountField;
	final static Integer passwordKey = requiresMemberField;
	final static Integer checkedKey = overlayShadowField;

	/** The keys under the names the undo steps, links and action dialogs use. */
	final static Integer IMAGE_PATH = imagePathField;
	/** Background mode (1: colour) and colour, as a colour drop sets them. */
	final static Integer COLOR_MODE = fillModeField;
	final static Integer FILL_COLOR = fillColorField;
	final static Integer PROP_X = boundsXField;
	final static Integer PROP_Y = boundsYField;
	final static Integer ITEM_NAME = nameField;
	final static Integer TITLE = nameField;
	final static Integer nameProperty = nameField;
	final static Integer widthProperty = boundsWidthField;
	final static Integer heightProperty = boundsHeightField;
	/** A form field's address and name, its radio group, and the element shown when its check fails. */
	final static Integer ITEM_KEY = addressField;
	final static Integer ARRAY_VALUE = addressField;
	final static Integer ARRAY_LABEL = nameField;
	final static Integer GROUP_NAME = targetFrameField;
	final static Integer TARGET_KEY = targetAddressField;
	final static Integer POPUP_WIDTH = boundsWidthField;
	final static Integer POPUP_HEIGHT = boundsHeightField;

	/**
	 * The keys under the names the export (PathFilter, SitePublisher, SiteExporter) and the player
	 * use. Where the player reads the same value, the name is the player's key.
	 */
	final static Integer ID = addressField;
	final static Integer PARENT = refAddressField;
	final static Integer NAME = nameField;
	/** The name a form field sends, in place of NAME when set. */
	final static Integer FIELD_NAME = placeholderNameField;
	final static Integer HIDDEN = fitRegionField;
	final static Integer CAPTION = captionField;
	final static Integer ALT_TEXT = placeholderNameField;
	final static Integer ACTIONS = actionsField;
	/** The element a button or link shows, and the one that shows this one's linked text. */
	final static Integer LINK_TARGET = targetAddressField;
	final static Integer ALT_LINK_TARGET = value67;
	/** A button that changes its look under the mouse. */
	final static Integer MOUSE_EFFECTS = showBorderField;
	final static Integer BACKGROUND_COLOR = backgroundKey;
	/** Fill mode (0: none), transparency mode (0: by opacity), opacity 0 to 255. */
	final static Integer FILL_TYPE = fillModeField;
	final static Integer OPACITY_MODE = transparencyField;
	final static Integer OPACITY = opacityField;
	final static Integer GRADIENT_TYPE = gradientModeField;
	final static Integer GRADIENT_START = lineColorField;
	final static Integer GRADIENT_END = shadeColorField;
	final static Integer BACKGROUND_IMAGE_MODE = fileModeField;
	/** Text elements: whether the element is shown as a list. */
	final static Integer RENDER_MODE = flagStateField;
	/** Form fields. */
	final static Integer TAB_INDEX = zOrderField;
	final static Integer TEXT_VALUE = textKey;
	final static Integer MAX_LENGTH = maxLengthKey;
	final static Integer PASSWORD = passwordKey;
	final static Integer CHECK_VALUE = buttonStateField;
	final static Integer LIST_ITEMS = listBoxField;
	/** Rows shown by a text area or a list. */
	final static Integer VISIBLE_ROWS = itemSpacingField;
	/** The hidden fields of a form. */
	final static Integer HIDDEN_FIELDS = pairListField;
	/** The label a form field has in the mail the form sends. */
	final static Integer MAIL_LABEL = headingField;
	/** Whether the window a failed form check opens can be resized. */
	final static Integer RESIZABLE = resizableField;
	/** Inner frames: address, scrolling (0: auto, 1: no), code shown in place of the frame. */
	final static Integer URL = overlayTextField;
	final static Integer SCROLLING = rollModeField;
	final static Integer FRAME_CODE = labeledTextField;
	/** Set on the frame records the export makes from the page's link areas. */
	final static Integer GENERATED = limitingField;
	/** Image file and webcam. */
	final static Integer IMAGE_FILE = fileNameField;
	final static Integer WEBCAM_URL = sequenceFileField;
	final static Integer REFRESH_INTERVAL = stateIndexField;
	/** Animations: the state of a button's look (0 to 3), the slides and their timing. */
	final static Integer STATE = rollModeField;
	final static Integer SLIDE_INDEX = previousPageField;
	final static Integer SLIDE_DURATION = durationField;
	final static Integer SLIDESHOW_EFFECT = transitionField;
	final static Integer SLIDESHOW_LOOP = loopField;
	final static Integer SLIDESHOW_DURATION = speedField;
	final static Integer GRID_X = stepSizeField;
	final static Integer GRID_Y = motionModeField;
	final static Integer GRID_COLUMNS = gridColumnsField;
	final static Integer GRID_ROWS = gridRowsField;
	/** Scroll panes: the size of the content and the scroll bar colours. */
	final static Integer INNER_WIDTH = alignmentField;
	final static Integer INNER_HEIGHT = durationField;
	final static Integer SCROLLBAR_FACE = normalColorField;
	final static Integer SCROLLBAR_3DLIGHT = hoverColorField;
	final static Integer SCROLLBAR_HIGHLIGHT = pressedColorField;
	final static Integer SCROLLBAR_DARK_SHADOW = disabledColorField;
	final static Integer SCROLLBAR_SHADOW = selectedColorField;
	final static Integer SCROLLBAR_ARROW = focusColorField;
	final static Integer SCROLLBAR_TRACK = outlineColorField;
}
