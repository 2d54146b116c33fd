/*
 * Static message-box helpers: a demo-edition notice over the main frame or a given component, and
 * a file access error naming the file.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JOptionPane;

public final class DemoMessages
{

    public DemoMessages()
    {
    }

    public static final void showDemoNotice()
    {
        showDemoDialog(AppContext.frame);
    }

    public static final void showDemoDialog(Component c)
    {
        // Message type 1 is JOptionPane.INFORMATION_MESSAGE.
        JOptionPane.showMessageDialog(c, "Diese Funktion ist nur in der Vollversion verf\u00fcgbar.", "Demoversion", 1);
    }

    public static final void showFileAccessError(File f, Component c)
    {
        // Type 0 is ERROR_MESSAGE; the text shows the full path, the title only the file name.
        JOptionPane.showMessageDialog(c, (new StringBuilder("Auf die Datei '")).append(f.getPath()).append("' kann nicht zugegriffen werden.").toString(), f.getName(), 0);
    }

    public static String messages[];
    public static String titles[];

}
