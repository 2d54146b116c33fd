/*
 * Builds a new project on its own thread from the settings in a PageDocument. It makes a banner
 * template across the top and a navigation template down the left, then one page per title, each
 * with an instance of both templates and a bold, underlined title. While building the first page
 * it adds the navigation buttons and any background image, and on the form page a form of labelled
 * text fields with two buttons. The status bar is shown before the work and hidden after it, and
 * the optional dialog is shown last.
 */
package unnamed;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class FormLayoutThread extends Thread
    implements IntConstants
{

    /**
     * Only stores the document and dialog; all work happens in run once the thread is started.
     */
    public FormLayoutThread(PageDocument d, BaseDialog f)
    {
        document = d;
        onComplete = f;
    }

    public final void run()
    {
        AppContext.statusBar.showStatus(DialogStrings2.strings[5], DialogStrings2.strings[43], "new.gif", true);
        try
        {
            Project project = new Project();
            // Both template names come from one timestamp, the second with 1 added, so they
            // differ. With pageSize 800x600 and gridSpacing 100 the banner is (0,0,800,100).
            long now = System.currentTimeMillis();
            String name = "Banner|".concat(String.valueOf(now));
            Template t1 = new Template(name, (short)0, new Rectangle(0, 0, document.pageSize.width, document.gridSpacing));
            String naviName = "Navi|".concat(String.valueOf(now + 1L));
            // With snapDistance 150 the navigation column is (0,100,150,500): below the banner,
            // over the rest of the page height.
            Template t2 = new Template(naviName, (short)1, new Rectangle(0, document.gridSpacing, document.snapDistance, document.pageSize.height - document.gridSpacing));
            ItemTreeModel model = new ItemTreeModel(project);
            model.addItem(t1);
            model.addItem(t2);
            int formIndex = -1;
            // The form title joins the page list only once; if a page with that title already
            // exists, it becomes the form page. Without forms formIndex stays -1 and never equals
            // a page index.
            if(document.hasForms)
            {
                String title = DialogStrings2.strings[44];
                if(!document.pages.contains(title))
                    document.pages.add(title);
                formIndex = document.pages.indexOf(title);
            }
            project.load(model, new ProjectData(), new Hashtable(), new Hashtable(), new SettingsTable(), new AccountRecord(), new Vector());
            // Page indexes are shorts, passed to createPage as each page's position.
            for(short pageIndex = 0; pageIndex < document.pages.size(); pageIndex++)
            {
                String pageTitle = document.pages.get(pageIndex).toString();
                BaseComponent page = project.createPage(document.pageSize, pageTitle, pageIndex);
                page.record.putColor(BACKGROUND_COLOR, document.backgroundColor);
                // Fill type 1 paints the colour, set as the property table sets a page's rows.
                App.propertyEditor.setValue(page.record, FILL_TYPE, new Byte((byte)1));
                // Every page gets an instance of both templates, linked by templateId.
                // They, and the navigation buttons' labels below, paint their colours with fill type 1.
                Record header = project.currentPage.createBounds((byte)16, page.record.lookup((Object)ID), t1.bounds);
                header.putColor(BACKGROUND_COLOR, document.selectionColor);
                header.put(FILL_TYPE, (byte)1);
                header.lookup((Object)ID).subId = t1.id;
                BaseComponent doc = project.linkObject(header, page);
                Record navi = project.currentPage.createBounds((byte)16, page.record.lookup((Object)ID), t2.bounds);
                navi.putColor(BACKGROUND_COLOR, document.highlightColor);
                navi.put(FILL_TYPE, (byte)1);
                navi.lookup((Object)ID).subId = t2.id;
                BaseComponent part = project.linkObject(navi, page);
                // The title sits 5 pixels in from the corner left by banner and navigation: with
                // the sizes above, (155,105,630,22).
                Record titleText = project.currentPage.createBounds((byte)3, page.record.lookup((Object)ID), new Rectangle(document.snapDistance + 5, document.gridSpacing + 5, document.pageSize.width - document.snapDistance - 10, 22));
                titleText.put(BOLD, true);
                titleText.setInt(paddingField, 10);
                BorderStyle b1 = titleText.getBorder(borderField);
                // Of the four edges only the bottom gets width 1, giving a grey line under the
                // title.
                b1.style = 4;
                b1.right = 0;
                b1.left = 0;
                b1.top = 0;
                b1.bottom = 1;
                b1.color = new Color(150, 150, 150);
                project.linkObject(titleText, page);
                // Text is written after the record is linked, and notifyChanged follows its
                // layout.
                writeText(titleText, pageTitle);
                titleText.notifyChanged();
                if(pageIndex == 0)
                {
                    // Buttons are 6 pixels narrower than the column, 3 in from each side: 144 wide
                    // for a 150 column.
                    int buttonWidth = document.snapDistance - 6;
                    // One navigation button per page, each linking to its page
                    for(short j = 0; j < document.pages.size(); j++)
                    {
                        // The key built from j is the Link's target. Button j sits at y = 3 + 23j,
                        // so 20-pixel buttons have 3 pixels between them, and the third is at y
                        // 49.
                        ImageKey token = new ImageKey((byte)0, j, j, (short)-1);
                        String linkTitle = document.pages.get(j).toString();
                        // The buttons are created in template t2, under the navigation instance of
                        // the first page.
                        Record navButton = t2.createBounds((byte)7, navi.lookup((Object)ID), new Rectangle(3, 3 + j * 23, buttonWidth, 20));
                        // The link event goes to the front of slot 4 of the button's action group.
                        ElementNode row = navButton.getGroup(ACTIONS).getSlot((byte)4);
                        TimelineEntry event = new TimelineEntry(row, 0, (byte)4);
                        event.action = new Link(token, true);
                        row.insert(0, event);
                        BaseComponent navButtonObject = project.linkObject(navButton, part);
                        // Two labels of equal size fill the button, with STATE 0 and 1; they
                        // differ in fill and border colour.
                        Record normalLabel = t2.createBounds((byte)15, navButton.lookup((Object)ID), new Rectangle(0, 0, buttonWidth, 20));
                        normalLabel.put(STATE, (byte)0);
                        // new Color(getRGB()) gives each label its own Color object with the
                        // document colour's RGB value.
                        normalLabel.putColor(BACKGROUND_COLOR, new Color(document.fillColor.getRGB()));
                        normalLabel.put(FILL_TYPE, (byte)1);
                        normalLabel.setInt(spacingField, 2);
                        normalLabel.setInt(paddingField, 4);
                        BorderStyle b2 = normalLabel.getBorder(borderField);
                        b2.style = 4;
                        b2.top = 1;
                        b2.right = 1;
                        b2.left = 1;
                        b2.bottom = 1;
                        b2.color = new Color(document.textColor.getRGB());
                        project.linkObject(normalLabel, navButtonObject);
                        writeText(normalLabel, linkTitle);
                        Record hoverLabel = t2.createBounds((byte)15, navButton.lookup((Object)ID), new Rectangle(0, 0, buttonWidth, 20));
                        hoverLabel.put(STATE, (byte)1);
                        hoverLabel.putColor(BACKGROUND_COLOR, new Color(document.markColor.getRGB()));
                        hoverLabel.put(FILL_TYPE, (byte)1);
                        hoverLabel.setInt(spacingField, 2);
                        hoverLabel.setInt(paddingField, 4);
                        BorderStyle b3 = hoverLabel.getBorder(borderField);
                        b3.style = 4;
                        b3.top = 1;
                        b3.right = 1;
                        b3.left = 1;
                        b3.bottom = 1;
                        b3.color = new Color(document.borderColor.getRGB());
                        project.linkObject(hoverLabel, navButtonObject);
                        writeText(hoverLabel, linkTitle);
                    }

                    // The image is copied only when one is loaded and its source file still
                    // exists.
                    if(document.backgroundImage != null && document.currentFile != null && document.currentFile.exists())
                    {
                        // The copy keeps the source file name in the controller's data directory,
                        // overwriting any file of that name. Each stream is closed in finally,
                        // even when reading or writing fails, and the exception then goes on to
                        // the catch below.
                        File target = new File(Controller.getInstance().dataDir, document.currentFile.getName());
                        FileInputStream fis = new FileInputStream(document.currentFile);
                        byte data[];
                        try
                        {
                            data = App.resources.readFully(fis);
                        }
                        finally
                        {
                            fis.close();
                        }
                        FileOutputStream fos = new FileOutputStream(target);
                        try
                        {
                            fos.write(data);
                        }
                        finally
                        {
                            fos.close();
                        }
                        ImageKey imageToken = new ImageKey((byte)5, 0, (short)-1, (short)0);
                        // The image record lies one pixel inside the banner instance, at the
                        // image's own size, under the header's component.
                        Record image = t1.createBounds((byte)5, header.lookup((Object)ID), new Rectangle(1, 1, document.backgroundImage.getWidth(null), document.backgroundImage.getHeight(null)));
                        image.set(IMAGE_PATH, target.getPath());
                        image.set(IMAGE_FILE, target.getName());
                        image.set(NAME, DialogStrings2.strings[47]);
                        project.linkObject(image, doc);
                        Vector vector = new Vector(1);
                        vector.add(target.getName());
                        // The attachment is keyed by the image key's string form.
                        project.addAttachment(imageToken.toString(), target.getName());
                    }
                }
                if(pageIndex == formIndex)
                {
                    Vector list = document.getSelectedNames();
                    // With the sizes above, 4 field names give listHeight 4*25+40 = 140 against
                    // maxHeight 600-100-50 = 450, so there is no scroll container; 20 names give
                    // 540 and one is built.
                    int maxHeight = (document.pageSize.height - document.gridSpacing) - 50;
                    int listHeight = list.size() * 25 + 40;
                    BaseComponent parent = page;
                    Rectangle area = new Rectangle(document.snapDistance + 5, document.gridSpacing + 40, document.pageSize.width - document.snapDistance - 10, listHeight);
                    // Wrap the form in a scroll container when it is taller than the free page area
                    if(listHeight > maxHeight)
                    {
                        Record scroll = project.currentPage.createBounds((byte)2, page.record.lookup((Object)ID), new Rectangle(document.snapDistance + 5, document.gridSpacing + 40, document.pageSize.width - document.snapDistance - 10, maxHeight));
                        scroll.put(FILL_TYPE, (byte)0);
                        // The inner width leaves 16 pixels beside the content and the inner height
                        // is the full form height; the form then starts at the scroll's origin, 16
                        // pixels narrower.
                        scroll.setInt(INNER_WIDTH, scroll.getInt(boundsWidthField) - 16);
                        scroll.setInt(INNER_HEIGHT, listHeight);
                        parent = project.linkObject(scroll, page);
                        area.setLocation(0, 0);
                        area.width -= 16;
                    }
                    Record form = project.currentPage.createBounds((byte)17, parent.record.lookup((Object)ID), area);
                    form.put(FILL_TYPE, (byte)0);
                    BaseComponent formObject = project.linkObject(form, parent);
                    int y = 5;
                    // Row i has its label and its text field both at y = 5 + 25i; the field's name
                    // is the encoded field name.
                    for(int index = 0; index < list.size(); index++)
                    {
                        String fieldName = list.get(index).toString();
                        Record label = project.currentPage.createBounds((byte)3, form.lookup((Object)ID), new Rectangle(5, y, 150, 23));
                        project.linkObject(label, formObject);
                        writeText(label, fieldName);
                        Record value = project.currentPage.createBounds((byte)8, form.lookup((Object)ID), new Rectangle(155, 5 + index * 25, 200, 23));
                        value.set(NAME, project.currentPage.encodeName(fieldName));
                        project.linkObject(value, formObject);
                        y += 25;
                    }

                    // After n rows y is 5 + 25n, and 10 more places the button row: for 4 names
                    // the buttons sit at y 115, inside the 140-high form.
                    y += 10;
                    // The two 100-pixel buttons sit at x 5 and 115, 10 pixels apart, each filled
                    // by one STATE 0 label.
                    Record firstButton = project.currentPage.createBounds((byte)7, form.lookup((Object)ID), new Rectangle(5, y, 100, 20));
                    ElementNode firstRow = firstButton.getGroup(ACTIONS).getSlot((byte)4);
                    TimelineEntry firstEvent = new TimelineEntry(firstRow, 0, (byte)4);
                    // The event's own Link is changed in place, not replaced.
                    Link firstAction = firstEvent.action;
                    firstAction.linkFlag = true;
                    firstAction.linkType = 5;
                    firstRow.insert(0, firstEvent);
                    BaseComponent firstButtonObject = project.linkObject(firstButton, formObject);
                    Record firstLabel = project.currentPage.createBounds((byte)15, firstButton.lookup((Object)ID), new Rectangle(0, 0, 100, 20));
                    firstLabel.put(STATE, (byte)0);
                    firstLabel.getBorder(borderField).style = 1;
                    firstLabel.setInt(spacingField, 2);
                    // ALIGNMENT is set before writeText, which copies it into the text's first
                    // line.
                    firstLabel.put(ALIGNMENT, (byte)2);
                    project.linkObject(firstLabel, firstButtonObject);
                    writeText(firstLabel, DialogStrings2.strings[45]);
                    Record secondButton = project.currentPage.createBounds((byte)7, form.lookup((Object)ID), new Rectangle(115, y, 100, 20));
                    ElementNode secondRow = secondButton.getGroup(ACTIONS).getSlot((byte)4);
                    TimelineEntry secondEvent = new TimelineEntry(secondRow, 0, (byte)4);
                    Link secondAction = secondEvent.action;
                    secondAction.linkFlag = true;
                    secondAction.linkType = 6;
                    secondAction.mode = 0;
                    // The second link carries the form title plus the document's form prefix and
                    // suffix.
                    secondAction.name = DialogStrings2.strings[44];
                    secondAction.extraA = document.formPrefix;
                    secondAction.extraB = document.formSuffix;
                    secondRow.insert(0, secondEvent);
                    BaseComponent secondButtonObject = project.linkObject(secondButton, formObject);
                    Record secondLabel = project.currentPage.createBounds((byte)15, secondButton.lookup((Object)ID), new Rectangle(0, 0, 100, 20));
                    secondLabel.put(STATE, (byte)0);
                    secondLabel.getBorder(borderField).style = 1;
                    secondLabel.setInt(spacingField, 2);
                    secondLabel.put(ALIGNMENT, (byte)2);
                    project.linkObject(secondLabel, secondButtonObject);
                    writeText(secondLabel, DialogStrings2.strings[46]);
                }
            }

        }
        catch(Exception e)
        {
            // A failure ends the build where it happened; the status bar is still hidden, and the
            // refresh and dispatch below still run.
            e.printStackTrace();
        }
        AppContext.statusBar.hideStatus();
        // the property table shows the shown page's colour and fill type, set after it was shown
        Controller.selection.refresh();
        CommandDispatcher.dispatch((byte)0);
        // The dialog opens only when one was given and the install is registered and not the demo
        // edition.
        if(AppDebug.getInstance().isRegistered() && onComplete != null && !ProductInfo.isDemoEdition())
            onComplete.show();
    }

    private void writeText(Record record, String text)
    {
        // Appends text one character at a time, each in the stroke colour and the record's font
        // and measured before insertion, then lays the document out once.
        TextDocument doc = record.getTextDocument(DOCUMENT);
        // Only the first line takes the record's ALIGNMENT, so that must be set on the record
        // before this call.
        doc.getLine(0).layoutDirection = record.getByte(ALIGNMENT);
        for(int i = 0; i < text.length(); i++)
        {
            StyledCharacter glyph = new StyledCharacter(text.charAt(i), document.strokeColor.getRGB(), record.getFont(), false);
            App.textEngine.measureGlyph(glyph);
            doc.insertGlyph(glyph, false);
            // Advancing insertIndex after each glyph keeps the characters in order; empty text
            // inserts nothing but is still laid out.
            doc.insertIndex++;
        }

        App.textEngine.layout(doc);
    }

    private PageDocument document;
    private BaseDialog onComplete;
}
