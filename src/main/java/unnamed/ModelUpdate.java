/*
 * Applies one change computed by DirectoryLoader to the owner's file list and fires the matching
 * list event. Run and cancel share this object's lock, so once cancel returns, a later run changes
 * nothing.
 */
package unnamed;

import java.util.List;

public final class ModelUpdate implements Runnable {

    private List added;
    private List removed;
    private boolean active;
    private int generation;
    private int insertIndex;
    private int removeIndex;
    public final DirectoryListModel owner;

    public ModelUpdate(DirectoryListModel owner, List added,
                       int insertIndex, List removed, int removeIndex,
                       int generation) {
        this.owner = owner;
        active = true;
        this.insertIndex = 0;
        this.removeIndex = 0;
        this.added = added;
        this.insertIndex = insertIndex;
        this.removed = removed;
        this.removeIndex = removeIndex;
        this.generation = generation;
    }

    public final synchronized void cancel() {
        active = false;
    }

    public final synchronized void run() {
        // Skips updates from a superseded reload, since reload increments the owner's generation
        // before starting a new loader.
        if (owner.generation == generation && active) {

            int removedSize = (removed == null) ? 0 : removed.size();
            int addedSize = (added == null) ? 0 : added.size();

            synchronized (owner.files) {
                if (removedSize > 0) {
                    // Removal is by value, so removeIndex only sets the reported event range.
                    owner.files.removeAll(removed);
                }
                if (addedSize > 0) {
                    owner.files.addAll(insertIndex, added);
                }
            }

            // Pure removal fires a removed interval, for example two items at 1 give 1..2; pure
            // insertion into a list that already had items fires an added interval; replacements
            // and first fills fire a full change.
            if (removedSize > 0 && addedSize == 0) {
                // Were just removing items

                owner.intervalRemoved(owner, removeIndex, removeIndex+removedSize-1);
            } else if (addedSize > 0 && removedSize == 0 && owner.files.size() > addedSize) {
                // Were inserting items (but not the first ones to be inserted)

                owner.intervalAdded(owner, insertIndex, insertIndex+addedSize-1);
            } else {
                owner.notifyContentsChanged();
            }
        }
    }
}
