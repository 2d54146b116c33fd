package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One entry of the help contents: a page or a folder. The page file is the id with ".htm".
 */
public final class HelpNode extends DefaultMutableTreeNode {

	public final String id;
	public final String parentId;
	public final String text;
	public final String title;
	public final boolean dir;
	public final boolean folder;
	public final String url;
	/**
	 * Set for pages about features of the full edition; HelpFrame shows its banner on them.
	 */
	public final boolean showsBanner;

	public HelpNode(final String id, final String parentId, final String text, final boolean dir, final boolean showsBanner) {
		super(text);
		this.id = id;
		this.parentId = parentId;
		this.text = text;
		this.title = text;
		this.dir = dir;
		this.folder = dir;
		this.url = id + ".htm";
		this.showsBanner = showsBanner;
	}

	/**
	 * A new node with the same values and no children.
	 */
	public final HelpNode copy() {
		return new HelpNode(id, parentId, text, dir, showsBanner);
	}

	public final String toString() {
		return title;
	}
}
