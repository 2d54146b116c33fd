/*
 * Reads saved projects and template archives, both zip files, into Project objects and element
 * records. openProject and openProjectSync run one loader body that tells two layouts apart by an
 * entry named "s": a packed layout of "a" group, "t" template, "p…p" page and "m" file entries,
 * and a named layout with property, attachment, tree and copied-file entries. Packed records are
 * read field by field through readShape and its helpers, which turn older shape data into current
 * fields; page files in a working folder are read through readProperties, readValue and
 * fillFields. The public static …From wrappers let ArchiveImporter and other classes reach the
 * private readers.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The unqualified field keys and kind constants used throughout, such as addressField or
 * stringKind, are not declared in this class body, so they come from the two implemented
 * interfaces.
 */
public final class ProjectLoader implements IntConstants, NumberConstants
{
  /**
   * Opens the chosen file as a normal project without selecting its first page; openProject does
   * nothing when it receives null.
   */
  public final void open()
  {
    openProject(Gui.projectChooser.chooseOpenFile(Gui.mainWindow), false, false);
  }

  /**
   * Only an existing file that no open project already holds is loaded, and that happens on a new
   * thread so the caller returns at once. openFirstPage later selects the first page, and
   * asNewProject hands the Project constructor null instead of the file.
   */
  public final void openProject(File srcFile, final boolean openFirstPage, final boolean asNewProject)
  {
    if (srcFile != null)
    {
      if (srcFile.exists())
      {
        Project oldProj;
        // A file that is already open is not loaded a second time; the list just selects the
        // project that holds it.
        if ((oldProj = Projects.findOpenProject(srcFile)) != null)
        {
          AppContext.projectList.setSelectedItem(oldProj);
        }
        else
        {
          (new Thread() {
            // The anonymous thread copies the arguments into fields because its run method and the
            // recursive tree readers below all share them.
            public final ProjectLoader loader = ProjectLoader.this;
            private File file = srcFile;
            // Maps page key strings, in the form "0_7_7_-1", to their SelectionEvent. Entries are
            // added while pages are read and looked up later when the page tree is rebuilt and
            // preview pages are marked.
            private Hashtable pagesByName;
            // Holds the element nodes read from packed "a" entries; readLinks copies them into
            // records during the second pass, and the list is cleared afterwards.
            private ArrayList pageDataList;
            private boolean autoOpen = openFirstPage;
            private boolean createNew = asNewProject;
            // True in this thread, so it drives the progress dialog, the error dialog and the
            // final page selection; openProjectSync sets it false.
            private boolean reopening = true;

            {
              pagesByName = new Hashtable();
              pageDataList = new ArrayList();
            }

            public final void run()
            {
              if (reopening) Gui.progressDialog.start(file.getName(),
                                                      ProgressTitles.titles[6],
                                                      "open.gif", false);

              ZipFile zipFile = null;
              boolean zipFileOpened = false;

              Project project = null;
              boolean loadError = false;

              try
              {
                Hashtable linkAreas = new Hashtable();
                // The Project is created before anything is read so that its workDir exists for
                // the copied files, and it shares linkAreas, which the "oles" entry and type-19
                // shapes fill later on.
                project = new Project((createNew) ? null : file, linkAreas);
                Vector pages = new Vector();
                ItemTreeModel itemTree = null;
                ProjectData projectData = null;
                Hashtable links = null;
                Hashtable scripts = new Hashtable();
                // These defaults reach project.load unchanged when the archive has no
                // upload.cache, shop.props or favourite.colors entry.
                SettingsTable oldIds = new SettingsTable();
                AccountRecord shopProps = new AccountRecord();
                Vector palette = new Vector();

                // zipFileOpened lets the cleanup after the catch close the archive when an
                // exception skipped the normal close.
                zipFile = new ZipFile(file);
                zipFileOpened = true;

                ZipEntry entry;
                DataInputStream inStr;
                String entryName;
                int value;

                /*
                 * read zip file
                 */
                boolean packFormat76 = false;
                // The first pass collects every entry and reads the ProjectData of a packed
                // archive from its "s" entry, so the pages read later already have it.
                ArrayList entries = new ArrayList();
                for (Enumeration e = zipFile.entries(); e.hasMoreElements(); )
                {
                  entry = (ZipEntry)e.nextElement();
                  entryName = entry.getName();
                  if (entryName.equals("s"))
                  {
                    packFormat76 = true;
                    inStr = openEntry(loader, zipFile, entry);
                    projectData = new ProjectData(inStr);
                    inStr.close();
                  }
                  entries.add(entry);
                }

                if (reopening) Gui.progressDialog.setProgress(2);
                // Gives each entry an equal share of 95 percent: with 20 entries each adds 4.75,
                // so entry 19 sets (int)(5 + 90.25) = 95 and the bar stops short of the final 100.
                double int1 = 95.0 / entries.size();

                // The packed layout takes two passes: all "a" groups are read first so that
                // readLinks finds them in pageDataList, whatever order the zip lists its entries
                // in.
                if (packFormat76)
                {
                  int count = entries.size();
                  for (int i = 0; i < count; i++)
                  {
                    entry = (ZipEntry)entries.get(i);
                    entryName = entry.getName();
                    if (entryName.startsWith("a"))
                    {
                      inStr = openEntry(loader, zipFile, entry);
                      pageDataList.add(readGroupFrom(loader, inStr));
                      inStr.close();
                    }
                  }
                  links = new Hashtable(20);
                  DefaultMutableTreeNode parentNode = project.pageRoot;
                  if (reopening) Gui.progressDialog.setProgress(5);
                  // In the second pass "t" entries become templates, "p…p" entries become pages,
                  // and "m" entries are copied as plain files; any other name is skipped.
                  for (int i = 0; i < count; i++)
                  {
                    entry = (ZipEntry)entries.get(i);
                    entryName = entry.getName();
                    if (entryName.startsWith("t"))
                    {
                      inStr = openEntry(loader, zipFile, entry);
                      pages.addElement(readTemplateFrom(loader, inStr, links, pageDataList));
                      inStr.close();
                    }
                    else if (entryName.startsWith("p") && entryName.endsWith("p"))
                    {
                      inStr = openEntry(loader, zipFile, entry);
                      SelectionEvent page;
                      page = readPageFrom(loader, inStr, links, linkAreas, pageDataList, project, projectData);
                      // Pages are registered under their key string and appended straight under
                      // pageRoot in entry order, because a packed archive carries no page tree;
                      // initialize runs after the page is attached and in the tree.
                      pagesByName.put(page.getKey().toString(), page);
                      Globals.pageLoader.attach(page, project);
                      parentNode.add(new PageNode(page));
                      page.initialize();
                      inStr.close();
                    }
                    else if (entryName.startsWith("m"))
                    {
                      // The raw zip stream is enough because the copy needs no DataInputStream;
                      // taking only the last name component drops any folders in the entry name.
                      InputStream in = zipFile.getInputStream(entry);
                      File f = new File(entryName);
                      copyToFile(in, new File(project.workDir, f.getName()));
                      in.close();
                    }
                    if (reopening) Gui.progressDialog.setProgress((int)(5.0 + i * int1));
                  }

                  // The groups are needed only while records are read, so they are released before
                  // the project is built.
                  pageDataList.clear();
                }
                else
                {
                  // Collects the ids of pages whose preview files sit under ".pages/", so those
                  // pages can be marked once the page tree exists.
                  ArrayList exceptionReferences;
                  exceptionReferences = new ArrayList();

                  File previewFolder = new File(new File(project.workDir, "prev"), "pages");
                  File scriptFolder = new File(new File(project.workDir, "prev"), "scripts");
                  File resourceFolder = new File(project.workDir, "files");

                  int count = entries.size();

                  if (reopening) Gui.progressDialog.setProgress(5);
                  for (int i = 0; i < count; i++)
                  {
                    entry = (ZipEntry)entries.get(i);
                    entryName = entry.getName();
                    // Each entry is opened before the name dispatch and closed after it, whichever
                    // branch ran.
                    inStr = openEntry(loader, zipFile, entry);
                    if (entryName.equals("project.props"))
                    {
                      projectData = new ProjectData(inStr);
                    }
                    else if (entryName.equals("shop.props"))
                    {
                      shopProps = new AccountRecord(inStr);
                    }
                    else if (entryName.equals("attachments"))
                    {
                      links = new Hashtable();
                      readAttachmentsFrom(loader, links, inStr);
                    }
                    else if (entryName.equals("anchors"))
                    {
                      int anchorCount;
                      // A leading -1 marks the anchor table: a count follows, then for each page
                      // an address, a string count and that many strings, stored under the address
                      // in scripts. Any other leading int leaves the rest of the entry unread.
                      if ((anchorCount = inStr.readInt()) == -1) // read page anchors
                      {
                        anchorCount = inStr.readInt();
                        for (int j = 0; j < anchorCount; j++)
                        {
                          ImageKey address = readAddress(inStr);
                          int linkCount = inStr.readInt();
                          Vector anchors = new Vector(linkCount);
                          for (int k = 0; k < linkCount; k++)
                          {
                            anchors.add(inStr.readUTF());
                          }
                          scripts.put(address, anchors);
                        }
                      }
                    }
                    else if (entryName.equals("upload.cache")) // read uploads table
                    {
                      oldIds = new SettingsTable(inStr);
                    }
                    else if (entryName.endsWith(".template"))
                    {
                      // These templates collect in pages and are handed to ItemTreeModel at the
                      // end, either with the templates.tree order or without it.
                      pages.addElement(readTemplateEntry(loader, inStr));
                    }
                    else if (entryName.equals("oles"))
                    {
                      // Each link area is a UTF key followed by the data LinkArea reads itself;
                      // they go into the same table the Project was given.
                      int linkAreaCount = inStr.readInt();
                      for (int j = 0; j < linkAreaCount; j++)
                      {
                        linkAreas.put(inStr.readUTF(), new LinkArea(inStr));
                      }
                      System.out.println();
                    }
                    else if (entryName.equals("favourite.colors"))
                    {
                      // A count followed by that many packed RGB ints.
                      int colorCount = inStr.readInt();
                      for (int k = 0; k < colorCount; k++)
                      {
                        palette.add(new Color(inStr.readInt()));
                      }
                    }
                    else if (!entryName.equals("project.tree") &&
                             !entryName.equals("files.tree") &&
                             !entryName.equals("templates.tree") &&
                             !entryName.equals("version.info"))
                    {
                      // The three tree entries and the version entry are left out here; the trees
                      // are read after this loop by name, once pagesByName is complete.
                      File parentFolder;
                      boolean previewFile = false;

                      if (entryName.startsWith(".scripts"))
                      {
                        // Drops the prefix and the slash after it: ".scripts/menu.js" is stored as
                        // "menu.js" in prev/scripts. resolveEntry throws if the remaining name
                        // would lead outside that folder.
                        entryName = entryName.substring(".scripts".length() + 1);
                        parentFolder = resolveEntry(scriptFolder, entryName);
                      }
                      else if (entryName.startsWith(".pages"))
                      {
                        entryName = entryName.substring(".pages".length() + 1);
                        parentFolder = resolveEntry(previewFolder, entryName);

                        // The page id is the text before the first underscore: ".pages/12_a.png"
                        // gives "12". A name with no underscore makes substring throw, and the
                        // outer catch turns that into a failed load.
                        exceptionReferences.add(entryName.substring(0, entryName.indexOf("_")));
                      }
                      else if (entryName.startsWith(".files"))
                      {
                        entryName = entryName.substring(".files".length() + 1);
                        parentFolder = resolveEntry(resourceFolder, entryName);
                      }
                      else
                      {
                        // Entries with no known prefix are copied into workDir itself, and the
                        // flag set here is what lets page files among them be initialised below.
                        previewFile = true;
                        parentFolder = resolveEntry(project.workDir, entryName);
                      }
                      File copiedFile = copyToFile(inStr, parentFolder);
                      long time;
                      // ZipEntry.getTime returns -1 when the entry carries no time, so the copy is
                      // then stamped with the current time instead.
                      if ((time = entry.getTime()) < 0) time = System.currentTimeMillis();
                      parentFolder.setLastModified(time);

                      // Only the first record of a page file, the page itself, is read here: the
                      // record count is skipped, the page's canvas is built and registered by its
                      // address so the tree can find it.
                      if (previewFile && entryName.endsWith(".page")) // init page
                      {
                        DataInputStream in = null;
                        try
                        {
                          in = openFileFrom(loader, copiedFile);
                          in.readInt();
                          Record r;
                          r = loader.readProperties(in);
                          PopupCanvas e;
                          e = (PopupCanvas)ElementFactory.createFromRecord(r, null, projectData);
                          SizerHandler sizerHandler;
                          sizerHandler = new SizerHandler(e);
                          pagesByName.put(r.get(addressField).toString(),
                                          new SelectionEvent(e));
                          in.close();
                        }
                        catch (IOException exc) // damaged page file
                        {
                          // A damaged page is only skipped, so it is missing from pagesByName and
                          // readTreeNode leaves it out of the tree; exceptions other than
                          // IOException still end the whole load.
                          if (AppDebug.DEBUG)
                          {
                            System.out.println(file.getName() + " - page damaged: " + entryName);
                          }
                        }
                        finally
                        {
                          // The second close in the finally block covers the case where reading
                          // failed before the close inside the try.
                          if (in != null) try { in.close(); } catch (IOException closeError) {}
                        }
                      }
                    }
                    inStr.close();
                    if (reopening) Gui.progressDialog.setProgress((int)(5.0 + i * int1));
                  }

                  /*
                   * read page tree
                   */
                  entry = zipFile.getEntry("project.tree");
                  // Unlike files.tree and templates.tree, project.tree is read without a check
                  // that the entry exists, so an archive without it fails in the catch below.
                  inStr = openEntry(loader, zipFile, entry);
                  int t;
                  // A negative first int marks the newer tree format: the top-level count follows
                  // it and folder nodes carry extra data. With -1 then 3, three nodes are read at
                  // version -1; a first int of 3 is itself the count, read at version 3.
                  value = t = inStr.readInt();

                  if (value < 0)
                  {
                    t = inStr.readInt(); // number of nodes at level 1
                  }
                  for (int i = 0; i < t; i++)
                  {
                    readTreeNode(inStr, project.pageRoot, value);
                  }
                  inStr.close();

                  /*
                   * mark preview pages
                   */
                  for (int i = 0; i < exceptionReferences.size(); i++)
                  {
                    String pgString = (String)exceptionReferences.get(i);
                    // Builds the page key form from an id, so "12" looks up "0_12_12_-1"; ids with
                    // no loaded page are ignored.
                    pgString = "0_" + pgString + "_" + pgString + "_-1";
                    SelectionEvent e;
                    if ((e = (SelectionEvent)pagesByName.get(pgString)) != null)
                    {
                      e.pending = true;
                    }
                  }

                  /*
                   * read resource tree
                   */
                  if ((entry = zipFile.getEntry("files.tree")) != null)
                  {
                    inStr = openEntry(loader, zipFile, entry);
                    // The entry starts with the project's modified flag, followed by the number of
                    // top-level rows.
                    project.setModified(inStr.readBoolean());
                    int rowCount = inStr.readInt();
                    for (int i = 0; i < rowCount; i++)
                    {
                      readFileNode(inStr, project.fileRoot, project);
                    }
                    inStr.close();
                  }

                  /*
                   * read templates
                   */
                  if ((entry = zipFile.getEntry("templates.tree")) != null)
                  {
                    inStr = openEntry(loader, zipFile, entry);
                    // The tree entry gives the order of the templates read earlier; without it the
                    // constructor at the next check builds the model from the plain list.
                    itemTree = new ItemTreeModel(project, inStr, pages);
                    inStr.close();
                  }
                }

                // The flag is cleared only after a successful close, so the cleanup below does not
                // close the archive twice.
                zipFile.close();
                zipFileOpened = false;

                if (itemTree == null)
                {
                  itemTree = new ItemTreeModel(project, pages);
                }

                // links is still null when a named archive has no attachments entry, and
                // projectData is null when it has no project.props.
                project.load(itemTree, projectData, links, scripts, oldIds,
                             shopProps, palette);
              }
              catch (Exception ex) // something's wrong with the file
              {
                // Any exception, unchecked ones included, marks the load as failed; the message
                // template has its "#" replaced with the file name.
                loadError = true;

                if (reopening)
                {
                  JOptionPane.showMessageDialog(Gui.progressDialog,
                                                DemoMessages.messages[13].replace("#", file.getName()),
                                                DemoMessages.titles[13],
                                                JOptionPane.ERROR_MESSAGE);
                  Gui.progressDialog.finish();
                }

                ex.printStackTrace();
              }

              if (reopening) Gui.progressDialog.setProgress(100);
              try
              {
                // Reached after success and failure alike, so the archive is closed even when the
                // try stopped early.
                if (zipFile != null && zipFileOpened) zipFile.close();
              }
              catch (IOException e) {}
              System.gc();

              if (reopening)
              {
                SelectionEvent firstPage = null;
                // A page is opened after a good load only when the caller asked for the first page
                // or the options ask to reopen the last one; in the second case it is the
                // project's current page, and nothing opens if that is null.
                if (!loadError && project != null && (autoOpen || Globals.options.reopenLast) &&
                    (firstPage = (autoOpen) ? project.getFirstPage() :
                     project.getCurrentPage()) != null)
                {
                  AppContext.pageTree.selectNode(firstPage.treeNode);
                  project.switchPage(firstPage, true);
                  Vector singlePage;
                  singlePage = new Vector();
                  singlePage.add(firstPage);
                  // Only the opened page has its fonts updated here.
                  project.updateFonts(singlePage);
                }
                Gui.progressDialog.finish();

                if (loadError)
                {
                  // A project that failed to load is discarded and taken out of the list, since it
                  // was created before reading began.
                  Projects.discardProject(project);
                  AppContext.projectList.remove(project, false);
                }

                CommandDispatcher.dispatch((byte)0);
              }
            }

            // Each node is a folder flag, a UTF key, folder data when treeVersion is negative, a
            // child count and then the children, so the recursion follows the stream depth first.
            private void readTreeNode(DataInput inStr,
                                      DefaultMutableTreeNode parentNode,
                                      int treeVersion)
              throws IOException
            {
              DefaultMutableTreeNode node = null;
              boolean foldNode = inStr.readBoolean();
              String key = inStr.readUTF();

              if (foldNode)
              {
                if (treeVersion < 0)
                {
                  node = new DefaultMutableTreeNode(new KeyValueEntry(key, inStr));
                }
                else
                {
                  node = new DefaultMutableTreeNode(new KeyValueEntry(key));
                }
              }
              else if (pagesByName.containsKey(key))
              {
                // Page nodes reuse the SelectionEvent already loaded under the same key instead of
                // creating a new one.
                node = new PageNode((SelectionEvent)pagesByName.get(key));
              }

              if (node != null)
              {
                parentNode.add(node);

                int childCount = inStr.readInt();
                for (int i = 0; i < childCount; i++)
                {
                  readTreeNode(inStr, node, treeVersion);
                }
              }
              else // page missing
              {
                if (AppDebug.DEBUG)
                {
                  System.out.println(file.getName() + " - page missing: " + key);
                }

                // The children of a missing page are still read so the stream stays aligned, and
                // they are attached to the missing page's parent: a missing page with two children
                // leaves those two one level higher.
                int childCount = inStr.readInt();
                for (int i = 0; i < childCount; i++)
                {
                  readTreeNode(inStr, parentNode, treeVersion); // skip
                }
              }
            }

            // A folder stores its name; a file stores a long, a path under workDir/files and a
            // second path used as it is; both end with a child count. Unlike page nodes, no node
            // here is ever dropped.
            private void readFileNode(DataInput inStr,
                                      DefaultMutableTreeNode parentNode,
                                      Project project)
              throws IOException
            {
              DefaultMutableTreeNode node;
              boolean folder;
              if (folder = inStr.readBoolean())
              {
                node = new DefaultMutableTreeNode(inStr.readUTF());
              }
              else
              {
                node = new DefaultMutableTreeNode(new FileNode(
                  inStr.readLong(),
                  new File(new File(project.workDir, "files"), inStr.readUTF()),
                  new File(inStr.readUTF())));
              }

              parentNode.add(node);
              int childCount = inStr.readInt();
              for (int i = 0; i < childCount; i++)
              {
                readFileNode(inStr, node, project);
              }
            }
          }).start();
        }
      }
      else
      {
        DemoMessages.showFileAccessError(srcFile, Gui.mainWindow);
      }
    }
  }

