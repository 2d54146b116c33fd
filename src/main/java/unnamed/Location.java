package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * The player's element address, its copy of the editor's ImageKey (type, index, dataId, subId):
 * element class (type), index, the data it belongs to (ownerIndex, a page or an element group)
 * and the element group an element of class 16 shows (id, the key's subId).
 */
public final class Location {

	public byte type;
	public int index;
	public short id;
	public short ownerIndex;

	public Location(byte type, int index, short ownerIndex, short id) {
		this.type = type;
		this.index = index;
		this.id = id;
		this.ownerIndex = ownerIndex;
	}

	/**
	 * Reads an address in the order ProjectLoader.readAddress reads it.
	 */
	public Location(DataInput in) throws IOException {
		this(in.readByte(), in.readInt(), in.readShort(), in.readShort());
	}

	public final Location copy() {
		return new Location(type, index, ownerIndex, id);
	}

	public boolean equals(Object o) {
		if (!(o instanceof Location)) {
			return false;
		}
		Location l = (Location) o;
		return type == l.type && index == l.index && id == l.id && ownerIndex == l.ownerIndex;
	}

	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * An address that names no element.
	 */
	public final boolean isEmpty() {
		return type == -1 && index == -1 && id == -1 && ownerIndex == -1;
	}

	/**
	 * A step target that names no element means the element that runs the script.
	 */
	public final boolean isRootTarget() {
		return type == -1;
	}

	/**
	 * The same text as ImageKey.toString, so the exported file names match.
	 */
	public String toString() {
		return new StringBuffer().append(type).append("_").append(index).append("_").append(ownerIndex).append("_").append(id).toString();
	}
}
