/*
 * Displays one ImageData in either of two modes chosen by setPreviewMode. In preview mode it shows
 * a white thumbnail with the file name under it. In list mode it shows the system icon, name and
 * description on one line. Selection shows as a border in preview mode and as a background colour
 * in list mode. The panel also starts drags: a gesture builds a cursor from the item's image and
 * begins a link drag. In that drag the panel offers the item, its image, or a one-file list.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.media.jai.GraphicsJAI;
import javax.media.jai.PlanarImage;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Shows one ImageData as a preview or a list row, and is itself the drag source and
 * Transferable for it. Panels sort by file name.
 */
public final class FileItemPanel extends JPanel implements Transferable,DragGestureListener,DragSourceListener,MouseListener,Comparable 
{
    /**
     * getTransferDataFlavors returns this array itself, so the item flavor comes first and the
     * file list last.
     */
    private DataFlavor[] flavors={AppDebug.itemFlavor,DataFlavor.imageFlavor,DataFlavor.javaFileListFlavor};
    private DragSource dragSource;
    private boolean selected;

    /**
     * Public: callers read the item directly, and the preview painter reads it on every paint.
     */
    public ImageData item;
    private Border normalBorder,selectedBorder;
    private Border emptyBorder;

    private JPanel preview;
    private JLabel nameLabel;

    private Icon fileIcon;

    public FileItemPanel(ImageData item)
    {
        super(new BorderLayout()); 

        this.item=item;
        selected=false;

        normalBorder=BorderFactory.createEtchedBorder();
        selectedBorder=BorderFactory.createLoweredBevelBorder();
        emptyBorder=BorderFactory.createEmptyBorder();

        setBorder(normalBorder);

        // Paints the default background, then draws the item's planar image. Any exception while
        // drawing is swallowed, leaving just the white background.
        preview=new JPanel()
        {
            public final void paint(Graphics g)
            {
                super.paint(g);
                PlanarImage planarImage;
                // No image is drawn until the item's planarImage has been set.
                if((planarImage=FileItemPanel.this.item.planarImage)!=null)
                {
                    try{
                        Graphics2D g2d=(Graphics2D)g;
                        GraphicsJAI graphics2=GraphicsJAI.createGraphicsJAI(g2d,this);
                        // The image is shifted by the item's x and by its y minus 3. For example,
                        // x=4 and y=10 draw it at (4,7).
                        graphics2.drawRenderedImage(planarImage,AffineTransform.getTranslateInstance(FileItemPanel.this.item.x,FileItemPanel.this.item.y-3));
                    }catch(Exception ex){}
                }
            }
        };
        preview.setBackground(Color.white);
        preview.setOpaque(true);

        nameLabel=new JLabel(item.file.getName());
        nameLabel.setBorder(BorderFactory.createMatteBorder(1,0,0,0,UIManager.getColor("controlHighlight")));

        add(preview,BorderLayout.CENTER);
        add(nameLabel,BorderLayout.SOUTH);

        dragSource=new DragSource();
        // Only link drags are recognised; this panel is both the component and the listener.
        dragSource.createDefaultDragGestureRecognizer(this,DnDConstants.ACTION_LINK, this); 
        
        // Looked up once here and shown only in list mode.
        fileIcon=App.iconLookup.getSystemIcon(item.file);

        addMouseListener(this);
    }

    /**
     * Calls load, then select with the given index, on every call, then repaints so the preview
     * draws the item's current planar image.
     */
    public final void setIndex(int index)
    {
        item.load();
        item.select(index);
        repaint();
    }

    /**
     * JPanel's constructor calls updateUI before preview is assigned, hence the null check. Later
     * look-and-feel changes reapply the selection border or colour.
     */
    public final void updateUI()
    {
        super.updateUI();
        if(preview!=null)setSelected(selected);     
    }

    public final void setPreviewMode(boolean preview)
    {
        this.preview.setVisible(preview);
        nameLabel.setIcon(preview?null:fileIcon);
        // In list mode the label reads, for example, "photo.png - description". In preview mode
        // only the name is shown.
        nameLabel.setText(""+item.file.getName()+(preview?"":" - "+item.description));
        setBackground(preview?UIManager.getColor("control"):Color.white);
        // The border is set for the new mode first. setSelected then applies the selection look
        // for whichever mode is now visible.
        setBorder(preview?(selected?selectedBorder:normalBorder):emptyBorder);

        setSelected(selected);
    }

