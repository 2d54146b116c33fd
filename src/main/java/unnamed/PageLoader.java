/*
 * Reads a gzip-compressed binary index from the code base, builds the page tables and the reusable
 * element groups, and then loads and shows single pages on a background thread. loadIndex must run
 * first, because run, readElements, placeGroup, createComponent and handleAction all read the
 * arrays and tables it fills. gotoPage records the target index and starts a thread whose run
 * method reads the page's element records, links owners and targets, turns each record into a
 * component by its type code, and attaches it to its owner inside a fresh SortableList before
 * swapping the root onto the screen. handleAction dispatches page actions: page switches, url
 * display, mail links, form submission and reset, and stored links. Globals.stopRequested is the
 * shared flag that makes requestPage ignore requests while a load is under way.
 */
package unnamed;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

/**
 * Runnable lets gotoPage load a page off the caller's thread. The arrays pageIds, pageKeys,
 * pageCacheable and pageLoaded share one index per page entry, and elementIds, elementGroups,
 * groupLoaded and elementBounds share one index per group.
 */
public final class PageLoader implements Runnable, Stoppable {
    /**
     * Page number that run looks up in pageNumbers; gotoPage sets it just before starting the load
     * thread.
     */
    private int currentPageId = 0;
    /**
     * Holds the components of the page now shown. Each load replaces it with a new list, and the
     * old list is run as a Runnable on a low-priority thread.
     */
    public SortableList pageContainer;
    private int[] pageIds;
    private String[] pageKeys;
    private boolean[] pageCacheable;
    private boolean[] pageLoaded;
    /**
     * Matched against a Location id in groupIndexOf and readElements; the index stores each id as
     * a short.
     */
    private short[] elementIds; // ids of the element groups
    private HostWindow[][] elementGroups; // elements of each group
    private boolean[] groupLoaded; // true once the elements of the group have been created
    /**
     * An entry stays null when the index had no bounds for that group, and readElements then
     * leaves the element's bounds as read.
     */
    private Rectangle[] elementBounds; // bounds stored for each group
    private int[] pageNumbers;
    private String[] pageNames;
    /**
     * Keyed by Integer record type; each value is a Hashtable from Integer key to value.
     * createComponent applies an entry only to keys the element already has.
     */
    private Hashtable elementExtras; // shared values copied into elements
    /**
     * Keys are Long link ids and values are url strings; handleAction case 7 resolves them.
     */
    private Hashtable linkUrls; // stores destination url for links
    
    /**
     * Both stay -1 unless the index carries the -1 marker in front of the page count.
     */
    public int rangeStart = -1;
    public int rangeEnd = -1;
    /**
     * Written back to Globals.currentIndex when run finds no page name or fails.
     */
    private int previousPageId;

