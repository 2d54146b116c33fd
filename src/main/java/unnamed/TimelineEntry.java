/*
 * One entry on a timeline, whose type byte (0 to 8) decides which of its many fields are in use.
 * The constructor allocates only that type's objects, and copy duplicates only that type's fields.
 * getDisplayText turns those fields into a label. resolveRef finds the Record the entry's ImageKey
 * points to, falling back to the owner's grid source. Entries with a shop kind can also build a
 * request Link through buildRequest.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.ArrayList;

public final class TimelineEntry
  implements NumberConstants
{
  private ElementNode owner;
  
  public int posX;
  
  public byte type;
  
  public ImageKey ref;
  
  public Rectangle bounds;
  
  private ArrayList rects;
  
  public int delayMs;
  
  public ArrayList items;
  
  public int stepOffset;
  
  public byte category;
  
  public int stepCount;
  
  public ImageKey startRef;
  
  public ImageKey endRef;
  
  public boolean ready;
  
  public Link action;
  
  public byte mode;
  
  public boolean active;
  
  public byte kind;
  
  public String target;
  
  public TimelineEntry(ElementNode owner, int x, byte type)
    {
        this.owner = owner;
        this.posX = x;
        this.type = type;
        // Defaults every type shares: a 1000 ms delay, one step at offset 0, and no reference.
        this.delayMs = 1000;
        this.ref = null;
        this.stepCount = 1;
        this.stepOffset = 0;
        
        // Only type 1 gets bounds and rects, only type 0 gets items, type 4 gets an action and
        // type 7 gets two new keys. Every other type leaves these null, so methods that read them
        // need the matching type.
        if(type == 1)
            this.bounds = new Rectangle();
        
        if(this.type == 1)
            this.rects = new ArrayList();
        
        if(this.type == 0)
            this.items = new ArrayList();
        
        if(this.type == 4)
        {
          this.action = new Link();
          this.action.linkFlag = false;
        }
    
        if(this.type == 7)
        {
          this.startRef = new ImageKey();
          this.endRef = new ImageKey();
          this.ready = false;
        }
    
    this.mode = 0;
    this.category = 0;
    this.active = false;
    
        if(this.type == 8)
    {
      this.kind = 0;
      this.target = "";
    }
  }
  
  public final TimelineEntry copy(ElementNode owner, Record project)
  {
    // The new entry starts from the constructor's defaults, and fields not copied below, such as
    // category and active, keep those defaults. Types 0, 1, 5 and 6 need ref set, since their
    // cases call ref.copy.
    TimelineEntry entry = new TimelineEntry(owner, this.posX, this.type);
    
    switch(type)
    {
            case 0: {
                entry.ref = ref.copy();

                // with an unset reference only items whose key the new element's kind has are copied
                for(int j = 0; j < items.size(); j++)
                {
                    Item item = (Item)items.get(j);

                    // When the reference is set, every item is copied.
                    if(!ref.isUnset()
                            || (ref.isUnset() && App.kinds.supports(project.getType(), item.key)))
                        entry.items.add(item.copy());
                }
            } break;
      case 1:
        entry.ref = this.ref.copy();
        entry.bounds = new Rectangle(this.bounds);
        
        for(int i = 0; i < this.rects.size(); i++)
          entry.rects.add(((Placement)this.rects.get(i)).copy());
        break;
      case 2:
        entry.delayMs = this.delayMs;
        break;
      case 3:
        entry.stepCount = this.stepCount;
        entry.stepOffset = this.stepOffset;
        break;
      case 4:
        entry.action = this.action.copy();
        break;
      case 5:
        entry.ref = this.ref.copy();
        entry.mode = this.mode;
        break;
      case 6:
        entry.ref = this.ref.copy();
        break;
      case 7:
        entry.startRef = this.startRef.copy();
        entry.endRef = this.endRef.copy();
        entry.ready = this.ready;
        break;
      case 8:
        entry.kind = this.kind;
        entry.target = new String(this.target);
        break;
      default:
        break;
    }
    return entry;
  }
  
  public final Record resolveRef()
  {
          // No reference gives null; an unset key means the owner's own grid source, and any other
          // key is looked up in the current project.
          if (this.ref == null) {
              return null;
          } else {
              return this.ref.isUnset() ? this.owner.grid.source : Controller.getProject().findObject(this.ref);
          }
      }

      public final Record resolveValue() {
          return this.resolveRef();
      }

      public final Placement[] getRects() {
          // Returns a new array, but the Placement objects in it are the stored ones.
          Placement[] t = new Placement[this.rects.size()];

          for (int i = 0; i < this.rects.size(); ++i) {
              t[i] = (Placement) this.rects.get(i);
          }

          return t;
      }

      public final String getDisplayText() {
          String text = "";

          // Any exception is printed and the text built so far is returned, which can be empty.
          try {
              Record t = this.resolveRef();
              // Types outside 0 to 8 match no case and return the empty string.
              switch (this.type) {
                  case 0:
                      text = LabelTables.labels[0] + ": " + (t != null ? t.getString(value3) : "");
                      break;
                  case 1:
                      Placement[] placements = this.getRects();
                      // Record string, a colon, then one -(x,y,width,height)gridX|gridY group per
                      // placement: a record string A with one placement at (1,2,3,4) in cell 0|1
                      // gives A: -(1,2,3,4)0|1.
                      text = (t != null ? t.getString(value3) : "") + ": ";

                      for (int i = 0; i < placements.length; ++i) {
                          Rectangle r = placements[i].rect;
                          text = text + "-(" + r.x + "," + r.y + "," + r.width + "," + r.height + ")" + placements[i].gridX + "|" + placements[i].gridY;
                      }
                      break;
                  case 2:
                      text = this.delayMs + " ms";
                      break;
                  case 3:
                      // A step offset of 0 shows a fixed label instead of the number.
                      text = Names.names[this.category] + ": " + this.stepCount + " | " + StringTableA.entries[8] + ": " + (this.stepOffset == 0 ? StringTable6.labels[82] : "" + this.stepOffset);
                      break;
                  case 4:
                      text = this.action.toString();
                      break;
                  case 5:
                      text = t != null ? t.getString(value3) : "";
                      text = text + ": ";
                      text = text + VisChangeNames.names[this.mode];
                      break;
                  case 6:
                      text = LabelTables.labels[6] + "(" + (t != null ? t.getString(value3) : "") + ")";
                      break;
                  case 7:
                      text = LabelTables.labels[7];
                      break;
                  case 8:
                      text = ShopActionTypeNames.labels[this.kind];
              }
          } catch (Exception e) {
              e.printStackTrace();
          }

          return text;
      }

      public final void setStartRef(Record object) {
          // A null record stores a new ImageKey rather than null, so copy can still duplicate it.
          if (object == null) {
              this.startRef = new ImageKey();
          } else {
              this.startRef = object.lookup((Object) value1);
          }

      }

      public final void setEndRef(Record object) {
          if (object == null) {
              this.endRef = new ImageKey();
          } else {
              this.endRef = object.lookup((Object) value1);
          }

      }

      public final void setRef(Record object) {
          // The record must not be null, and type 1 entries also take over the record's bounds.
          this.ref = object.lookup((Object) value1);
          if (this.type == 1) {
              this.bounds.setBounds(object.getBounds());
          }

      }

      public final void setBounds(Rectangle r) {
          this.bounds.setBounds(r);
      }

      public final void setRects(Placement[] v) {
          // Replaces the list contents with the given placements themselves, not copies.
          this.rects.clear();

          for (int i = 0; i < v.length; ++i) {
              this.rects.add(v[i]);
          }

      }

      /**
       * Drops the owner and action and empties any lists when the object is finalized.
       */
      public final void finalize() {
          this.owner = null;
          if (this.rects != null) {
              this.rects.clear();
          }

          if (this.items != null) {
              this.items.clear();
          }

          this.action = null;
      }

      public final void translate(int x, int y) {
          // Only active entries move; the bounds and each placement shift by the same offset,
          // which needs the type 1 fields.
          if (this.active) {
              this.bounds.setLocation(this.bounds.x + x, this.bounds.y + y);

              for (int i = 0; i < this.rects.size(); ++i) {
                  ((Placement) this.rects.get(i)).move(x, y);
              }

          }
      }

      public final Link buildRequest(Project project, Codec codec, boolean b) {
          Link link = null;
          SelectionEvent page;
          // Each kind picks a script and a window target: 0 puts add.php into shop_control, 1
          // basket.php into the stored target, 2 the form page's path into the target, and 3
          // order.php into _self. Kind 2 without that page, or any other kind, returns null.
          switch (this.kind) {
              case 0:
                  link = new Link(codec.formatText("scripts/shop") + "add.php", "shop_control", true);
                  break;
              case 1:
                  link = new Link(codec.formatText("scripts/shop") + "basket.php", this.target, false);
                  break;
              case 2:
                  if ((page = project.getPageById((short) project.registry.formPageId)) != null) {
                      link = new Link(codec.formatText((String) null) + page.getPath(project, true, b), this.target, false);
                  }
                  break;
              case 3:
                  link = new Link(codec.formatText("scripts/shop") + "order.php", "_self", true);
          }

          return link;
      }
  }
