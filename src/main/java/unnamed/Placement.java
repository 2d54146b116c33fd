/*
 * Pairs a Rectangle with short grid coordinates and an optional RectBox anchor. The constructor
 * keeps the caller's Rectangle, and copy gives the new instance its own. copy and sameAs use only
 * rect and the grid values, so copy leaves anchor null and sameAs ignores it. move shifts rect in
 * place: (10,5) moved by (2,-1) becomes (12,4). sameAs needs a non-null argument.
 */
package unnamed;

import java.awt.Rectangle;

public final class Placement
{
        public java.awt.Rectangle rect;
        public short gridX,gridY;
        public RectEditorDialog.RectBox anchor;

        public Placement(Rectangle rect,short gridX,short gridY)
        {
              this.rect=rect; this.gridX=gridX; this.gridY=gridY;
        }

        public final Placement copy()
        {
              return new Placement(new Rectangle(rect),gridX,gridY);
        }

        public final boolean sameAs(Placement compare)
        {
                if(compare.gridX!=gridX)return false;
                if(compare.gridY!=gridY)return false;
                if(!compare.rect.equals(rect))return false;    
                return true;
        }

        public final void move(int xChange,int yChange)
        {
              this.rect.setLocation(this.rect.x+xChange,this.rect.y+yChange);
        }
}
