package unnamed;

import java.awt.Component;

/**
 * Opens the context menu of an item of a slot: while its text is being edited the text menu
 * (cut, copy, paste, delete, select all), otherwise the element menu of the item.
 */
public final class PopupHelper {

	private PopupHelper() {
	}

	public static void show(Component invoker, BaseComponent item, int x, int y, boolean editing) {
		if (editing) {
			ContextMenu3.getInstance().show(invoker, x, y);
		} else {
			ContextMenu6.getInstance(item.record).show(invoker, x, y);
		}
	}
}
