/*
 * Manages image catalogues in a Swing page: folders in a combo box, either personal lists (type 0)
 * or directories on disk (type 1), shown one page of thumbnails at a time. Choosing a folder,
 * paging, or refreshing calls reload, which starts a CatalogueLoader thread; that loader reads the
 * page index and widgets and records currentFolder through the static accessors at the end. Clicks
 * on thumbnail panels go through toggleSelection and selectOnly, and the selection drives the
 * toolbar buttons and the status line. Every change to folders or their files calls save, which
 * writes data/mc in the format that loadConfig reads back; loadConfig also reads an older format.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.media.jai.PlanarImage;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public final class MediaCatalogue extends PageBase implements SliderListener,ActionListener,Runnable
{
  /**
   * Zero-based page of the current folder; reset to 0 when another folder is chosen and moved by
   * prev/next, while CatalogueLoader reads it through getPageIndex.
   */
  private int pageIndex=0;
  /**
   * FileItemPanel entries in the order they were selected; the first one is what openSelectedImage
   * opens and what the status line describes.
   */
  private ArrayList selection;
  /**
   * Set to false while loadConfig fills the combo, so the selection changes fired during filling
   * do not each start a reload; the combo handler checks it.
   */
  private boolean selectionEnabled=true;
  /**
   * Written by CatalogueLoader through setFolder; run() adds pending files to it, and refresh
   * clears it before reloading.
   */
  private ImageFolder currentFolder=null;


  // 1=thumbnails, 0=list
  private static byte viewMode=1;

  // toolbars
  private JButton insertButton,deleteButton,addImagesButton,pasteButton,refreshButton,addFolderButton,deleteFolderButton;
  /**
   * Their enabled state is set by each CatalogueLoader from the page index and page count, which
   * keeps pageIndex within the folder's pages.
   */
  private JButton prevButton,nextButton;

  private JLabel pageLabel;
  private JToggleButton listViewButton,thumbViewButton;
  private SliderField pageSlider;
  private JComboBox folderCombo;
  private DefaultComboBoxModel folderModel;
  private JPanel cardPanel;
  private CardLayout cardLayout;
  private ThumbnailPanel thumbPanel;
  private ImagePreviewPanel previewPanel;
  private JLabel statusLabel;

  /**
   * Public, and set by openSelectedImage just before the open command is dispatched.
   */
  public ImageData currentImage=null;


  /**
   * Builds every widget and the layout, then calls updateButtons and reload(false,false); at this
   * point the combo is empty, so reload only disables the folder buttons and loads nothing.
   */
  public MediaCatalogue()
  {
    super((byte)0);

    JToolBar tb1,tb2;
    JPanel p0;

    setLayout(new BorderLayout());
    
    
   

    thumbPanel=new ThumbnailPanel();
    previewPanel=new ImagePreviewPanel();

    insertButton=new JButton(ResourceLoader.loadIcon("insertobject.gif"));
    insertButton.setMargin(new Insets(1,1,1,1));
    insertButton.setToolTipText(ButtonStrings2.labels[3]);
    insertButton.addActionListener(this);

    deleteButton=new JButton(ResourceLoader.loadIcon("delete.gif"));
    deleteButton.setMargin(new Insets(1,1,1,1));
    deleteButton.setToolTipText(ButtonStrings2.labels[4]);
    deleteButton.addActionListener(this);

    addImagesButton=new JButton(ResourceLoader.loadIcon("addimages.gif"));
    addImagesButton.setMargin(new Insets(1,1,1,1));
    addImagesButton.setToolTipText(ButtonStrings2.labels[5]);
    addImagesButton.addActionListener(this);

    pasteButton=new JButton(ResourceLoader.loadIcon("paste.gif"));
    pasteButton.setMargin(new Insets(1,1,1,1));
    pasteButton.setToolTipText(ButtonStrings2.labels[31]);
    pasteButton.addActionListener(this);
    // Stays disabled until the clipboard listener below or setActive finds an image on the
    // clipboard.
    pasteButton.setEnabled(false);
    // the paste button follows the clipboard
    Toolkit.getDefaultToolkit().getSystemClipboard().addFlavorListener(new FlavorListener()
    {
      public final void flavorsChanged(FlavorEvent e)
      {
        updatePasteState();
      }
    });

    refreshButton=new JButton(ResourceLoader.loadIcon("refresh.gif"));
    refreshButton.setMargin(new Insets(1,1,1,1));
    refreshButton.setToolTipText(ButtonStrings2.labels[9]);
    refreshButton.addActionListener(this);

    addFolderButton=new JButton(ResourceLoader.loadIcon("add.gif"));
    addFolderButton.setMargin(new Insets(1,1,1,1));
    addFolderButton.setToolTipText(ButtonStrings2.labels[6]);
    addFolderButton.addActionListener(this);

    deleteFolderButton=new JButton(ResourceLoader.loadIcon("delete.gif"));
    deleteFolderButton.setMargin(new Insets(1,1,1,1));
    deleteFolderButton.setToolTipText(ButtonStrings2.labels[7]);
    deleteFolderButton.addActionListener(this);

    listViewButton=new JToggleButton(ResourceLoader.loadIcon("listview.gif"),false);
    listViewButton.setMargin(new Insets(1,1,1,1));
    listViewButton.setToolTipText(ButtonStrings2.labels[10]);
    listViewButton.addActionListener(this);

    thumbViewButton=new JToggleButton(ResourceLoader.loadIcon("thumbview.gif"),true);
    thumbViewButton.setMargin(new Insets(1,1,1,1));
    thumbViewButton.setToolTipText(ButtonStrings2.labels[11]);
    thumbViewButton.addActionListener(this);

    ButtonGroup group=new ButtonGroup();
    group.add(listViewButton);
    group.add(thumbViewButton);

    // now create the list
    folderCombo=new JComboBox(folderModel=new DefaultComboBoxModel())
    {
      // The custom renderer is set after super.updateUI(), so it is set again whenever the look
      // and feel is reapplied.
      public final void updateUI()
      {
        super.updateUI();
        setRenderer(new DefaultListCellRenderer()
        {
          private Icon folderIcon=ResourceLoader.loadIcon("closedfolder.gif");
          private Icon imageIcon=ResourceLoader.loadIcon("images.gif");
          public final Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
          {
            super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
            // Every element of folderModel is an ImageFolder, so this cast holds for every row.
            final ImageFolder folder=(ImageFolder)value;

            // The visible text is the folder's label; the duplicate check in actionPerformed
            // compares name instead.
            setText(folder.label);
            // type 1: a directory on disk
            setIcon(folder.type==1?folderIcon:imageIcon);

            return this;
          }
        });
      }
    };
    // Combo selection changes come back to actionPerformed, which resets the page and reloads.
    folderCombo.addActionListener(this);

    // Slider changes arrive in changed(), which resizes the thumbnails; loadConfig later sets the
    // slider from the saved size, or to 50 when nothing could be read.
    pageSlider=new SliderField(20,500,50,this);

    // and layout them...
    p0=new JPanel(new GridBagLayout());
    // AppContext.constraints is one shared object, set again before each add; GridBagLayout keeps
    // its own copy of the constraints on add, so reusing the object is fine.
    AppContext.constraints.set(1,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,2),0,0);
    p0.add(new JLabel(ButtonStrings2.labels[2]),AppContext.constraints);
    AppContext.constraints.set(2,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0);
    p0.add(pageSlider,AppContext.constraints);

    JPanel sp=new JPanel(new GridBagLayout());
    AppContext.constraints.set(1,1,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0);
    sp.add(folderCombo,AppContext.constraints);

    // create the toolbars
    tb1=new JToolBar();
    tb1.setFloatable(false);
    tb1.setRollover(true);
    tb1.add(insertButton);
    tb1.add(deleteButton);
    tb1.add(addImagesButton);
    tb1.add(pasteButton);
    tb1.add(refreshButton);


    tb2=new JToolBar();
    tb2.setFloatable(false);
    tb2.setRollover(true);
    tb2.add(addFolderButton);
    tb2.add(deleteFolderButton);
    tb2.addSeparator();
    tb2.add(listViewButton);
    tb2.add(thumbViewButton);

    // and combine all into a compound toolbar panel
    JPanel cp1=new JPanel(new BorderLayout());
    cp1.add(tb1,BorderLayout.NORTH);
    cp1.add(p0,BorderLayout.CENTER);
    JPanel cp2=new JPanel(new BorderLayout());
    cp2.add(tb2,BorderLayout.NORTH);
    cp2.add(sp,BorderLayout.CENTER);

    JPanel toolbarPanel=new JPanel(new GridBagLayout());
    AppContext.constraints.set(1,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,0),0,0);
    toolbarPanel.add(cp1,AppContext.constraints);
    AppContext.constraints.set(2,1,1,1,0,1,GridBagConstraints.WEST,GridBagConstraints.VERTICAL,new Insets(0,2,5,2),0,0);
    toolbarPanel.add(new JSeparator(SwingConstants.VERTICAL),AppContext.constraints);
    AppContext.constraints.set(3,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,0),0,0);
    toolbarPanel.add(cp2,AppContext.constraints);
    // An empty panel with weightx 1 takes up the spare width, which keeps both toolbar groups on
    // the left.
    AppContext.constraints.set(4,1,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,0,5,0),0,0);
    toolbarPanel.add(new JPanel(),AppContext.constraints);

   // the status bar
    statusLabel=new JLabel("-");
    statusLabel.setBorder(AppContext.labelBorder());

    // Shows 0/0 until a loader writes current page/page count.
    pageLabel=new JLabel("0/0");

    prevButton=new IconButton("arrow_left.gif",this);
    // Starts disabled because pageIndex starts at 0; nextButton is left for the first loader to
    // set.
    prevButton.setEnabled(false);
    nextButton=new IconButton("arrow_right.gif",this);

    JPanel buttonPanel=new JPanel(new GridLayout(1,2,2,0));
    buttonPanel.add(prevButton);
    buttonPanel.add(nextButton);
    JPanel pp=new JPanel(new BorderLayout(5,0));
    pp.add(buttonPanel,BorderLayout.CENTER);
    pp.add(pageLabel,BorderLayout.EAST);
    JPanel statusPanel=new JPanel(new BorderLayout(10,0));
    statusPanel.add(pp,BorderLayout.WEST);
    statusPanel.add(statusLabel,BorderLayout.CENTER);

    // now create the image panel
    JPanel imagePanel=new JPanel(new BorderLayout());
    imagePanel.add(toolbarPanel,BorderLayout.NORTH);
    imagePanel.add(thumbPanel,BorderLayout.CENTER);
    imagePanel.add(statusPanel,BorderLayout.SOUTH);

    // now wrap the stuff in a card panel and add it to the container
    cardLayout=new CardLayout();
    cardPanel=new JPanel(cardLayout);

    // showThumbnails and showPreview switch between these two card names.
    cardPanel.add(imagePanel,"IMAGES");
    cardPanel.add(previewPanel,"PREVIEW");

    add(cardPanel,BorderLayout.CENTER);

    selection=new ArrayList();

    updateButtons();
    reload(false,false);
  }

  // load files
  private File[] pendingFiles;
  /**
   * Stores the files for run(), which this method starts on a new thread.
   */
  public final void loadFiles(File[] files)
  {
    pendingFiles=files;

    new Thread(this).start();
  }

  /**
   * Runs on the thread from loadFiles and relies on currentFolder having been set by an earlier
   * loader. The loader's run() is called directly, not started, so the thumbnails are filled
   * before the progress is hidden and the folder is saved.
   */
  public final void run()
  {
    AppContext.progress.show(Permissions.keys[0],Resources.items[15],"images.gif",false);

    currentFolder.setFiles(pendingFiles);
    // showProgress is false because this method already shows its own progress dialog.
    new CatalogueLoader(this,currentFolder,false).run();

    AppContext.progress.hide();

    save();
  }

  // makes sure at least one catalog exists
  private void ensureDefaultFolder()
  {
    // Adds a catalogue only when the model is empty; selecting it fires the combo action, which
    // reloads when selectionEnabled is true.
    if (folderModel.getSize()==0)
    {
      final String name=ButtonStrings2.labels[26];
      ImageFolder folder=new ImageFolder(name,new ArrayList());
      folderModel.addElement(folder);
      folderCombo.setSelectedIndex(0);
    }
  }

  // add a new image file to the catalogue
  public final void addImage(File file,boolean load)
  {
    // Stays true unless a copy into a directory is skipped because the name exists, or fails.
    boolean addToDisk=true;
    FileItemPanel panel;

    ensureDefaultFolder();

    // A file already shown gets no new entry; its existing panel is still used below when load is
    // true.
    if ((panel=thumbPanel.getItem(file))==null)
    {
      ImageData item=new ImageData(file);
      item.load();

      // ensureDefaultFolder above guarantees a folder exists, but this uses whatever is selected
      // in the combo.
      ImageFolder folder=(ImageFolder)folderCombo.getSelectedItem();

      // if the selected folder is a directory on disk, copy the file in there...
      if (folder.type==1)
      {
        // The copy keeps the source file's name inside the directory; for example, a.png goes to
        // the directory's own a.png.
        File f2=new File(folder.folder,file.getName());
        if (f2.exists()) // if a file with the same name exists, ignore the operation...
        {
          addToDisk=false;
        }
        else
        {
          try
          {
            FileInputStream in=new FileInputStream(file);
            try
            {
              // The finally block closes the input stream whether or not the copy throws.
              ProjectLoader.copyToFile(in,f2);
            }
            finally
            {
              in.close();
            }
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
            addToDisk=false;
          }
          // From here the folder stores the copy's path rather than the source path.
          file=f2;
        }
      }

      if (addToDisk)
      {
        // Runs for both folder types; a personal catalogue stores the source path itself.
        folder.files.add(file);
        panel=thumbPanel.addItem(item);
        save();
      }
    }

    // panel is null only when the file was not shown before and nothing was added, so there is
    // nothing to open.
    if (load && panel!=null)
    {
      selectOnly(panel);
      openSelectedImage();
    }
  }

  /**
   * Switches to the preview card and then hands the image to the preview panel.
   */
  public final void showPreview(PlanarImage image)
  {
    cardLayout.show(cardPanel,"PREVIEW");
    previewPanel.setImage(image);
  }

  public final void showThumbnails()
  {
    cardLayout.show(cardPanel,"IMAGES");
  }


  /**
   * Takes panels from the front one at a time and clears each one's selected look before emptying
   * the list.
   */
  public final void clearSelection()
  {
    while (selection.size()>0)
    {
      FileItemPanel p=(FileItemPanel)selection.remove(0);
      p.setSelected(false);
    }

    updateButtons();
  }

  // toggle selection and return the new state
  public final boolean toggleSelection(FileItemPanel p)
  {
    // Returns true when p was added and false when it was removed; the caller gets the new state
    // to update p's own look.
    boolean s=true;

    if (selection.contains(p))
    {
      selection.remove(p);
      s=false;
    }
    else
    {
      selection.add(p);
    }

    updateButtons();

    return s;
  }

  // return true if a folder is selected in the dropdown list
  public final boolean hasFolderSelected()
  {
    if (folderCombo.getSelectedIndex()>=0) return true;
    else return false;
  }

  // select only p
  public final void selectOnly(FileItemPanel p)
  {
    // Clears every other panel's selection first, so the list holds exactly p.
    clearSelection();
    selection.add(p);
    updateButtons();
  }


  // enables the toolbar buttons and updates the status line for the current selection
  private void updateButtons()
  {
    ImageData item;
    // Insert needs exactly one selected panel, delete needs at least one; for example, three
    // selected panels give the status "3 " plus the plural label.
    int count=selection.size();

    insertButton.setEnabled(count==1);
    deleteButton.setEnabled(count>0);

    if (count==1)
    {
      item=((FileItemPanel)selection.get(0)).item;
      statusLabel.setText(item.file.getName()+" - "+item.description);
    }
    else if (count>1)
    {
      statusLabel.setText(count+" "+ButtonStrings2.labels[8]);
    }
    else
    {
      statusLabel.setText("-");
    }
  }


  /**
   * Passes the slider value as the new thumbnail size, with the flag forwarded unchanged.
   */
  public final void changed(SliderField c,boolean y)
  {
    thumbPanel.setThumbSize(c.value,y);
  }


  /**
   * viewMode is static, so every instance shares the same view mode.
   */
  public static boolean isThumbView()
  {
    if (viewMode==1) return true;
    else return false;
  }

  public final void actionPerformed(ActionEvent e)
  {
    // List view disables the size slider, because the thumbnail size has no effect there.
    if (e.getSource().equals(listViewButton))
    {
      pageSlider.setEnabled(false);
      viewMode=0;
      thumbPanel.setThumbView(false);
    }

    else if (e.getSource().equals(thumbViewButton))
    {
      pageSlider.setEnabled(true);
      viewMode=1;
      thumbPanel.setThumbView(true);
    }

    else if (e.getSource().equals(insertButton))
    {
      openSelectedImage();
    }

    else if (e.getSource().equals(deleteButton))
    {
      ImageFolder folder;
      ImageData item;
      FileItemPanel item1;

      int idx=0;
      int len=0;

      // Each selected panel is removed from the selected folder's file list and from the thumbnail
      // panel, leaving the selection empty.
      folder=(ImageFolder)folderCombo.getSelectedItem();
      while (selection.size()>0)
      {
        item1=((FileItemPanel)selection.remove(0));
        item=item1.item;
        folder.files.remove(item.file);
        thumbPanel.remove(item1);
      }

      // Reapplies the current view mode to the thumbnail panel after its children were removed.
      thumbPanel.setThumbView(isThumbView());
      updateButtons();
      System.gc();

      save();
    }

    else if (e.getSource().equals(refreshButton))
    {
      // currentFolder is cleared before reload; the loader started by reload sets it again.
      currentFolder=null;
      reload(true,true);
    }

    else if (e.getSource().equals(addImagesButton))
    {
      ChooserPanel.getInstance().openChooser(AppContext.window);
    }

    else if (e.getSource().equals(pasteButton))
    {
      Image image;
      if ((image=App.clipboard.getImage())!=null)
      {
        // The clipboard image is written to a file first, then added to the selected catalogue
        // without opening it.
        final File file=ImageSaver.saveToFile(image);
        addImage(file,false);
      }
    }

    else if (e.getSource().equals(addFolderButton))
    {
      String[] options={ButtonStrings2.labels[27],ButtonStrings2.labels[28]};
      // Option 0 creates a personal catalogue and option 1 imports a directory; closing the dialog
      // returns neither, so nothing happens.
      int result=JOptionPane.showOptionDialog(AppContext.window,ButtonStrings2.labels[30],ButtonStrings2.labels[29],JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE,null,options,options[0]);

      // create a personal catalog
      if (result==0)
      {
        final String message=DemoMessages.messages[9];
        final String title=DemoMessages.titles[9];

        String name=JOptionPane.showInputDialog(AppContext.window,message,title,JOptionPane.PLAIN_MESSAGE);
        // A null name means the dialog was cancelled; a name that is blank after trimming is
        // ignored too.
        if (name!=null && (name=name.trim()).length()>0)
        {
          // verify if a catalog with the same name already exists...
          boolean create=true;
          for (int i=0;i<folderModel.getSize();i++)
          {
            ImageFolder folder=(ImageFolder)folderModel.getElementAt(i);
            // Only personal catalogues (type 0) are checked by name, so a directory folder with
            // the same name does not block creation.
            if (folder.type==0 && folder.name.equals(name))
            {
              create=false;
            }
          }

          if (create)
          {
            folderModel.addElement(new ImageFolder(name,new ArrayList()));
            // Selecting the new last entry fires the combo action, which loads it.
            folderCombo.setSelectedIndex(folderModel.getSize()-1);
            save();
          }
          else
          {
            // The message text carries a # placeholder that is replaced by the rejected name.
            JOptionPane.showMessageDialog(AppContext.window,DemoMessages.messages[10].replace("#",name),DemoMessages.titles[10],JOptionPane.INFORMATION_MESSAGE);
          }
        }
      }

      // no, import an existing directory...
      else if (result==1)
      {
        FolderChooserDialog dialog=FolderChooserDialog.getInstance();
        dialog.showChooser();
        File folder;
        if ((folder=dialog.selectedFile)!=null)
        {
          // Wraps the chosen directory as a folder and selects it, which triggers a reload.
          folderModel.addElement(new ImageFolder(folder));
          folderCombo.setSelectedIndex(folderModel.getSize()-1);
          save();
        }
      }
    }

    else if (e.getSource().equals(deleteFolderButton))
    {
      // The button is enabled only while a folder is selected (see reload), so this item is
      // expected to be non-null.
      final ImageFolder folder=(ImageFolder)folderCombo.getSelectedItem();
      final String message=DemoMessages.messages[15].replace("#",folder.label);
      final String title=DemoMessages.titles[15];
      int result=JOptionPane.showConfirmDialog(AppContext.window,message,title,JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
      // With OK_CANCEL_OPTION, OK returns the same value as YES_OPTION.
      if (result==JOptionPane.YES_OPTION)
      {
        // The shown thumbnails are cleared first; selecting index 0, or -1 when no folder is left,
        // fires the combo action, which reloads or shows 0/0.
        thumbPanel.setFiles(new ArrayList());
        folderModel.removeElement(folder);
        folderCombo.setSelectedIndex(folderModel.getSize()>0?0:-1);
        save();
      }
    }

    else if (e.getSource().equals(folderCombo))
    {
      // A newly chosen folder always opens at its first page.
      pageIndex=0;
      if (selectionEnabled) reload(true,true);
    }

    else if (e.getSource().equals(prevButton))
    {
      pageIndex--;
      reload(true,true);
    }

    else if (e.getSource().equals(nextButton))
    {
      pageIndex++;
      reload(true,true);
    }

  }

  // get the first selected image and open it!!!
  private void openSelectedImage()
  {
    // Requires a non-empty selection: insert is enabled only for exactly one panel, and addImage
    // calls selectOnly before calling this. currentImage is set before the dispatch, so it is
    // already in place when the command runs.
    currentImage=((FileItemPanel)selection.get(0)).item;
    Controller.modeKey=5;
    CommandDispatcher.dispatch((byte)1);
  }

  // reloads the currently selected folder
  // redraw: true=redraw the affected components
  // wait: true=show the progress dialog while the folder is loaded in a background thread
  private void reload(boolean redraw,boolean wait)
  {
    // Updates the folder-dependent buttons every time and loads pages only when redraw is true;
    // for example, the constructor calls it with redraw false on an empty combo, which disables
    // all three buttons.
    final boolean isFolderSelected=folderCombo.getSelectedIndex()>=0;
    final ImageFolder folder=isFolderSelected?(ImageFolder)folderCombo.getSelectedItem():null;

    // adding images is only available for personal catalogs
    addImagesButton.setEnabled(isFolderSelected && folder.type==0);
    deleteFolderButton.setEnabled(isFolderSelected);
    refreshButton.setEnabled(isFolderSelected);

    if (redraw)
    {
      if (isFolderSelected)
      {
        // The folder is refreshed before the loader reads its pages and files.
        folder.refresh();

        // start() runs the loader on its own thread, and wait is passed as its showProgress.
        new CatalogueLoader(this,folder,wait).start();
      }
      else
      {
        pageLabel.setText("0/0");
        thumbPanel.setFiles(new ArrayList());
      }
    }
  }


  // clipboard interface
  public final void updatePasteState()
  {
    // Called from the clipboard listener and from setActive, so the button follows the clipboard's
    // content.
    pasteButton.setEnabled(App.clipboard.hasImage());
  }

  /**
   * A first int of -1 marks the current format: a folder count, the folders, the selected index
   * and the thumbnail size. Any other first int is the count of old-format catalogues, each a
   * label, a file count and that many paths, followed by the selected name and the size; for
   * example, a leading 2 means two such records. Any exception, including a missing file, keeps
   * the folders read so far and the size 50.
   */
  public final void loadConfig()
  {
    ImageFolder folder;

    selectionEnabled=false;
    int value=50;
    DataInputStream in=null;
    try
    {
      int size=(in=new DataInputStream(new FileInputStream("data"+File.separator+"mc"))).readInt();
      // current format, as written by save()
      if (size==-1)
      {
        size=in.readInt();
        // load the folders
        for (int i=0;i<size;i++)
        {
          folder=new ImageFolder(in);
          folderModel.addElement(folder);
        }

        // The index that save() wrote for the combo's selection.
        folderCombo.setSelectedItem(folderModel.getElementAt(in.readInt()));

        value=in.readInt();
      }
      // the old format: a list of personal catalogs
      else
      {
        for (int i=0;i<size;i++)
        {
          String label=in.readUTF();

          int fileCount=in.readInt();

          ArrayList files=new ArrayList(fileCount);

          for (int k=0;k<fileCount;k++)
          {
            File file=new File(in.readUTF());

            // Paths that no longer exist on disk are dropped while the old format is converted.
            if (file.exists())
            {
              files.add(file);
            }
          }

          folder=new ImageFolder(label,files);
          folderModel.addElement(folder);
        }

        final String selected=in.readUTF();
        for (int i=0;i<folderModel.getSize();i++)
        {
          // Selection is matched by name; if several catalogues share the name, the last one wins.
          if (((ImageFolder)folderModel.getElementAt(i)).name.equals(selected)) folderCombo.setSelectedIndex(i);
        }

        value=in.readInt();
      }

      in.close();
    }
    catch (Exception ex)
    {
      System.out.println("MediaCatalogue: config file not found - reset to default");
    }
    finally
    {
      if (in!=null) try { in.close(); } catch (IOException ex2) {}
    }

    selectionEnabled=true;
    // A single reload after selectionEnabled is back on loads the final selection once.
    reload(true,true);

    pageSlider.setValue(value);
    thumbPanel.setThumbSize(value,false);

    // Runs last, so a first start with no config still gets one catalogue, which is loaded through
    // the combo action.
    ensureDefaultFolder();
  }


  public final void exit()
  {
    save();
  }


  public final void setActive(boolean b)
  {
    if (b) updatePasteState();
  }


  /**
   * Overwrites data/mc with -1, the folder count, each folder's own record, the selected index and
   * the thumbnail size: the same order that loadConfig reads in its current-format branch. The
   * path is relative, so it resolves against the working directory.
   */
  private void save()
  {
    DataOutputStream out=null;
    try
    {
      out=new DataOutputStream(new FileOutputStream("data"+File.separator+"mc",false));
      ImageFolder folder;
      final int count=folderModel.getSize();

      // the format marker, followed by all folders
      out.writeInt(-1);
      out.writeInt(count);

      // save the folders
      for (int i=0;i<count;i++)
      {
        folder=(ImageFolder)folderModel.getElementAt(i);
        folder.write(out);
      }

      out.writeInt(folderCombo.getSelectedIndex());
      out.writeInt(thumbPanel.thumbSize);

      out.close();

    }
    catch (IOException ex1)
    {
      // Write errors are only printed, so the caller carries on with the catalogue unsaved.
      ex1.printStackTrace();
    }
    finally
    {
      if (out!=null) try { out.close(); } catch (IOException ex2) {}
    }
  }

  public final void selectFile(File file)
  {
    thumbPanel.selectFile(file);
  }

  /**
   * Static accessors through which CatalogueLoader reads and updates this page's private widgets
   * and state.
   */
  public static JLabel getPageLabel(MediaCatalogue owner)
  {
    return owner.pageLabel;
  }

  public static int getPageIndex(MediaCatalogue owner)
  {
    return owner.pageIndex;
  }

  public static JButton getPrevButton(MediaCatalogue owner)
  {
    return owner.prevButton;
  }

  public static JButton getNextButton(MediaCatalogue owner)
  {
    return owner.nextButton;
  }

  public static ThumbnailPanel getThumbPanel(MediaCatalogue owner)
  {
    return owner.thumbPanel;
  }

  /**
   * Called by CatalogueLoader.run() when it starts loading a page, before the files are read.
   */
  public static void setFolder(MediaCatalogue owner,ImageFolder folder)
  {
    owner.currentFolder=folder;
  }
}
