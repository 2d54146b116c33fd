package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * One element of a page in the site player: its properties as the page file holds them (the
 * runtime counterpart of the editor's Record), the component that shows it, and its action
 * scripts, one TaskRunner per event.
 */
public final class HostWindow implements Stoppable {

	/** Event codes of the scripts: 0 page load, 1 shown, 2..10 mouse and focus, 11 enter, 12 slide shown, 13/14 checked/unchecked. */
	private static final int EVENTS = 15;

	private Hashtable values = new Hashtable();

	/** The component that shows the element; set when it is built (MouseHandler). */
	public MouseHandler component, content, canvas, cursor;
	/** Starts the element's scripts. */
	public final Scripts animator = new Scripts(), owner = animator, controller = animator;
	/** The script of each event, or null. */
	public TaskRunner[] workers = new TaskRunner[EVENTS];
	/** Whether the script of an event may run. */
	public boolean[] enabled = new boolean[EVENTS];
	/** The runner that moves the element now; others wait for it. */
	public TaskRunner runner;
	/** Hidden by a link or a form check until shown; hidden is the state a visibility step restores. */
	public boolean initiallyHidden, hidden;
	public HostWindow linkedElement;
	/** The bounds read from the page file. */
	public Rectangle defaultBounds;
	/** Text elements show their exported image instead of drawing the text. */
	public boolean previewMode = false;
	/** -2 for a GIF text image, else JPEG. */
	public byte imageType = -2;
	/** The loaded picture of an image element. */
	public Image image;

	/**
	 * Reads an element as SiteExporter.writeRecords writes it: the key count, then per key its
	 * number and value.
	 */
	public HostWindow(DataInput in) throws IOException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			Integer key = new Integer(in.readByte());
			values.put(key, readValue(in, false, key, null, null));
		}
		defaultBounds = getBounds();
		hidden = has(HIDDEN) && getBoolean(HIDDEN);
		if (has(flagStateField)) {
			FlagState fs = (FlagState) values.get(flagStateField);
			previewMode = fs.flagA;
			imageType = fs.value;
		}
	}

	/**
	 * Reads one value of the given key with the editor's reader; addresses become Locations, and
	 * key/value lists are read as StringPairTables.
	 * @param editorForm keep the editor's object as read
	 * @param record the record a text belongs to, or null
	 * @param kind the value kind, or null for the key's kind
	 */
	public static Object readValue(DataInput in, boolean editorForm, Object key, Record record, Object kind) throws IOException {
		if (kind == null) {
			kind = Globals.registry.get(key);
		}
		if (kind.equals(pairListKind)) {
			return new StringPairTable(in);
		}
		Object value = App.documentHandler.readValue(in, kind, record);
		return editorForm ? value : toPlayer(value);
	}

	private static Object toPlayer(Object value) {
		if (value instanceof ImageKey) {
			ImageKey k = (ImageKey) value;
			return new Location(k.type, k.index, k.dataId, k.subId);
		}
		return value;
	}

	/**
	 * A copy of a shared value for one element, so that changing it leaves the others alone.
	 */
	public static Object copyValue(Object value) {
		if (value instanceof Location) {
			return ((Location) value).copy();
		}
		if (value instanceof Rectangle) {
			return new Rectangle((Rectangle) value);
		}
		if (value instanceof int[]) {
			return ((int[]) value).clone();
		}
		if (value instanceof ArrayList) {
			return new ArrayList((ArrayList) value);
		}
		return value;
	}

	/**
	 * Called by the component when it is built.
	 */
	final void attach(MouseHandler c) {
		component = content = canvas = cursor = c;
	}

	// values

	public final boolean has(Object key) {
		return values.containsKey(key);
	}

	public final boolean hasKey(Object key) {
		return has(key);
	}

	public final Object get(Object key) {
		return values.get(key);
	}

	/**
	 * Stores a value and tells the component which key changed.
	 */
	public final void set(Object key, Object value) {
		values.put(key, value);
		if (component != null) {
			component.onValueChanged(key);
		}
	}

	public final String getString(Object key) {
		Object v = values.get(key);
		return v == null ? "" : v.toString();
	}

	public final int getInt(Object key) {
		Object v = values.get(key);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public final byte getByte(Object key) {
		Object v = values.get(key);
		return v instanceof Number ? ((Number) v).byteValue() : 0;
	}

	public final boolean getBoolean(Object key) {
		Object v = values.get(key);
		return v instanceof Boolean && ((Boolean) v).booleanValue();
	}

	public final Color getColor(Object key) {
		Object v = values.get(key);
		return v instanceof Color ? (Color) v : Color.black;
	}

	public final ChoiceList getChoices(Object key) {
		Object v = values.get(key);
		if (v instanceof ChoiceList) {
			return (ChoiceList) v;
		}
		ListBox box = (ListBox) v;
		Object[][] rows = box.getRows();
		String[] items = new String[box.getSize()];
		boolean[] flags = new boolean[items.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(rows[1][i]);
			flags[i] = box.isSelected(i);
		}
		ChoiceList choices = new ChoiceList(items, flags);
		values.put(key, choices);
		return choices;
	}

	public final StringPairTable getParameters(Object key) {
		return (StringPairTable) values.get(key);
	}

	/**
	 * The checks of a form field.
	 */
	public final Options getValidation(Object key) {
		return (Options) values.get(key);
	}

	public final Location getLocation(Object key) {
		Object v = values.get(key);
		return v instanceof Location ? (Location) v : new Location((byte) -1, -1, (short) -1, (short) -1);
	}

	public final Location getProperty(Object key) {
		return getLocation(key);
	}

	public final Location getSetting(Object key) {
		return getLocation(key);
	}

	public final Location lookup(Object key) {
		return getLocation(key);
	}

	public final Location getKey(Object key) {
		return getLocation(key);
	}

	public final void setInt(Object key, int value) {
		set(key, new Integer(value));
	}

	public final void setBoolean(Object key, boolean value) {
		set(key, Boolean.valueOf(value));
	}

	public final void setColor(Object key, Color value) {
		set(key, value);
	}

	public final Rectangle getBounds() {
		return new Rectangle(getInt(BOUNDS_X), getInt(BOUNDS_Y), getInt(BOUNDS_WIDTH), getInt(BOUNDS_HEIGHT));
	}

	/**
	 * Sets the bounds and places the component there.
	 */
	public final void setBounds(Rectangle r) {
		values.put(BOUNDS_X, new Integer(r.x));
		values.put(BOUNDS_Y, new Integer(r.y));
		values.put(BOUNDS_WIDTH, new Integer(r.width));
		values.put(BOUNDS_HEIGHT, new Integer(r.height));
		if (component != null) {
			component.setBounds(r);
		}
	}

	public final Font getFont() {
		String name = has(fontNameField) ? getString(fontNameField) : "Dialog";
		int style = (getBoolean(boldField) ? Font.BOLD : 0) | (getBoolean(italicField) ? Font.ITALIC : 0);
		return new Font(name, style, has(fontSizeField) ? getInt(fontSizeField) : 12);
	}

	/** Top, left, bottom and right margin; zeros when not set. */
	public final int[] getMargins() {
		Object v = values.get(marginsField);
		return v instanceof int[] ? (int[]) v : new int[4];
	}

	/**
	 * Where a check box or radio button draws its box: {y, x}, centred on the height, after the
	 * left margin.
	 */
	public final int[] getBoxPosition() {
		int[] m = getMargins();
		return new int[] {Math.max(0, (getInt(BOUNDS_HEIGHT) - 13) / 2), m[1]};
	}

	// the component

	public final void setVisible(boolean visible) {
		if (component != null) {
			component.setVisible(visible);
		}
	}

	/**
	 * A value was changed by the user: the component redraws.
	 */
	public final void notifyChanged() {
		if (component != null) {
			component.updateCacheFlags();
			component.repaint();
		}
	}

	/**
	 * A value was changed through the component (a box ticked, a view scrolled): it redraws.
	 */
	public final void fireChanged() {
		notifyChanged();
	}

	public final void refresh() {
		notifyChanged();
	}

	public final void reset() {
		if (component != null) {
			component.reset();
		}
	}

	public final void updateSize() {
		if (component != null) {
			component.setSize(getInt(BOUNDS_WIDTH), getInt(BOUNDS_HEIGHT));
		}
	}

	public final void updateLayout() {
		if (component != null) {
			component.updateLayout();
		}
	}

	/**
	 * The element got a new size: its component lays itself out again.
	 */
	public final void sizeChanged() {
		if (component != null) {
			component.updateBounds();
		}
	}

	public final void revalidateAll() {
		if (component != null) {
			component.updateBounds();
			component.validate();
		}
	}

	public final void repaintAll() {
		if (component != null) {
			component.updateCacheFlags();
			component.repaint();
		}
	}

	/**
	 * Passes a changed value of key on to the linked element that shows it.
	 */
	public final void update(Object key) {
		if (linkedElement != null && has(key) && !get(key).equals(linkedElement.get(key))) {
			linkedElement.set(key, get(key));
		}
	}

	/**
	 * The component has drawn itself with the given border: it needs no repaint when it is
	 * placed.
	 */
	public final void paintDone(Object border) {
		if (component != null) {
			component.needsRepaint = false;
		}
	}

	/**
	 * The picture of an image element has been loaded.
	 */
	public final void imageLoaded() {
		if (component != null) {
			component.updateCacheFlags();
			component.repaint();
		}
	}

	/**
	 * Draws the element's text document line by line as the editor laid out its glyphs, else its
	 * TEXT line by line in its font and colour at its margins.
	 */
	public final void paintText(Graphics g) {
		if (values.get(textField) instanceof TextDocument) {
			TextDocument doc = (TextDocument) values.get(textField);
			AppContext.renderer.applyHints(g);
			for (int k = 0; k < doc.lines.size(); k++) {
				doc.getLine(k).paint((Graphics2D) g, null, true);
			}
			return;
		}
		int[] m = getMargins();
		String text = getString(TEXT);
		g.setFont(getFont());
		g.setColor(getColor(textColorField));
		int lineHeight = g.getFontMetrics().getHeight();
		int y = m[0] + g.getFontMetrics().getAscent();
		String[] lines = text.split("\r\n|\r|\n");
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], m[1] + 1, y);
			y += lineHeight;
		}
	}

	/**
	 * Draws the caption of a check box or radio button right of its box.
	 */
	public final void paintLabel(Graphics g) {
		int[] m = getMargins();
		g.setFont(getFont());
		g.setColor(getColor(textColorField));
		int y = (getInt(BOUNDS_HEIGHT) + g.getFontMetrics().getAscent()) / 2 - 1;
		g.drawString(getString(CAPTION), m[1] + 18, y);
	}

	/**
	 * The nearest element that holds this one and is of the given class, or null.
	 */
	public final HostWindow findAncestor(SortableList elements, byte type) {
		HostWindow w = elements.findFirst(getLocation(OWNER));
		while (w != null && w.getLocation(ELEMENT_ID).type != type) {
			w = elements.findFirst(w.getLocation(OWNER));
		}
		return w;
	}

	// scripts

	/**
	 * Builds the scripts and lets the component take input for them.
	 */
	public final void initActions() {
		if (component != null) {
			new ComponentInputHandler(this).installListeners();
		}
	}

	/**
	 * Runs the load script of the page root.
	 */
	public final void runActions() {
		animator.startPhase(0);
	}

	/**
	 * The element's scripts by event.
	 */
	public final class Scripts {

		/**
		 * Turns the element's timeline (actionsField) into one runner per event.
		 */
		public final void prepare() {
			if (!has(actionsField)) {
				return;
			}
			CellGrid grid = (CellGrid) values.get(actionsField);
			for (byte b = 0; b < EVENTS; b++) {
				// The read grid has no type mask: a slot the page file holds is active.
				if (grid.getSlot(b) == null) {
					continue;
				}
				ElementNode node = grid.getSlot(b);
				TaskStep[] steps = new TaskStep[node.size()];
				for (int i = 0; i < steps.length; i++) {
					steps[i] = toStep(node.get(i), i);
				}
				TaskRunner r = new TaskRunner(b, HostWindow.this);
				r.steps = steps;
				workers[b] = r;
				enabled[b] = true;
			}
		}

		/**
		 * Starts the script of the event; the thread, or null when there is none or it runs.
		 */
		public final Thread startPhase(int code) {
			if (code < 0 || code >= EVENTS || workers[code] == null || !enabled[code]) {
				return null;
			}
			return workers[code].startThread();
		}

		public final void dispatchCode(int code) {
			startPhase(code);
		}

		public final void runCommand(int code) {
			startPhase(code);
		}

		/**
		 * A slide show shows this frame.
		 */
		public final void advance() {
			startPhase(12);
		}
	}

	private TaskStep toStep(TimelineEntry e, int order) {
		TaskStep s = new TaskStep();
		s.order = order;
		s.type = e.type;
		s.delay = e.delayMs;
		s.target = e.ref == null ? new Location((byte) -1, -1, (short) -1, (short) -1)
				: (Location) toPlayer(e.ref);
		s.jumpTarget = e.stepOffset;
		s.relative = 1;
		s.repeatCount = e.stepCount;
		s.visibility = e.mode;
		s.pageAction = e.kind;
		if (e.action != null) {
			s.action = toAction(e.action);
		}
		if (e.items != null) {
			// Item: kind is the operator (set, add, subtract), type the value's form.
			s.effects = new TypedValueHolder[e.items.size()];
			for (int i = 0; i < s.effects.length; i++) {
				Item item = (Item) e.items.get(i);
				s.effects[i] = new TypedValueHolder(item.key, item.kind, item.type, toPlayer(item.value));
			}
		}
		if (e.bounds != null) {
			s.targetBounds = new Rectangle(e.bounds);
			Placement[] rects = e.type == 1 ? e.getRects() : new Placement[0];
			int n = Math.max(1, rects.length);
			s.components = new Rectangle[n];
			s.bounds = new Rectangle[n];
			s.stepCounts = new int[n];
			s.stepDelays = new int[n];
			for (int i = 0; i < n; i++) {
				Rectangle r = rects.length > 0 ? rects[i].rect : e.bounds;
				s.components[i] = new Rectangle(r);
				s.bounds[i] = new Rectangle(r);
				// a rect's gridX is its steps from the previous stage, gridY the pause after each
				s.stepCounts[i] = Math.max(1, rects.length > 0 ? rects[i].gridX : e.stepCount);
				s.stepDelays[i] = rects.length > 0 ? rects[i].gridY : e.delayMs;
			}
		}
		return s;
	}

	/**
	 * The player's form of an editor link.
	 */
	private PageAction toAction(Link link) {
		PageAction a = new PageAction();
		a.source = this;
		switch (link.linkType) {
			case 1:
				a.type = 1;
				a.target.pageIndex = link.ref.index;
				break;
			case 3:
				a.type = 3;
				break;
			case 5:
				a.type = 5;
				break;
			case 6:
				a.type = 6;
				break;
			case 7:
				a.type = 7;
				a.linkId = link.pageId;
				break;
			default:
				a.type = 2;
				break;
		}
		a.url = link.url;
		a.recipient = link.mailTo;
		a.cc = link.mailCc;
		a.bcc = link.mailBcc;
		a.subject = link.mailSubject;
		a.body = link.mailBody;
		a.scriptUrl = link.url;
		return a;
	}
}
