/*
 * Declares the operations that an implementation supplies for building and reading records, image
 * keys and bounds, copying layout between components, and formatting names, text, values, types
 * and folders. Only signatures are given, so all behaviour belongs to the implementing classes.
 */
package unnamed;

import java.awt.Rectangle;

public interface Codec
{
  public abstract void copyLayout(BaseComponent component1, BaseComponent component2);
  
  public abstract ImageKey createSpec(byte columnType, short containerIndex);
  
  public abstract Record createBounds(byte tag, ImageKey column, Rectangle bounds);
  
  public abstract String encodeName(String name);
  
  public abstract StringBuffer appendText(String text);
  
  public abstract RecordList createRecord();
  
  public abstract boolean writeRecord(String keyword, Record record);
  
  public abstract RecordList readRecord(Record record);
  
  public abstract String formatValue(Project project, boolean keywordEscapes);
  
  public abstract String describeType(byte arrayType);

  public abstract String formatText(String folder);

  public abstract RecordList siblingsOf(Record element);
}
