package unnamed;

import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Read-only HTML pane for help pages. The named style sheet from the help page folder is added to
 * the kit's styles, and IMG tags are drawn by ImageViewEditorKit.
 */
public final class CssHtmlPane extends JEditorPane {

	public CssHtmlPane(final String css) {
		setEditable(false);
		final HTMLEditorKit kit = new ImageViewEditorKit();
		final StyleSheet styles = kit.getStyleSheet();
		try {
			styles.importStyleSheet(new File(AppPaths.docRoot + css).toURI().toURL());
		} catch (final Exception e) {
			e.printStackTrace();
		}
		setEditorKit(kit);
	}
}
