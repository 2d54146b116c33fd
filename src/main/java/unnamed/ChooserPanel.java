/*
 * Builds one shared file chooser whose side area holds a pick list of image files and a preview,
 * and hands the collected files to the application's file opener. openChooser resets the list and
 * shows the dialog. While it is open, the add, add-all and remove buttons edit two parallel
 * collections through actionPerformed: listModel for display names and selectedFiles for the File
 * objects. Each change of the chooser's selected file reaches propertyChange, which loads that
 * image and passes it to the ChooserPreview. Open loads the whole list and closes the dialog,
 * while an approval by the chooser itself loads the chooser's own selection.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public final class ChooserPanel
  implements ActionListener, PropertyChangeListener
{

  /**
   * Created by the first getInstance call and returned by every later one, so the chooser and its
   * side panel are built only once.
   */
  private static ChooserPanel instance;

  /**
   * This component has a built-in preview-panel
   */
  public JFileChooser chooser;

  private JButton addButton;

  private JButton addAllButton;

  private JButton removeButton;

  private JButton openButton;

  private JButton cancelButton;

  private JList list;

  /**
   * Holds only file names, so files with the same name from different directories look identical
   * here while staying distinct in selectedFiles.
   */
  private DefaultListModel listModel;

  /**
   * Holds the File for each entry of listModel at the same index; remove and the duplicate check
   * depend on the two staying in step. It is replaced in openChooser, so it is null until the
   * first opening.
   */
  private Vector selectedFiles;

  /**
   * Built from the first line of the resource section; it is the chooser's only filter, and
   * add-all uses it to list the current directory.
   */
  private DescriptionFileFilter fileFilter;

  private ChooserPreview previewPanel;


  public static ChooserPanel getInstance()
  {
    if (instance == null) instance = new ChooserPanel();
    return instance;
  }


  /**
   * Reads the resource section line by line in a fixed order: the filter description, the tooltips
   * for add, add-all and remove, then the captions of open and cancel. Reordering the reads would
   * mislabel the buttons.
   */
  private ChooserPanel()
  {
    BufferedReader reader = null;

    try
    {
      reader = App.resources.seekSection("#start chooser mcimage");
      String description = reader.readLine();
      fileFilter = new DescriptionFileFilter(description, false);
      addButton = new JButton(ResourceLoader.loadIcon("add.gif"));
      addButton.setToolTipText(reader.readLine());
      addAllButton = new JButton(ResourceLoader.loadIcon("addall.gif"));
      addAllButton.setToolTipText(reader.readLine());
      removeButton =
        new JButton(ResourceLoader.loadIcon("delete_small.gif"));
      removeButton.setToolTipText(reader.readLine());
      openButton = new JButton(reader.readLine());
      cancelButton = new JButton(reader.readLine());
      reader.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // All five buttons report to actionPerformed, which tells them apart by event source.
    addButton.addActionListener(this);
    addAllButton.addActionListener(this);
    removeButton.addActionListener(this);
    openButton.addActionListener(this);
    cancelButton.addActionListener(this);

    JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
    toolBar.setRollover(true);
    toolBar.setFloatable(false);
    toolBar.add(addButton);
    toolBar.add(addAllButton);
    toolBar.add(removeButton);

    list = new JList();
    // Single selection means remove acts on exactly one index, which is the same in listModel and
    // selectedFiles.
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    JPanel buttonPanel1 = new JPanel(new BorderLayout());
    buttonPanel1.add(openButton, BorderLayout.WEST);
    buttonPanel1.add(cancelButton, BorderLayout.EAST);
    buttonPanel1.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

    JPanel addPanel = new JPanel(new BorderLayout());
    addPanel.add(toolBar, BorderLayout.NORTH);
    addPanel.add(new JScrollPane(list), BorderLayout.CENTER);
    addPanel.add(buttonPanel1, BorderLayout.SOUTH);
    addPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));

    previewPanel = new ChooserPreview(this);
    JPanel accessory = new JPanel(new BorderLayout(0, 10));
    accessory.add(addPanel, BorderLayout.CENTER);
    accessory.add(previewPanel, BorderLayout.SOUTH);

    // initialize the file-chooser
    chooser = ChooserSupport.createChooser();

    // Turning off accept-all leaves fileFilter as the only choice. Hiding the control buttons
    // makes the side panel's open and cancel the normal way out. Multi-selection lets add take
    // several files at once.
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.setFileFilter(fileFilter);
    chooser.setControlButtonsAreShown(false);
    chooser.setAccessory(accessory);
    chooser.setMultiSelectionEnabled(true);
    // Registering here makes every selected-file change drive the preview through propertyChange.
    chooser.addPropertyChangeListener(this);
  }

  /**
   * Passes a look-and-feel change to the chooser, and only once the panel has been built.
   */
  public static void updateUI()
  {
    if (instance != null)
    {
      instance.chooser.updateUI();
    }
  }


  /**
   * ActionListener
   */

  public final void actionPerformed(ActionEvent e)
  {
    if (e.getSource().equals(addButton))
    {
      // add selected files to the list
      // ------------------------------

      File[] files;

      // Directories and files already listed are skipped, so pressing add twice on the same
      // selection adds nothing new.
      if ((files = chooser.getSelectedFiles()) != null
        && files.length > 0)
      {
        for (int i = 0; i < files.length; ++i)
        {
          if (!files[i].isDirectory() && !containsFile(files[i]))
          {
            listModel.addElement(files[i].getName());
            selectedFiles.addElement(files[i]);
          }
        }
        // Open stays disabled while the list is empty.
        openButton.setEnabled(selectedFiles.size() > 0);
      }
    }

    else if (e.getSource().equals(addAllButton))
    {
      // add all supported files of the
      // current directory to the list
      // -------------------------------

      File[] files;

      // Lists the current directory through the same filter the chooser shows; listFiles returns
      // null when the directory cannot be read, and null skips the branch.
      if ((files =
        chooser.getCurrentDirectory().listFiles(fileFilter)) != null
        && files.length >= 0)
      {
        for (int i = 0; i < files.length; ++i)
        {
          if (!files[i].isDirectory() && !containsFile(files[i]))
          {
            listModel.addElement(files[i].getName());
            selectedFiles.addElement(files[i]);
          }
        }
        openButton.setEnabled(selectedFiles.size() > 0);
      }
    }

    else if (e.getSource().equals(removeButton))
    {
      // delete selected file from the list
      // ----------------------------------

      int index = list.getSelectedIndex();
      // getSelectedIndex is -1 when nothing is selected. Removing the same index from both
      // collections keeps them aligned.
      if (index >= 0)
      {
        listModel.remove(index);
        selectedFiles.remove(index);
        openButton.setEnabled(selectedFiles.size() > 0);
      }
    }

    else if (e.getSource().equals(openButton))
    {
      // open all files in the list
      // -------------------------

      ChooserSupport.storeState(chooser, "MCI_OPEN");

      // create the file-array
      File[] files = new File[selectedFiles.size()];
      // Keeps list order, so files load in the order they were added. The dialog is closed with
      // cancelSelection before loading, so showOpenDialog in openChooser does not return approve
      // and nothing is loaded twice.
      for (int i = 0; i < selectedFiles.size(); ++i)
      {
        files[i] = (File) selectedFiles.elementAt(i);
      }

      // cancel selection
      chooser.cancelSelection();

      // open files
      // ----------
      AppContext.fileOpener.loadFiles(files);
    }

    else if (e.getSource().equals(cancelButton))
    {
      // cancel selection
      chooser.cancelSelection();
    }
  }


  /**
   * checks if a file is already in the list
   */
  private boolean containsFile(File file)
  {
    // Linear scan using File.equals, which compares path names, so one file reached through two
    // differently written paths counts as two entries.
    for (int i = 0; i < selectedFiles.size(); ++i)
    {
      if (((File) selectedFiles.elementAt(i)).equals(file))
      {
        return true;
      }
    }
    return false;
  }


  /**
   * opens the chooser-panel
   */
  public final void openChooser(Component parent)
  {
    // Uses the same key that Open stores under, so the chooser reopens in the state saved by the
    // last Open.
    ChooserSupport.restoreState(chooser, "MCI_OPEN");

    // step up and back into the current directory, selecting it
    File currentdir = chooser.getCurrentDirectory();
    chooser.changeToParentDirectory();
    chooser.setSelectedFile(currentdir);
    chooser.setCurrentDirectory(currentdir);

    // A fresh Vector and model for each opening start the list empty and leave Open disabled.
    selectedFiles = new Vector();
    listModel = new DefaultListModel();
    list.setModel(listModel);
    openButton.setEnabled(false);

    // showOpenDialog blocks until the dialog closes. Open and cancel close it through
    // cancelSelection, so this branch runs only when the chooser approves by itself, and it then
    // loads the chooser's selection rather than the list.
    if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
    {
      File[] files;

      if ((files = chooser.getSelectedFiles()) != null
        && files.length > 0)
        AppContext.fileOpener.loadFiles(files);
    }
  }


  /**
   * PropertyChangeListener
   */

  public final void propertyChange(PropertyChangeEvent e)
  {
    // Only selected-file changes are handled; other chooser properties, such as directory changes,
    // are ignored.
    if (e.getPropertyName()
      .equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY))
    {
      // display a preview-image for the selected file
      File file = chooser.getSelectedFile();
      // Skips null and directories so that only regular files reach the image loader.
      if (file != null && file.isFile())
      {
        try
        {
          Image image = Toolkit.getDefaultToolkit().getImage(
            file.getAbsolutePath());
          MediaTracker tracker = new MediaTracker(chooser);
          tracker.addImage(image, 0);

          // Blocks the calling thread until the image has loaded or failed, so setImage sees its
          // real width and height. An interruption lands in the catch and leaves the preview
          // unchanged.
          tracker.waitForID(0);
          previewPanel.setImage(image);
        }

        catch (Exception e1)
        {
          e1.printStackTrace();
        }
      }
    }
  }
}
