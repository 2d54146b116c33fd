package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;

/**
 * Named groups of ChecksumEntry values. Stream format: int -1, the group count, then for each group its
 * UTF name, its entry count, and each UTF key followed by its ChecksumEntry.
 */
public final class SettingsTable extends Hashtable {
    public SettingsTable() {
    }

    public SettingsTable(DataInput datainput) throws IOException {
        int i;
        // Any first int other than -1 leaves the table empty, and nothing more is read.
        if((i = datainput.readInt()) == -1) {
            int j = datainput.readInt();

            for(int k = 0; k < j; k++) {
                String s = datainput.readUTF();
                int l = datainput.readInt();
                Hashtable hashtable = new Hashtable();

                for(int j1 = 0; j1 < l; j1++) {
                    hashtable.put(datainput.readUTF(), new ChecksumEntry(datainput));
                }

                put(s, hashtable);
            }

            return;
        }
    }

    public final void save(DataOutput dataoutput) throws IOException {
        dataoutput.writeInt(-1);
        dataoutput.writeInt(size());

        // Groups and entries are written in the order of their names, so a table read back is
        // written as it was.
        for(Enumeration enumeration = Collections.enumeration(new TreeSet(keySet())); enumeration.hasMoreElements(); ) {
            String s = (String) enumeration.nextElement();
            Hashtable hashtable = (Hashtable) get(s);
            dataoutput.writeUTF(s);
            dataoutput.writeInt(hashtable.size());

            for(Enumeration enumeration1 = Collections.enumeration(new TreeSet(hashtable.keySet())); enumeration1.hasMoreElements(); ) {
                String s1 = (String) enumeration1.nextElement();
                ChecksumEntry property = (ChecksumEntry) hashtable.get(s1);
                dataoutput.writeUTF(s1);
                property.write(dataoutput);
            }

        }

    }

    /**
     * Returns the group for s, adding an empty one first if it is absent.
     */
    public final Hashtable getOrCreateTable(String s) {
        Hashtable hashtable;
        if(containsKey(s))
            hashtable = (Hashtable) get(s);
        else
            put(s, hashtable = new Hashtable());

        return hashtable;
    }
}
