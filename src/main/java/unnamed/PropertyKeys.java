package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Names the property keys (value1 to value109) and the kind of each key's value. The kinds are the
 * ones AppletPanel puts in its registry; names come from the "prop" texts (StringTable6). It also
 * knows which keys each element kind (the type of a record's address) carries.
 */
public final class PropertyKeys implements IntConstants {

	/** Kind per key number; key 91 is unused. */
	private final Object[] kinds = new Object[110];
	/** Index into StringTable6.labels per key number. */
	private final int[] labelIndex = new int[110];
	/** Keys per element kind. */
	private final ArrayList[] typeKeys = new ArrayList[25];
	private final Vector keys = new Vector(108);
	/** The key objects by number, so that a key read from a file is the constant itself. */
	private static final Integer[] values = {null,
			value1, value2, value3, value4, value5, value6, value7, value8, value9, value10, value11, 
			value12, value13, value14, value15, value16, value17, value18, value19, value20, value21, 
			value22, value23, value24, value25, value26, value27, value28, value29, value30, value31, 
			value32, value33, value34, value35, value36, value37, value38, value39, value40, value41, 
			value42, value43, value44, value45, value46, value47, value48, value49, value50, value51, 
			value52, value53, value54, value55, value56, value57, value58, value59, value60, value61, 
			value62, value63, value64, value65, value66, value67, value68, value69, value70, value71, 
			value72, value73, value74, value75, value76, value77, value78, value79, value80, value81, 
			value82, value83, value84, value85, value86, value87, value88, value89, value90, value91, 
			value92, value93, value94, value95, value96, value97, value98, value99, value100, value101, 
			value102, value103, value104, value105, value106, value107, value108, value109};

	public PropertyKeys() {
		put(kind0, new int[] {1, 2, 67, 73});
		put(kind1, new int[] {3, 16, 31, 57, 65, 74, 75, 81, 84, 85, 100, 101, 103, 104});
		put(kind2, new int[] {4, 5, 6, 7, 8, 9, 10, 19, 21, 24, 25, 26, 27, 29, 30, 32, 39, 40, 41, 42, 43,
				51, 52, 53, 54, 56, 58, 76, 78, 88, 89, 94, 96, 108});
		put(kind3, new int[] {11, 15, 17, 20, 28, 37, 63, 64, 95, 106, 109});
		put(kind4, new int[] {79});
		put(kind5, new int[] {22});
		put(kind6, new int[] {68});
		put(kind7, new int[] {23, 33, 34, 35, 55, 59, 60, 61, 62, 66, 77, 80, 82, 105});
		put(kind8, new int[] {12, 13, 14, 36, 44, 45, 46, 47, 48, 49, 50, 69, 70, 71});
		put(kind9, new int[] {18});
		put(kind10, new int[] {38});
		put(kind11, new int[] {72});
		put(kind12, new int[] {83});
		put(kind13, new int[] {86});
		put(kind14, new int[] {87});
		put(kind15, new int[] {90, 92, 93});
		put(kind16, new int[] {97});
		put(kind17, new int[] {98});
		put(kind18, new int[] {99});
		put(kind19, new int[] {102});
		put(kind20, new int[] {107});
		for (int n = 1; n <= 109; n++)
			if (kinds[n] != null)
				keys.add(getKey(n));

		// key number, label index
		int[] labels = {1, 53, 2, 43, 3, 0, 4, 1, 5, 2, 6, 32, 7, 4, 8, 5, 9, 37, 10, 27, 11, 3, 12, 6,
				13, 24, 14, 9, 15, 26, 16, 19, 17, 23, 18, 8, 19, 22, 20, 25, 21, 60, 22, 20, 23, 74,
				24, 68, 25, 69, 26, 70, 27, 71, 28, 21, 29, 15, 30, 38, 31, 30, 32, 14, 33, 12, 34, 61,
				35, 62, 36, 65, 37, 35, 38, 17, 39, 40, 40, 39, 41, 94, 42, 29, 43, 28, 44, 46, 45, 47,
				46, 48, 47, 49, 48, 50, 49, 51, 50, 52, 51, 79, 52, 78, 53, 80, 54, 75, 55, 72, 56, 90,
				57, 35, 58, 72, 59, 8, 60, 95, 61, 87, 62, 73, 63, 91, 64, 81, 65, 18, 66, 45, 67, 17,
				68, 34, 69, 7, 70, 6, 71, 67, 72, 64, 73, 18, 74, 54, 75, 99, 76, 99, 77, 59, 78, 77,
				79, 42, 80, 44, 81, 98, 82, 84, 83, 13, 84, 54, 85, 36, 86, 82, 87, 33, 88, 78, 89, 81,
				90, 100, 92, 100, 93, 100, 94, 66, 95, 86, 96, 97, 97, 93, 98, 94, 99, 91, 100, 31,
				101, 14, 102, 89, 103, 95, 104, 36, 105, 11, 106, 63, 107, 100, 108, 35, 109, 77};
		for (int i = 0; i < labels.length; i += 2)
			labelIndex[labels[i]] = labels[i + 1];

		int[] common = {1, 2, 3, 4, 5, 6, 7, 8, 19, 20, 33, 24, 25, 26, 27, 87, 96};
		int[] style = {12, 13, 14, 17, 28, 18, 15, 16};
		int[] padding = {10, 63, 43};
		int[] colors = {44, 45, 46, 47, 48, 49, 50};
		int[] font = {101, 34, 35, 29, 36};
		int[] photo = {69, 70, 71, 81, 21, 72};
		// the keys TextPanel, TextDocument and TextLayoutEngine read: alignment, underline, link
		// style, baseline, line width, margins, columns, vertical alignment, spacing, direction
		int[] text = {95, 105, 106, 78, 76, 94, 108, 52, 53, 39, 43, 64, 42, 10, 37, 86, 83, 58};
		for (int t = 0; t < typeKeys.length; t++)
			addKeys(t, common);
		addKeys(0, style);
		addKeys(0, new int[] {11, 22});
		int[] boxes = {1, 16, 17};
		for (int i = 0; i < boxes.length; i++) {
			addKeys(boxes[i], style);
			addKeys(boxes[i], padding);
		}
		addKeys(2, style);
		addKeys(2, padding);
		addKeys(2, colors);
		addKeys(2, new int[] {9, 37, 56, 31, 65, 64, 76, 38});
		addKeys(3, style);
		addKeys(3, padding);
		addKeys(3, font);
		addKeys(3, new int[] {86, 30, 32, 83, 58, 23});
		addKeys(3, text);
		addKeys(23, style);
		addKeys(23, font);
		addKeys(23, text);
		addKeys(4, new int[] {39, 40, 41, 55, 54, 82, 109, 88, 89, 78});
		addKeys(5, style);
		addKeys(5, padding);
		addKeys(5, new int[] {84, 38});
		addKeys(6, style);
		addKeys(6, padding);
		addKeys(6, new int[] {74, 51, 54, 82, 109});
		addKeys(7, new int[] {106, 59, 60, 61, 62, 75, 66, 73, 31, 65, 102});
		for (int t = 8; t <= 15; t++) {
			addKeys(t, style);
			addKeys(t, padding);
		}
		addKeys(8, font);
		addKeys(8, photo);
		addKeys(8, new int[] {77});
		// TextInputField: its text, maximum length and password flag
		addKeys(8, new int[] {104, 30, 66});
		addKeys(9, new int[] {104, 30, 66});
		addKeys(9, font);
		addKeys(9, photo);
		addKeys(9, colors);
		addKeys(9, new int[] {42});
		for (int t = 10; t <= 11; t++) {
			addKeys(t, font);
			addKeys(t, colors);
			addKeys(t, new int[] {79, 70, 71, 42, 72});
		}
		for (int t = 12; t <= 13; t++) {
			addKeys(t, font);
			addKeys(t, new int[] {23, 83, 72, 85, 57, 80});
			addKeys(t, text);
		}
		addKeys(14, new int[] {52, 53, 68});
		addKeys(15, new int[] {95});
		addKeys(17, new int[] {102, 107, 65});
		// a table's grid; a cell's place in it and its margins
		addKeys(22, new int[] {97});
		addKeys(23, new int[] {98, 99});
		addKeys(19, new int[] {100});
	}

	private void put(Object kind, int[] numbers) {
		for (int i = 0; i < numbers.length; i++)
			kinds[numbers[i]] = kind;
	}

	private void addKeys(int type, int[] numbers) {
		if (typeKeys[type] == null)
			typeKeys[type] = new ArrayList();
		for (int i = 0; i < numbers.length; i++) {
			Integer key = getKey(numbers[i]);
			if (!typeKeys[type].contains(key))
				typeKeys[type].add(key);
		}
	}

	/**
	 * The key stored under this number in a file, or null for a number that names no key.
	 */
	public final Integer getKey(int number) {
		if (number < 1 || number > 109 || kinds[number] == null)
			return null;
		return values[number];
	}

	/** The kind of the key's value (kind0 to kind20), or null for an unknown key. */
	public final Object typeOf(Object key) {
		int n = ((Integer) key).intValue();
		return n < 1 || n > 109 ? null : kinds[n];
	}

	public final Object kindOf(Object key) {
		return typeOf(key);
	}

	/** The key's name as the property table shows it. */
	public final String getName(Object key) {
		return StringTable6.labels[labelIndex[((Integer) key).intValue()]];
	}

	/** The key's name in lists of keys. */
	public final String labelOf(Object key) {
		return StringTable6.altLabels[labelIndex[((Integer) key).intValue()]];
	}

	/** All keys, in number order. */
	public final Enumeration names() {
		return keys.elements();
	}

	/** The keys an element kind carries, in the order the property table lists them. */
	public final Collection listFor(int type) {
		return type >= 0 && type < typeKeys.length ? typeKeys[type] : new ArrayList();
	}

	/** Whether records of this element kind carry the key. */
	public final boolean supports(int type, Object key) {
		return type >= 0 && type < typeKeys.length && typeKeys[type].contains(key);
	}

	/**
	 * An empty whole-number value for the key, with the range PropertyEditorDialog allows it:
	 * value19 and value21 take 0 to 255, value88 and value89 0 to 10000, any other -10000 to 10000.
	 */
	public final IndexedValue createValue(Object key) {
		if (key.equals(value19) || key.equals(value21))
			return new IndexedValue(key, 0, 255);
		if (key.equals(value88) || key.equals(value89))
			return new IndexedValue(key, 0, 10000);
		return new IndexedValue(key, -10000, 10000);
	}

}
