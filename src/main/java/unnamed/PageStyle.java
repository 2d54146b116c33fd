/*
 * Holds one page's own meta data, page texts, colours and background image settings, each group
 * guarded by its own flag. The DataInput constructor and write are a pair that must handle the
 * same fields in the same order, so a new field has to be added to both and to copy. copy makes an
 * independent instance. applyDefaults, and copyFrom, which only calls it, fill the chosen groups
 * from a ProjectData.
 */
package unnamed;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A page's own settings. Each group counts only while its flag is set; otherwise the page uses
 * the project's settings (ProjectData): overrideMeta for the meta data, overrideTexts for the
 * page texts, overrideColors for the colours and the background image.
 */
public final class PageStyle extends BaseRecord2
{
	public boolean overrideMeta = false;
	public boolean overrideTexts = false;
	public boolean overrideColors = false;

	// meta data
	public String title = "";
	public String subject = "";
	public String description = "";
	public String keywords = "";
	public String language = "";
	public String key = "";
	public String footer = "";

	// page texts
	public String author = "";
	public String copyright = "";
	public String headerScript = "";
	public String footerText = "";
	public String header = "";
	public String body = "";
	public String altBody = "";

	// colours
	public Color backgroundColor = Color.white;
	public Color linkColor = Color.blue;
	public Color highlightColor = Color.lightGray;
	public Color shadowColor = Color.gray;
	public Color darkShadow = Color.black;
	public Color light3d = Color.white;
	public Color scrollbarFaceColor = Color.lightGray;
	public Color scrollbarHighlightColor = Color.white;
	/** The alignment of the page content (38 to 46), as ProjectData's. */
	public byte contentAlign = 38;

	public PageStyle() {
	}

	/**
	 * Reads the fields in the order write writes them.
	 */
	public PageStyle(DataInput in) throws IOException {
		// Flags come first, then the seven meta strings, the seven text strings, eight colours,
		// the alignment byte and the image block. Every field is stored whether or not its flag is
		// set. The image fields are not declared here and come from BaseRecord2.
		overrideMeta = in.readBoolean();
		overrideTexts = in.readBoolean();
		overrideColors = in.readBoolean();
		title = in.readUTF();
		subject = in.readUTF();
		description = in.readUTF();
		keywords = in.readUTF();
		language = in.readUTF();
		key = in.readUTF();
		footer = in.readUTF();
		author = in.readUTF();
		copyright = in.readUTF();
		headerScript = in.readUTF();
		footerText = in.readUTF();
		header = in.readUTF();
		body = in.readUTF();
		altBody = in.readUTF();
		// new Color(int) ignores the alpha byte that getRGB wrote, so every colour read back is
		// opaque.
		backgroundColor = new Color(in.readInt());
		linkColor = new Color(in.readInt());
		highlightColor = new Color(in.readInt());
		shadowColor = new Color(in.readInt());
		darkShadow = new Color(in.readInt());
		light3d = new Color(in.readInt());
		scrollbarFaceColor = new Color(in.readInt());
		scrollbarHighlightColor = new Color(in.readInt());
		contentAlign = in.readByte();
		// The image is stored as an int length followed by that many bytes. readFully waits for
		// all of them, or throws EOFException if the stream ends first.
		imageData = new byte[in.readInt()];
		in.readFully(imageData);
		imageName = in.readUTF();
		horizontalAlign = in.readByte();
		verticalAlign = in.readByte();
		scaleMode = in.readByte();
	}

