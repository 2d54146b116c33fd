package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * <code>HTMLEditorKit</code> implementation that supports displaying
 * HTML that contains &lt;IMG&gt; tags.
 */
public final class ImageViewEditorKit extends HTMLEditorKit
{
	/**
	 * <code>ViewFactory</code> implementation that creates the special views for
	 * &lt;IMG&gt; tags.
	 */
	private static ViewFactory viewFactory = new ViewFactory()
	{
		/**
		 * the actual <code>HTMLFactory</code> used for all HTML related stuff
		 */
		public HTMLEditorKit.HTMLFactory htmlFactory = new HTMLEditorKit.HTMLFactory();

		// NameAttribute may hold something other than a tag, hence the instanceof before the
		// identity check against the IMG constant.
		public final View create(Element elem)
		{
			// get the attribute set of the element
			AttributeSet attrset = elem.getAttributes();
			// get the name of the HTML tag
			Object o = attrset.getAttribute(StyleConstants.NameAttribute);
			// is this an image
			if (o instanceof HTML.Tag && (HTML.Tag) o == HTML.Tag.IMG) return new ImageTagView(elem);
			// all other tags are handled by the original html editor kit
			else return htmlFactory.create(elem);
		}
	};

	/**
	 * Every kit returns this one static factory, so its htmlFactory is shared by all documents.
	 */
	public final ViewFactory getViewFactory()
	{
		return viewFactory;
	}
}
