/*
 * Holds the chooser's current directory listing and rebuilds it through a background
 * DirectoryLoader. Each reload interrupts the previous loader and increments generation, so
 * ModelUpdate objects queued by an older loader are skipped. Loaders read files and ask this model
 * to sort, while ModelUpdate changes files under its lock and then calls the package-level notify
 * methods to fire list events.
 */
package unnamed;

import java.io.File;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.filechooser.FileSystemView;

import sun.awt.shell.ShellFolder;

/** List model holding the files of the chooser's current directory. */
public final class DirectoryListModel extends AbstractListModel {

    FileSystemView fileSystemView;
    FileChooser chooser;
    Vector files;
    DirectoryLoader loadThread;
    /**
     * Counts reloads; a loader and its updates carry the value current when they started, and only
     * matching updates are applied.
     */
    int generation;

    public DirectoryListModel(FileSystemView fileSystemView, FileChooser chooser) {
        files = new Vector(50);
        loadThread = null;
        generation = 0;
        this.fileSystemView = fileSystemView;
        this.chooser = chooser;
    }

    /**
     * Reloads the current model. This runs the filter again over the current directory
     * in a background thread and sorts the list elements.
     */
    public final void reload(boolean waitForCompletion) {
        File directory;
        if ((directory = chooser.currentDirectory) == null) {
            return;
        }

        // The older loader stops at its next interruption check or cancels the updates it already
        // queued.
        if (loadThread != null) {
            loadThread.interrupt();
        }

        generation++;
        loadThread = new DirectoryLoader(this, directory, generation, waitForCompletion);
        loadThread.start();

        // With waitForCompletion the loader runs each update on a thread it joins, so after this
        // join the list has already changed.
        if (waitForCompletion) {
            try {
                loadThread.join();
            } catch (InterruptedException e) { }
        }
    }

    /** Renames the file and reloads the list if the rename succeeded. */
    public final boolean renameFile(File oldF, File newF) {
        // Holds the list lock so no ModelUpdate changes the list during the rename; the reload
        // then runs in the background.
        synchronized (files) {
            if (oldF.renameTo(newF)) {
                reload(false);
                return true;
            }
            return false;
        }
    }

    private void fireContentsChanged() {
        fireContentsChanged(this, 0, getSize() - 1);
    }

    public final int getSize() {
        return files.size();
    }

    public final int indexOf(Object o) {
        return files.indexOf(o);
    }

    public final Object getElementAt(int index) {
        return files.get(index);
    }

    private static void sort(Vector vector) {
        // Sorts the vector in place with the platform's shell folder ordering.
        ShellFolder.sort(vector);
    }

    void sortFileList(Vector vector) {
        sort(vector);
    }

    void intervalRemoved(Object source, int minIndex, int maxIndex) {
        fireIntervalRemoved(source, minIndex, maxIndex);
    }

    void intervalAdded(Object source, int minIndex, int maxIndex) {
        fireIntervalAdded(source, minIndex, maxIndex);
    }

    void notifyContentsChanged() {
        fireContentsChanged();
    }
}
