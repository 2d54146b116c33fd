package unnamed;

/**
 * The property keys and value kinds under the names the site player uses. The player reads the
 * same keys the editor writes (SiteExporter.writeRecords), so each name is the editor's key of
 * the same value.
 */
public interface Stoppable extends IntConstants {

	/** The element's own address (a Location); its type is the element class. */
	final static Integer ELEMENT_ID = addressField;
	final static Integer locationKey = ELEMENT_ID;
	final static Integer KIND = ELEMENT_ID;
	/** The address of the element that holds it. */
	final static Integer OWNER = refAddressField;
	final static Integer parentKey = OWNER;
	final static Integer CONTAINER = OWNER;
	/** The element shown by a link or by a failed form check. */
	final static Integer TARGET = targetAddressField;
	/** The element that shows this one's linked text. */
	final static Integer LINKED_OWNER = value67;
	final static Integer PREVIEW_KEY = LINKED_OWNER;

	final static Integer BOUNDS_X = boundsXField;
	final static Integer BOUNDS_Y = boundsYField;
	final static Integer BOUNDS_WIDTH = boundsWidthField;
	final static Integer BOUNDS_HEIGHT = boundsHeightField;
	final static Integer widthKey = BOUNDS_WIDTH;
	final static Integer FRAMEWIDTH = BOUNDS_WIDTH;
	final static Integer FRAMEHEIGHT = BOUNDS_HEIGHT;
	/** Width and height of the page root, for the preview's size. */
	final static Integer OWNER_INDEX = BOUNDS_WIDTH;
	final static Integer UID = BOUNDS_HEIGHT;
	final static Integer sortKey = zOrderField;
	final static Integer secondarySortKey = BOUNDS_Y;

	final static Integer alphaKey = opacityField;
	final static Integer ALPHA_KEY = alphaKey;
	final static Integer modeKey = fillModeField;
	/** The shared values of a style, from pub.dat. */
	final static Integer EXTRAS_ID = styleField;

	/** Image elements. */
	final static Integer SOURCE = fileNameField;
	/** The label of a plain button (ButtonPanel). */
	final static Integer ConnectAction = CAPTION;
	/** The state a button's label stands for (0 normal, 1 under the mouse, 2 pressed): its slot in the editor. */
	final static Integer ALIGNMENT = rollModeField;

	/** Form fields. */
	final static Integer TEXT = textKey;
	final static Integer CHECKED = checkedKey;
	final static Integer propertyKey = CHECKED;
	final static Integer CHECKED_VALUE = buttonStateField;
	final static Integer GROUP = targetFrameField;
	final static Integer CHOICES = listBoxField;
	final static Integer PARAMETERS = pairListField;
	/** The checks of a form field (an Options); no editor kind is registered for it. */
	final static Integer VALIDATION = value91;
	final static Integer LINKED_TEXT = overlayTextField;
	final static Integer maskedKey = passwordKey;
	final static Integer EDIT_COMMAND = TEXT;

	/** Text colours of input fields. */
	final static Integer FRAME = lineColorField;
	final static Integer caretColorKey = FRAME;
	final static Integer selectionColorKey = selectionBackgroundKey;
	final static Integer selectedTextColorKey = selectionForegroundKey;

	/** Slide shows. */
	final static Integer SLIDECOUNT = pageCountField;
	final static Integer SLIDEINDEX = previousPageField;
	final static Integer SELECTED = stateIndexField;
	final static Integer SLIDELOOPCOUNT = repeatCountField;
	final static Integer SLIDETIME = durationField;
	final static Integer SLIDECYCLE = loopField;

	/** Scroll panes. */
	final static Integer scrollIncrementKey = stepSizeField;
	final static Integer horizontalOffsetKey = leftEdgeField;
	final static Integer verticalOffsetKey = topEdgeField;
	final static Integer viewModeKey = rollModeField;
	final static Integer overlayKey = overlayTextField;

	/** Scroll bar colours, in ColorSchemePanel's order. */
	final static Integer BACKGROUND = normalColorField;
	final static Integer INNER_LIGHT = hoverColorField;
	final static Integer OUTER_LIGHT = pressedColorField;
	final static Integer OUTER_DARK = disabledColorField;
	final static Integer INNER_DARK = selectedColorField;
	final static Integer ARROW_COLOR = focusColorField;

	/** Keys an effect step sets whose change lays the element out itself. */
	final static Integer LAYOUT_KEY = textField;
	final static Integer SECOND_LAYOUT_KEY = listBoxField;
	/** Commands of an effect step; their kind is ACTION_TYPE. */
	final static Integer RESET_KEY = value90;
	final static Integer SELECT_UP_KEY = value92;
	final static Integer SELECT_DOWN_KEY = value93;

	/** The kind of the command keys, and of colour keys. */
	final static Byte ACTION_TYPE = reservedKind;
	final static Byte COLOR_TYPE = colorKind;
}