	public final void write(DataOutput out) throws IOException {
		out.writeBoolean(overrideMeta);
		out.writeBoolean(overrideTexts);
		out.writeBoolean(overrideColors);
		// writeUTF throws UTFDataFormatException for a string whose modified UTF-8 form is longer
		// than 65535 bytes, and that limit applies to each text here.
		out.writeUTF(title);
		out.writeUTF(subject);
		out.writeUTF(description);
		out.writeUTF(keywords);
		out.writeUTF(language);
		out.writeUTF(key);
		out.writeUTF(footer);
		out.writeUTF(author);
		out.writeUTF(copyright);
		out.writeUTF(headerScript);
		out.writeUTF(footerText);
		out.writeUTF(header);
		out.writeUTF(body);
		out.writeUTF(altBody);
		out.writeInt(backgroundColor.getRGB());
		out.writeInt(linkColor.getRGB());
		out.writeInt(highlightColor.getRGB());
		out.writeInt(shadowColor.getRGB());
		out.writeInt(darkShadow.getRGB());
		out.writeInt(light3d.getRGB());
		out.writeInt(scrollbarFaceColor.getRGB());
		out.writeInt(scrollbarHighlightColor.getRGB());
		out.writeByte(contentAlign);
		// imageData must not be null here or in copy. An empty image is written as length 0 with
		// no bytes after it.
		out.writeInt(imageData.length);
		out.write(imageData);
		out.writeUTF(imageName);
		out.writeByte(horizontalAlign);
		out.writeByte(verticalAlign);
		out.writeByte(scaleMode);
	}

	/**
	 * Strings and Colors are immutable, so the copy can share them. Only the image bytes are
	 * cloned, so changing the copy's array leaves this style's array untouched.
	 */
	public final PageStyle copy() {
		PageStyle s = new PageStyle();
		s.overrideMeta = overrideMeta;
		s.overrideTexts = overrideTexts;
		s.overrideColors = overrideColors;
		s.title = title;
		s.subject = subject;
		s.description = description;
		s.keywords = keywords;
		s.language = language;
		s.key = key;
		s.footer = footer;
		s.author = author;
		s.copyright = copyright;
		s.headerScript = headerScript;
		s.footerText = footerText;
		s.header = header;
		s.body = body;
		s.altBody = altBody;
		s.backgroundColor = backgroundColor;
		s.linkColor = linkColor;
		s.highlightColor = highlightColor;
		s.shadowColor = shadowColor;
		s.darkShadow = darkShadow;
		s.light3d = light3d;
		s.scrollbarFaceColor = scrollbarFaceColor;
		s.scrollbarHighlightColor = scrollbarHighlightColor;
		s.contentAlign = contentAlign;
		s.imageData = imageData.clone();
		s.imageName = imageName;
		s.horizontalAlign = horizontalAlign;
		s.verticalAlign = verticalAlign;
		s.scaleMode = scaleMode;
		return s;
	}

	/**
	 * Copies the project's values into the chosen groups, so a group that is switched on starts
	 * from what the page showed before.
	 */
	public final void applyDefaults(ProjectData d, boolean meta, boolean colors, boolean texts) {
		// Each flag fills only its own group. For example, meta true with the others false changes
		// title through footer and leaves the colours, image and texts as they were.
		if (meta) {
			title = d.title;
			subject = d.subject;
			description = d.description;
			keywords = d.keywords;
			language = d.language;
			key = d.key;
			footer = d.footer;
		}
		if (colors) {
			// The colour group takes the project's values field by field as written here:
			// darkShadow from textColor, light3d from lineColor, scrollbarFaceColor from
			// gridColor, scrollbarHighlightColor from pageColor and contentAlign from fontSize.
			backgroundColor = d.backgroundColor;
			linkColor = d.linkColor;
			highlightColor = d.highlightColor;
			shadowColor = d.shadowColor;
			darkShadow = d.textColor;
			light3d = d.lineColor;
			scrollbarFaceColor = d.gridColor;
			scrollbarHighlightColor = d.pageColor;
			contentAlign = d.fontSize;
			// Cloning the array keeps later changes to the project's image bytes from showing
			// through on this page.
			imageData = d.imageData.clone();
			imageName = d.imageName;
			horizontalAlign = d.horizontalAlign;
			verticalAlign = d.verticalAlign;
			scaleMode = d.scaleMode;
		}
		if (texts) {
			author = d.author;
			copyright = d.copyright;
			header = d.header;
			body = d.body;
			altBody = d.altBody;
		}
	}

	/**
	 * Has the same effect as applyDefaults called with the same arguments.
	 */
	public final void copyFrom(ProjectData d, boolean meta, boolean colors, boolean texts) {
		applyDefaults(d, meta, colors, texts);
	}
}
