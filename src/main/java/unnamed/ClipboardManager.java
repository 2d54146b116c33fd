/*
 * Connects the program to the system clipboard. The object itself is the Transferable that
 * storeItems and store place on the clipboard, and it serves record lists, a CharBundle of styled
 * characters and a plain string under flavors told apart only by their human-presentable names.
 * paste reads the clipboard back into styled characters: RTF first, then the program's own
 * character bundle, then plain text styled from a record. copyString installs a separate
 * string-only Transferable, and lostOwnership empties the copied records. The class also keeps the
 * current record selection, two lists chosen by an alt flag, and a static parser for tab-separated
 * tables.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;
import javax.swing.text.rtf.RTFEditorKit;

public final class ClipboardManager implements
                                       ClipboardOwner,
                                       Transferable, IntConstants
{
	/**
	 * Cached system clipboard, refreshed through getSystemClipboard before each clipboard call.
	 */
	private Clipboard clipboard;
	public RecordList items;
	/** The records copied last (storeItems) while they are on the clipboard. */
	private RecordList copiedItems;
	/**
	 * True when setSelection last received a non-empty list.
	 */
	private boolean hasItems;
	public ArrayList buffer;
	private ArrayList normalList;
	private ArrayList altList;
	/**
	 * Characters placed by store; storeItems resets it to an empty bundle, and getString falls
	 * back to its text.
	 */
	private CharBundle bundle;
	/**
	 * Text handed out for the string flavor; storeItems clears it to an empty string.
	 */
	private String copied;

	/**
	 * The three local flavors share one MIME type and differ only in their human-presentable
	 * names, which are all that matchesFlavor compares, so the names must stay distinct.
	 */
	private final DataFlavor propsFlavor = new DataFlavor("application/x-java-jvm-local-objectref", "PROPS");
	private final DataFlavor signsFlavor = new DataFlavor("application/x-java-jvm-local-objectref", "SIGNS");
	private final DataFlavor itemsFlavor = new DataFlavor("application/x-java-jvm-local-objectref", "ITEMS");
	/**
	 * Not part of flavors; paste tries it before any other flavor.
	 */
	public final DataFlavor rtfFlavor = new DataFlavor("text/rtf", "text/rtf");

	/**
	 * getTransferDataFlavors returns this same array.
	 */
	private DataFlavor[] flavors =
		{
			propsFlavor,
			signsFlavor,
			itemsFlavor,
			DataFlavor.stringFlavor
		};
	/**
	 * False until the system clipboard has been obtained, and false again after lostOwnership, so
	 * the next access fetches the clipboard anew.
	 */
	private boolean clipboardReady;

	public ClipboardManager()
	{
		hasItems = false;
		clipboardReady = false;
		this.items = new RecordList(0);
		copiedItems = new RecordList(0);
		bundle = new CharBundle(this, new StyledCharacter[0]);
		buffer = new ArrayList();
		this.normalList = new ArrayList();
		this.altList = new ArrayList();
		this.clipboard = getSystemClipboard();
	}

	/**
	 * Fetches the clipboard only while clipboardReady is false. If the toolkit throws, the trace
	 * is printed and the previously held value is returned, which is null when none was ever
	 * obtained.
	 */
	private Clipboard getSystemClipboard()
	{
		if (!clipboardReady) {
			try {
				clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboardReady = true;
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return clipboard;
	}

	/**
	 * Once other contents replace this object on the clipboard, the copied records no longer
	 * apply, so they are emptied and the clipboard is fetched again on next use.
	 */
	public final void lostOwnership(Clipboard clipboard, Transferable transferable)
	{
		this.clipboardReady = false;
		copiedItems = new RecordList(0);
	}

	/**
	 * Puts the selected records on the clipboard, so that they are pasted after the selection
	 * has changed, also into another project.
	 */
	public final void storeItems()
	{
		// Shares the current selection list itself rather than a copy, and empties the character
		// bundle and the string, so the SIGNS and string flavors carry no stale text.
		copiedItems = items;
		bundle = new CharBundle(this, new StyledCharacter[0]);
		copied = "";
		// The fields are set before setContents because the clipboard may request data from this
		// object at any time once it is installed.
		this.clipboard = getSystemClipboard();
		// This object is both the contents and the owner, so getTransferData answers every later
		// request from its fields.
		this.clipboard.setContents(this, (ClipboardOwner) this);
	}

	/** The records copied last, while no text or other program's contents replaced them. */
	public final RecordList getCopiedItems()
	{
		return copiedItems;
	}

	/**
	 * Any exception is printed and reported as false, including the NullPointerException raised
	 * when the clipboard has no contents.
	 */
	public final boolean hasImage()
	{
		Transferable transferable;
		try {
			this.clipboard = getSystemClipboard();
			transferable = this.clipboard.getContents(this);
			if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
				return true;
			}
			return false;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns null both when no image flavor is offered and when reading fails.
	 */
	public final Image getImage()
	{
		Transferable transferable;
		try {
			this.clipboard = getSystemClipboard();
			transferable = this.clipboard.getContents(this);
			if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
				return (Image) transferable.getTransferData(DataFlavor.imageFlavor);
			}
			return null;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Clears and refills the chosen list in place. A list obtained earlier from getItems therefore
	 * sees the new elements, while later changes to aList do not.
	 */
	public final void setItems(ArrayList aList, boolean hasAlt)
	{
		ArrayList i = hasAlt ? altList : normalList;

		i.clear();
		i.addAll(aList);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public final ArrayList getItems(boolean hasAlt)
	{
		if (hasAlt) {
			return altList;
		}
		else {
			return normalList;
		}
	}

	public final boolean hasItemsIn(boolean hasAlt)
	{
		ArrayList list = hasAlt ? altList : normalList;

		if (list.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public final boolean hasBuffer()
	{
		if (this.buffer.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * A null selection counts as empty.
	 */
	public final boolean hasSelection()
	{
		if (items != null && items.size > 0) {
			return true;
		}
		return false;
	}

	public final void copyString(String val)
	{
		this.clipboard = getSystemClipboard();
		// A null val throws here, before copiedItems or the clipboard contents change.
		copied = new String(val);
		// Clears the copied records so getCopiedItems stops returning records that this text
		// replaced; bundle is left as it was.
		copiedItems = new RecordList(0);
		final String value = val;
		// A separate string-only Transferable is installed, so while it is on the clipboard paste
		// takes its plain-text branch.
		this.clipboard.setContents(new Transferable() {
			private String content;

			{
				// Captures the text at creation, so this Transferable keeps handing out the same
				// string.
				content = value;
			}


			public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
			{
				return (Object) content;
			}

			public final DataFlavor[] getTransferDataFlavors()
			{
				DataFlavor[] flavors =
					{
						DataFlavor.stringFlavor
					};

				return flavors;
			}

			public final boolean isDataFlavorSupported(DataFlavor flavor)
			{
				return flavor.equals(DataFlavor.stringFlavor);
			}

		}, (ClipboardOwner) this);


	}

	/**
	 * No contents, no string flavor, a read failure or an empty string all leave str empty and
	 * lead to the fallback below.
	 */
	public final String getString()
	{
		String str = "";

		this.clipboard = getSystemClipboard();
		Transferable transferable;
		if ((transferable = this.clipboard.getContents(this)) != null) {
			if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				try {
					str = (String) transferable.getTransferData(DataFlavor.stringFlavor);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		int size;
		StyledCharacter[] chars;

		// fall back to the text of the internally copied characters
		if (str.length() == 0 && (size = (chars = bundle.copy()).length) > 0) {
			// Example: with nothing usable on the clipboard and a bundle holding 'a' and 'b', the
			// result is "ab"; with an empty bundle the empty string is returned.
			StringBuffer buffer = new StringBuffer();

			for (int xa = 0; xa < size; xa++) {
				buffer.append(chars[xa].text);
			}
			return buffer.toString();
		}
		return str;
	}

	/**
	 * Needs a tab and a newline that are not the first character. indexOf finds only the first of
	 * each, so "a\tb\nc" is tabular but "\ta\tb\n" is not, because its first tab is at index 0.
	 */
	public static boolean isTabular(String clip)
	{
		if (clip.length() > 0 && clip.indexOf("\t") > 0 && clip.indexOf("\n") > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Splits rows on newline and cells on tab, then pads shorter rows with empty strings up to the
	 * widest row. Example: "a\tb\nc" gives {{"a","b"},{"c",""}}.
	 */
	public static String[][] parseTable(String val)
	{
		Vector rows = new Vector();

		// String.split drops trailing empty strings, so a final newline adds no row, and a text
		// made only of newlines yields no rows and returns null below.
		String[] rowArray = val.split("\n");
		int maxCol = 0;
		for (int xa = 0; xa < rowArray.length; xa++) {
			Vector row = new Vector();

			String[] cols = rowArray[xa].split("\t");
			for (int ya = 0; ya < cols.length; ya++) {
				row.add(cols[ya]);
			}
			maxCol = Math.max(maxCol, row.size());
			rows.add(row);
		}

		if (rows.size() == 0) {
			return null;
		}

		String[][] cells = new String[rows.size()][maxCol];
		for (int xa = 0, rxa = rows.size(); xa < rxa; xa++) {
			Vector row = (Vector) rows.get(xa);

			for (int ya = 0, col = row.size(); ya < col; ya++) {
				cells[xa][ya] = (String) row.get(ya);
			}
			for (int ya = row.size(); ya < maxCol; ya++) {
				cells[xa][ya] = "";
			}
		}
		return cells;
	}

	/**
	 * A null or empty list disables the copy, cut and delete actions; any other list enables them.
	 */
	public final void setSelection(RecordList aList)
	{
		items = aList;
		hasItems = aList == null || aList.size <= 0 ? false : true;
		App.actions.copyAction.setEnabled(hasItems);
		App.actions.cutAction.setEnabled(hasItems);
		App.actions.deleteAction.setEnabled(hasItems);
	}

	/**
	 * Measures the glyphs through CharBundle, takes the plain text of dump for the string flavor
	 * and drops any copied records before installing this object. Any exception returns silently,
	 * keeping whichever fields were already set.
	 */
	public final void store(StyledCharacter[] chars, TextDocument dump)
	{
		try {
			bundle = new CharBundle(this, chars);
			this.copied = TextLayoutEngine.getText(dump);
			copiedItems = new RecordList(0);
			this.clipboard = getSystemClipboard();
			this.clipboard.setContents(this, (ClipboardOwner) this);
		}
		catch (Exception ex) {
			return;
		}
	}

	/**
	 * Tries RTF first, then this program's own SIGNS bundle, then plain text. When there are no
	 * contents, no supported flavor or a failure before the text branch, the empty array is
	 * returned.
	 */
	public final StyledCharacter[] paste(Record record)
	{
		StyledCharacter[] pasted = new StyledCharacter[0];

		try {
			this.clipboard = getSystemClipboard();
			Transferable contents = this.clipboard.getContents(this);
			if (contents.isDataFlavorSupported(rtfFlavor)) {
				pasted = parseTransferable(contents, record);
			}
			else if (contents.isDataFlavorSupported(signsFlavor)) {
				// While this object owns the clipboard, its getTransferData returns the stored
				// bundle, and copy gives the caller a new array instead of the stored one.
				CharBundle bundle = (CharBundle) contents.getTransferData(signsFlavor);
				pasted = bundle.copy();
			}
			else if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				String str = (String) contents.getTransferData(DataFlavor.stringFlavor);
				pasted = new StyledCharacter[str.length()];

				int size = str.length();
				for (int xa = 0; xa < size; xa++) {
					// Each plain character takes its color, font and underline from record.
					pasted[xa] = new StyledCharacter(str.charAt(xa), record.getColor(TEXT_COLOR).getRGB(), record.getFont(), record.getBoolean(TEXT_UNDERLINE));
					App.textEngine.measureGlyph(pasted[xa]);
				}
				return pasted;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return pasted;
	}

	/**
	 * Rebuilds styled characters from RTF data, which must arrive as a ByteArrayInputStream; any
	 * other object yields an empty array. On any exception it falls back to the string flavor
	 * styled from record, and if that also fails it returns what it has built.
	 */
	public final StyledCharacter[] parseTransferable(Transferable transferable, Record record) throws Exception
	{
		StyledCharacter[] styledChars = new StyledCharacter[0];

		try {
			Object object;
			if (!((object = transferable.getTransferData(rtfFlavor)) instanceof ByteArrayInputStream)) {
				return styledChars;
			}

			ByteArrayInputStream bis = (ByteArrayInputStream) object;
			DefaultStyledDocument dsDoc = new DefaultStyledDocument();
			RTFEditorKit rtf = new RTFEditorKit();
			// Parsing into a DefaultStyledDocument lets each character's attributes be read back
			// through its character element.
			rtf.read(bis, dsDoc, 0);
			bis.close();
			int size;
			// the last character of the document is left out
			if ((size = Math.max(0, dsDoc.getLength() - 1)) == 0) {
				// A document of length 0 or 1 leaves size at 0 and returns the empty array.
				return styledChars;
			}
			styledChars = new StyledCharacter[size];
			String text = dsDoc.getText(0, size);
			for (int xa = 0; xa < size; xa++) {
				AttributeSet attrs = dsDoc.getCharacterElement(xa).getAttributes();
				char sign = text.charAt(xa);
				String family = StyleConstants.getFontFamily(attrs);
				// Font.BOLD is 1 and Font.ITALIC is 2, so adding them gives 3, which is bold
				// italic; PLAIN adds 0.
				int base = StyleConstants.isBold(attrs) ? Font.BOLD : Font.PLAIN;
				base += StyleConstants.isItalic(attrs) ? Font.ITALIC : Font.PLAIN;
				int fontSize = StyleConstants.getFontSize(attrs);
				Color color = StyleConstants.getForeground(attrs);
				boolean underline = StyleConstants.isUnderline(attrs);
				Font font = new Font(family, base, fontSize);
				styledChars[xa] = new StyledCharacter(sign, color.getRGB(), font, underline);
				App.textEngine.measureGlyph(styledChars[xa]);
			}
			return styledChars;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			try {
				// Plain text takes the record's style, as in the string branch of paste.
				String str = (String) transferable.getTransferData(DataFlavor.stringFlavor);
				styledChars = new StyledCharacter[str.length()];
				for (int xa = 0, size = str.length(); xa < size; xa++) {
					styledChars[xa] = new StyledCharacter(str.charAt(xa), record.getColor(TEXT_COLOR).getRGB(), record.getFont(), record.getBoolean(TEXT_UNDERLINE));
					App.textEngine.measureGlyph(styledChars[xa]);
				}
			}
			catch (Exception ex2) {
				ex2.printStackTrace();
			}
			return styledChars;
		}
	}

	/**
	 * Answers by flavor name. PROPS gives the current selection, the string flavor the stored
	 * text, SIGNS the character bundle and ITEMS the copied records; any other name throws
	 * UnsupportedFlavorException.
	 */
	public synchronized final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (matchesFlavor(flavor, propsFlavor)) {
			return items;
		}
		else if (matchesFlavor(flavor, DataFlavor.stringFlavor)) {
			return copied;
		}
		else if (matchesFlavor(flavor, signsFlavor)) {
			return bundle;
		}
		else if (matchesFlavor(flavor, itemsFlavor)) {
			return copiedItems;
		}
		else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	/**
	 * Compares only human-presentable names and ignores the MIME type, so any flavor named "SIGNS"
	 * matches signsFlavor; a null name on either side never matches.
	 */
	private static boolean matchesFlavor(DataFlavor structure, DataFlavor other)
	{
		if (structure.getHumanPresentableName() != null && other.getHumanPresentableName() != null && structure.getHumanPresentableName().equals(other.getHumanPresentableName())) {
			return true;
		}
		return false;
	}

	public final DataFlavor[] getTransferDataFlavors()
	{
		return this.flavors;
	}

	/**
	 * Accepts exactly the four names that getTransferData answers, so the two methods must change
	 * together.
	 */
	public final boolean isDataFlavorSupported(DataFlavor flavor)
	{
		if (!matchesFlavor(flavor, propsFlavor) && !matchesFlavor(flavor, DataFlavor.stringFlavor) && !matchesFlavor(flavor, signsFlavor) && !matchesFlavor(flavor, itemsFlavor)) {
			return false;
		}
		else {
			return true;
		}
	}
}
