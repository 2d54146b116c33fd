/*
 * Tool action for one component kind: clicking it makes that kind the active creation mode, and
 * the button it builds is also a drag source. The action itself is the Transferable and carries
 * the kind as a Byte under a JVM-local object flavor. The constructor picks a 24-pixel large icon
 * by kind. Restricted kinds are stopped before any mode change, and drags start only while
 * AppDebug.enabled is set.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public final class DraggableButtonAction extends BaseAction
    implements DragGestureListener, DragSourceListener, Transferable
{

    public DraggableButtonAction(String name, Icon icon, String tip, byte type)
    {
        super(name, icon, tip);
        // The only offered flavor is the shared localFlavor.
        flavors = (new DataFlavor[] {
            localFlavor
        });
        putValue("ShortDescription", tip);
        kind = type;
        String img = null;
        // Kinds without a case get no large icon here; kind 7, for example, loads button24.gif.
        switch(type)
        {
        case 1: // '\001'
            img = "container";
            break;

        case 16: // '\020'
            img = "templatecontainer";
            break;

        case 17: // '\021'
            img = "formularcontainer";
            break;

        case 7: // '\007'
            img = "button";
            break;

        case 8: // '\b'
            img = "textfield";
            break;

        case 9: // '\t'
            img = "textarea";
            break;

        case 12: // '\f'
            img = "radiobutton";
            break;

        case 13: // '\r'
            img = "checkbox";
            break;

        case 3: // '\003'
            img = "text";
            break;

        case 10: // '\n'
            img = "listbox";
            break;

        case 11: // '\013'
            img = "combobox";
            break;
        }
        if(img != null)
            largeIcon = ResourceLoader.loadIcon((new StringBuilder(String.valueOf(img))).append("24.gif").toString());
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        // For restricted types on a locked install, a notice with "#" replaced by the type name is
        // shown and the tool is left unchanged; with no project open they do nothing.
        if(IconSet.isRestricted(kind) && Controller.getInstance() == null)
            return;
        // For a restricted kind this is reached only with a non-null controller, since the check
        // above returns first.
        if(IconSet.isRestricted(kind) && !Controller.getInstance().isUnlocked())
        {
            String s = DemoMessages.messages[22].replaceAll("#", IconSet.names[kind]);
            JOptionPane.showMessageDialog(AppContext.frame, s, DemoMessages.titles[22], 1);
            return;
        }
        // hints is indexed by kind, so kind must lie within its bounds; any hint shows before the
        // mode changes.
        if(App.settings.hints[kind])
            ItemHints.getInstance().show(kind);
        // The kind goes into the shared Controller.modeKey before mode 1 is set.
        Controller.modeKey = kind;
        CommandDispatcher.setMode((byte)1);
    }

    public final JButton createButton()
    {
        // The button is kept so dragDropEnd can reset it; drags are only recognised on a button
        // built here.
        button = super.createButton();
        button.setFocusable(false);
        dragSource = new DragSource();
        // Action 2 is DnDConstants.ACTION_MOVE, and this action receives the recognised gesture.
        dragSource.createDefaultDragGestureRecognizer(button, 2, this);
        return button;
    }

    public final void dragGestureRecognized(DragGestureEvent e)
    {
        // The cursor comes from IconSet.cursors[kind], and this object serves as both the
        // transferable and the drag source listener.
        if(AppDebug.enabled)
            e.startDrag(IconSet.cursors[kind], this, this);
    }

    public final void dragEnter(DragSourceDragEvent dragsourcedragevent)
    {
    }

    public final void dragExit(DragSourceEvent dragsourceevent)
    {
    }

    public final void dragOver(DragSourceDragEvent dragsourcedragevent)
    {
    }

    public final void dropActionChanged(DragSourceDragEvent dragsourcedragevent)
    {
    }

    public final void dragDropEnd(DragSourceDropEvent dragsourcedropevent)
    {
        // Disabling clears the button model's pressed and armed state and re-enabling restores
        // use, so an enabled button ends the drag unpressed.
        if(button != null && button.isEnabled())
        {
            button.setEnabled(false);
            button.setEnabled(true);
        }
    }

    public final DataFlavor[] getTransferDataFlavors()
    {
        return flavors;
    }

    public final boolean isDataFlavorSupported(DataFlavor flavor)
    {
        // Matches by presentable name, so any flavor named NewCXComponent counts as supported.
        return flavor.getHumanPresentableName().equals(localFlavor.getHumanPresentableName());
    }

    public final Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException
    {
        // Only the identical localFlavor instance yields the kind; any other flavor throws
        // UnsupportedFlavorException.
        if(flavor == localFlavor)
            return new Byte(kind);
        else
            throw new UnsupportedFlavorException(flavor);
    }

    private byte kind;
    private DragSource dragSource;
    private JButton button;
    /**
     * Shared by all instances; its MIME type marks object references usable only inside this JVM.
     */
    public static final DataFlavor localFlavor;
    private DataFlavor flavors[];

    static 
    {
        localFlavor = new DataFlavor("application/x-java-jvm-local-objectref", "NewCXComponent");
    }
}
