package unnamed;

import java.io.File;
import java.util.Hashtable;

/**
 * Imports a template file on its own thread. A failed import returns null and adds nothing;
 * importTemplate has already shown the error.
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
    Template template = loader.importTemplate(project, templateFile, path);
    Gui.progressDialog.finish();

    if (template != null)
    {
      project.addElement(template, path);
    }
  }
}
