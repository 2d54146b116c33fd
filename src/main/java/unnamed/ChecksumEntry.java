package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * What is known of one uploaded file: the server's date and size of it and the MD5 sum of the
 * local content. Kept per remote folder in Project.history, so unchanged files are not sent again.
 */
public final class ChecksumEntry {

    public long date;
    public long size;
    public byte[] md5;

    public ChecksumEntry(long date, long size, byte[] md5) {
        this.date = date;
        this.size = size;
        this.md5 = md5;
    }

    /** Reads an entry written by write. */
    public ChecksumEntry(DataInput in) throws IOException {
        date = in.readLong();
        size = in.readLong();
        md5 = new byte[in.readInt()];
        in.readFully(md5);
    }

    public final void write(DataOutput out) throws IOException {
        out.writeLong(date);
        out.writeLong(size);
        out.writeInt(md5.length);
        out.write(md5);
    }
}