  /**
   * Runs the same loader body as openProject, but through run on the calling thread, so this
   * method returns only after the load has ended. It skips the checks for null, missing and
   * already open files.
   */
  public final void openProjectSync(File srcFile)
  {
    (new Thread() {
      public final ProjectLoader loader = ProjectLoader.this;
      private File file = srcFile;
      private Hashtable pagesByName;
      private ArrayList pageDataList;
      private boolean autoOpen = false;
      private boolean createNew = false;
      // With reopening false, every progress, error dialog, page-opening and discard step in run
      // is skipped, so a failed load only prints its stack trace.
      private boolean reopening = false;

      {
        pagesByName = new Hashtable();
        pageDataList = new ArrayList();
      }

      public final void run()
      {
        if (reopening) Gui.progressDialog.start(file.getName(),
                                                ProgressTitles.titles[6],
                                                "open.gif", false);

        ZipFile zipFile = null;
        boolean zipFileOpened = false;

        Project project = null;
        boolean loadError = false;

        try
        {
          Hashtable linkAreas = new Hashtable();
          // createNew is false here, so the Project is always tied to the given file.
          project = new Project((createNew) ? null : file, linkAreas);
          Vector pages = new Vector();
          ItemTreeModel itemTree = null;
          ProjectData projectData = null;
          Hashtable links = null;
          Hashtable scripts = new Hashtable();
          SettingsTable oldIds = new SettingsTable();
          AccountRecord shopProps = new AccountRecord();
          Vector palette = new Vector();

          zipFile = new ZipFile(file);
          zipFileOpened = true;

          ZipEntry entry;
          DataInputStream inStr;
          String entryName;
          int value;

          /*
           * read zip file
           */
          boolean packFormat76 = false;
          ArrayList entries = new ArrayList();
          for (Enumeration e = zipFile.entries(); e.hasMoreElements(); )
          {
            entry = (ZipEntry)e.nextElement();
            entryName = entry.getName();
            if (entryName.equals("s"))
            {
              packFormat76 = true;
              inStr = openEntry(loader, zipFile, entry);
              projectData = new ProjectData(inStr);
              inStr.close();
            }
            entries.add(entry);
          }

          if (reopening) Gui.progressDialog.setProgress(2);
          double int1 = 95.0 / entries.size();

          if (packFormat76)
          {
            int count = entries.size();
            for (int i = 0; i < count; i++)
            {
              entry = (ZipEntry)entries.get(i);
              entryName = entry.getName();
              if (entryName.startsWith("a"))
              {
                inStr = openEntry(loader, zipFile, entry);
                pageDataList.add(readGroupFrom(loader, inStr));
                inStr.close();
              }
            }
            links = new Hashtable(20);
            DefaultMutableTreeNode parentNode = project.pageRoot;
            if (reopening) Gui.progressDialog.setProgress(5);
            for (int i = 0; i < count; i++)
            {
              entry = (ZipEntry)entries.get(i);
              entryName = entry.getName();
              if (entryName.startsWith("t"))
              {
                inStr = openEntry(loader, zipFile, entry);
                pages.addElement(readTemplateFrom(loader, inStr, links, pageDataList));
                inStr.close();
              }
              else if (entryName.startsWith("p") && entryName.endsWith("p"))
              {
                inStr = openEntry(loader, zipFile, entry);
                SelectionEvent page;
                page = readPageFrom(loader, inStr, links, linkAreas, pageDataList, project, projectData);
                pagesByName.put(page.getKey().toString(), page);
                Globals.pageLoader.attach(page, project);
                parentNode.add(new PageNode(page));
                page.initialize();
                inStr.close();
              }
              else if (entryName.startsWith("m"))
              {
                InputStream in = zipFile.getInputStream(entry);
                File f = new File(entryName);
                copyToFile(in, new File(project.workDir, f.getName()));
                in.close();
              }
              if (reopening) Gui.progressDialog.setProgress((int)(5.0 + i * int1));
            }

            pageDataList.clear();
          }
          else
          {
            ArrayList exceptionReferences;
            exceptionReferences = new ArrayList();

            File previewFolder = new File(new File(project.workDir, "prev"), "pages");
            File scriptFolder = new File(new File(project.workDir, "prev"), "scripts");
            File resourceFolder = new File(project.workDir, "files");

            int count = entries.size();

            if (reopening) Gui.progressDialog.setProgress(5);
            for (int i = 0; i < count; i++)
            {
              entry = (ZipEntry)entries.get(i);
              entryName = entry.getName();
              inStr = openEntry(loader, zipFile, entry);
              if (entryName.equals("project.props"))
              {
                projectData = new ProjectData(inStr);
              }
              else if (entryName.equals("shop.props"))
              {
                shopProps = new AccountRecord(inStr);
              }
              else if (entryName.equals("attachments"))
              {
                links = new Hashtable();
                readAttachmentsFrom(loader, links, inStr);
              }
              else if (entryName.equals("anchors"))
              {
                int anchorCount;
                if ((anchorCount = inStr.readInt()) == -1) // read page anchors
                {
                  anchorCount = inStr.readInt();
                  for (int j = 0; j < anchorCount; j++)
                  {
                    ImageKey address = readAddress(inStr);
                    int linkCount = inStr.readInt();
                    Vector anchors = new Vector(linkCount);
                    for (int k = 0; k < linkCount; k++)
                    {
                      anchors.add(inStr.readUTF());
                    }
                    scripts.put(address, anchors);
                  }
                }
              }
              else if (entryName.equals("upload.cache")) // read uploads table
              {
                oldIds = new SettingsTable(inStr);
              }
              else if (entryName.endsWith(".template"))
              {
                pages.addElement(readTemplateEntry(loader, inStr));
              }
              else if (entryName.equals("oles"))
              {
                int linkAreaCount = inStr.readInt();
                for (int j = 0; j < linkAreaCount; j++)
                {
                  linkAreas.put(inStr.readUTF(), new LinkArea(inStr));
                }
                System.out.println();
              }
              else if (entryName.equals("favourite.colors"))
              {
                int colorCount = inStr.readInt();
                for (int k = 0; k < colorCount; k++)
                {
                  palette.add(new Color(inStr.readInt()));
                }
              }
              else if (!entryName.equals("project.tree") &&
                       !entryName.equals("files.tree") &&
                       !entryName.equals("templates.tree") &&
                       !entryName.equals("version.info"))
              {
                File parentFolder;
                boolean previewFile = false;

                if (entryName.startsWith(".scripts"))
                {
                  entryName = entryName.substring(".scripts".length() + 1);
                  parentFolder = resolveEntry(scriptFolder, entryName);
                }
                else if (entryName.startsWith(".pages"))
                {
                  entryName = entryName.substring(".pages".length() + 1);
                  parentFolder = resolveEntry(previewFolder, entryName);

                  exceptionReferences.add(entryName.substring(0, entryName.indexOf("_")));
                }
                else if (entryName.startsWith(".files"))
                {
                  entryName = entryName.substring(".files".length() + 1);
                  parentFolder = resolveEntry(resourceFolder, entryName);
                }
                else
                {
                  previewFile = true;
                  parentFolder = resolveEntry(project.workDir, entryName);
                }
                File copiedFile = copyToFile(inStr, parentFolder);
                long time;
                if ((time = entry.getTime()) < 0) time = System.currentTimeMillis();
                parentFolder.setLastModified(time);

                if (previewFile && entryName.endsWith(".page")) // init page
                {
                  DataInputStream in = null;
                  try
                  {
                    in = openFileFrom(loader, copiedFile);
                    in.readInt();
                    Record r;
                    r = loader.readProperties(in);
                    PopupCanvas e;
                    e = (PopupCanvas)ElementFactory.createFromRecord(r, null, projectData);
                    SizerHandler sizerHandler;
                    sizerHandler = new SizerHandler(e);
                    pagesByName.put(r.get(addressField).toString(),
                                    new SelectionEvent(e));
                    in.close();
                  }
                  catch (IOException exc) // damaged page file
                  {
                    if (AppDebug.DEBUG)
                    {
                      System.out.println(file.getName() + " - page damaged: " + entryName);
                    }
                  }
                  finally
                  {
                    if (in != null) try { in.close(); } catch (IOException closeError) {}
                  }
                }
              }
              inStr.close();
              if (reopening) Gui.progressDialog.setProgress((int)(5.0 + i * int1));
            }

            /*
             * read page tree
             */
            entry = zipFile.getEntry("project.tree");
            inStr = openEntry(loader, zipFile, entry);
            int t;
            value = t = inStr.readInt();

            if (value < 0)
            {
              t = inStr.readInt(); // number of nodes at level 1
            }
            for (int i = 0; i < t; i++)
            {
              readTreeNode(inStr, project.pageRoot, value);
            }
            inStr.close();

            /*
             * mark preview pages
             */
            for (int i = 0; i < exceptionReferences.size(); i++)
            {
              String pgString = (String)exceptionReferences.get(i);
              pgString = "0_" + pgString + "_" + pgString + "_-1";
              SelectionEvent e;
              if ((e = (SelectionEvent)pagesByName.get(pgString)) != null)
              {
                e.pending = true;
              }
            }

            /*
             * read resource tree
             */
            if ((entry = zipFile.getEntry("files.tree")) != null)
            {
              inStr = openEntry(loader, zipFile, entry);
              project.setModified(inStr.readBoolean());
              int rowCount = inStr.readInt();
              for (int i = 0; i < rowCount; i++)
              {
                readFileNode(inStr, project.fileRoot, project);
              }
              inStr.close();
            }

            /*
             * read templates
             */
            if ((entry = zipFile.getEntry("templates.tree")) != null)
            {
              inStr = openEntry(loader, zipFile, entry);
              itemTree = new ItemTreeModel(project, inStr, pages);
              inStr.close();
            }
          }

          zipFile.close();
          zipFileOpened = false;

          if (itemTree == null)
          {
            itemTree = new ItemTreeModel(project, pages);
          }

          project.load(itemTree, projectData, links, scripts, oldIds,
                       shopProps, palette);
        }
        catch (Exception ex) // something's wrong with the file
        {
          loadError = true;

          if (reopening)
          {
            JOptionPane.showMessageDialog(Gui.progressDialog,
                                          DemoMessages.messages[13].replace("#", file.getName()),
                                          DemoMessages.titles[13],
                                          JOptionPane.ERROR_MESSAGE);
            Gui.progressDialog.finish();
          }

          ex.printStackTrace();
        }

        if (reopening) Gui.progressDialog.setProgress(100);
        try
        {
          if (zipFile != null && zipFileOpened) zipFile.close();
        }
        catch (IOException e) {}
        System.gc();

        if (reopening)
        {
          SelectionEvent firstPage = null;
          if (!loadError && project != null && (autoOpen || Globals.options.reopenLast) &&
              (firstPage = (autoOpen) ? project.getFirstPage() :
               project.getCurrentPage()) != null)
          {
            AppContext.pageTree.selectNode(firstPage.treeNode);
            project.switchPage(firstPage, true);
            Vector singlePage;
            singlePage = new Vector();
            singlePage.add(firstPage);
            project.updateFonts(singlePage);
          }
          Gui.progressDialog.finish();

          if (loadError)
          {
            Projects.discardProject(project);
            AppContext.projectList.remove(project, false);
          }

          CommandDispatcher.dispatch((byte)0);
        }
      }

      private void readTreeNode(DataInput inStr,
                                DefaultMutableTreeNode parentNode,
                                int treeVersion)
        throws IOException
      {
        DefaultMutableTreeNode node = null;
        boolean foldNode = inStr.readBoolean();
        String key = inStr.readUTF();

        if (foldNode)
        {
          if (treeVersion < 0)
          {
            node = new DefaultMutableTreeNode(new KeyValueEntry(key, inStr));
          }
          else
          {
            node = new DefaultMutableTreeNode(new KeyValueEntry(key));
          }
        }
        else if (pagesByName.containsKey(key))
        {
          node = new PageNode((SelectionEvent)pagesByName.get(key));
        }

        if (node != null)
        {
          parentNode.add(node);

          int childCount = inStr.readInt();
          for (int i = 0; i < childCount; i++)
          {
            readTreeNode(inStr, node, treeVersion);
          }
        }
        else // page missing
        {
          if (AppDebug.DEBUG)
          {
            System.out.println(file.getName() + " - page missing: " + key);
          }

          int childCount = inStr.readInt();
          for (int i = 0; i < childCount; i++)
          {
            readTreeNode(inStr, parentNode, treeVersion); // skip
          }
        }
      }

      private void readFileNode(DataInput inStr,
                                DefaultMutableTreeNode parentNode,
                                Project project)
        throws IOException
      {
        DefaultMutableTreeNode node;
        boolean folder;
        if (folder = inStr.readBoolean())
        {
          node = new DefaultMutableTreeNode(inStr.readUTF());
        }
        else
        {
          node = new DefaultMutableTreeNode(new FileNode(
            inStr.readLong(),
            new File(new File(project.workDir, "files"), inStr.readUTF()),
            new File(inStr.readUTF())));
        }

        parentNode.add(node);
        int childCount = inStr.readInt();
        for (int i = 0; i < childCount; i++)
        {
          readFileNode(inStr, node, project);
        }
      }
    }).run();
  }

