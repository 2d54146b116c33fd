package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

/**
 * Imports a page archive or a saved project into an open project on its own thread. Attachments
 * and templates are read, every page file is stored under a new id of its own and imported (the
 * links to it name that id), and every other entry is copied where ProjectLoader.importTarget
 * puts it.
 */
public final class ArchiveImporter extends Thread
{
  private File archiveFile;
  private Project project;
  public final ProjectLoader loader;

  public ArchiveImporter(ProjectLoader loader, File src, Project project)
  {
    this.loader = loader;
    this.archiveFile = src;
    this.project = project;
  }

  public final void run()
  {
    Gui.progressDialog.start(archiveFile.getName(), ProgressTitles.titles[9],
                             "import.gif", true);
    ZipFile archive = null;
    boolean archiveOpen = false;

    Hashtable path = new Hashtable();
    ArrayList templates = new ArrayList();
    ArrayList templateEntries = new ArrayList();
    ArrayList pageEntries = new ArrayList();
    Vector elements = new Vector();

    // Reserved before reading so the page files can be named from it: id, id + 1, ...
    short id = project.nextId();

    try
    {
      archive = new ZipFile(archiveFile);
      archiveOpen = true;

      ZipEntry entry;
      String entryName;
      DataInputStream inStr;

      for (Enumeration entries = archive.entries(); entries.hasMoreElements(); )
      {
        entry = (ZipEntry)entries.nextElement();
        entryName = entry.getName();
        inStr = ProjectLoader.openEntry(loader, archive, entry);
        if (entryName.equals("attachments"))
        {
          ProjectLoader.readAttachmentsFrom(loader, path, inStr);
        }
        else if (entryName.endsWith(".template"))
        {
          templateEntries.add(entry);
        }
        else if (entryName.endsWith(".page"))
        {
          pageEntries.add(entry);
        }
        else // miscellaneous resources
        {
          File target = ProjectLoader.importTarget(project.workDir, entry.getName());
          if (target != null) ProjectLoader.copyToFile(inStr, target);
        }
        inStr.close();
      }

      // The pages come in the order of their ids, each under the next new id: with id 12 the first
      // is stored as "0_12_12_-1.page".
      Collections.sort(pageEntries, new Comparator() {
        public int compare(Object a, Object b)
        {
          return pageId((ZipEntry)a) - pageId((ZipEntry)b);
        }
      });
      // A link names the page it leads to by id: while pages and templates are read, each link
      // to a page of the archive names the page's new id.
      Hashtable moved = new Hashtable();
      for (int i = 0; i < pageEntries.size(); i++) moved.put(new Short((short)pageId((ZipEntry)pageEntries.get(i))), new Short((short)(id + i)));
      Link.importedPages = moved;
      for (int i = 0; i < pageEntries.size(); i++)
      {
        short newId = (short)(id + i);
        inStr = ProjectLoader.openEntry(loader, archive, (ZipEntry)pageEntries.get(i));
        File file = ProjectLoader.copyToFile(inStr, new File(project.workDir, "0_" + newId + "_" + newId + "_-1.page"));
        inStr.close();
        // Each page reads the templates with the ids its records refer to: importPage gives those
        // it adds new ids, and the next page finds them added by their origin.
        templates = new ArrayList();
        for (int j = 0; j < templateEntries.size(); j++)
        {
          inStr = ProjectLoader.openEntry(loader, archive, (ZipEntry)templateEntries.get(j));
          templates.add(ProjectLoader.readTemplateEntry(loader, inStr));
          inStr.close();
        }
        elements.add(project.importPage(file, templates, path, newId));
        if (i == 0) elements.addAll(templates);
      }

      archive.close();
      archiveOpen = false;
    }
    catch (Exception ex)
    {
      JOptionPane.showMessageDialog(Gui.progressDialog,
                                    DemoMessages.messages[13].replaceAll("#", archiveFile.getName()),
                                    DemoMessages.titles[13],
                                    JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
    }
    Link.importedPages = null;

    try
    {
      if (archive != null && archiveOpen) archive.close();
    }
    catch (IOException e) {}
    if (elements.size() > 0)
    {
      project.updateFonts(elements);
    }
    System.gc();

    Gui.progressDialog.finish();
  }

  /** The id in a page file's name: "0_7_7_-1.page" gives 7. */
  private static int pageId(ZipEntry entry)
  {
    String name = entry.getName();
    return new ImageKey(name.substring(0, name.length() - ".page".length())).dataId;
  }
}
