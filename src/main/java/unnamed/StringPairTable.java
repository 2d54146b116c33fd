/*
 * Reads a count and then that many UTF string pairs into two parallel vectors, so index i of names
 * belongs to index i of values.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;

public final class StringPairTable
{
  public Vector names;
  
  public Vector values;
  
  public StringPairTable(DataInput dataInput) throws IOException
  {
    int n = dataInput.readInt();
    this.names = new Vector(n);
    this.values = new Vector(n);
    for (int i = 0; i < n; i++) {
      this.names.add(dataInput.readUTF());
      this.values.add(dataInput.readUTF());
    }
  }
}
