/*
 * Carries one TreePath through a data transfer under a single flavor built on the JVM-local object
 * MIME type. The path object itself is handed over rather than serialized.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

import javax.swing.tree.TreePath;

public final class TreePathTransferable implements Transferable
{
    public static final DataFlavor treePathFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, "TreePath");
    private TreePath path;
    private DataFlavor[] flavors = { treePathFlavor };

	public TreePathTransferable(TreePath inPath)
	{
		path = inPath;
	}

	public final DataFlavor[] getTransferDataFlavors()
	{
		return flavors;
	}

	public final boolean isDataFlavorSupported(DataFlavor inFlavor)
	{
		return Arrays.asList(flavors).contains(inFlavor);
	}

	public final synchronized Object getTransferData(DataFlavor inFlavor) throws UnsupportedFlavorException
	{
		// Matching goes by MIME type only, unlike isDataFlavorSupported, which uses DataFlavor
		// equality. A null path given to the constructor is returned as null.
		if (inFlavor.isMimeTypeEqual(treePathFlavor.getMimeType())) return path;
		else throw new UnsupportedFlavorException(inFlavor);
	}
}
