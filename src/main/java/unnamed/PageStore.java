package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Writes what ProjectLoader reads: a page's records into its page file in the work folder, and a
 * whole project into a project file in the named layout ("project.props", "project.tree",
 * "*.template", the page files and the attached files). Every writer below must produce exactly
 * the bytes its reader in ProjectLoader consumes.
 */
public final class PageStore implements IntConstants
{
  /**
   * Saves the project into file on a new thread and returns the started thread. The open page is
   * stored first, so the file holds its latest state.
   */
  public final Thread startLoad(final Project project, final File file)
  {
    Thread t = new Thread() {
      public final void run()
      {
        Gui.progressDialog.start(file.getName(), ProgressTitles.titles[7], "save.gif", false);
        try
        {
          if (project.currentPage != null)
          {
            writePage(project.currentPage, project);
          }
          writeProject(project, file);
          project.hasFile = true;
          project.file = file.getAbsoluteFile();
          AppContext.mainFrame.showProjectTitle();
          if (project.currentPage != null)
          {
            project.currentPage.dirty = false;
          }
          App.fileManager.saveRecentFiles();
        }
        catch (Exception ex)
        {
          JOptionPane.showMessageDialog(Gui.progressDialog,
                                        DemoMessages.messages[1].replaceAll("#", file.getName()),
                                        DemoMessages.titles[1],
                                        JOptionPane.ERROR_MESSAGE);
          ex.printStackTrace();
        }
        Gui.progressDialog.setProgress(100);
        Gui.progressDialog.finish();
      }
    };
    t.start();
    return t;
  }

  /**
   * Whether the project, written now, differs from its file: an entry more or less, or one with
   * other content. The open page is stored first, as save does. A file that can't be read or
   * written differs.
   */
  public final boolean differsFrom(Project project, File file)
  {
    try
    {
      if (project.currentPage != null)
      {
        writePage(project.currentPage, project);
      }
      File now = File.createTempFile("project", ".xpg");
      ZipFile saved = null, written = null;
      try
      {
        writeProject(project, now);
        saved = new ZipFile(file);
        written = new ZipFile(now);
        boolean differs = saved.size() != written.size();
        for (Enumeration e = written.entries(); !differs && e.hasMoreElements(); )
        {
          ZipEntry entry = (ZipEntry)e.nextElement(), old = saved.getEntry(entry.getName());
          differs = old == null || old.getCrc() != entry.getCrc();
        }
        return differs;
      }
      finally
      {
        try
        {
          if (saved != null) saved.close();
          if (written != null) written.close();
        }
        finally
        {
          now.delete();
        }
      }
    }
    catch (Exception e)
    {
      return true;
    }
  }

