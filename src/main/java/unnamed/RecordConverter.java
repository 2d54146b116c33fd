package unnamed;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Turns an element's record into the values of a project style (NamedProperties): its look, not
 * its place. Address, owner, name, bounds, stacking index and style id stay out, and so do values
 * that are objects of their own (text, borders, lists), which a style would share between elements.
 */
public final class RecordConverter implements NumberConstants {

	public final Hashtable toProperties(Record record) {
		Hashtable properties = new Hashtable();
		Object key, value;
		for (Enumeration e = record.getKeys(); e.hasMoreElements();) {
			key = e.nextElement();
			value = record.get(key);
			if (!isPlace(key) && (value instanceof Number || value instanceof Boolean || value instanceof String || value instanceof Color)) {
				properties.put(key, value);
			}
		}
		return properties;
	}

	private static boolean isPlace(Object key) {
		return key.equals(value1) || key.equals(value2) || key.equals(value3) || key.equals(value4) || key.equals(value5)
				|| key.equals(value6) || key.equals(value7) || key.equals(value8) || key.equals(value96);
	}
}
