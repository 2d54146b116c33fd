/*
 * A Swing tree model whose root holds the Project. Below it are folder nodes holding NamedItem
 * values and TemplateNode entries wrapping Template objects. It can be built empty, flat from a
 * vector of templates, or from a stream that names templates by id against a vector of known ones.
 * Lookups, name checks and id allocation each walk the whole tree breadth first and inspect only
 * TemplateNode entries, so folders do not affect them. addItem and removeItem fire the matching
 * tree-model events.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public final class ItemTreeModel extends DefaultTreeModel {

	/**
	 * The root cast once to DefaultMutableTreeNode for child operations.
	 */
	private DefaultMutableTreeNode rootNode;

	public ItemTreeModel(final Project project) {
		super(new DefaultMutableTreeNode(project));
		rootNode = (DefaultMutableTreeNode)root;
	}

	/**
	 * Places each template directly under the root, in vector order.
	 */
	public ItemTreeModel(final Project project, final Vector vector) {
		this(project);
		for (int i = 0; i < vector.size(); i++) {
			rootNode.add(new TemplateNode((Template)vector.get(i)));
		}
	}

	/**
	 * The stream begins with the count of top-level nodes; readNode reads each with its subtree.
	 */
	public ItemTreeModel(final Project project, final DataInput datainput, final Vector vector) throws IOException {
		this(project);
		int nodeCount = datainput.readInt();
		for (int i = 0; i < nodeCount; i++) {
			readNode(rootNode, datainput, vector);
		}
	}

	/**
	 * A true flag means a folder with a UTF name. A false flag means a short template id looked up
	 * in the vector; a node with an unknown id is read but left out of the tree. Then come an int
	 * child count and the children, depth first.
	 */
	private void readNode(final DefaultMutableTreeNode parentNode, final DataInput datainput, final Vector vector) throws IOException {
		DefaultMutableTreeNode childNode;
		if (datainput.readBoolean()) {
			childNode = new DefaultMutableTreeNode(new NamedItem(datainput.readUTF()));
		} else {
			short itemId = datainput.readShort();
			Template template = null;
			for (int i = 0; i < vector.size(); i++) {
				Template tempTemplate;
				if ((tempTemplate = (Template)vector.get(i)).id == itemId) {
					template = tempTemplate;
					break;
				}
			}
			childNode = new TemplateNode(template);
		}
		// Children of a left-out node are still read, so the stream stays in step, but they hang
		// off the detached node and never reach the tree.
		if (childNode.getUserObject() != null) parentNode.add(childNode);
		int nodeCount = datainput.readInt();
		for (int i = 0; i < nodeCount; i++) {
			readNode(childNode, datainput, vector);
		}
	}

	/**
	 * Only the root's direct children, not the whole tree.
	 */
	public final Enumeration getChildren() {
		return rootNode.children();
	}

	/**
	 * Breadth-first order: with root children folder F holding T2, then T1, the result is T1, T2.
	 */
	public final Template[] getItems() {
		Vector vector = new Vector();
		Enumeration enumeration = rootNode.breadthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			Object node;
			if ((node = enumeration.nextElement()) instanceof TemplateNode) {
				vector.add(((TemplateNode)node).template);
			}
		}
		Template[] itemArray = new Template[vector.size()];
		for (int i = 0; i < itemArray.length; i++) {
			itemArray[i] = (Template)vector.get(i);
		}
		return itemArray;
	}

	public final Template findItemById(final short itemId) {
		Enumeration enumeration = rootNode.breadthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			Object node;
			if ((node = enumeration.nextElement()) instanceof TemplateNode) {
				Template template;
				if ((template = ((TemplateNode)node).template).id == itemId) {
					return template;
				}
			}
		}
		return null;
	}

	/**
	 * The template that came from the given origin, the first in breadth-first order, or null.
	 */
	public final Template findItem(final String origin) {
		Enumeration enumeration = rootNode.breadthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			Object node;
			if ((node = enumeration.nextElement()) instanceof TemplateNode) {
				Template template;
				if ((template = ((TemplateNode)node).template) != null && origin.equals(template.origin)) {
					return template;
				}
			}
		}
		return null;
	}

	/**
	 * Matches the template's key field, as containsName does; isNameTaken compares the name field
	 * instead.
	 */
	public final Template findItemByName(final String name) {
		Enumeration enumeration = rootNode.breadthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			Object node;
			if ((node = enumeration.nextElement()) instanceof TemplateNode) {
				Template template;
				if ((template = ((TemplateNode)node).template).key.equals(name)) {
					return template;
				}
			}
		}
		return null;
	}

	public final void addItem(final Template item) {
		insertItem(item, rootNode);
	}

	private void insertItem(final Template item, final DefaultMutableTreeNode folder) {
		TemplateNode newItemNode = new TemplateNode(item);
		int itemChildIndex = folder.getChildCount();
		folder.add(newItemNode);
		fireTreeNodesInserted(folder, folder.getPath(), new int[] {
			itemChildIndex
		}, new Object[] {
			newItemNode
		});
	}

	/**
	 * Hands each template in the subtree, the folder itself included if it is one, to the
	 * Controller to delete its element objects, then detaches the folder with a removal event.
	 */
	public final void deleteSubtree(final DefaultMutableTreeNode folder) {
		Enumeration enumeration = folder.breadthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			Object node;
			if ((node = enumeration.nextElement()) instanceof TemplateNode) {
				Template template;
				Controller.getInstance().deleteElementObjects(template = ((TemplateNode)node).template);
			}
		}
		removeTreeNode(folder);
	}

	/**
	 * Uses the template's own treeNode link to find its node.
	 */
	public final void removeItem(final Template item) {
		removeTreeNode(item.treeNode);
	}

	/**
	 * The child index is read before removal because the removal event needs the old position. The
	 * node must have a parent.
	 */
	private void removeTreeNode(final DefaultMutableTreeNode node) {
		DefaultMutableTreeNode parentNode;
		int childIndex = (parentNode = (DefaultMutableTreeNode)node.getParent()).getIndex(node);
		parentNode.remove(childIndex);
		fireTreeNodesRemoved(parentNode, parentNode.getPath(), new int[] {
			childIndex
		}, new Object[] {
			node
		});
	}

	public final boolean containsItem(final Template item) {
		return containsName(item.key);
	}

	public final boolean containsName(final String name) {
		Enumeration enumeration = rootNode.breadthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			Object node;
			if ((node = enumeration.nextElement()) instanceof TemplateNode) {
				Template template;
				if ((template = ((TemplateNode)node).template).key.equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Tries the first prefix followed by 1, 2, and so on; if the names ending in 1 and 2 are
	 * taken, it returns the prefix followed by 3. Uniqueness is checked against the name field.
	 */
	public final String createUniqueName() {
		int i = 1;
		String fileName;
		for (fileName = new StringBuffer(String.valueOf(ResourceNames.prefixes[0])).append(i).toString(); isNameTaken(fileName, null); fileName = new StringBuffer(String.valueOf(ResourceNames.prefixes[0])).append(i).toString()) {
			i++;
		}
		return fileName;
	}

	/**
	 * Passing the template being renamed as exclude keeps it from clashing with its own current
	 * name.
	 */
	public final boolean isNameTaken(final String name, final Template exclude) {
		Enumeration enumeration = rootNode.breadthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			Object node;
			if ((node = enumeration.nextElement()) instanceof TemplateNode) {
				Template template;
				if ((template = ((TemplateNode)node).template) != exclude && template.name.equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns one past the highest id in the tree, or 0 when there is none; ids 0 and 3 give 4, so
	 * gaps are not reused. Past 32767 the short cast wraps to -32768.
	 */
	public final short nextFreeIndex() {
		short index = 0;
		Enumeration enumeration = rootNode.breadthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			Object node;
			if ((node = enumeration.nextElement()) instanceof TemplateNode) {
				Template template;
				if ((template = ((TemplateNode)node).template).id >= index) {
					index = (short)(template.id + 1);
				}
			}
		}
		return index;
	}

	public final boolean anyItemDirty() {
		Enumeration enumeration = rootNode.breadthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			Object node;
			if ((node = enumeration.nextElement()) instanceof TemplateNode) {
				Template template;
				if ((template = ((TemplateNode)node).template).isDirty()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Calls delete on each template before the root's children are dropped.
	 */
	public final void clear() {
		Enumeration enumeration = rootNode.breadthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			Object node;
			if ((node = enumeration.nextElement()) instanceof TemplateNode) {
				Template template;
				(template = ((TemplateNode)node).template).delete();
			}
		}
		rootNode.removeAllChildren();
	}

}
