package unnamed;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Imports a template file, or the templates of a saved project, on its own thread. A failed import
 * returns null and adds nothing; importTemplate has already shown the error.
 */
public final class TemplateImporter extends Thread
{
  private File templateFile;
  private Project project;
  public final ProjectLoader loader;

  public TemplateImporter(ProjectLoader loader, File src, Project project)
  {
    this.loader = loader;
    this.templateFile = src;
    this.project = project;
  }

  public final void run()
  {
    Gui.progressDialog.start(templateFile.getName(), ProgressTitles.titles[8],
                             "importtemplate.gif", true);
    Hashtable path = new Hashtable();
    Vector templates = loader.importTemplate(project, templateFile, path);
    Gui.progressDialog.finish();

    for (int i = 0; templates != null && i < templates.size(); i++)
    {
      Template template = (Template)templates.get(i);
      project.addElement(template, templates.size() == 1 ? path : attachmentsOf(path, template.id));
    }
  }

  /** Of several templates, each takes the attachments whose key carries its id. */
  private static Hashtable attachmentsOf(Hashtable path, short id)
  {
    Hashtable own = new Hashtable();
    for (Enumeration e = path.keys(); e.hasMoreElements(); )
    {
      String key = (String)e.nextElement();
      if (new ImageKey(key).subId == id) own.put(key, path.get(key));
    }
    return own;
  }
}
