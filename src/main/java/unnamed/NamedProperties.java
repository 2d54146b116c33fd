/*
 * Holds an id, a name and a table of values, and stores them to and reads them from a binary
 * stream as id, name, entry count and then the entries. Each entry is an int key followed by a
 * value whose type App.kinds picks from that key. Reading goes through App.documentHandler and
 * writing through App.pageLoader, so the two must agree on each value's format.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class NamedProperties {
	
	public int id;
	public String name;
	public Hashtable values;
	
	public NamedProperties(int id, String name, Hashtable values) {
		this.id = id;
		this.name = name;
		this.values = values;
	}
	
	public NamedProperties(DataInput in) throws IOException {
		id = in.readInt();
		name = in.readUTF();
		
		// The loop reads exactly the number of entries written by write; a count that doesn't
		// match its entries misreads the rest of the stream.
		int valuesCount = in.readInt();
		values = new Hashtable();
		
		for (int i = 0; i < valuesCount; i++) {
			Object key = App.kinds.getKey(in.readInt());
			
			Object valuesClass = App.kinds.typeOf(key);

			Object value = App.documentHandler.readValue(in, valuesClass, null);
			values.put(key, value);
		}
	}

	public final void write(DataOutput out) throws IOException {
		out.writeInt(id);
		out.writeUTF(name);
		
		out.writeInt(values.size());
		
		Enumeration k = values.keys();
		while (k.hasMoreElements()) {
			// Every key must be an Integer, or this cast throws ClassCastException.
			Integer key = (Integer) k.nextElement();
			Object valuesClass = App.kinds.typeOf(key);

			out.writeInt(key.intValue());
			App.pageLoader.writeValue(out, values.get(key), valuesClass);
		}
	}
	
	public final String toString() {
		return name;
	}

}
