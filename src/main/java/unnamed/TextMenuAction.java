package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A submenu of the cell menu (TablePopupMenu) that sets one text value of the selected elements,
 * as their row in the property table does: the font (one item per installed font), the colour (a
 * colour button), the link style (one item per project style) or the line spacing (a spinner).
 */
public final class TextMenuAction extends BaseAction implements IntConstants, ColorListener2 {

	private final Object key;

	public TextMenuAction(String label, String iconName, Object key) {
		super(label, ResourceLoader.loadIcon(iconName), label);
		this.key = key;
	}

	/** A new menu with the choices of the value. */
	public final JMenuItem createMenuItem() {
		JMenu menu = new JMenu(this);
		if (key.equals(FONT_NAME)) {
			String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			for (int i = 0; i < families.length; i++)
				menu.add(item(families[i], families[i]));
		}
		else if (key.equals(STYLE)) {
			// the five link styles of the project, named as in the property table
			Object[] names = PropertyOptions.getOptions(STYLE);
			for (int i = 0; i < 5; i++)
				menu.add(item(String.valueOf(names[i]), Byte.valueOf((byte) i)));
		}
		else if (key.equals(FONT_COLOR)) {
			final ColorButton button = new ColorButton(this);
			// the button starts from the colour of the element the menu is for, so that the
			// popup mixes from it and not from the colour last picked for another element
			menu.addMenuListener(new MenuListener() {
				public void menuSelected(MenuEvent e) {
					BaseComponent c = Controller.instance.primary();
					if (c != null && c.record.has(key))
						button.color = c.record.getColor(key);
				}

				public void menuDeselected(MenuEvent e) {
				}

				public void menuCanceled(MenuEvent e) {
				}
			});
			menu.add(button);
		}
		else {
			// the range of the style panel's spacing spinner
			final JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 1));
			spinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					apply(spinner.getValue());
				}
			});
			menu.add(spinner);
		}
		return menu;
	}

	private JMenuItem item(String text, final Object value) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply(value);
			}
		});
		return item;
	}

	/** The colour picked with the menu's colour button. */
	public final void onColorChanged(ColorButton button) {
		apply(new java.awt.Color(button.color.getRGB()));
	}

	/** Sets the value on the selected elements, as one undo step. */
	private void apply(Object value) {
		App.documentStore.apply(key, value, true, true);
	}

	public final void actionPerformed(ActionEvent e) {
	}
}
