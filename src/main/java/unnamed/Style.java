package unnamed;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One of the five link styles of a project (ProjectData.styles): the colour of linked text, its
 * underline, and a background colour used only when hasBackground is set.
 */
public final class Style {

	public Color textColor;
	public Color backgroundColor;
	public boolean underline;
	public boolean hasBackground;

	/** The preset for style number index: blue, underlined, no background. */
	public Style(int index) {
		textColor = Color.blue;
		backgroundColor = Color.white;
		underline = true;
		hasBackground = false;
	}

	/** Reads the fields in the order write emits them. */
	public Style(DataInput in) throws IOException {
		textColor = new Color(in.readInt());
		backgroundColor = new Color(in.readInt());
		underline = in.readBoolean();
		hasBackground = in.readBoolean();
	}

	public final void write(DataOutput out) throws IOException {
		out.writeInt(textColor.getRGB());
		out.writeInt(backgroundColor.getRGB());
		out.writeBoolean(underline);
		out.writeBoolean(hasBackground);
	}
}
