/*
 * A list model that reads its size and elements live from the editor's current scheme and reports
 * 0 while no scheme is set; refresh tells the list that all rows may have changed.
 */
package unnamed;

import javax.swing.AbstractListModel;

public final class ColorListModel extends AbstractListModel {
    ColorListModel(ColorListEditor gui) {
    	this.gui = gui;
    }

	public final int getSize() {
    	if (ColorListEditor.getColorScheme(gui) == null)
    		return 0;
    	return ColorListEditor.getColorScheme(gui).colors.size();
	}
	
	public final Object getElementAt(int i) {
		return ColorListEditor.getColorScheme(gui).colors.get(i);
	}
    
	public final void refresh() {
		// With an empty list the range is 0 to -1.
		fireContentsChanged(this, 0, getSize() - 1);
	}
	
	public final ColorListEditor gui;
}
