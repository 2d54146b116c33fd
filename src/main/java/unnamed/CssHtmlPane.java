package unnamed;

import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Read-only HTML pane for help pages. Every page gets the named style sheet from the help page
 * folder, and IMG tags are drawn by ImageViewEditorKit.
 */
public final class CssHtmlPane extends JEditorPane {

	private StyleSheet css;

	public CssHtmlPane(final String cssName) {
		setEditable(false);
		setEditorKit(new ImageViewEditorKit());
		css = new StyleSheet();
		try {
			css.importStyleSheet(new File(AppPaths.docRoot + cssName).toURI().toURL());
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the style sheet to each new page's own styles, so other HTML views keep theirs.
	 */
	public final void setDocument(final Document doc) {
		if (css != null && doc instanceof HTMLDocument) ((HTMLDocument) doc).getStyleSheet().addStyleSheet(css);
		super.setDocument(doc);
	}
}
