/*
 * Pairs an attribute Hashtable with a RecordList of equal initial size, by default 10; flush
 * writes the table through the list.
 */
package unnamed;

import java.util.Hashtable;

public final class AttributeStore {
  public Hashtable attributes;
  public RecordList writer;

  public AttributeStore() {
    this(10);
  }

  public AttributeStore( int size ) {
    this.attributes = new Hashtable(size);
    this.writer = new RecordList(size);
  }

  // Hand the attributes to the record list.
  public final void flush() {
    writer.write(attributes);
  }
}