  /**
   * Writes the page's records into its page file, named after the page key in the work folder:
   * an int record count, then the records in readProperties layout. The elements of a template's
   * place are left out: they are the template's, and a page is built with them from the template.
   */
  public final void storePage(SelectionEvent page, Project project)
  {
    try
    {
      writePage(page, project);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /** storePage for a save, which must stop when the page file can't be written. */
  private void writePage(SelectionEvent page, Project project)
    throws IOException
  {
    File file = new File(project.workDir, page.getKey().toString() + ".page");
    RecordList records = page.getRecords();
    for (int i = records.size - 1; i >= 0; i--)
    {
      ImageKey key = records.get(i).getKey(addressField);
      if (key.subId >= 0 && key.type != 16 && key.type != 20) records.remove(records.get(i));
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    writeRecords(out, records);
    out.close();
    byte[] data = bytes.toByteArray();
    // a page whose file changes is no longer the one the preview last wrote
    if (!file.exists() || !Arrays.equals(Files.readAllBytes(file.toPath()), data)) page.exported = false;
    Files.write(file.toPath(), data);
  }

  /**
   * Called by ProjectLoader for each page read from a packed file: the page gets its page file in
   * the work folder, as pages of the named layout have.
   */
  public final void attach(SelectionEvent page, Project project)
  {
    storePage(page, project);
  }

  /**
   * The named layout. Tree entries are written after the data they point at, though the reader
   * does not depend on the order.
   */
  private void writeProject(Project project, File file)
    throws IOException
  {
    FileOutputStream fileOut = new FileOutputStream(file);
    ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(fileOut));
    try
    {
    DataOutputStream out = new DataOutputStream(zip);

    zip.putNextEntry(new ZipEntry("version.info"));
    out.writeUTF(ProductInfo.getVersion());
    out.flush();

    zip.putNextEntry(new ZipEntry("project.props"));
    project.settings.writeTo(out);
    out.flush();

    zip.putNextEntry(new ZipEntry("shop.props"));
    project.registry.write(out);
    out.flush();

    // attachments: -1, count, then per entry the key and a counted list of names, in key order, so
    // that a project read and written again gives the same bytes
    ArrayList attached = new ArrayList(project.attachments.keySet());
    Collections.sort(attached);
    zip.putNextEntry(new ZipEntry("attachments"));
    out.writeInt(-1);
    out.writeInt(attached.size());
    for (int i = 0; i < attached.size(); i++)
    {
      String key = (String)attached.get(i);
      out.writeUTF(key);
      writeStrings(out, (Vector)project.attachments.get(key));
    }
    out.flush();

    // anchors: -1, count, then per entry the address and a counted list of texts
    Hashtable texts = project.pruneTexts();
    zip.putNextEntry(new ZipEntry("anchors"));
    out.writeInt(-1);
    out.writeInt(texts.size());
    for (Enumeration e = texts.keys(); e.hasMoreElements(); )
    {
      ImageKey key = (ImageKey)e.nextElement();
      writeAddress(out, key);
      writeStrings(out, (Vector)texts.get(key));
    }
    out.flush();

    zip.putNextEntry(new ZipEntry("upload.cache"));
    project.history.save(out);
    out.flush();

    // oles: count, then per link area its key and data
    zip.putNextEntry(new ZipEntry("oles"));
    out.writeInt(project.scripts.size());
    for (Enumeration e = project.scripts.keys(); e.hasMoreElements(); )
    {
      String key = (String)e.nextElement();
      out.writeUTF(key);
      ((LinkArea)project.scripts.get(key)).write(out);
    }
    out.flush();

    Color[] colors = project.getColors();
    zip.putNextEntry(new ZipEntry("favourite.colors"));
    out.writeInt(colors.length);
    for (int i = 0; i < colors.length; i++)
    {
      out.writeInt(colors[i].getRGB());
    }
    out.flush();

    Template[] templates = project.elements.getItems();
    for (int i = 0; i < templates.length; i++)
    {
      zip.putNextEntry(new ZipEntry(templates[i].id + ".template"));
      writeTemplate(out, templates[i]);
      out.flush();
    }

    // templates.tree: the top-level node count, then the nodes depth first
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)project.elements.getRoot();
    zip.putNextEntry(new ZipEntry("templates.tree"));
    out.writeInt(root.getChildCount());
    for (int i = 0; i < root.getChildCount(); i++)
    {
      writeTemplateNode(out, (DefaultMutableTreeNode)root.getChildAt(i));
    }
    out.flush();

    // project.tree: -1 marks folders with their KeyValueEntry data
    zip.putNextEntry(new ZipEntry("project.tree"));
    out.writeInt(-1);
    out.writeInt(project.pageRoot.getChildCount());
    for (int i = 0; i < project.pageRoot.getChildCount(); i++)
    {
      writePageNode(out, (DefaultMutableTreeNode)project.pageRoot.getChildAt(i));
    }
    out.flush();

    // files.tree: the locked flag, the top-level node count, then the nodes
    zip.putNextEntry(new ZipEntry("files.tree"));
    out.writeBoolean(project.locked);
    out.writeInt(project.fileRoot.getChildCount());
    for (int i = 0; i < project.fileRoot.getChildCount(); i++)
    {
      writeFileNode(out, (DefaultMutableTreeNode)project.fileRoot.getChildAt(i));
    }
    out.flush();

    // the files: the work folder's own files, then the three folders under their prefixes
    addFiles(zip, project.workDir, "");
    addFiles(zip, new File(project.workDir, "files"), ".files/");
    addFiles(zip, new File(new File(project.workDir, "prev"), "pages"), ".pages/");
    addFiles(zip, new File(new File(project.workDir, "prev"), "scripts"), ".scripts/");

    zip.close();
    }
    finally
    {
      fileOut.close();
    }
  }

  /**
   * Adds the plain files of dir, not its folders, as entries named prefix plus the file name.
   */
  private static void addFiles(ZipOutputStream zip, File dir, String prefix)
    throws IOException
  {
    File[] files = dir.listFiles();
    if (files == null) return;
    byte[] buffer = new byte[65536];
    for (int i = 0; i < files.length; i++)
    {
      if (files[i].isFile() && !(prefix.length() == 0 && isOwnEntry(files[i].getName())))
      {
        ZipEntry entry = new ZipEntry(prefix + files[i].getName());
        entry.setTime(files[i].lastModified());
        zip.putNextEntry(entry);
        InputStream in = new FileInputStream(files[i]);
        try
        {
          int n;
          while ((n = in.read(buffer)) >= 0)
          {
            zip.write(buffer, 0, n);
          }
        }
        finally
        {
          in.close();
        }
        zip.closeEntry();
      }
    }
  }

  /**
   * The entries writeProject writes itself. A template or page imported from a project file leaves
   * copies of them in the work folder; they are not added a second time.
   */
  private static boolean isOwnEntry(String name)
  {
    return name.endsWith(".template") || java.util.Arrays.asList(new String[] {"version.info", "project.props", "shop.props",
      "attachments", "anchors", "upload.cache", "oles", "favourite.colors", "templates.tree", "project.tree", "files.tree"}).contains(name);
  }

  private static void writeStrings(DataOutput out, Vector v)
    throws IOException
  {
    out.writeInt(v.size());
    for (int i = 0; i < v.size(); i++)
    {
      out.writeUTF(v.get(i).toString());
    }
  }

  /** Folder flag and key; a folder's KeyValueEntry data; the child count and the children. */
  private static void writePageNode(DataOutput out, DefaultMutableTreeNode node)
    throws IOException
  {
    if (node instanceof PageNode)
    {
      out.writeBoolean(false);
      out.writeUTF(((PageNode)node).page.getKey().toString());
    }
    else
    {
      out.writeBoolean(true);
      // writeTo writes the name, which the reader takes as the key, then the entry's data
      ((KeyValueEntry)node.getUserObject()).writeTo(out);
    }
    out.writeInt(node.getChildCount());
    for (int i = 0; i < node.getChildCount(); i++)
    {
      writePageNode(out, (DefaultMutableTreeNode)node.getChildAt(i));
    }
  }

  /** A folder: its name. A file: its id, stored name under files and original path. */
  private static void writeFileNode(DataOutput out, DefaultMutableTreeNode node)
    throws IOException
  {
    Object o = node.getUserObject();
    if (o instanceof FileNode)
    {
      FileNode f = (FileNode)o;
      out.writeBoolean(false);
      out.writeLong(f.id);
      out.writeUTF(f.file.getName());
      out.writeUTF(f.alternateFile.getPath());
    }
    else
    {
      out.writeBoolean(true);
      out.writeUTF(o.toString());
    }
    out.writeInt(node.getChildCount());
    for (int i = 0; i < node.getChildCount(); i++)
    {
      writeFileNode(out, (DefaultMutableTreeNode)node.getChildAt(i));
    }
  }

  /** A folder: true and its name. A template: false and its id. */
  private static void writeTemplateNode(DataOutput out, DefaultMutableTreeNode node)
    throws IOException
  {
    if (node instanceof TemplateNode)
    {
      out.writeBoolean(false);
      Template t = ((TemplateNode)node).template;
      out.writeShort(t != null ? t.id : -1);
    }
    else
    {
      out.writeBoolean(true);
      out.writeUTF(node.getUserObject().toString());
    }
    out.writeInt(node.getChildCount());
    for (int i = 0; i < node.getChildCount(); i++)
    {
      writeTemplateNode(out, (DefaultMutableTreeNode)node.getChildAt(i));
    }
  }

  /**
   * UTF header, UTF key, short id, bounds, then the records. The reader joins header and key with
   * "|" into the name, so the name is split there again.
   */
  private void writeTemplate(DataOutput out, Template t)
    throws IOException
  {
    // the reader joins the two with "|" and hands them to new Template
    out.writeUTF(t.name);
    out.writeUTF(t.key);
    out.writeShort(t.id);
    writeRect(out, t.bounds);
    writeRecords(out, t.getRecordList());
  }

  /** An int count, then the records. */
  public final void writeRecords(DataOutput out, RecordList records)
    throws IOException
  {
    out.writeInt(records.size);
    for (int i = 0; i < records.size; i++)
    {
      writeProperties(out, records.get(i));
    }
  }

  /**
   * The reverseZOrder and shielded flags and the field count, then for each field its key number
   * and its value. Keys of no known kind are left out, since they could not be read back.
   */
  public final void writeProperties(DataOutput out, Record r)
    throws IOException
  {
    ArrayList keys = new ArrayList();
    for (Enumeration e = r.getKeys(); e.hasMoreElements(); )
    {
      Object key = e.nextElement();
      if (key instanceof Integer && Globals.fieldTypes.typeOf(key) != null &&
          Globals.fieldTypes.getKey(((Integer)key).intValue()) != null)
      {
        keys.add(key);
      }
    }
    // In key order, so that a record read and written again gives the same bytes.
    Collections.sort(keys);
    out.writeBoolean(r.reverseZOrder);
    out.writeBoolean(r.shielded);
    out.writeInt(keys.size());
    for (int i = 0; i < keys.size(); i++)
    {
      Object key = keys.get(i);
      out.writeByte(((Integer)key).intValue());
      writeValue(out, r.get(key), Globals.fieldTypes.typeOf(key));
    }
  }

  /**
   * Writes one value of the given kind in the layout ProjectLoader.readValue reads; the newest
   * layout of each kind is used.
   */
  public final void writeValue(DataOutput out, Object value, Object type)
    throws IOException
  {
    if (type.equals(addressKind))
    {
      writeAddress(out, (ImageKey)value);
    }
    else if (type.equals(stringKind))
    {
      out.writeUTF((String)value);
    }
    else if (type.equals(intKind))
    {
      out.writeInt(value instanceof Color ? ((Color)value).getRGB() : ((Number)value).intValue());
    }
    else if (type.equals(byteKind))
    {
      out.writeByte(((Number)value).byteValue());
    }
    else if (type.equals(listBoxKind))
    {
      // -2: link mode flag, row count, then label, value (a Link in link mode) and selection
      ListBox box = (ListBox)value;
      Object[][] rows = box.getRows();
      out.writeInt(-2);
      out.writeBoolean(box.linkMode);
      out.writeInt(box.getSize());
      for (int i = 0; i < box.getSize(); i++)
      {
        out.writeUTF(rows[0][i].toString());
        if (box.linkMode)
        {
          writeLink(out, (Link)rows[1][i]);
        }
        else
        {
          out.writeUTF(rows[1][i].toString());
        }
        out.writeBoolean(box.isSelected(i));
      }
      out.writeBoolean(box.multiSelect);
      out.writeBoolean(box.useOptions);
    }
    else if (type.equals(colorListKind))
    {
      ArrayList l = (ArrayList)value;
      out.writeInt(l.size());
      for (int i = 0; i < l.size(); i++)
      {
        out.writeInt(((Color)l.get(i)).getRGB());
      }
    }
    else if (type.equals(linkListKind))
    {
      ArrayList l = (ArrayList)value;
      out.writeInt(l.size());
      for (int i = 0; i < l.size(); i++)
      {
        writeLink(out, (Link)l.get(i));
      }
    }
    else if (type.equals(booleanKind))
    {
      out.writeBoolean(((Boolean)value).booleanValue());
    }
    else if (type.equals(colorKind))
    {
      out.writeInt(((Color)value).getRGB());
    }
    else if (type.equals(borderKind))
    {
      BorderStyle b = (BorderStyle)value;
      out.writeByte(b.style);
      Color[] c = {b.outerShadow, b.outerHighlight, b.innerHighlight, b.innerShadow,
                   b.outerShadow2, b.outerHighlight2, b.innerHighlight2, b.innerShadow2,
                   b.outerColor, b.innerColor, b.color};
      for (int i = 0; i < c.length; i++)
      {
        out.writeInt(c[i].getRGB());
      }
      out.writeInt(b.top);
      out.writeInt(b.left);
      out.writeInt(b.bottom);
      out.writeInt(b.right);
    }
    else if (type.equals(linkKind))
    {
      writeLink(out, (Link)value);
    }
    else if (type.equals(shadowKind))
    {
      Settings s = (Settings)value;
      out.writeByte(s.type);
      out.writeBoolean(s.showOuter);
      out.writeBoolean(s.showInner);
      out.writeBoolean(s.blur);
      out.writeBoolean(s.spread);
      out.writeBoolean(s.enabled);
      out.writeBoolean(s.inner);
      out.writeInt(s.offsetX);
      out.writeInt(s.offsetY);
      out.writeInt(s.blurRadius);
      out.writeInt(s.opacity);
    }
    else if (type.equals(textKind))
    {
      writeText(out, (TextDocument)value);
    }
    else if (type.equals(flagStateKind))
    {
      // A negative first byte marks the newer layout the reader takes; the mode is always
      // negative (-1 JPEG, -2 GIF), and -1 stands in for any other.
      FlagState f = (FlagState)value;
      out.writeBoolean(f.flagA);
      out.writeByte(f.value < 0 ? f.value : -1);
      out.writeByte(f.valueQ);
      out.writeByte(f.alpha);
      out.writeBoolean(f.repeat);
    }
    else if (type.equals(actionsKind))
    {
      writeActions(out, (CellGrid)value);
    }
    else if (type.equals(reservedKind))
    {
      // no value is written for this kind
    }
    else if (type.equals(spanGridKind))
    {
      ((SpanGrid)value).write(out);
    }
    else if (type.equals(cellPositionKind))
    {
      ((CellPosition)value).write(out);
    }
    else if (type.equals(paddingKind))
    {
      Padding p = (Padding)value;
      out.writeInt(p.top);
      out.writeInt(p.left);
      out.writeInt(p.bottom);
      out.writeInt(p.right);
    }
    else if (type.equals(pairListKind))
    {
      ((StringPairList)value).write(out);
    }
    else if (type.equals(labeledTextKind))
    {
      ((LabeledText)value).write(out);
    }
  }

  /** 15 slots, each an active flag and, when active, its timeline entries. */
  private void writeActions(DataOutput out, CellGrid group)
    throws IOException
  {
    for (byte i = 0; i < 15; i++)
    {
      ElementNode node = group.getSlot(i);
      out.writeBoolean(node != null);
      if (node == null) continue;
      out.writeInt(node.size());
      for (int j = 0; j < node.size(); j++)
      {
        TimelineEntry action = node.get(j);
        out.writeByte(action.type);
        switch (action.type)
        {
          case 0:
            writeAddress(out, action.ref);
            out.writeInt(action.items.size());
            for (int k = 0; k < action.items.size(); k++)
            {
              Item item = (Item)action.items.get(k);
              Object changeType = Globals.fieldTypes.typeOf(item.key);
              out.writeByte(((Integer)item.key).intValue());
              out.writeByte(item.kind);
              out.writeByte(item.type);
              // colour values are plain ints unless the state is 3 or 4, as the reader expects
              if (changeType.equals(colorKind) && item.type != 4 && item.type != 3)
              {
                changeType = intKind;
              }
              writeValue(out, item.value, changeType);
            }
            break;
          case 1:
            writeAddress(out, action.ref);
            writeRect(out, action.bounds);
            out.writeBoolean(action.active);
            Placement[] rects = action.getRects();
            out.writeInt(rects.length);
            for (int k = 0; k < rects.length; k++)
            {
              writeRect(out, rects[k].rect);
              out.writeShort(rects[k].gridX);
              out.writeShort(rects[k].gridY);
            }
            break;
          case 2:
            out.writeInt(action.delayMs);
            break;
          case 3:
            out.writeInt(action.stepCount);
            out.writeInt(action.stepOffset);
            out.writeByte(action.category);
            break;
          case 4:
            writeLink(out, action.action);
            break;
          case 5:
            writeAddress(out, action.ref);
            out.writeByte(action.mode);
            break;
          case 6:
            writeAddress(out, action.ref);
            break;
          case 7:
            out.writeByte(-60);
            writeAddress(out, action.startRef);
            writeAddress(out, action.endRef);
            out.writeBoolean(action.ready);
            break;
          case 8:
            out.writeByte(action.kind);
            out.writeUTF(action.target);
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * The font table, the style table, then each line as a direction byte, a glyph count and its
   * glyphs; glyphs refer to fonts and styles by table index.
   */
  /**
   * Writes a text as writeText does, in the form TextDocument(Record, DataInput) reads (the undo
   * snapshots of text edits); close closes the stream afterwards.
   */
  public final void write(TextDocument doc, DataOutputStream out, boolean close)
    throws IOException
  {
    writeText(out, doc);
    if (close)
    {
      out.close();
    }
  }

  private void writeText(DataOutput out, TextDocument doc)
    throws IOException
  {
    ArrayList fonts = new ArrayList();
    ArrayList styles = new ArrayList();
    for (int j = 0; j < doc.lines.size(); j++)
    {
      TextLayout l = (TextLayout)doc.lines.get(j);
      for (int i = 0; i < l.runs.size; i++)
      {
        StyledCharacter sc = l.runs.get(i);
        if (!fonts.contains(sc.font)) fonts.add(sc.font);
        if (!styles.contains(style(sc))) styles.add(style(sc));
      }
    }
    out.writeInt(fonts.size());
    for (int i = 0; i < fonts.size(); i++)
    {
      Font f = (Font)fonts.get(i);
      out.writeUTF(f.getName());
      out.writeInt(f.getStyle());
      out.writeInt(f.getSize());
    }
    out.writeInt(styles.size());
    for (int i = 0; i < styles.size(); i++)
    {
      writeLink(out, (Link)styles.get(i));
    }
    out.writeInt(doc.lines.size());
    for (int j = 0; j < doc.lines.size(); j++)
    {
      TextLayout l = (TextLayout)doc.lines.get(j);
      out.writeByte(l.layoutDirection);
      out.writeInt(l.runs.size);
      for (int i = 0; i < l.runs.size; i++)
      {
        StyledCharacter sc = l.runs.get(i);
        out.writeChar(sc.text.charAt(0));
        out.writeInt(sc.color.getRGB());
        out.writeShort(fonts.indexOf(sc.font));
        out.writeBoolean(sc.underline);
        out.writeShort(styles.indexOf(style(sc)));
        out.writeInt(sc.x);
        out.writeInt(sc.baseY);
        if (sc.underline)
        {
          out.writeInt(sc.width);
          out.writeInt(sc.bottomPadding);
          out.writeInt(sc.startIndex);
        }
      }
    }
  }

  /** The glyph's link; a glyph without one is stored with an empty link. */
  private static Link style(StyledCharacter sc)
  {
    if (sc.charStyle == null) sc.charStyle = new Link();
    return sc.charStyle;
  }

  /** The link layout marked -4, the newest Link(DataInput) reads. */
  public static void writeLink(DataOutput out, Link l)
    throws IOException
  {
    out.writeBoolean(l.linkFlag);
    out.writeByte(-4);
    out.writeByte(l.linkType);
    writeAddress(out, l.ref);
    out.writeUTF(l.url);
    out.writeUTF(l.target);
    out.writeUTF(l.fullUrl);
    out.writeUTF(l.fullTarget);
    out.writeUTF(l.mailTo);
    out.writeUTF(l.mailSubject);
    out.writeUTF(l.mailCc);
    out.writeUTF(l.mailBcc);
    out.writeUTF(l.mailBody);
    out.writeByte(l.mode);
    out.writeUTF(l.extraA);
    out.writeUTF(l.extraB);
    out.writeUTF(l.rawName);
    out.writeUTF(l.name);
    writeAddress(out, l.secondaryRef);
    out.writeLong(l.pageId);
    out.writeBoolean(l.externalResizable);
    out.writeInt(l.externalWidth);
    out.writeInt(l.externalHeight);
    out.writeUTF(l.popupName);
    out.writeUTF(l.anchor);
    out.writeUTF(l.label);
    out.writeUTF(l.frameName);
    out.writeBoolean(l.internalResizable);
    out.writeInt(l.internalWidth);
    out.writeInt(l.internalHeight);
  }

  /** 9 bytes in readAddress order: type byte, int index, short dataId, short subId. */
  public static void writeAddress(DataOutput out, ImageKey key)
    throws IOException
  {
    out.writeByte(key.type);
    out.writeInt(key.index);
    out.writeShort(key.dataId);
    out.writeShort(key.subId);
  }

  /** Four ints: x, y, width, height. */
  public static void writeRect(DataOutput out, Rectangle r)
    throws IOException
  {
    out.writeInt(r.x);
    out.writeInt(r.y);
    out.writeInt(r.width);
    out.writeInt(r.height);
  }
}
