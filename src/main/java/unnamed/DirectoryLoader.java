/*
 * Builds the filtered, sorted listing of one directory on its own thread and queues ModelUpdate
 * runnables that apply the difference to the owner's list. Entries the chooser accepts are sorted,
 * with traversable ones placed first. Comparing with the current list, a single inserted or
 * removed block becomes one interval update, other changes a full replacement, and an unchanged
 * list queues nothing. Interruption from a newer reload stops the work at checkpoints or cancels
 * what was queued.
 */
package unnamed;

import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
  * Loads directories in a thread and then notifies the EDT.
  */
public final class DirectoryLoader extends Thread {

    private File directory;
    private int generation;
    /**
     * Every runnable handed to invokeLater, kept so it can be cancelled if the thread is
     * interrupted.
     */
    private Vector pending;
    private boolean waitForCompletion;
    public final DirectoryListModel owner;

    public DirectoryLoader(DirectoryListModel owner, File directory, int generation, boolean waitForCompletion) {
        this.owner = owner;
        this.directory = null;
        this.pending = new Vector(10);
        this.directory = directory;
        this.generation = generation;
        this.waitForCompletion = waitForCompletion;
    }

    /**
     * With waitForCompletion the update runs on a new thread that is joined at once, so it
     * finishes before run continues; otherwise it is queued on the event thread.
     */
    private void invokeLater(Runnable runnable) {
        pending.addElement(runnable);

        if (waitForCompletion) {
            Thread thread;
            (thread = new Thread(runnable)).start();

            try {
                thread.join();
            } catch (InterruptedException e) { }
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    //   run
    //
    // Loads the files in a thread, then queues the ModelUpdates for the changes.

    public final void run() {
        File[] files = owner.fileSystemView.getFiles(directory, FileChooser.isFileHidingEnabled());
        Vector newFileCache = new Vector();

        // get the new FileList
        {
            if (isInterrupted()) {
                return;
            }

            File file;
            for (int index = 0; index < files.length; index++) {
                file = files[index];

                if (owner.chooser.accept(file)) {
                    newFileCache.addElement(file);
                }
            }

            if (isInterrupted()) {
                return;
            }

            owner.sortFileList(newFileCache);

            boolean isTraversable;
            Vector dirs = new Vector(50);
            Vector files2 = new Vector();

            // Splits the sorted list into traversable entries and the rest, keeping order within
            // each; non-traversable entries are dropped when file selection is disabled.
            for (int index = 0; index < newFileCache.size(); index++) {
                file = (File) newFileCache.elementAt(index);

                isTraversable = owner.fileSystemView.isTraversable(file);

                if (isTraversable) {
                    dirs.addElement(file);
                } else if (!isTraversable && FileChooser.isFileSelectionEnabled()) {
                    files2.addElement(file);
                }

                if (isInterrupted()) {
                    return;
                }
            }

            newFileCache = new Vector(dirs);
            newFileCache.addAll(files2);
        }

        int newSize = newFileCache.size();
        int oldSize = owner.files.size();

        // If a single block was inserted into or removed from the old list, only that
        // interval is updated. Otherwise the whole list is replaced.


        if (newSize > oldSize) {
            // look for a block inserted into the old list (at the end if no difference is found)
            // getFiles only returns unique files so search no further than first match

            int start = oldSize, end = newSize;

            // Example: old [a,b,c], new [a,x,y,b,c] gives start 1 at x and end 3 where b
            // reappears, so [x,y] is inserted at 1. With no mismatch, start stays oldSize and the
            // new tail is appended.
            for (int index = 0; index < oldSize; index++) {

                if (!newFileCache.get(index).equals(owner.files.get(index))) {
                    start = index ;

                    for (int index2 = index; index2 < newSize; index2++) {

                        if (newFileCache.get(index2).equals(owner.files.get(index))) {
                            end = index2;
                            break;
                        }
                    }

                    break;
                }
            }

            // The tails after the block must match; otherwise the change is not one insertion and
            // falls through to a full update.
            if (start >= 0 && end > start &&
                newFileCache.subList(end, newSize).equals(owner.files.subList(start, oldSize))) {

                List added = newFileCache.subList(start, end);
                invokeLater(new ModelUpdate(owner, added, start , null, 0, generation));
                // Cleared so the full update below is skipped.
                newFileCache = null;
            }
        } else if (newSize < oldSize) {
            // Interval removed from IFL
            int start = -1, end = -1;

            for (int index = 0; index < newSize; index++)

                if (!newFileCache.get(index).equals(owner.files.get(index))) {
                    start = index;
                    // Example: old [a,b,c,d], new [a,d] gives start 1 and end 3, so [b,c] is
                    // removed. If the first newSize items all match, start stays -1 and a full
                    // update is used.
                    end   = start + (oldSize - newSize);
                    break;
                }

            if (start >= 0 && end > start &&
                owner.files.subList(end, oldSize).equals(newFileCache.subList(start, newSize))) {

                // Copied because subList is a view of owner.files, which the update itself
                // changes.
                List removed = new Vector(owner.files.subList(start, end));
                invokeLater(new ModelUpdate(owner, null, 0, removed, start, generation));
                newFileCache = null;
            }
        }

        // Just do a complete update
        if (newFileCache != null) {
            // A full update removes every old entry and inserts the new list at index 0.
            if (!owner.files.equals(newFileCache)) {
                invokeLater(new ModelUpdate(owner, newFileCache, 0, owner.files, 0, generation));
            }
        }

        // Late interruption marks queued updates inactive so they change nothing when run.
        if (isInterrupted()) {
            cancelRunnables(pending);
        }
    }

    private static void cancelRunnables(Vector v) {
        for (int index = 0; index < v.size(); index++) {
            ((ModelUpdate) v.elementAt(index)).cancel();
        }
    }
}
