package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

/**
 * Imports a page archive into an open project on its own thread. Attachments and templates are
 * read, the page file is stored under a new id, and every other entry is copied where
 * ProjectLoader.importTarget puts it.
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

    File file = null;
    // Reserved before reading so the page file can be named from it.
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
          templates.add(ProjectLoader.readTemplateEntry(loader, inStr));
        }
        else if (entryName.endsWith(".page"))
        {
          // Every ".page" entry is written to the same name (id 12 gives "0_12_12_-1.page"), so
          // the last one read remains.
          entryName = "0_" + id + "_" + id + "_-1.page";
          file = ProjectLoader.copyToFile(inStr, new File(project.workDir, entryName));
        }
        else // miscellaneous resources
        {
          File target = ProjectLoader.importTarget(project.workDir, entry.getName());
          if (target != null) ProjectLoader.copyToFile(inStr, target);
        }
        inStr.close();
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
      // Without a page file nothing is imported below.
      file = null;
    }

    try
    {
      if (archive != null && archiveOpen) archive.close();
    }
    catch (IOException e) {}
    if (file != null)
    {
      Vector elements = new Vector(1);
      elements.add(project.importPage(file, templates, path, id));
      elements.addAll(templates);
      project.updateFonts(elements);
    }
    System.gc();

    Gui.progressDialog.finish();
  }
}