  /**
   * Chooses a file and imports its templates into the app's current project through
   * TemplateImporter.
   */
  public final void openChosenProject()
  {
    openInBackground(FileChooserHolder.getInstance().chooseOpenFile(Gui.mainWindow));
  }

  /**
   * A null file does nothing and a missing file shows the access error; otherwise the import runs
   * on its own thread.
   */
  public final void openInBackground(File src)
  {
    if (src != null)
    {
      if (src.exists())
      {
        (new TemplateImporter(this, src, Projects.getApp())).start();
      }
      else
      {
        DemoMessages.showFileAccessError(src, Gui.mainWindow);
      }
    }
  }

  /**
   * Loads a template archive into the project's workDir and into imageAttachments, and returns its
   * templates. The packed layout is detected by an entry named "p"; otherwise "attachments",
   * ".template" and file entries are read. Any failure shows an error dialog and returns null.
   */
  public final Vector importTemplate(Project project, File templateFile,
                                     Hashtable imageAttachments)
  {
    // Templates gathered here are returned to the caller, or null after any failure.
    Vector templates = new Vector(1);
    ZipFile zipFile = null;
    boolean zipFileOpened = false;

    try
    {
      zipFile = new ZipFile(templateFile);
      zipFileOpened = true;

      // In this method the packed layout is marked by an entry named "p", not the "s" used for
      // projects.
      boolean packFormat76 = false;
      ArrayList entries = new ArrayList();
      for (Enumeration e = zipFile.entries(); e.hasMoreElements(); )
      {
        ZipEntry entry = (ZipEntry)e.nextElement();
        if (entry.getName().equals("p"))
        {
          packFormat76 = true;
        }
        entries.add(entry);
      }

      if (packFormat76)
      {
        int count = entries.size();
        for (int i = 0; i < count; i++)
        {
          ZipEntry entry = (ZipEntry)entries.get(i);
          String entryName = entry.getName();
          DataInputStream inStr = openEntryStream(zipFile, entry);
          if (entryName.equals("p"))
          {
            // A fresh empty group list means readLinks finds no element nodes to copy into these
            // records.
            templates.add(readPageSet(inStr, imageAttachments, new ArrayList()));
          }
          else
          {
            // Other entries of a packed template archive go into workDir under their last name
            // component only.
            File f = new File(entryName);
            copyToFile(inStr, new File(project.workDir, f.getName()));
          }
          inStr.close();
        }
      }
      else
      {
        int count = entries.size();
        for (int i = 0; i < count; i++)
        {
          ZipEntry entry = (ZipEntry)entries.get(i);
          String entryName = entry.getName();
          DataInputStream inStr = openEntryStream(zipFile, entry);
          if (entryName.equals("attachments"))
          {
            // The attachments table is filled into the caller's Hashtable, which TemplateImporter
            // later shares out among the templates.
            readAttachments(imageAttachments, inStr);
          }
          else if (entryName.endsWith(".template"))
          {
            templates.add(readTemplate(inStr));
          }
          else
          {
            // importTarget returns null for page and preview entries, which are then left
            // uncopied.
            File target = importTarget(project.workDir, entryName);
            if (target != null) copyToFile(inStr, target);
          }
          inStr.close();
        }
      }

      zipFile.close();
      zipFileOpened = false;
    }
    catch (Exception ex)
    {
      JOptionPane.showMessageDialog(Gui.progressDialog,
                                    DemoMessages.messages[13].replace("#", templateFile.getName()),
                                    DemoMessages.titles[13],
                                    JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
      // Null tells TemplateImporter that nothing should be added; the dialog above has already
      // reported the error.
      templates = null;
    }

    try
    {
      if (zipFile != null && zipFileOpened) zipFile.close();
    }
    catch (IOException e) {}
    System.gc();

    // Fonts are updated only for a successful import.
    if (templates != null)
    {
      Projects.getApp().updateFonts(templates);
    }

    return templates;
  }

  /**
   * Chooses a file and imports it into the app's current project through ArchiveImporter.
   */
  public final void chooseAndImport()
  {
    importProject(XppFileChooser.getInstance().chooseOpenFile(Gui.mainWindow));
  }

  /**
   * Mirrors openInBackground, but starts an ArchiveImporter instead of a TemplateImporter.
   */
  public final void importProject(File src)
  {
    if (src != null)
    {
      if (src.exists())
      {
        (new ArchiveImporter(this, src, Projects.getApp())).start();
      }
      else
      {
        DemoMessages.showFileAccessError(src, Gui.mainWindow);
      }
    }
  }

  private static void readAttachments(Hashtable imageAttachments,
                                      DataInput inStr)
    throws IOException
  {
    int count;
    // A leading -1 marks the newer layout: a count, then for each key a value count and that many
    // strings. Otherwise the first int is the count and each key has exactly one string. Either
    // way every value stored is a Vector.
    if ((count = inStr.readInt()) == -1)
    {
      count = inStr.readInt();
      for (int i = 0; i < count; i++)
      {
        // Keys pass through ImageKey and back to a string so that they take the same form as the
        // keys built from record addresses.
        String keyString = new ImageKey(inStr.readUTF()).toString();
        int valueCount = inStr.readInt();
        Vector path = new Vector(valueCount);
        for (int j = 0; j < valueCount; j++)
        {
          path.add(inStr.readUTF());
        }

        imageAttachments.put(keyString, path);
      }
    }
    else
    {
      for (int i = 0; i < count; i++)
      {
        String keyString = new ImageKey(inStr.readUTF()).toString();
        Vector path;
        (path = new Vector()).add(inStr.readUTF());
        imageAttachments.put(keyString, path);
      }
    }
  }

  /**
   * Copies the whole stream into the file, replacing any earlier content, and returns the file.
   * The output is closed even when reading fails, but the input stays open for the caller to
   * close.
   */
  public static File copyToFile(InputStream inStr, File fileName)
    throws IOException
  {
    // A 1 MiB buffer keeps the number of read and write calls low for large resources.
    final int BUFFER_SIZE = 1024 * 1024;
    int bytesRead;
    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));
    try
    {
      byte[] buffer = new byte[BUFFER_SIZE];
      // The loop ends only when read returns -1; a read of 0 bytes writes nothing and simply tries
      // again.
      bytesRead = inStr.read(buffer);
      while (bytesRead >= 0)
      {
        out.write(buffer, 0, bytesRead);
        bytesRead = inStr.read(buffer);
      }
    }
    finally
    {
      out.close();
    }
    return fileName;
  }

  /**
   * The file an imported entry is copied to, or null for the page and preview files of a saved
   * project, which belong to its own pages. Its ".files/" entries go to the files folder, as
   * openProject puts them; every other entry goes to workDir.
   */
  static File importTarget(File workDir, String entryName)
    throws IOException
  {
    // Page files and the preview and script folders are excluded; ".files/a.png" loses only its
    // leading dot and lands at workDir/files/a.png, the folder openProject uses for resources.
    if (entryName.endsWith(".page") || entryName.startsWith(".pages/") || entryName.startsWith(".scripts/")) return null;
    return resolveEntry(workDir, entryName.startsWith(".files/") ? entryName.substring(1) : entryName);
  }

  /**
   * Rejects an entry name that leads outside baseDir once both paths are made canonical. With
   * baseDir /w/proj, "../proj2/x" becomes /w/proj2/x; without the added separator it would pass a
   * startsWith test against "/w/proj".
   */
  private static File resolveEntry(File baseDir, String entryName)
    throws IOException
  {
    File target = new File(baseDir, entryName);
    String basePath = baseDir.getCanonicalPath();
    if (!basePath.endsWith(File.separator)) basePath += File.separator;
    if (!target.getCanonicalPath().startsWith(basePath))
    {
      throw new IOException("Invalid entry name: " + entryName);
    }
    return target;
  }

  public final RecordList readPageFor(SelectionEvent e, Project key)
  {
    RecordList recordList = null;
    // A page's file name is its key string plus ".page", so key "0_7_7_-1" reads "0_7_7_-1.page"
    // in the project's workDir.
    String fileName = e.getKey().toString() + ".page";

    File file = new File(key.workDir, fileName);
    recordList = readPageFile(file);

    return recordList;
  }

  /**
   * Reads a record count followed by that many records. Any exception stops the reading, leaving
   * the records read so far, or an empty list when the count itself could not be read.
   */
  public final RecordList readPageFile(File file)
  {
    Record record;
    RecordList recordList = new RecordList(0);
    DataInputStream inStr = null;

    try
    {
      inStr = openFileStream(file);
      // The list is replaced once the count is known, so its capacity matches the file.
      int recordCount = inStr.readInt();
      recordList = new RecordList(recordCount);

      for (int i = 0; i < recordCount; i++)
      {
        record = readProperties(inStr);
        ImageKey key = record.getKey(addressField);
        // Inside a page file, an address keeps its subId only for type 16; other addresses and
        // every reference address are given -1.
        if (key.type != 16)
        {
          key.subId = -1;
        }

        if (record.has(refAddressField))
        {
          key = record.getKey(refAddressField);
          key.subId = -1;
        }

        recordList.add(record);
      }

      inStr.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (inStr != null) try { inStr.close(); } catch (IOException e) {}
    }

    // refresh runs on whatever was read, so a page that was only partly read still comes back
    // usable.
    recordList.refresh();
    return recordList;
  }

  /**
   * Returns the distinct non-negative subIds of the page's address keys in the order first seen:
   * subIds 3, -1, 3, 5 give [3, 5]. A read error keeps the ids found before it.
   */
  public final short[] readPageIndices(SelectionEvent e, Project key)
  {
    Record r;
    short imageId;
    ArrayList usedIds = new ArrayList();
    Short imageRef;

    DataInputStream in = null;
    try
    {
      String fileName = e.getKey().toString() + ".page";
      in = openFileStream(new File(key.workDir, fileName));
      int recordCount = in.readInt();
      for (int i = 0; i < recordCount; i++)
      {
        r = readProperties(in);
        // The Short wrapper is what usedIds.contains compares by value, which removes the
        // duplicates.
        imageRef = new Short(imageId = r.getKey(addressField).subId);
        if (imageId >= 0 && !usedIds.contains(imageRef))
        {
          usedIds.add(imageRef);
        }
      }
      in.close();
    }
    catch (Exception ex) // file damaged
    {
      ex.printStackTrace();
    }
    finally
    {
      if (in != null) try { in.close(); } catch (IOException ex) {}
    }

    // The list is copied into a primitive array of exactly the number of distinct ids.
    int count = usedIds.size();
    short[] ids = new short[count];

    for (int i = 0; i < count; i++)
    {
      ids[i] = ((Short)usedIds.get(i)).shortValue();
    }

    return ids;
  }

  /**
   * Template entry layout: UTF header, UTF key, a short category, a rectangle, a record count and
   * the records.
   */
  private Template readTemplate(DataInput inStr)
    throws IOException
  {
    String header;

    header = inStr.readUTF();

    String key = inStr.readUTF();

    short category = inStr.readShort();
    Rectangle bounds = readRect(inStr);

    // The template name joins header and key with "|", so "a" and "b" give "a|b".
    Template target = new Template(header + "|" + key, category, bounds);

    int recordCount = inStr.readInt();
    for (int i = 0; i < recordCount; i++)
    {
      Record r = readProperties(inStr);
      target.addRecord(r);
    }

    return target;
  }

  /**
   * A record is two flags, a field count and, for each field, a type byte followed by a value
   * whose layout depends on that field's kind; the record is then adjusted to the project state
   * and given its missing defaults.
   */
  public final Record readProperties(DataInput in)
    throws IOException
  {
    boolean reverseZOrder = in.readBoolean();
    boolean shielded = in.readBoolean();
    int fieldCount = in.readInt();

    Record r = new Record(reverseZOrder, shielded, fieldCount);
    Object fieldKey;
    for (int i = 0; i < fieldCount; i++)
    {
      // The byte is resolved to a field key and the key to its kind, which selects the branch
      // readValue uses to read the value.
      fieldKey = Globals.fieldTypes.getKey(in.readByte());
      r.set(fieldKey, readValue(in, Globals.fieldTypes.typeOf(fieldKey), r));
    }

    // The actions group is refreshed once, after all its slots have been read.
    if (r.has(actionsField))
    {
      r.getGroup(actionsField).refresh();
    }

    ImageKey key = r.getKey(addressField);
    if (key.type == 10)
    {
      r.getChild(listBoxField).useOptions = true;
    }

    Template t;
    // A type-16 record with a subId takes its bounds from the app's template of that id when that
    // template has bounds, so the template's bounds replace the stored ones.
    if (key.subId >= 0 && key.type == 16 &&
        (t = Projects.getApp().elements.findItemById(key.subId)) != null && t.hasBounds())
    {
      Rectangle b = t.bounds;
      r.put(boundsXField, b.x);
      r.put(boundsYField, b.y);
      r.put(boundsWidthField, b.width);
      r.put(boundsHeightField, b.height);
    }

    fillFields(r, key);
    return r;
  }

  /**
   * Fills in the type-dependent fields a record read from an older file may lack; ElementFactory
   * gives new records the same.
   */
  static void fillFields(Record r, ImageKey key)
  {
    // Only defaults for absent fields are added here, apart from type 2, which also loses a
    // buttonIndexField it may carry.
    if (key.type == 13 && !r.has(buttonStateField))
    {
      r.set(buttonStateField, "On");
    }
    else if (key.type == 2)
    {
      if (!r.has(borderField)) r.set(borderField, new BorderStyle());
      if (r.has(buttonIndexField)) r.remove(buttonIndexField);
    }

    // A record with text but no scroll position starts at 0.
    if (r.has(textField) &&
        !r.has(textScrollField)) r.put(textScrollField, 0);

    if (r.has(shadowField) &&
        r.has(addressField))
    {
      // The shadow settings learn the record's type so that they can act on their owner.
      r.getSettings(shadowField).setOwnerType(r.getType());
    }

    // fill in fields missing from older files
    if (Globals.fieldTypes.supports(key.type, rollModeField) &&
        !r.has(rollModeField))
    {
      // Each of these defaults needs both that the field type supports the field and that the
      // record lacks it, so values read from the file are never overwritten.
      r.put(rollModeField, (byte)0);
    }
    if (Globals.fieldTypes.supports(key.type, captionField) &&
        !r.has(captionField))
    {
      r.set(captionField, "");
    }
    if (Globals.fieldTypes.supports(key.type, pairListField) &&
        !r.has(pairListField))
    {
      r.set(pairListField, new StringPairList());
    }
    if (key.type == 5 &&
        !r.has(fileNameField))
    {
      // An image record without a file name takes the last component of its image path.
      r.set(fileNameField, FileManager.getFileName(new File(r.getString(imagePathField))));
    }
    if (Globals.fieldTypes.supports(key.type, targetFrameField) &&
        !r.has(targetFrameField))
    {
      r.set(targetFrameField, "");
    }
    // a form field shows no element when it is sent; the form's submit link reads the entry
    if (IconSet.isWhitespace(key.type) &&
        !r.has(targetAddressField))
    {
      r.set(targetAddressField, new ImageKey(true));
    }
    if (Globals.fieldTypes.supports(key.type, rollIdField) &&
        !r.has(rollIdField))
    {
      r.put(rollIdField, -1);
    }
    if (Globals.fieldTypes.supports(key.type, loopField) &&
        !r.has(loopField))
    {
      r.put(loopField, false);
    }
    if (Globals.fieldTypes.supports(key.type, transitionField) &&
        !r.has(transitionField))
    {
      r.put(transitionField, (byte)0);
    }
    // a new element has no fill yet and an empty colour list
    if (Globals.fieldTypes.supports(key.type, fillModeField) &&
        !r.has(fillModeField))
    {
      r.put(fillModeField, (byte)0);
    }
    if (Globals.fieldTypes.supports(key.type, colorListField) &&
        !r.has(colorListField))
    {
      r.set(colorListField, new ArrayList());
    }
    if (Globals.fieldTypes.supports(key.type, labeledTextField) &&
        !r.has(labeledTextField))
    {
      r.set(labeledTextField, new LabeledText());
    }
    if (Globals.fieldTypes.supports(key.type, repeatCountField) &&
        !r.has(repeatCountField))
    {
      r.put(repeatCountField, 1);
    }
    if (Globals.fieldTypes.supports(key.type, gradientModeField) &&
        !r.has(gradientModeField))
    {
      r.put(gradientModeField, (byte)0);
    }
  }

  /**
   * Chooses a layout by comparing the kind with each known kind in turn; a kind matching none
   * reads nothing and yields null.
   */
  public final Object readValue(DataInput in, Object type, Record r)
    throws IOException
  {
    Object value = null;

    if (type.equals(addressKind))
    {
      value = readAddress(in);
    }
    else if (type.equals(stringKind))
    {
      value = in.readUTF();
    }
    else if (type.equals(intKind))
    {
      value = new Integer(in.readInt());
    }
    else if (type.equals(byteKind))
    {
      value = new Byte(in.readByte());
    }
    else if (type.equals(listBoxKind))
    {
      int rows;
      // The leading int picks the layout: -2 adds a borderless flag and Link targets, -1 adds
      // per-row selection flags plus popup and prompt flags, and any other value is itself the row
      // count of plain label pairs with nothing selected. A leading 3 reads three pairs.
      if ((rows = in.readInt()) == -2)
      {
        boolean borderless = in.readBoolean();
        rows = in.readInt();
        // The second column is Object because in the borderless layout it holds Links instead of
        // strings.
        Object[][] l = new Object[2][rows];
        boolean[] b = new boolean[rows];

        for (int i = 0; i < rows; i++)
        {
          l[0][i] = in.readUTF();
          if (borderless)
          {
            l[1][i] = new Link(in);
          }
          else
          {
            l[1][i] = in.readUTF();
          }
          b[i] = in.readBoolean();
        }
        boolean popup = in.readBoolean();
        boolean prompt = in.readBoolean();
        value = new ListBox(l, b, popup, prompt, borderless);
      }
      else if (rows == -1)
      {
        rows = in.readInt();
        String[][] l = new String[2][rows];
        boolean[] b = new boolean[rows];

        for (int i = 0; i < rows; i++)
        {
          l[0][i] = in.readUTF();
          l[1][i] = in.readUTF();
          b[i] = in.readBoolean();
        }
        boolean popup = in.readBoolean();
        boolean prompt = in.readBoolean();
        value = new ListBox(l, b, popup, prompt, false);
      }
      else
      {
        String[][] l = new String[2][rows];
        boolean[] b = new boolean[rows];

        for (int i = 0; i < rows; i++)
        {
          l[0][i] = in.readUTF();
          l[1][i] = in.readUTF();
          b[i] = false;
        }

        value = new ListBox(l, b, false, false, false);
      }
    }
    else if (type.equals(colorListKind))
    {
      // A count followed by that many packed RGB ints.
      int items = in.readInt();
      ArrayList l = new ArrayList(items);

      for (int i = 0; i < items; i++)
      {
        l.add(new Color(in.readInt()));
      }

      value = l;
    }
    else if (type.equals(linkListKind))
    {
      int items = in.readInt();
      ArrayList l = new ArrayList(items);

      for (int i = 0; i < items; i++)
      {
        l.add(new Link(in));
      }

      value = l;
    }
    else if (type.equals(booleanKind))
    {
      value = new Boolean(in.readBoolean());
    }
    else if (type.equals(colorKind))
    {
      value = new Color(in.readInt());
    }
    else if (type.equals(borderKind))
    {
      // Java evaluates constructor arguments from left to right, so the order written here is the
      // byte order: a style byte, eleven colour ints and four ints.
      byte style = in.readByte();
      value = new BorderStyle(
        style,
        new Color(in.readInt()),
        new Color(in.readInt()),
        new Color(in.readInt()),
        new Color(in.readInt()),
        new Color(in.readInt()),
        new Color(in.readInt()),
        new Color(in.readInt()),
        new Color(in.readInt()),
        new Color(in.readInt()),
        new Color(in.readInt()),
        new Color(in.readInt()),
        in.readInt(),
        in.readInt(),
        in.readInt(),
        in.readInt()
      );
    }
    else if (type.equals(linkKind))
    {
      value = new Link(in);
    }
    else if (type.equals(shadowKind))
    {
      // As with the border, argument order is read order: one byte, six booleans and four ints.
      value = new Settings(
        in.readByte(),
        in.readBoolean(),
        in.readBoolean(),
        in.readBoolean(),
        in.readBoolean(),
        in.readBoolean(),
        in.readBoolean(),
        in.readInt(),
        in.readInt(),
        in.readInt(),
        in.readInt()
      );
    }
    else if (type.equals(textKind))
    {
      value = new TextDocument(r, in);
    }
    else if (type.equals(flagStateKind))
    {
      // A negative first byte marks the newer layout, in which it is the first id and min, max and
      // repeat follow. A non-negative byte is the old min: bytes 2 and 9 give min 2, max 9, first
      // id -1 and repeat false.
      boolean randomOrder = in.readBoolean();
      boolean repeat = false;
      byte firstId;
      byte min;
      byte max;
      if ((firstId = in.readByte()) < 0)
      {
        min = in.readByte();
        max = in.readByte();
        repeat = in.readBoolean();
      }
      else
      {
        min = firstId;
        firstId = -1;
        max = in.readByte();
      }
      value = new FlagState(randomOrder, firstId, min, max, repeat);
    }
    else if (type.equals(actionsKind))
    {
      // Actions occupy 15 slots in fixed order; each has an active flag, and an active slot holds
      // a count of actions whose payload depends on their type byte.
      CellGrid group = new CellGrid(r);
      boolean active;
      ElementNode node;
      byte type2;
      for (byte i = 0; i < 15; i++)
      {
        if (active = in.readBoolean())
        {
          node = new ElementNode(group, i);
          int actionCount = in.readInt();

          for (int j = 0; j < actionCount; j++)
          {
            type2 = in.readByte();
            TimelineEntry action;
            // The action is created before its payload so that the cases below can fill in its
            // fields.
            action = new TimelineEntry(node, j, type2);
            switch (type2)
            {
              case 0:
                action.ref = readAddress(in);
                int changeCount = in.readInt();
                ArrayList changes = new ArrayList(changeCount);
                for (int k = 0; k < changeCount; k++)
                {
                  Object changeKey, changeType;
                  changeKey = Globals.fieldTypes.getKey(in.readByte());
                  changeType = Globals.fieldTypes.typeOf(changeKey);
                  byte itemType = in.readByte();
                  byte state = in.readByte();
                  // For colour fields, states other than 3 and 4 store their value as a plain int,
                  // so the kind is switched before readValue is called again.
                  if (changeType.equals(colorKind) &&
                      state != 4 && state != 3)
                  {
                    changeType = intKind;
                  }
                  Object changeValue;
                  changeValue = readValue(in, changeType, r);
                  changes.add(new Item(changeKey, itemType, state, changeValue));
                }
                action.items = changes;
                break;
              case 1:
                action.ref = readAddress(in);
                action.setBounds(readRect(in));
                action.active = in.readBoolean();
                int rectCount = in.readInt();
                // Each placement is a rectangle followed by two shorts.
                Placement[] rects = new Placement[rectCount];
                for (int k = 0; k < rectCount; k++)
                {
                  rects[k] = new Placement(
                    readRect(in), in.readShort(), in.readShort());
                }
                action.setRects(rects);
                break;
              case 2:
                action.delayMs = in.readInt();
                break;
              case 3:
                action.stepCount = in.readInt();
                action.stepOffset = in.readInt();
                action.category = in.readByte();
                break;
              case 4:
                action.action = new Link(in);
                break;
              case 5:
                action.ref = readAddress(in);
                action.mode = in.readByte();
                break;
              case 6:
                action.ref = readAddress(in);
                break;
              case 7:
                byte addrType;
                // A first byte of -60 marks two full addresses and a ready flag; any other byte is
                // already the start address's type, so only its int and two shorts follow, the
                // same layout readAddress reads after its type byte.
                if ((addrType = in.readByte()) == -60)
                {
                  action.startRef = readAddress(in);
                  action.endRef = readAddress(in);
                  action.ready = in.readBoolean();
                }
                else
                {
                  action.startRef = new ImageKey(addrType, in.readInt(),
                                                 in.readShort(), in.readShort());
                  action.endRef = readAddress(in);
                }
                break;
              case 8:
                action.kind = in.readByte();
                action.target = in.readUTF();
                break;
              default:
                break;
            }
            node.add(action);
          }
          group.setSlot(i, node);
        }
      }

      // An unknown action type reads no payload, so the action is still added but with empty
      // fields.
      value = group;
    }
    else if (type.equals(reservedKind))
    {
      // no value is read for this kind
    }
    else if (type.equals(spanGridKind))
    {
      value = new SpanGrid(in);
    }
    else if (type.equals(cellPositionKind))
    {
      value = new CellPosition(in);
    }
    else if (type.equals(paddingKind))
    {
      value = new Padding(in.readInt(),
                          in.readInt(),
                          in.readInt(),
                          in.readInt());
    }
    else if (type.equals(pairListKind))
    {
      value = new StringPairList(in);
    }
    else if (type.equals(labeledTextKind))
    {
      value = new LabeledText(in);
    }

    return value;
  }

  /**
   * An address takes 9 bytes: a type byte, an int data id, a short sub id and a short index.
   */
  public static ImageKey readAddress(DataInput inStr)
    throws IOException
  {
    byte type = inStr.readByte();

    int dataId = inStr.readInt();
    short subId = inStr.readShort();
    short index = inStr.readShort();

    return new ImageKey(type, dataId, subId, index);
  }

  /**
   * A font is stored as its name, an int style and an int size.
   */
  public static Font readFont(DataInput inStr)
    throws IOException
  {
    String fontName = inStr.readUTF();
    int fontStyle = inStr.readInt();
    int fontSize = inStr.readInt();
    return new Font(fontName, fontStyle, fontSize);
  }

  /**
   * A rectangle is stored as four ints in the order x, y, width, height.
   */
  public static Rectangle readRect(DataInput inStr)
    throws IOException
  {
    int x = inStr.readInt();
    int y = inStr.readInt();
    int width = inStr.readInt();
    int height = inStr.readInt();

    return new Rectangle(x, y, width, height);
  }

  /**
   * Reads one group of the packed layout: an index, a group reference, a skipped string and flag,
   * and a list of timeline entries whose payloads are converted to the current action fields.
   */
  private ElementNode readGroup(DataInput in)
    throws IOException
  {
    // The group has no owner grid yet; readLinks later copies it into the grid of each record that
    // refers to it.
    ElementNode group = new ElementNode(null, (byte)-1);
    group.index = in.readInt();
    group.group = readRef(in);

    in.readUTF();
    in.readBoolean();

    int timelineCount = in.readInt();
    for (int i = 0; i < timelineCount; i++)
    {
      byte type = in.readByte();
      // Each timeline entry is a type byte, an int passed to the constructor and a reference,
      // followed by the payload for that type.
      TimelineEntry e = new TimelineEntry(group, in.readInt(), type);
      e.ref = readRef(in);
      switch (type)
      {
        case 0 :
        {
          int valueCount = in.readInt();
          ArrayList bindings = new ArrayList(valueCount);
          for (int j = 0; j < valueCount; j++)
          {
            bindings.add(readBinding(in));
          }
          e.items = bindings;
          break;
        }
        case 1 :
        {
          e.active = in.readBoolean();
          // The placement rectangle is stored as four shorts here, not the four ints readRect
          // reads.
          Placement[] rects = new Placement[in.readInt()];
          for (int k = 0; k < rects.length; k++)
          {
            rects[k] = new Placement(new Rectangle(
              in.readShort(), in.readShort(), in.readShort(), in.readShort()),
              in.readShort(), in.readShort());
          }
          e.setRects(rects);
          break;
        }
        case 2 :
          e.delayMs = in.readInt();
          break;
        case 3 :
          e.stepCount = in.readInt();
          e.stepOffset = in.readInt();
          break;
        case 4 :
          in.readUTF();
          in.readBoolean();
          break;
        case 5 :
        {
          String url;
          if ((url = in.readUTF()).equals("null")) url = "http://";
          String target;
          if ((target = in.readUTF()).equals("null")) target = "";
          Link link = new Link();
          link.linkFlag = false;
          link.linkType = 2;
          link.url = url;
          link.target = target;
          e.action = link;
          break;
        }
        case 6 :
        {
          byte mode = in.readByte();
          // The stored mode is offset by 57: a stored 60 becomes mode 3.
          e.mode = (byte)(mode - 57);
          break;
        }
        default :
          break;
      }

      group.add(e);
    }

    return group;
  }

  /**
   * A binding is an item index, a mode byte, a value type byte (1 boolean, 2 string, 3 int, 4
   * byte) and that value; any other value type reads nothing and leaves the value null.
   */
  private static Item readBinding(DataInput in)
    throws IOException
  {
    Object value = null;
    byte itemIndex = in.readByte();
    byte mode = in.readByte();
    // The slot is the mode minus 44, so a stored 46 gives slot 2.
    byte index = (byte)(mode - 44);
    byte valueType = in.readByte();

    switch (valueType)
    {
      case 1 : value = new Boolean(in.readBoolean());
        break;
      case 2 : value = in.readUTF();
        break;
      case 3 : value = new Integer(in.readInt());
        break;
      case 4 : value = new Byte(in.readByte());
        break;
      default :
        break;
    }

    // map old item indices to field keys
    Integer key = null;
    Object type = value;
    byte slot = index;
    // Indices 20 to 43 map to field keys, some with their own binding type; an index outside that
    // range keeps type 3 and a null key.
    int bindingType = 3;

    switch (itemIndex)
    {
      case 20 :
        key = fillColorField;
        bindingType = 5;
        break;
      case 21 :
        key = fillColorField;
        bindingType = 6;
        break;
      case 22 :
        key = fillColorField;
        bindingType = 7;
        break;
      case 23 :
        key = fillModeField;
        break;
      case 24 :
        key = lineColorField;
        bindingType = 5;
        break;
      case 25 :
        key = lineColorField;
        bindingType = 6;
        break;
      case 26 :
        key = lineColorField;
        bindingType = 7;
        break;
      case 27 :
        key = shadeColorField;
        bindingType = 5;
        break;
      case 28 :
        key = shadeColorField;
        bindingType = 6;
        break;
      case 29 :
        key = shadeColorField;
        bindingType = 7;
        break;
      case 30 :
        key = transparencyField;
        break;
      case 31 :
        key = filePathField;
        // For these indices the stored value is replaced by a fresh empty value of the field's own
        // kind.
        type = new String("");
        break;
      case 32 :
        key = filePathField;
        break;
      case 33 :
        key = fileModeField;
        break;
      case 34 :
        key = borderField;
        BorderStyle bs1 = new BorderStyle();
        // The byte value becomes the border style, so this index relies on value type 4.
        bs1.style = ((Byte)value).byteValue();
        type = bs1;
        break;
      case 35 :
        key = paddingField;
        break;
      case 36 :
        key = stepSizeField;
        break;
      case 37 :
        key = motionModeField;
        break;
      case 38 :
        key = gridColumnsField;
        break;
      case 39 :
        key = headingField;
        break;
      case 40 :
        key = listBoxField;
        type = new ListBox(false);
        break;
      case 41 :
        key = speedField;
        break;
      case 42 :
        key = imageKeyField;
        break;
      case 43 :
        key = fitRegionField;
        break;
      default :
        break;
    }

    return new Item(key, slot, (byte)bindingType, type);
  }

  /**
   * Reads the older reference layout: a type byte, an int data id and an int sub id, with no
   * index.
   */
  private static ImageKey readRef(DataInput in)
    throws IOException
  {
    byte type = in.readByte();
    // Type 18 is read as type 20.
    if (type == 18) type = 20;
    int dataId = in.readInt();
    // The sub id is narrowed to a short at the end: 70000 becomes 4464.
    int subId = in.readInt();
    // For type 0 the sub id copies the data id: type 0, data 7, sub 99 gives (0, 7, 7, -1).
    if (type == 0) subId = dataId;

    return new ImageKey(type, dataId, (short)subId, (short)-1);
  }

  /**
   * Reads a packed template: a reference, a key used as the template name with fixed 300 by 200
   * bounds, then a count of shape records.
   */
  private Template readPageSet(DataInput inStr,
                               Hashtable imageAttachments,
                               ArrayList groups)
    throws IOException
  {
    ImageKey address = readRef(inStr);
    short groupId = (short)address.index;
    String key = inStr.readUTF();

    Template target = new Template(key, groupId, new Rectangle(0, 0, 300, 200));

    int pageCount = inStr.readInt();
    for (int i = 0; i < pageCount; i++)
    {
      Record r;
      // The template is passed as the naming codec, so readShape asks it about each record's name.
      r = readShape(inStr, imageAttachments, null, groups, target, null);
      // Every record of the template takes the group id as the sub id of its address, its
      // reference address and its target address when it has one.
      r.getKey(addressField).subId = groupId;
      r.getKey(refAddressField).subId = groupId;
      if (r.has(targetAddressField))
      {
        r.getKey(targetAddressField).subId = groupId;
      }
      target.addRecord(r);
    }

    return target;
  }

  /**
   * Reads one packed page: its own record first, which becomes the page, and then the shapes
   * placed on it.
   */
  private SelectionEvent readPageRecord(DataInput inStr,
                                        Hashtable imageAttachments,
                                        Hashtable linkAreas,
                                        ArrayList elementNodeCache,
                                        Project project,
                                        ProjectData projectData)
    throws IOException
  {
    // Four leading shorts are read only to keep the stream aligned.
    inStr.readShort();
    inStr.readShort();
    inStr.readShort();
    inStr.readShort();

    Record r;
    // Only the page record gets the project, so a page name already in use is replaced by a new
    // one.
    r = readShape(inStr, imageAttachments, linkAreas, elementNodeCache,
                  null, project);

    byte type = r.getType();
    if (type == 10)
    {
      r.getChild(listBoxField).useOptions = true;
    }

    short pageIndex = r.getKey(addressField).dataId;
    PopupCanvas pageCanvas;
    // The canvas is built from the page record before any shape is read, so shapes can be added to
    // the page.
    pageCanvas = (PopupCanvas)ElementFactory.createFromRecord(r, null, projectData);
    SizerHandler sizerHandler;
    sizerHandler = new SizerHandler(pageCanvas);
    SelectionEvent page = new SelectionEvent(pageCanvas);

    // Shape records follow the page record, with the page itself passed as their naming codec.
    int shapeCount = inStr.readInt();
    for (int i = 0; i < shapeCount; i++)
    {
      if ((r = readShape(inStr, imageAttachments, linkAreas,
                         elementNodeCache, page, null)) != null)
      {

        ImageKey key = r.getKey(addressField);
        ImageKey key2 = r.getKey(refAddressField);

        if (key.type != 16)
        {
          key.subId = -1;
        }
        // Shapes take the page's data id in both keys; only type 16 keeps its address sub id,
        // while the reference sub id is always -1.
        key.dataId = pageIndex;
        key2.subId = -1;
        key2.dataId = pageIndex;

        // add to parent page being constructed
        boolean added;
        // A shape the page cannot place is logged with its key and name and then dropped.
        if ((added = page.addShape(r)) == false)
        {
          System.out.println("null owner: " + key.toString() + " " + r.getString(nameField));
        }
      }
      else // damaged shape, stop reading
      {
        // A damaged shape ends the loop, and the shapes read before it stay on the page.
        i = shapeCount;
      }
    }

    return page;
  }

  /**
   * Every shape starts with a common header: two references, a page index, a name, four flags,
   * four edge shorts, position, z-order and size. A payload for its type follows. A stream that
   * ends early returns null; other IOExceptions are passed on.
   */
  private Record readShape(DataInput inStr,
                           Hashtable imageAttachments,
                           Hashtable linkAreas,
                           ArrayList elementNodeCache,
                           Codec accountant,
                           Project project)
    throws IOException
  {
    Record r;
    ImageKey address;
    ImageKey address2;
    String itemPath;
    String text;

    try // dealing with damaged records
    {
      address = readRef(inStr);
      address2 = readRef(inStr);

      int pageIndex = inStr.readInt();
      // The page index read as an int is stored as a short in the address sub id.
      address.subId = (short)pageIndex;

      String name = inStr.readUTF();
      // Three of the four header flags are read only to keep the stream aligned.
      inStr.readBoolean();
      inStr.readBoolean();
      inStr.readBoolean();
      boolean locked = inStr.readBoolean();

      short left = inStr.readShort();
      short top = inStr.readShort();
      short right = inStr.readShort();
      short bottom = inStr.readShort();
      short x = inStr.readShort();
      short y = inStr.readShort();
      short zOrder = inStr.readShort();
      short width = inStr.readShort();
      short height = inStr.readShort();
      Rectangle bounds = new Rectangle(x, y, width, height);

      // ElementFactory builds the record from the header, so the payload below only adds to it or
      // overrides it.
      r = ElementFactory.create(address.type, address, address2, name, bounds);

      r.put(zOrderField, zOrder);

      // With a codec, a name the codec reports true for is replaced by the codec's description of
      // the type; without one, a name the project already uses is replaced by a new page name.
      if (accountant != null)
      {
        if (accountant.writeRecord(name, r) == true)
        {
          r.set(nameField, accountant.describeType(address.type));
        }
      }
      else if (project != null && project.isNameUsed(name, r) == true)
      {
        r.set(nameField, project.newPageName());
      }

      // Only types that support the locked field keep the locked flag and the four edges read from
      // the header.
      if (Globals.fieldTypes.supports(address.type, lockedField))
      {
        r.put(lockedField, locked);
        r.put(leftEdgeField, left);
        r.put(topEdgeField, top);
        r.put(rightEdgeField, right);
        r.put(bottomEdgeField, bottom);
      }

      // The order of the helper calls in each case is the byte order of that type's payload, so
      // moving a call misreads every later field.
      switch (address.type)
      {
        case 0 :
          readStyle(inStr, r);
          readBorder(inStr, r);
          readFileRef(inStr, r, imageAttachments);
          readLinks(inStr, r, elementNodeCache);
          break;

        case 1 :
        case 16 :
        case 17 :
          readStyle(inStr, r);
          readBorder(inStr, r);
          readFileRef(inStr, r, imageAttachments);
          readPadding(inStr, r);
          readLinks(inStr, r, elementNodeCache);
          break;

        case 2 :
          readStyle(inStr, r);
          readFileRef(inStr, r, imageAttachments);
          readPadding(inStr, r);
          // An int alignment and a byte button index come before the seven state colours.
          r.put(alignmentField, inStr.readInt());
          r.put(buttonIndexField, inStr.readByte());
          readColors(inStr, r);
          readLinks(inStr, r, elementNodeCache);
          inStr.readShort();
          inStr.readShort();
          r.put(durationField, inStr.readShort());
          r.put(opacityField, inStr.readShort());
          break;

        // The flag state is built from the stored flag, a height offset used as min and the next
        // short used as max; a negative value is clamped to 0 and resets the fill mode.
        case 3 :
        {
          readStyle(inStr, r);
          readBorder(inStr, r);
          readFileRef(inStr, r, imageAttachments);
          readPadding(inStr, r);

          inStr.readInt();

          readFontProps(inStr, r);

          inStr.readInt();
          inStr.readInt();
          inStr.readUTF();

          boolean hasLinks = inStr.readBoolean();
          short heightOffset = inStr.readShort();

          FlagState flags;
          flags = new FlagState(hasLinks, (byte)-1, (byte)heightOffset,
                                (byte)inStr.readShort(), false);

          if (flags.valueQ < 0)
          {
            flags.valueQ = 0;
            r.put(fillModeField, (byte)0);
          }
          r.set(flagStateField, flags);
          readLinks(inStr, r, elementNodeCache);

          // The text count and font index are read before the rich text they describe.
          r.put(textCountField, inStr.readInt());
          r.put(fontIndexField, inStr.readInt());
          r.set(textField, readText(inStr, r));
          break;
        }

        // A type-4 grid carries no style, border or file block: just columns, rows, cells, a wrap
        // flag and its links.
        case 4 :
          r.put(gridColumnsField, inStr.readInt());
          r.put(gridRowsField, inStr.readInt());
          r.put(gridCellsField, inStr.readInt());
          r.put(gridWrapField, inStr.readBoolean());
          readLinks(inStr, r, elementNodeCache);
          break;

        case 5 :
        {
          readStyle(inStr, r);
          readBorder(inStr, r);
          readFileRef(inStr, r, imageAttachments);
          readPadding(inStr, r);
          // read the file name
          itemPath = inStr.readUTF();
          // A stored "null" means no image; a non-empty path registers its file name, as a
          // one-element Vector under the address string, while the record keeps the full path.
          if (itemPath.equals("null")) itemPath = "";
          if (itemPath.equals("") == false)
          {
            Vector path = new Vector();
            path.add(new File(itemPath).getName());
            imageAttachments.put(r.get(addressField).toString(), path);
          }
          r.set(imagePathField, itemPath);
          readLinks(inStr, r, elementNodeCache);
          break;
        }

        // Type 6 reads its links before the sequence file and state index, unlike most other
        // types.
        case 6 :
          readStyle(inStr, r);
          readBorder(inStr, r);
          readFileRef(inStr, r, imageAttachments);
          readPadding(inStr, r);
          readLinks(inStr, r, elementNodeCache);
          r.set(sequenceFileField, inStr.readUTF());
          r.put(stateIndexField, inStr.readInt());
          inStr.readUTF();
          break;

        // A type-7 link element: one byte is skipped and the link style is set to 0, four display
        // flags follow, and then the link's own fields in a fixed order.
        case 7 :
        {
          inStr.readByte();
          r.put(linkStyleField, (byte)0);
          r.put(showBorderField, inStr.readBoolean());
          r.put(showTitleField, inStr.readBoolean());
          r.put(resizableField, inStr.readBoolean());
          r.put(scrollableField, inStr.readBoolean());
          String memberId;
          // A member id of 0 is stored as an empty string; 42 is stored as "42".
          if ((memberId = String.valueOf(inStr.readInt())).equals("0")) memberId = "";
          r.set(memberIdField, memberId);
          r.put(requiresMemberField, inStr.readBoolean());
          r.set(targetAddressField, readRef(inStr));
          Link link = new Link();
          // The link type, its reference and its mail, URL, target and anchor strings are read
          // into one Link; the skipped strings keep the stream aligned.
          link.linkType = inStr.readByte();
          link.ref = readRef(inStr);
          // title and description have no place in Link
          inStr.readUTF();
          inStr.readUTF();
          link.mailTo = inStr.readUTF();
          link.mailSubject = inStr.readUTF();
          link.mailBody = inStr.readUTF();
          link.url = inStr.readUTF();
          link.target = inStr.readUTF();
          inStr.readUTF(); // file name, no place in Link
          link.anchor = inStr.readUTF();
          ArrayList linkList = new ArrayList(1);
          linkList.add(link);
          readLinks(inStr, r, elementNodeCache);
          // A link with a non-zero type becomes a type-4 action in slot 2 of the record's actions,
          // next to what readLinks has put in the other slots.
          if (link.linkType != 0)
          {
            CellGrid group = r.getGroup(actionsField);
            ElementNode node = new ElementNode(group, (byte)2);
            TimelineEntry action = new TimelineEntry(node, 0, (byte)4);
            action.action = link;
            node.add(action);
            group.setSlot((byte)2, node);
          }
          break;
        }

        // Type 8 reads its shadow before its links and ends with a limiting flag and a skipped
        // char.
        case 8 :
          readStyle(inStr, r);
          readBorder(inStr, r);
          readFileRef(inStr, r, imageAttachments);
          readPadding(inStr, r);
          r.putColor(photoColorField, new Color(inStr.readInt()));
          readFontProps(inStr, r);
          r.putColor(highlightColorField, new Color(inStr.readInt()));
          r.putColor(textColorField, new Color(inStr.readInt()));
          r.set(imageKeyField, inStr.readUTF());
          r.put(exposureField, inStr.readInt());
          readShadow(inStr, r, false);
          readLinks(inStr, r, elementNodeCache);
          r.put(limitingField, inStr.readBoolean());
          inStr.readChar();
          break;

        // Type 9 matches type 8 up to the image key, then adds item spacing, its state colours and
        // no trailing fields.
        case 9 :
          readStyle(inStr, r);
          readBorder(inStr, r);
          readFileRef(inStr, r, imageAttachments);
          readPadding(inStr, r);
          r.putColor(photoColorField, new Color(inStr.readInt()));
          readFontProps(inStr, r);
          r.putColor(highlightColorField, new Color(inStr.readInt()));
          r.putColor(textColorField, new Color(inStr.readInt()));
          r.set(imageKeyField, inStr.readUTF());
          r.put(itemSpacingField, inStr.readInt());
          r.put(exposureField, inStr.readInt());
          readShadow(inStr, r, false);
          readColors(inStr, r);
          readLinks(inStr, r, elementNodeCache);
          break;

        // Type 10 and type 11 list entries are label pairs, none of them selected.
        case 10 :
        case 11 :
        {
          readStyle(inStr, r);
          readBorder(inStr, r);
          readFileRef(inStr, r, imageAttachments);
          readPadding(inStr, r);
          readFontProps(inStr, r);
          int elementCount = inStr.readInt();
          String[][] labels = new String[2][elementCount];
          boolean[] selections = new boolean[elementCount];
          for (int i = 0; i < elementCount; i++)
          {
            labels[0][i] = inStr.readUTF();
            labels[1][i] = inStr.readUTF();
            selections[i] = false;
          }
          // The prompt flag of the list box is set only for type 10.
          r.set(listBoxField, new ListBox(labels, selections, false, address.type == 10, false));
          inStr.readInt();
          r.putColor(highlightColorField, new Color(inStr.readInt()));
          r.putColor(textColorField, new Color(inStr.readInt()));
          r.put(itemSpacingField, inStr.readInt());
          readShadow(inStr, r, true);
          readColors(inStr, r);
          readLinks(inStr, r, elementNodeCache);
          break;
        }

        // Type 12 reads plain text and keeps its name as the placeholder name.
        case 12 :
          readStyle(inStr, r);
          readBorder(inStr, r);
          readFileRef(inStr, r, imageAttachments);
          readPadding(inStr, r);
          r.put(fitRegionField, inStr.readBoolean());
          inStr.readInt();
          readFontProps(inStr, r);
          text = inStr.readUTF();
          // readFontProps has already set the font colour, which makeTextBlock needs.
          r.set(textField, makeTextBlock(text, r));
          readShadow(inStr, r, true);
          readLinks(inStr, r, elementNodeCache);
          r.set(placeholderNameField, name);
          break;

        // Type 13 is read like type 12 but has no placeholder name.
        case 13 :
          readStyle(inStr, r);
          readBorder(inStr, r);
          readFileRef(inStr, r, imageAttachments);
          readPadding(inStr, r);
          r.put(fitRegionField, inStr.readBoolean());
          inStr.readInt();
          readFontProps(inStr, r);
          text = inStr.readUTF();
          r.set(textField, makeTextBlock(text, r));
          readShadow(inStr, r, true);
          readLinks(inStr, r, elementNodeCache);
          break;

        // Type 14 reads a page count, skips one byte and reads a previous page number.
        case 14 :
          readStyle(inStr, r);
          readBorder(inStr, r);
          readFileRef(inStr, r, imageAttachments);
          readPadding(inStr, r);
          readLinks(inStr, r, elementNodeCache);
          r.put(pageCountField, inStr.readInt());
          inStr.readByte();
          r.put(previousPageField, inStr.readInt());
          break;

        // Type 15 ends its payload with a byte for the inlay mode.
        case 15 :
          readStyle(inStr, r);
          readBorder(inStr, r);
          readFileRef(inStr, r, imageAttachments);
          readPadding(inStr, r);

          readLinks(inStr, r, elementNodeCache);

          r.put(inlayModeField, inStr.readByte());
          break;

        // Type 19 is an overlay text and shadow flag; when linkAreas is given, as it is for pages,
        // it is also registered as a link area under its address, built from the header's
        // position, size and z-order.
        case 19 :
        {
          text = inStr.readUTF();
          boolean hasShadow = inStr.readBoolean();

          r.set(overlayTextField, text);
          r.put(overlayShadowField, hasShadow);
          if (linkAreas != null)
          {
            linkAreas.put(address.toString(),
                          new LinkArea(new Rectangle(x, y, width, height), zOrder, text, false, "", hasShadow));
          }
          break;
        }

        // Any other type reads only the common header.
        default :
          break;
      }
    }
    catch (EOFException ex)
    {
      // The null result makes readPageRecord stop reading that page's shapes.
      ex.printStackTrace();
      r = null;
    }

    return r;
  }

  /**
   * Reads 15 slots of a flag and a short group index, 45 bytes in all, whether or not anything
   * matches. A valid index copies each cached group with that index into the slot, provided the
   * record's sub id is not negative or its data id equals the group's index.
   */
  private static void readLinks(DataInput inStr,
                                Record r,
                                ArrayList elementNodeCache)
    throws IOException
  {
    boolean valid;
    byte slot;
    short index;

    for (slot = 0; slot < 15; slot++)
    {
      valid = inStr.readBoolean();
      index = inStr.readShort();
      if (valid == true && index >= 0)
      {
        for (int i = 0; i < elementNodeCache.size(); i++)
        {
          ElementNode node = (ElementNode)elementNodeCache.get(i);
          ImageKey key = r.getKey(addressField);
          if (node.index == index && (key.subId >= 0 || key.dataId == node.group.index))
          {
            CellGrid group = r.getGroup(actionsField);
            // Each match is copied into the record's own actions grid, so the cached node stays
            // free to be copied into other records.
            group.setSlot(slot, node.copy(group, r));
          }
        }
      }
    }
  }

  /**
   * Turns plain text into a two-line document: its characters in black with the record's font,
   * then a line holding only a newline in the record's font colour. "Hi" gives the glyphs H, i and
   * a newline.
   */
  private static TextDocument makeTextBlock(String content, Record owner)
  {
    TextDocument document = new TextDocument(owner, false);
    Font font = owner.getFont();
    char[] chars = content.toCharArray();
    char character;
    // The text glyphs are black whatever the font colour, which is used only for the closing
    // newline.
    int color = Color.black.getRGB();
    StyledCharacter g;
    TextLayout line = new TextLayout((byte)0, document);

    for (int i = 0; i < chars.length; i++)
    {
      character = chars[i];
      g = new StyledCharacter(character, color, font, false);
      g.changeListener = line;
      line.runs.add(g);
      document.glyphs.add(g);
    }

    document.lines.add(line);

    // The newline glyph closes the document, so even empty text gives two lines.
    g = new StyledCharacter('\n', owner.getColor(fontColorField).getRGB(), font, false);
    line = new TextLayout((byte)0, document);
    line.runs.add(g);
    g.changeListener = line;
    document.glyphs.add(g);

    document.lines.add(line);

    return document;
  }

  /**
   * A style is a dynamic flag, three colours and a transparency byte.
   */
  private static void readStyle(DataInput inStr, Record r)
    throws IOException
  {
    boolean dynamic = inStr.readBoolean();
    // The dynamic flag picks fill mode 2, otherwise 1.
    r.put(fillModeField, dynamic ? (byte)2 : (byte)1);

    r.putColor(fillColorField, new Color(inStr.readInt()));
    r.putColor(lineColorField, new Color(inStr.readInt()));

    r.putColor(shadeColorField, new Color(inStr.readInt()));
    r.put(transparencyField, inStr.readByte());
  }

  /**
   * A border stores one width for all sides, four side flags that zero out sides, seven colours
   * and four skipped ints.
   */
  private static void readBorder(DataInput inStr, Record r)
    throws IOException
  {
    BorderStyle borderStyle = new BorderStyle();

    borderStyle.style = inStr.readByte();
    int borderWidth = inStr.readInt();
    borderStyle.bottom = borderWidth;
    borderStyle.right = borderWidth;
    borderStyle.top = borderWidth;
    borderStyle.left = borderWidth;
    // Width 3 with flags true, false, true, true gives left 3, top 0, right 3 and bottom 3.
    if (inStr.readBoolean() == false) borderStyle.left = 0;
    if (inStr.readBoolean() == false) borderStyle.top = 0;
    if (inStr.readBoolean() == false) borderStyle.right = 0;
    if (inStr.readBoolean() == false) borderStyle.bottom = 0;

    borderStyle.outerColor = new Color(inStr.readInt());
    borderStyle.innerColor = new Color(inStr.readInt());

    borderStyle.color = new Color(inStr.readInt());
    borderStyle.outerHighlight = new Color(inStr.readInt());
    borderStyle.innerHighlight = new Color(inStr.readInt());
    borderStyle.innerShadow = new Color(inStr.readInt());
    borderStyle.outerShadow = new Color(inStr.readInt());
    // the mid shadow and the three corner colours have no place in BorderStyle
    inStr.readInt();

    // The remaining ints are read only to keep the stream aligned.
    inStr.readInt();
    inStr.readInt();
    inStr.readInt();

    r.set(borderField, borderStyle);
  }

  /**
   * A file reference is a flag, a path and a mode byte; only an external, non-"null" path is kept.
   */
  private static void readFileRef(DataInput inStr, Record r,
                                  Hashtable imageAttachments)
  throws IOException
  {
    boolean externalRef = inStr.readBoolean();
    String path = inStr.readUTF();

    if (externalRef == false || path.equals("null")) path = "";

    // A kept path registers its file name under the record's address string.
    if (path.equals("") == false)
    {
      imageAttachments.put(r.get(addressField).toString(),
                           new File(path).getName());
    }

    r.set(filePathField, path);
    r.put(fileModeField, inStr.readByte());
  }

  /**
   * Padding, padding mode and spacing come first, followed by a counted list of colours stored in
   * the colour list field.
   */
  private static void readPadding(DataInput inStr, Record r)
    throws IOException
  {
    r.put(paddingField, inStr.readInt());
    r.put(paddingModeField, inStr.readByte());

    r.put(spacingField, inStr.readInt());
    int fontCount = inStr.readInt();

    ArrayList fonts = new ArrayList(fontCount);
    for (int i = 0; i < fontCount; i++)
    {
      fonts.add(new Color(inStr.readInt()));
    }

    r.set(colorListField, fonts);
  }

  /**
   * Seven colours in the fixed order of the normal, hover, pressed, disabled, selected, focus and
   * outline states.
   */
  private static void readColors(DataInput inStr, Record r)
    throws IOException
  {
    r.putColor(normalColorField,
        new Color(inStr.readInt()));
    r.putColor(hoverColorField,
        new Color(inStr.readInt()));
    r.putColor(pressedColorField,
        new Color(inStr.readInt()));
    r.putColor(disabledColorField,
        new Color(inStr.readInt()));
    r.putColor(selectedColorField,
        new Color(inStr.readInt()));
    r.putColor(focusColorField,
        new Color(inStr.readInt()));
    r.putColor(outlineColorField,
        new Color(inStr.readInt()));
  }

  /**
   * The font is stored as its name, two style flags, a size and a colour.
   */
  private static void readFontProps(DataInput inStr, Record r)
    throws IOException
  {
    r.set(fontNameField, inStr.readUTF());
    r.put(boldField, inStr.readBoolean());
    r.put(italicField, inStr.readBoolean());
    r.put(fontSizeField, inStr.readInt());
    r.putColor(fontColorField, new Color(inStr.readInt()));
  }

  /**
   * Shadow settings are one byte, four flags, four ints and an enabled flag, 22 bytes; the
   * argument only chooses the constructor's starting mode.
   */
  private static void readShadow(DataInput inStr, Record r, boolean innerShadow)
    throws IOException
  {
    Settings shadow = new Settings(innerShadow);
    shadow.type = inStr.readByte();
    shadow.showOuter = inStr.readBoolean();
    shadow.showInner = inStr.readBoolean();
    shadow.blur = inStr.readBoolean();
    shadow.spread = inStr.readBoolean();
    shadow.offsetX = inStr.readInt();
    shadow.offsetY = inStr.readInt();
    shadow.blurRadius = inStr.readInt();
    shadow.opacity = inStr.readInt();
    shadow.enabled = inStr.readBoolean();

    r.set(shadowField, shadow);
  }

  /**
   * Reads a font table, then the glyphs with their styles, links and layout, then the lines, each
   * as a count of the glyphs that follow on from the line before.
   */
  private TextDocument readText(DataInput in, Record r)
    throws IOException
  {
    TextDocument document = new TextDocument(r, false);

    Font[] fonts = new Font[in.readInt()];
    for (int i = 0; i < fonts.length; i++)
    {
      // The style is the sum of the two flags: bold and italic give Font.BOLD + Font.ITALIC = 3.
      fonts[i] = new Font(in.readUTF(),
        ((in.readBoolean()) ? Font.BOLD : 0) +
        ((in.readBoolean()) ? Font.ITALIC : 0),
        in.readInt());
    }
    // read the full character string
    int glyphCount = in.readInt();
    for (int i = 0; i < glyphCount; i++)
    {
      StyledCharacter g;
      // The font is chosen by its index in the table read above; an index outside it throws
      // ArrayIndexOutOfBoundsException, which readShape does not catch.
      g = new StyledCharacter(in.readChar(), in.readInt(),
                              fonts[in.readInt()], in.readBoolean());

      Link l = new Link();
      l.linkFlag = false;
      l.linkType = in.readByte();
      l.ref = readRef(in);
      l.url = in.readUTF();
      l.target = in.readUTF();
      g.charStyle = l;

      // display information
      g.x = in.readShort();
      // The stored layout values are kept, and measureGlyph then runs on each glyph before it is
      // added.
      g.y = in.readShort();
      g.width = in.readShort();
      g.height = in.readShort();
      g.baseY = in.readShort();
      g.bottomPadding = in.readShort();
      g.startIndex = in.readShort();

      App.textEngine.measureGlyph(g);
      document.glyphs.add(g);
    }

    // Line counts slice the glyph list in order: with 5 glyphs and counts 3 and 4, the first line
    // takes glyphs 0 to 2 and the second takes 3 and 4.
    int lineCount = in.readInt();
    TextLayout line;
    int glyphIndex = 0;
    int offset;

    for (int i = 0; i < lineCount; i++)
    {
      line = new TextLayout(in.readByte(), document);
      offset = in.readInt();

      // The bound on glyphCount keeps a count that runs past the end from reading glyphs that do
      // not exist.
      for (int j = glyphIndex; j < glyphIndex + offset && j < glyphCount; j++)
      {
        StyledCharacter glyph = document.glyphs.get(j);
        line.runs.add(glyph);
        glyph.changeListener = line;
      }

      // The running index moves by the full stored count, even when the line was cut short.
      glyphIndex += offset;
      document.lines.add(line);
    }

    return document;
  }

  /**
   * Opens a zip entry as a DataInputStream for other classes; L is not used here.
   */
  public static DataInputStream openEntry(ProjectLoader L, ZipFile file, ZipEntry entry)
    throws IOException
  {
    return openEntryStream(file, entry);
  }

  /**
   * The returned stream must be closed by the caller, as each caller in this class does after
   * reading.
   */
  private static DataInputStream openEntryStream(ZipFile file, ZipEntry entry)
    throws IOException
  {
    return new DataInputStream(file.getInputStream(entry));
  }

  /**
   * This wrapper and the ones below give other classes access to private readers; they call them
   * on L, so L must not be null.
   */
  public static ElementNode readGroupFrom(ProjectLoader L, DataInput in)
    throws IOException
  {
    return L.readGroup(in);
  }

  /**
   * The links table receives the attachments found while the template is read.
   */
  public static Template readTemplateFrom(ProjectLoader L,
                                         DataInput inStr,
                                         Hashtable links,
                                         ArrayList elementNodeCache)
    throws IOException
  {
    return L.readPageSet(inStr, links, elementNodeCache);
  }

  /**
   * Reads one packed page with its shapes, filling links and linkAreas as it goes.
   */
  public static SelectionEvent readPageFrom(ProjectLoader L,
                                      DataInput inStr,
                                      Hashtable links,
                                      Hashtable linkAreas,
                                      ArrayList elementNodeCache,
                                      Project project,
                                      ProjectData projectData)
    throws IOException
  {
    return L.readPageRecord(inStr, links, linkAreas,
                            elementNodeCache, project, projectData);
  }

  /**
   * Fills links with the attachments read from the entry in either of its two layouts.
   */
  public static void readAttachmentsFrom(ProjectLoader L,
                                         Hashtable links,
                                         DataInput inStr)
    throws IOException
  {
    readAttachments(links, inStr);
  }

  /**
   * Reads one named-layout template entry.
   */
  public static Template readTemplateEntry(ProjectLoader L, DataInput inStr)
    throws IOException
  {
    return L.readTemplate(inStr);
  }

  /**
   * Opens a file from disk for reading its records; L is not used here.
   */
  public static DataInputStream openFileFrom(ProjectLoader L,
                                             File file)
    throws IOException
  {
    return openFileStream(file);
  }

  /**
   * The caller owns the stream and must close it, as readPageFile and readPageIndices do in their
   * finally blocks.
   */
  private static DataInputStream openFileStream(File source)
    throws IOException
  {
    return new DataInputStream(new FileInputStream(source));
  }
}
