package unnamed;

import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A frame area of a page (element type 19): bounds, z-order, caption and the address shown in it.
 * The project keeps them in Project.scripts under the element's address; the exports write each
 * as a positioned div.
 */
public final class LinkArea {

	public Rectangle bounds;
	public int zIndex;
	public String label;
	/** The address shown in the frame; Project.setScriptUrl sets it. */
	public String url;
	public boolean visible;
	public boolean enabled = true;
	public boolean shadow;
	/** Data id of the element that holds the frame. */
	public int ref;
	/** The HTML code shown in the frame. */
	public String code = "";

	public LinkArea(Rectangle bounds, int zIndex, String label, boolean visible, String url, boolean shadow) {
		this.bounds = bounds;
		this.zIndex = zIndex;
		this.label = label;
		this.visible = visible;
		this.url = url;
		this.shadow = shadow;
	}

	/**
	 * Reads an area as write() stores it.
	 */
	public LinkArea(DataInput in) throws IOException {
		bounds = new Rectangle(in.readInt(), in.readInt(), in.readInt(), in.readInt());
		zIndex = in.readInt();
		label = in.readUTF();
		visible = in.readBoolean();
		url = in.readUTF();
		shadow = in.readBoolean();
		enabled = in.readBoolean();
		ref = in.readInt();
		code = in.readUTF();
	}

	public final void write(DataOutput out) throws IOException {
		out.writeInt(bounds.x);
		out.writeInt(bounds.y);
		out.writeInt(bounds.width);
		out.writeInt(bounds.height);
		out.writeInt(zIndex);
		out.writeUTF(label);
		out.writeBoolean(visible);
		out.writeUTF(url);
		out.writeBoolean(shadow);
		out.writeBoolean(enabled);
		out.writeInt(ref);
		out.writeUTF(code);
	}
}
