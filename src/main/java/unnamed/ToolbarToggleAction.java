/*
 * Toggle whose initial state is the saved toolbar visibility; each toggle saves the new state,
 * shows or hides the toolbar, and revalidates and repaints the frame.
 */
package unnamed;

import javax.swing.Icon;

public final class ToolbarToggleAction extends ToggleAction
{

    public ToolbarToggleAction(String name, Icon icon, String tip)
    {
        super(name, icon, tip, App.settings.toolbarVisible);
    }

    public final void onToggle()
    {
        App.settings.toolbarVisible = selected;
        AppContext.toolBar.setVisible(selected);
        AppContext.frame.validate();
        AppContext.frame.repaint();
    }
}