    public final void setSelected(boolean selected)
    {
        this.selected=selected;

        // Visibility of the preview decides the mode. In list mode the background uses the
        // "_highlight" colour when selected and white otherwise.
        if(preview.isVisible())setBorder(selected?selectedBorder:normalBorder);
        else setBackground(selected?UIManager.getColor("_highlight"):Color.white);

    }

    /**
     * Drag-source feedback needs no handling here, so these callbacks are left empty.
     */
    public final void dragDropEnd(DragSourceDropEvent dsde){} 
    public final void dragEnter(DragSourceDragEvent dsde){}
    public final void dragExit(DragSourceEvent dse){}
    public final void dragOver(DragSourceDragEvent dsde){}
    public final void dropActionChanged(DragSourceDragEvent dsde){}

    /**
     * The drag cursor is built at the item's w by h size. If the toolkit's best cursor size is at
     * least 32 by 32 in both directions, the item builds the cursor. Otherwise, say at a best size
     * of 16 by 16, the item's image is drawn into a translucent image of the item's full size.
     * That image becomes a custom cursor with its hotspot at the top-left corner.
     */
    public final void dragGestureRecognized(DragGestureEvent e)
    {
        int width=item.w;
        int height=item.h;

        Cursor cursor=null;

        Dimension bestCursorSize=getToolkit().getBestCursorSize(width,height);

        if(bestCursorSize.width>=32&&bestCursorSize.height>=32)
        {
            cursor=item.createCursor(bestCursorSize,getToolkit());
        }
        else{
            BufferedImage bufferedImage=AppContext.display.configuration.createCompatibleImage(width,height, Transparency.TRANSLUCENT);
            Graphics2D g2d=bufferedImage.createGraphics();
            g2d.drawRenderedImage(item.image,new AffineTransform());
            g2d.dispose();      

            cursor=getToolkit().createCustomCursor(bufferedImage,new Point(0,0),"");
        }

        // Passes this panel as both the Transferable and the drag-source listener.
        dragSource.startDrag(e,cursor, this,this);	          
    }

    /**
     * Checks the flavors in the same order as the flavors array. The file-list flavor returns a
     * new one-element Vector on every call.
     */
    public final synchronized Object getTransferData(DataFlavor flavor)throws UnsupportedFlavorException
    {
        if(flavor.equals(AppDebug.itemFlavor))return item;
        else if(flavor.equals(DataFlavor.imageFlavor))return item.image;
        else if(flavor.equals(DataFlavor.javaFileListFlavor))
        {
            Vector v=new Vector();
            v.add(item.file);
            return v;
        }

        // Any flavor outside the three listed is rejected.
        throw new UnsupportedFlavorException(flavor);
    }

    public final DataFlavor[] getTransferDataFlavors()
    {
        return flavors;
    }

    public final boolean isDataFlavorSupported(DataFlavor flavor)
    {
        for(int t=0;t<flavors.length;t++)
            if(flavors[t].equals(flavor))return true;

        return false;
    }

    public final void mouseClicked(MouseEvent e)
    { 
        // A click always restores the default cursor.
        setCursor(Cursor.getDefaultCursor());
    }


    public final void mouseReleased(MouseEvent e){}

    public final void mouseEntered(MouseEvent e)
    {
        // The hand cursor is used only when AppDebug.cursorType equals 10; otherwise the default
        // cursor is used.
        Cursor c=Cursor.getPredefinedCursor(AppDebug.cursorType==10?Cursor.HAND_CURSOR:Cursor.DEFAULT_CURSOR);
        // Predefined cursors are shared instances, so the reference check skips resetting a cursor
        // that is already set.
        if(getCursor()!=c){ setCursor(c);}
    }

    public final void mouseExited(MouseEvent e){}
    public final void mousePressed(MouseEvent e){}

    /**
     * Compares file names with String.compareTo, which is case-sensitive: "B.png" sorts before
     * "a.png". Any object that is not a FileItemPanel makes this panel compare as smaller.
     */
    public final int compareTo(Object o)
    {
        if(o instanceof FileItemPanel)
        {
            FileItemPanel f=(FileItemPanel)o;
            return item.file.getName().compareTo(f.item.file.getName());
        }else return -1;
    }
}
