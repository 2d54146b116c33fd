/*
 * Loads one page of an image folder into a catalogue's thumbnail panel. The constructor runs on
 * the caller's thread and sets the page label and the prev/next buttons from the owner's page
 * index. run() clears the panel, records the folder on the owner, loads each existing file of the
 * page as ImageData, and then hands the whole list to the panel, reporting progress if asked.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

public final class CatalogueLoader extends Thread
{
  private ImageFolder folder;
  private boolean showProgress;
  public final MediaCatalogue owner;

  public CatalogueLoader(MediaCatalogue owner, ImageFolder folder,boolean showProgress)
  {
    this.owner=owner;
    this.folder=folder;
    this.showProgress=showProgress;

    MediaCatalogue.getPageLabel(owner).setText((MediaCatalogue.getPageIndex(owner)+1)+"/"+folder.getPageCount());
    MediaCatalogue.getPrevButton(owner).setEnabled(MediaCatalogue.getPageIndex(owner)>0);
    MediaCatalogue.getNextButton(owner).setEnabled(MediaCatalogue.getPageIndex(owner)<folder.getPageCount()-1);
  }

  public final void run()
  {
    if (showProgress)
    {
      AppContext.progress.show(Permissions.keys[0],Resources.items[15],"images.gif",false);
    }

    MediaCatalogue.getThumbPanel(owner).clear();

    MediaCatalogue.setFolder(owner,folder);

    ArrayList images=new ArrayList(folder.files.size());
    ImageData image;
    File file;

    int start=folder.getStart(MediaCatalogue.getPageIndex(owner));
    int end=start+folder.getLength(MediaCatalogue.getPageIndex(owner));

    // f is the percent per file: a page spanning start 40 to end 60 gives f=5, so the file at i=49
    // reports 50.
    double f=100d/(end-start);

    for (int i=start;i<=end;i++)
    {
      // A file missing on disk is skipped, but it still counts toward the progress.
      if ((file=(File)folder.files.get(i)).exists())
      {
        image=new ImageData(file);
        image.load();

        images.add(image);
      }

      if (showProgress)
      {
        AppContext.progress.setProgress(((int)Math.round((i-start+1)*f)));
      }
    }

    MediaCatalogue.getThumbPanel(owner).setFiles(images);

    if (showProgress)
    {
      AppContext.progress.hide();
    }
  }
}
