/*
 * Parses one entry of an icon file's image directory and exposes its size, color and data-location
 * fields. It also holds links to the owning header and the decoded image. The constructor reads
 * the fields in a fixed order. Parent and image are assigned elsewhere, and they must be set
 * before getBitCount or getImage uses them.
 */
package unnamed;

import java.awt.Image;
import java.io.IOException;

public final class IconDirEntry {

    public IconHeader parent;
    public int width;
    public int height;
    private int colorCount;
    private int planes;
    private int bitCount;
    private int byteSize;
    public int dataOffset;
    public IconImage image;
    public TableHolder dataReader;

    public IconDirEntry(DataReader reader) throws IOException {
        DebugLog.log(2, "Reading entry at " + reader.position);
        width = reader.readUnsignedByte();
        height = reader.readUnsignedByte();
        colorCount = reader.readUnsignedByte();
        reader.readUnsignedByte(); //reserved
        planes = reader.readUnsignedShort();
        bitCount = reader.readUnsignedShort();
        byteSize = reader.readInt();
        // The entry takes 16 bytes in total: four single bytes, two shorts and two ints.
        // dataOffset is kept for locating this entry's image data.
        dataOffset = reader.readInt();
        DebugLog.log(2, this.toString());
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer("Entry: ");
        sb.append("width: ");
        sb.append(width);
        sb.append(", height: ");
        sb.append(height);
        sb.append(", colorCount: ");
        sb.append(colorCount);
        sb.append(" (");
        sb.append(getColorCount());
        sb.append(")");
        sb.append(", planes: ");
        sb.append(planes);
        sb.append(", bitCount: ");
        sb.append(bitCount);
        sb.append(", size: ");
        sb.append(byteSize);
        sb.append(", offset: ");
        sb.append(dataOffset);
        return sb.toString();
    }

    public final int getBitCount() {
        // A bit count of zero in the entry falls back to the owning header's value, so parent must
        // not be null in that case.
        if (bitCount != 0) return bitCount;
        return parent.bitCount;
    }
    
    public final Image getImage() {
    	return image.getImage();
    }

    public final int getColorCount() {
        // A stored count of 0 reports 256, because a 256-color palette cannot fit in the single
        // unsigned byte, whose maximum is 255.
        if (colorCount == 0) return 256;
        return colorCount;
    }
}
