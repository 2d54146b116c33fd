/*
 * Holds a named list of string key and value pairs kept in two parallel vectors matched by index.
 * writeTo stores the name, a count and then each pair as UTF strings. The reading constructor
 * expects its caller to have read the name already and continues from the count.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

public final class KeyValueEntry
{

    public KeyValueEntry(String s)
    {
        name = s;
        keys = new Vector();
        values = new Vector();
    }

    public KeyValueEntry(String s, DataInput datainput)
        throws IOException
    {
        name = s;
        int count = datainput.readInt();
        // A negative count is rejected before any vector is filled.
        if(count < 0)
            throw new IOException("Invalid entry count: " + count);
        keys = new Vector();
        values = new Vector();
        for(int i = 0; i < count; i++)
        {
            keys.add(datainput.readUTF());
            values.add(datainput.readUTF());
        }

    }

    public final void writeTo(DataOutput dataoutput)
        throws IOException
    {
        dataoutput.writeUTF(name);
        int i;
        dataoutput.writeInt(i = keys.size());
        for(int j = 0; j < i; j++)
        {
            // Pairs are written by index through toString. A values vector shorter than keys makes
            // get throw partway through the output.
            dataoutput.writeUTF(keys.get(j).toString());
            dataoutput.writeUTF(values.get(j).toString());
        }

    }

    public final String toString()
    {
        return name;
    }

    public String name;
    public Vector keys;
    public Vector values;
}