    /*
    Load the page index from pub.dat
    */ 
    public final void loadIndex() {
        // Declared outside the try so the finally block can close it on every path.
        DataInputStream ds = null;
        try {
            // The index file is resolved relative to the code base and read through
            // openPageStream, so it must be gzip-compressed.
            URL url = new URL(Globals.currentScreen.getCodeBase(), "pub.dat");
            ds = openPageStream(url);

            // The read order below must match the file layout exactly: tick count, page table,
            // page count with optional range, page entries, links, shared values, element groups.
            Globals.tickCount = ds.readInt();

            // read page numbers and names
            int pubCount = ds.readInt();
            pageNumbers = new int[pubCount];
            pageNames = new String[pubCount];

            // Each entry is an int page number followed by a UTF name; run later scans this table
            // for the number that matches currentPageId.
            for (int i = 0; i < pubCount; i++) {
                pageNumbers[i] = ds.readInt();
                pageNames[i] = ds.readUTF();
            }

            // read page count, optionally preceded by a range
            int categoryIndex = ds.readInt();

            // A leading -1 is a marker, not a count: the stream -1, 3, 7, 10 sets rangeStart 3 and
            // rangeEnd 7 and then declares 10 page entries.
            if (categoryIndex == -1) {
                rangeStart = ds.readInt();
                rangeEnd = ds.readInt();

                categoryIndex = ds.readInt();
            }

            // read page ids
            pageIds = new int[categoryIndex];
            pageKeys = new String[categoryIndex];
            pageCacheable = new boolean[categoryIndex];
            pageLoaded = new boolean[categoryIndex];
            for (int i = 0; i < categoryIndex; i++) {
                pageIds[i] = ds.readInt();
                int category = ds.readInt();
                // This string is read and dropped only to keep the stream position in step.
                ds.readUTF();
                pageCacheable[i] = ds.readBoolean();

                // The key joins id and category with an underscore, so page id 12 with category 3
                // gives "12_3".
                pageKeys[i] = (new StringBuffer().append(pageIds[i]).append( "_").append( category)).toString();
                pageLoaded[i] = false;
            }

            // read urls
            int linkCount = ds.readInt();
            linkUrls = new Hashtable(linkCount);
            for (int i = 0; i < linkCount; i++) {
                // Java evaluates arguments left to right, so the long id is read before its UTF
                // url, which matches the stream order.
                linkUrls.put(new Long(ds.readLong()), ds.readUTF());
            }


            // read shared values
            int elementCount = ds.readInt();
            // Math.max keeps the initial capacity at least one even when the count is zero or
            // negative.
            elementExtras = new Hashtable(Math.max(1, elementCount));

            for (int i = 0; i < elementCount; i++) {
                int recordType = ds.readInt();
                // Another string that is read and dropped to keep the stream position.
                ds.readUTF();
                int variables = ds.readInt();

                Hashtable extras = new Hashtable();
                for (int j = 0; j < variables; j++) {
                    Integer key = new Integer(ds.readInt());
                    // Each entry is an int key followed by a value whose format
                    // HostWindow.readValue decides.
                    Object value = HostWindow.readValue(ds, false, key, null, null);
                    extras.put(key, value);
                }
                elementExtras.put(new Integer(recordType), extras);
            }


            // read element groups
            int elementCount2 = ds.readInt();
            elementIds = new short[elementCount2];
            // Each zero-length row is replaced by the array that readElements returns for that
            // group.
            elementGroups = new HostWindow[elementCount2][0];
            groupLoaded = new boolean[elementCount2];
            elementBounds = new Rectangle[elementCount2];

            for (int i = 0; i < elementCount2; i++) {
                elementIds[i] = ds.readShort();

                // A boolean flag says whether four shorts follow; they go into the Rectangle
                // constructor as x, y, width and height.
                boolean boundsExist = ds.readBoolean();
                if (boundsExist) {
                    elementBounds[i] = new Rectangle(ds.readShort(),
                            ds.readShort(),
                            ds.readShort(),
                            ds.readShort());
                }

                // readElements is called with fromPub true, so owner ids are kept. Its bounds
                // lookup can only match groups already read, because later elementBounds entries
                // are still null.
                elementGroups[i] = this.readElements(ds, true);
                groupLoaded[i] = false;

                int elementsCount2 = elementGroups[i].length;
                for (int j = 0; j < elementsCount2; j++) {
                    // Owners and targets are resolved only inside the group's own array here; run
                    // links group owners again against the page's elements when the group is
                    // placed.
                    linkOwner(elementGroups[i][j], elementGroups[i]);
                    linkTarget(elementGroups[i][j], elementGroups[i]);
                }
            }

            // close stream
            ds.close();
        } catch (Exception ex) {
            // Errors are only printed, so arrays not yet reached keep their earlier values.
            ex.printStackTrace();
        } finally {
            // The finally block also closes the stream when an exception cut the reading short.
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
    Loads elements from stream
    */
    private HostWindow[] readElements(DataInput ds, boolean fromPub) throws IOException {
        // Reads an int count and then that many element records; each HostWindow constructor
        // consumes its own record from the stream.
        int elementsCount = ds.readInt();

        HostWindow[] elements = new HostWindow[elementsCount];
        for (int i = 0; i < elementsCount; i++) {
            elements[i] = new HostWindow(ds);

            // The ELEMENT_ID location carries the element's type code and id, and the bounds
            // lookup below uses both.
            Location loc = elements[i].getLocation((Object) ELEMENT_ID);
            
            // For page elements, read with fromPub false, the owner location's id is set to -1
            // unless its type is 16.
            if (!fromPub) {
                Location loc2 = elements[i].getLocation((Object) OWNER);
                
                if (loc2.type != 16){
                    loc2.id = -1;
                }
            }

            // type 16 refers to an element group: use the bounds stored for that group
            if (loc.type == 16){
                for (int j = 0; j < elementIds.length; j++) {
                    if (elementIds[j] == loc.id){
                        if (elementBounds[j] != null) {
                            elements[i].setBounds(elementBounds[j]);
                            break;
                        }
                    }
                }
            }
        }

        return elements;
    }

    /*
    Load new scene and run scene's actions
    */
    public final void gotoPage(int index) {
        // stop active objects
        for (int i = 0; i < Globals.runners.size(); i++) {
            // Only runners whose root element has a negative id are stopped before the switch; all
            // others keep running.
            TaskRunner runner = (TaskRunner) Globals.runners.elementAt(i);
            HostWindow tmp = runner.rootPanel;
            if (tmp.getLocation((Object) ELEMENT_ID).id < 0) {
                runner.stop();
            }
        }

        // set new values
        previousPageId = Globals.currentIndex;
        Globals.currentIndex = index;
        this.currentPageId = index;

        // load scene
        if (index >= 0) {
            Thread runner = new Thread(this);
            // The load thread runs at maximum priority and as a daemon, so it does not keep the
            // JVM alive.
            runner.setPriority(Thread.MAX_PRIORITY);
            runner.setDaemon(true);
            runner.start();
        } else {
            Globals.currentScreen.removeAll();
        }
    }

    /*
    Load scene elements, animate, and show scene
    */
    public final void run() {
        // Held true during the load so that requestPage ignores new requests. It is cleared once
        // the root is in place and again at the end.
        Globals.stopRequested = true;
        Globals.pendingRunners.removeAllElements();

        // An empty name means the page number is not in the index, and that case leads to
        // restoring the previous index below.
        String name = "";

        int i = 0;
        try {
            // get name for load
            for (i = 0; i < pageNumbers.length; i++) {
                if (pageNumbers[i] == currentPageId) {
                    name = pageNames[i];
                    break;
                }
            }

            if (name.length() > 0) {
				// load scene objects from url
                URL url = new URL(Globals.currentScreen.getCodeBase(), new StringBuffer().append("pages/").append(name).toString());
                DataInputStream ds = openPageStream(url);

                // read elements
                HostWindow[] panels = this.readElements(ds, false);
                ds.close();

				// initialise scene's elements
                if ((panels != null) && (panels.length > 0)) {
                    // Owners and targets are linked before any component is created, so hidden
                    // owners and targets are already invisible when they are built.
                    for (i = 0; i < panels.length; i++) {
                        linkOwner(panels[i], panels);
                        linkTarget(panels[i], panels);
                    }

                    // The first record is the page root; the cast requires it to map to
                    // CanvasPanel in createComponent (types 0, 1, 14, 16, 17 or 22).
                    CanvasPanel root = (CanvasPanel) createComponent(panels[0]);

                    // update navigation panel
                    PreviewPanel navPanel = PreviewPanel.getInstance();
                    int ownerId = panels[0].getInt(OWNER_INDEX);
                    int uid = panels[0].getInt(UID);
                    // The navigation panel is told the new index together with the root's owner
                    // index and uid before the old scene is cleared.
                    navPanel.selectIndex(Globals.currentIndex, ownerId, uid, Globals.animationsEnabled);

                    // clear old scene
                    Thread clearScene;
                    // The old list is run as a Runnable on a low-priority daemon thread while the
                    // new page is built.
                    if (pageContainer != null){
                        clearScene = new Thread(pageContainer);
                        clearScene.setPriority(Thread.MIN_PRIORITY);
                        clearScene.setDaemon(true);
                        clearScene.start();
                    }

                    // create scene container
                    pageContainer = new SortableList();
                    pageContainer.add(root);

                    // reset active runners
                    Globals.pendingRunners.removeAllElements();
                    Globals.selectedNode = null;

                    // Ok to initiate animations
                    Globals.stopRequested = false;

                    // Process the rest of the descriptions
                    for (i = 1; i < panels.length; i++) {
                        HostWindow element = panels[i];

                        MouseHandler comp = createComponent(element);
                        // The owner is looked up in pageContainer, which at this point holds only
                        // the root and the components added in earlier iterations, so each record
                        // should follow its owner in the page file.
                        HostWindow owner = pageContainer.findDependent(element);

                        if (comp != null && owner != null) {
                            pageContainer.add(comp);
                            MouseHandler strategy = owner.component;
                            byte type = element.getLocation((Object) ELEMENT_ID).type;

                            // wait for previous thread
                            Thread task = element.animator.startPhase(0);
                            if (task != null) {
                                task.join();
                            }

                            // Type 15 attaches a label to a ButtonControl with the record's
                            // alignment, type 14 adds a frame to a SlideShowPanel, and every other
                            // type is added as a child of the owner's component.
                            if (type == 15) {
                                ((ButtonControl) strategy).addLabel((TextImagePanel) comp, element.getByte(ALIGNMENT));
                            } else if (type == 14) {
                                ((SlideShowPanel) strategy).addFrame((CanvasPanel) comp);
                            } else {
                                // A group reference first places the stored group elements under
                                // the new component and then relinks their owners against this
                                // page's records.
                                if (type == 16){
                                    // add all elements of the set
                                    short tmpId = element.getLocation((Object) ELEMENT_ID).id;
                                    placeGroup(tmpId, comp);

                                    // link owners for elements of the set
                                    int set = groupIndexOf(tmpId);
                                    for (int j = 0; j < elementGroups[set].length; j++) {
                                        linkOwner(elementGroups[set][j], panels);
                                    }
                                }

                                strategy.addChild(comp);
                            }

                            // Actions are initialised only after the component is attached; a
                            // component is repainted only when it reports needsRepaint.
                            element.initActions();
                            comp.updateBounds();
                            if (comp.needsRepaint){
                                comp.repaint();
                            }
                        } else {
                            // Debug builds report records that produced no component or found no
                            // owner, except type 19.
                            if (AppDebug.DEBUG) {
                                if (element.getLocation((Object) ELEMENT_ID).type != 19) {
                                    System.out.println(new StringBuffer().append(element.getString(PageLoader.NAME)).append("(").append(element.getLocation((Object) OWNER)).append(") has no owner").toString());
                                }
                            }
                        }
                    }

                    
                    // The root's actions are initialised last, after every child exists.
                    panels[0].initActions();

                    // Display the panel
                    Globals.currentScreen.removeAll();
                    root.updateBounds();
                    Globals.currentScreen.add(root);
                    Globals.currentScreen.repaint();
                    
                    // The root's actions run only after the page is displayed, and then phase 1
                    // starts for every element in record order.
                    panels[0].runActions();

                    for (i = 0; i < panels.length; i++) {
                        panels[i].animator.startPhase(1);
                    }
                }
            } else {
                // With no matching name, the index goes back to the previous page, and nothing is
                // displayed or cleared.
                Globals.currentIndex = previousPageId;
            }

        } catch (Exception e) {
            e.printStackTrace();

            try {
                ((ZipInputStream) null).close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // On any failure the current index is rolled back, so navigation state matches the
            // page still shown.
            Globals.currentIndex = previousPageId;
        }

        // The dialog cursor is reset on every path that reaches the end of the load.
        if (Globals.activeDialog != null) {
            Globals.activeDialog.setCursor(Globals.activeDialog.defaultCursor);
        }
        // Cleared on every path that reaches this line, so that requestPage works again.
        Globals.stopRequested = false;
    }

    /*
     * Find element in the array by its location.
     * Return null if not found.
     */
    private static HostWindow findElement(HostWindow[] elements, Location bounds) {
        // Returns the first element whose ELEMENT_ID location is equal under Location.equals to
        // the given one, or null when none is.
        for (int j = 0; j < elements.length; j++) {
            if (elements[j].getLocation((Object) ELEMENT_ID).equals(bounds)) {
                return elements[j];
            }
        }
        return null;
    }

    /*
     * Sets object's owner if present.
     */
    private void linkOwner(HostWindow object, HostWindow[] panels) {
        // The owner found is hidden, gets this object's LINKED_TEXT, and becomes its
        // linkedElement. An empty location clears the link, and an owner that is not found leaves
        // the link unchanged.
        if (object.has(LINKED_OWNER)) {
            Location ownerBounds = object.getLocation((Object) LINKED_OWNER);
            if (!ownerBounds.isEmpty()) {
                HostWindow owner = findElement(panels, ownerBounds);
                if (owner != null) {
                    owner.initiallyHidden = true;
                    owner.set(LINKED_TEXT, object.getString(LINKED_TEXT));
                    owner.setVisible(false);
                    object.linkedElement = owner;
                    
                }
            } else
                object.linkedElement = null;
        }
    }

    /*
     * Sets object's target if present.
     */
    private void linkTarget(HostWindow object, HostWindow[] panels) {
        // Like linkOwner, but no text is copied and an empty location does not clear the link.
        // Both methods write linkedElement and callers run this one second, so a target that is
        // found replaces a linked owner.
        if (object.has(TARGET)) {
            Location targetBounds = object.getLocation((Object) TARGET);
            if (!targetBounds.isEmpty()) {
                HostWindow target = findElement(panels, targetBounds);
                if (target != null) {
                    target.initiallyHidden = true;
                    target.setVisible(false);
                    object.linkedElement = target;
                }
            }
        }
    }

    /**
     * Enables URLConnection caching and wraps the response in a GZIPInputStream with a 4096-byte
     * buffer, so every file read this way must be gzip-compressed.
     */
    private static DataInputStream openPageStream(URL url) throws IOException{
        URLConnection connection = url.openConnection();
        connection.setUseCaches(true);

        GZIPInputStream zip = new GZIPInputStream(connection.getInputStream(), 4096);
        return new DataInputStream(zip);
    }

    /**
     * Places the stored elements of a group under parent. The first call builds their components;
     * later calls reuse them. Any exception is only printed, and groupLoaded then stays false, so
     * the next call takes the building path again.
     */
    private void placeGroup(int id, MouseHandler parent) {
        try {
            int index = groupIndexOf(id);
            // The reuse path restores the hidden state, attaches again only the elements whose
            // owner lies inside the group (owner type 20 or 16), refreshes buttons and adds every
            // component back to the new pageContainer.
            if (groupLoaded[index]) {
                // elements of this set are already loaded - just switch the visibility
                for (int j = 0; j < elementGroups[index].length; j++) {
                    if (elementGroups[index][j].initiallyHidden){
                        elementGroups[index][j].setVisible(false);
                    }

                    // if element has a local owner add it as intermediate
                    byte type = elementGroups[index][j].getLocation((Object) OWNER).type;
                    if ((type == 20) || (type == 16)) {
                        parent.addChild(elementGroups[index][j].component);
                    }

                    type = elementGroups[index][j].getLocation((Object) ELEMENT_ID).type;
                    if (type == 7) {
                        ((ButtonControl) elementGroups[index][j].component).refresh();
                    }

                    // The component is added to the current pageContainer because run builds a new
                    // list for each page, and later owner and form lookups search that list.
                    pageContainer.add(elementGroups[index][j].component);
                }
                return;
            }

            int groupSize = elementGroups[index].length;
            for (int j = 0; j < groupSize; j++) {
                MouseHandler comp = elementGroups[index][j].component;
                // A component that already exists on the element is reused, and only elements
                // without one are built.
                if (comp == null){
                    comp = createComponent(elementGroups[index][j]);
                }

                if (comp != null) {
                    pageContainer.add(comp);

                    if (elementGroups[index][j].initiallyHidden){
                        comp.setVisible(false);
                    }

                    MouseHandler owner;
                    byte type = elementGroups[index][j].getLocation((Object) OWNER).type;

                    // Owner types 20 and 16 attach to the placed parent; any other owner is
                    // resolved from the components already in pageContainer.
                    if ((type == 20) || (type == 16)) {
                        // if element has a local owner add it as intermediate
                        owner = parent;
                    } else {
                        HostWindow tmp = pageContainer.findDependent(elementGroups[index][j]);
                        owner = tmp.component;
                    }

                    if (owner != null) {
                        // find object-owner and add the created object into it
                        type = elementGroups[index][j].getLocation((Object) ELEMENT_ID).type;

                        if (elementGroups[index][j].initiallyHidden){
                            comp.setVisible(false);
                        }

                        // wait for the element's running task
                        Thread task = elementGroups[index][j].animator.startPhase(0);
                        if (task != null) {
                            task.join();
                        }
                        if (type == 15) {
                            // add label to button
                            ((ButtonControl) owner).addLabel((TextImagePanel) comp, elementGroups[index][j].getByte(ALIGNMENT));
                        } else if (type == 14) {
                            //add a frame to the slide show
                            ((SlideShowPanel) owner).addFrame((CanvasPanel) comp);
                        } else {
                            // insert component into owner
                            owner.addChild(comp);
                            // In this method phase 1 is started only for components added through
                            // addChild, not for labels or frames.
                            comp.descriptor.animator.startPhase(1);
                        }
                        elementGroups[index][j].initActions();

                        // update comp dimensions
                        comp.updateBounds();
                        if (comp.needsRepaint){
                            comp.repaint();
                        }
                    }
                }
            }

            // Set only after every element is processed, so the next call for this group takes the
            // reuse path above.
            groupLoaded[index] = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Linear search returning the first index with a matching id, or -1 when the id is not in
     * elementIds.
     */
    private int groupIndexOf(int id) {
        for (int i = 0; i < elementIds.length; i++) {
            if (elementIds[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Applies the shared values first, then maps the type code to a component class. An unknown
     * code returns null, and callers skip null components.
     */
    private MouseHandler createComponent(HostWindow element) {
        Object type;
        // The assignment inside the condition fetches the shared values by the element's
        // EXTRAS_ID; when there is no such record, the element keeps its own values.
        if (element.has(EXTRAS_ID) && ((type = elementExtras.get(new Integer(element.getInt(EXTRAS_ID)))) != null)) {
            Hashtable variables = (Hashtable)type;
            for (Enumeration keys = variables.keys(); keys.hasMoreElements();) {
                Object key = keys.nextElement();
                // Only keys the element already has are overwritten, and each value goes through
                // HostWindow.copyValue before it is set.
                if (element.has(key)) {
                    Globals.registry.get(key);
                    element.set(key, HostWindow.copyValue(variables.get(key)));
                }
            }
        }
        // Several codes share a class: 0, 1, 14, 16, 17 and 22 all become CanvasPanel, and 3, 15
        // and 23 become TextImagePanel.
        byte classId = element.getLocation((Object) ELEMENT_ID).type;

        MouseHandler comp = null;
        switch (classId) {
            case 0:
            case 1:
            case 14:
            case 16:
            case 17:
            case 22:
                comp = new CanvasPanel(element);
                break;
            case 2:
                comp = new ImagePanel(element);
                break;
            case 3:
            case 15:
            case 23:
                comp = new TextImagePanel(element);
                break;
            case 4:
                comp = new SlideShowPanel(element);
                break;
            case 5:
                comp = new ShapePanel(element);
                break;
            case 6:
                comp = new MediaPanel(element);
                break;
            case 7:
                comp = new ButtonControl(element);
                break;
            case 8:
                comp = new EditableTextBox(element);
                break;
            case 9:
                comp = new TextAreaBox(element);
                break;
            case 10:
            case 11:
                comp = new ListBoxPanel(element);
                break;
            case 12:
                comp = new RadioButton(element);
                break;
            case 13:
                comp = new CheckBoxControl(element);
                break;
            case 24:
                comp = new ScrollPane(element);
                break;
            default:
                break;
        }

        if (comp != null) {
            // The animator is prepared and the HIDDEN flag applied only when a component was
            // actually created.
            comp.descriptor.animator.prepare();
            
            if (element.has(HIDDEN) && element.getBoolean(HIDDEN)) {
                element.setVisible(false);
            }
        }
        return comp;
    }

    /**
     * Builds the image url in one of two ways, then blocks on a MediaTracker until loading ends.
     * Exceptions are only printed, and whatever image object exists by then is returned.
     */
    public static Image loadImage(String imageName, MouseHandler component, boolean getFromDisk) {
        Image image = null;
        try {
            URL url = null;
            if (getFromDisk){
                String codeBase = Globals.currentScreen.getCodeBase().toExternalForm();
                // A slash is inserted only when the code base lacks one, and only the file name
                // part of imageName is kept, so "dir/pic.png" resolves to the media folder plus
                // "pic.png".
                codeBase = new StringBuffer(codeBase).append(codeBase.endsWith("/") ? "media/" : "/media/").toString();
                        
                codeBase = new StringBuffer(codeBase).append(new File(imageName).getName()).toString();
                url = new java.net.URL(codeBase);

                image = Globals.currentScreen.getImage(url);
            } else {
                if (imageName.startsWith("http://")) {
                    url = new URL(imageName);
                } else {
                    url = new URL(Globals.currentScreen.getCodeBase(), imageName);
                }

                image = component.getToolkit().getImage(url);
            }

            // waitForID blocks the calling thread until image 0 finishes loading, and the image is
            // then removed from the tracker.
            MediaTracker currentScreentracker = new MediaTracker(component);
            currentScreentracker.addImage(image, 0);
            currentScreentracker.waitForID(0);
            currentScreentracker.removeImage(image);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return image;
    }

    /**
     * Show url, resolving relative paths against the code base
     */
    public static void showUrl(String url) {
        try {
            URL codeBase = null;
            if (url.startsWith("http://")) {
                codeBase = new java.net.URL(url);
            } else {
                codeBase = new java.net.URL(Globals.currentScreen.getCodeBase(), url);
            }

            AppletPanel.showDocument(codeBase);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    /**
     * Dispatches on action.type: 1 page switch, 2 url, 3 mail link, 4 and 6 form submit, 5 form
     * reset, 7 stored link. Other codes do nothing.
     */
    public final void handleAction(PageAction action) {
        URL currentScreentmp = null;
        switch (action.type) {

            case 1:
                requestPage(action.target.pageIndex);
                break;
            case 2:
                showUrl(action.url);
                break;
            case 3:
                StringBuffer addsBuf = new StringBuffer("?");
                if (action.cc.trim().length() > 0) {
                    addsBuf.append(new StringBuffer().append("cc=").append(action.cc).append("&").toString());
                }
                if (action.bcc.trim().length() > 0) {
                    addsBuf.append(new StringBuffer().append("bcc=").append(action.bcc).append("&").toString());
                }
                if (action.subject.trim().length() > 0) {
                    addsBuf.append(new StringBuffer().append("subject=").append(action.subject).append("&").toString());
                }
                if (action.body.trim().length() > 0) {
                    addsBuf.append(new StringBuffer().append("body=").append(action.body).append("&").toString());
                }
                // Dropping the last character removes the trailing "&", or the lone "?" when no
                // part was added, which leaves the buffer empty so that nothing is appended to the
                // recipient.
                addsBuf.setLength(addsBuf.length() - 1);

                StringBuffer message = new StringBuffer(new StringBuffer().append("mailto:").append(action.recipient).toString());
                if (addsBuf.length() > 0){
                    message.append(addsBuf.toString());
                }

                try {
                    currentScreentmp = new URL(message.toString());
                    AppletPanel.showDocument(currentScreentmp);
                } catch (MalformedURLException ex) {
                    break;
                }
                break;
            case 4:
            case 6:
                try {
                    StringBuffer query = new StringBuffer("?");
                    // The form is the nearest ancestor of type 17 found through the current
                    // pageContainer; without one, nothing is sent.
                    HostWindow form = action.source.findAncestor(Globals.manager.pageContainer, (byte) 17);
                    if (form == null){
                        return;
                    }

                    Vector fields = Globals.manager.pageContainer.findByRecursive(form.getLocation((Object) ELEMENT_ID), false, true);
                    Vector seenGroups = new Vector();

                    for (int i = 0; i < fields.size(); i++) {
                        HostWindow field = (HostWindow) fields.elementAt(i);

                        // A single invalid field aborts the whole submission, after validateField
                        // has shown that field's error image.
                        if (!validateField(field)){
                            return;
                        }
                        byte classId = field.getLocation((Object) ELEMENT_ID).type;
                        switch (classId) {
                            case 8:
                            case 9:
                                // Only text-field values are URL-encoded; list, radio, checkbox
                                // and parameter values are appended as they are.
                                query.append(new StringBuffer().append(fieldName(field)).append("=").append(URLEncoder.encode(field.getString(TEXT))).append("&").toString());
                                break;
                            case 10:
                            case 11:
                                ChoiceList choices = field.getChoices(CHOICES);
                                StringBuffer radioBuf = new StringBuffer();
                                // Selected items are joined with single spaces and the last space
                                // is removed. A list with nothing selected adds no pair at all.
                                for (int k = 0; k < choices.items.length; k++) {
                                    if (choices.selectedFlags[k]) {
                                        radioBuf.append(choices.items[k]);
                                        radioBuf.append(" ");
                                    }
                                }

                                if (radioBuf.length() > 0) {
                                    radioBuf.setLength(radioBuf.length() - 1);
                                    query.append(new StringBuffer().append(fieldName(field)).append("=").append(radioBuf.toString()).append("&").toString());
                                }
                                break;
                            case 12:
                                // A radio group is reported once, under the group name, with the
                                // CHECKED_VALUE of the first checked button; when none is checked,
                                // the value is empty.
                                String group = field.getString(GROUP);
                                if (!seenGroups.contains(group)) {
                                    String current = "";
                                    seenGroups.addElement(group);
                                    for (int i1 = 0; i1 < fields.size(); i1++) {
                                        HostWindow checkBox = (HostWindow) fields.elementAt(i1);

                                        if (checkBox.getLocation((Object) ELEMENT_ID).type == 12 && checkBox.getString(GROUP).equals(group) && checkBox.getBoolean(CHECKED)) {
                                            current = checkBox.getString(CHECKED_VALUE);
                                            break;
                                        }
                                    }
                                    query.append(new StringBuffer().append(group).append("=").append(current).append("&").toString());
                                }
                                break;
                            case 13:
                                // A checkbox adds a pair only when checked, with its CHECKED_VALUE
                                // or "On" by default.
                                if (field.getBoolean(CHECKED)){
                                    String value = "On";
                                    if (field.has(CHECKED_VALUE)){
                                        value = field.getString(CHECKED_VALUE);
                                    }
                                    query.append(new StringBuffer().append(fieldName(field)).append("=").append(value).append("&").toString());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    seenGroups.removeAllElements();
                    // The form's fixed parameters are appended after all field pairs, in table
                    // order.
                    if (form.has(PARAMETERS)) {
                        StringPairTable params = form.getParameters(PARAMETERS);
                        for (int i = 0; i < params.names.size(); i++) {
                            query.append(new StringBuffer().append(params.names.elementAt(i)).append("=").append(params.values.elementAt(i)).append("&").toString());
                        }
                    }

                    // The query always starts with "?", so this test always passes. "?name=a&"
                    // becomes "?name=a", and a query with no pairs shrinks to an empty string.
                    if (query.length() > 0){
                        query.setLength(query.length() - 1);
                    }
                    
                    currentScreentmp = null;

                    // Type 4 sends to the action's script url, either absolute or relative to the
                    // code base; type 6 builds "scripts/" plus the form's id location text plus
                    // ".php".
                    if (action.type == 4) {
                        if (action.scriptUrl.startsWith("http://")) {
                            currentScreentmp = new URL(new StringBuffer().append(action.scriptUrl).append(query.toString()).toString());
                        } else {
                            currentScreentmp = new URL(Globals.currentScreen.getCodeBase(), new StringBuffer().append(action.scriptUrl).append(query.toString()).toString());
                        }
                    } else {
                        currentScreentmp = new URL(Globals.currentScreen.getCodeBase(),
                                new StringBuffer().append("scripts/").append(form.getLocation((Object) ELEMENT_ID).toString()).append(".php").append(query.toString()).toString());
                    }

                    showUrl(currentScreentmp.toExternalForm());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                // Reset calls reset on every field found under the form's id, and no validation is
                // done.
                HostWindow form = action.source.findAncestor(Globals.manager.pageContainer, (byte) 17);
                if (form == null){
                    return;
                }
                Vector fields = Globals.manager.pageContainer.findByRecursive(form.getLocation((Object) ELEMENT_ID), false, true);
                for (int i = 0; i < fields.size(); i++) {
                    HostWindow field = (HostWindow) fields.elementAt(i);

                    field.reset();
                }
                break;
            case 7:
                // Link ids are boxed as Long to match the keys written by loadIndex; an unknown id
                // does nothing.
                Long pageId = new Long(action.linkId);
                if (linkUrls.containsKey(pageId)){
                    String url = linkUrls.get(pageId).toString();
                    showUrl(url);
                }
                break;
            default:
                break;
        }
    }

    public final void requestPage(int index) {
        // Requests are dropped while a load holds stopRequested and for negative indexes;
        // otherwise animations are turned on before the switch.
        if (Globals.stopRequested || (index < 0)){
            return;
        }

        Globals.animationsEnabled = true;
        // load the page
        gotoPage(index);
    }

    /**
     * Uses FIELD_NAME when it is present and non-empty; otherwise it falls back to the element's
     * NAME.
     */
    private static String fieldName(HostWindow element) {
        if (element.has(FIELD_NAME)) {
            String name = element.getString(FIELD_NAME);
            if (name.length() > 0){
                return name;
            }
        }
        return element.getString(PageLoader.NAME);
    }

    /**
     * Returns whether the field passes its validation settings and shows or hides the field's
     * TARGET element to match. A field without VALIDATION is valid but still updates that element.
     */
    private boolean validateField(HostWindow element) {
        boolean validated = true;
        if (element.has(VALIDATION)) {
            Options validationType = element.getValidation(VALIDATION);
            byte classId = element.getLocation((Object) ELEMENT_ID).type;
            switch (classId) {
                case 8:
                case 9:

                    // Empty text fails only when flagE is set; otherwise it passes and skips the
                    // other checks through the break.
                    if (element.getString(TEXT).length() == 0) {
                        if (validationType.flagE){
                            validated = false;
                        }
                        break;
                    }
                    // Kind 1 needs an integer: with valueA 1 and valueB 10 and both flags set,
                    // "12" fails, "5" passes, and "x" fails at parsing.
                    if (validationType.kind == 1) {
                        int value;
                        try {
                            value = Integer.parseInt(element.getString(TEXT));
                        } catch (NumberFormatException ex) {
                            validated = false;
                            break;
                        }
                        if (validationType.flagF && validationType.flagG) {
                            if (value < validationType.valueA || value > validationType.valueB){
                                validated = false;
                            }
                        } else if (validationType.flagF) {
                            if (value < validationType.valueA){
                                validated = false;
                            }
                        } else if (validationType.flagG) {
                            if (value > validationType.valueB){
                                validated = false;
                            }
                        }
                        break;
                    }
                    //email
                    if (validationType.kind == 3) {
                        String email = element.getString(TEXT);
                        int i = email.indexOf("@");
                        int k = email.indexOf(".");
                        if (i == -1 || i == 0 || i == email.length() - 1 || email.charAt(i - 1) == '.' || email.charAt(i + 1) == '.' || k == -1 || email.charAt(email.length() - 1) == '.' || email.charAt(0) == '.' || email.indexOf(" ", 0) != -1){
                            validated = false;
                        }
                        break;
                    }


                    //length
                    if (validationType.kind == 2) {
                        // Kind 2 bounds the text length: the minimum is valueC when flagH is set
                        // and the maximum is valueE when flagI is set.
                        int length = element.getString(TEXT).length();
                        if (validationType.flagH && validationType.flagI) {
                            if (length < validationType.valueC || length > validationType.valueE){
                                validated = false;
                            }
                        } else if (validationType.flagH) {
                            if (length < validationType.valueC){
                                validated = false;
                            }
                        } else if (validationType.flagI) {
                            if (length > validationType.valueE){
                                validated = false;
                            }
                        }
                    }
                    break;

                case 10:
                case 11:
                    if (validationType.flagE){
                        // List types fail only when flagE is set and no choice is selected.
                        if (!element.getChoices(CHOICES).isSelected()){
                            validated = false;
                        }
                    }
                    break;
                case 12:
                    if (validationType.flagE) {
                        //string, that is used as a group identifier
                        String radioGroup = element.getString(GROUP);

                        //get the current page panels
                        HostWindow[] panelsTmp = pageContainer.getOwners();
                        // The radio group passes if any type 12 owner in pageContainer with the
                        // same GROUP is checked, not only this button.
                        boolean state = false;
                        for (int j = 0; j < panelsTmp.length; j++) {
                            HostWindow panel = panelsTmp[j];

                            if (panel.getLocation((Object) ELEMENT_ID).type == 12 && panel.getString(GROUP).equals(radioGroup)
                                    && panel.getBoolean(CHECKED)) {
                                state = true;
                                break;
                            }
                        }
                        if (!state){
                            validated = false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // if we have an object that displays invalid state then make it visible if input value is invalid
        if (element.has(TARGET)) {
            Location bounds = element.getLocation((Object) TARGET);
            if (!bounds.isEmpty()) {
                // The first element at the TARGET location in pageContainer is shown when the
                // value is invalid and hidden when it is valid.
                HostWindow errorImage = pageContainer.findFirst(bounds);
                if (errorImage != null) {
                    errorImage.setVisible(!validated);
                }
            }
        }

        return validated;
    }
}
