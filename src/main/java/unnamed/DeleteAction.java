/*
 * Deletes the selected rectangle from the owning dialog when one is selected: its box leaves the
 * drawing layer, its Placement leaves the dialog's live list, and the last remaining rectangle
 * becomes the selection.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class DeleteAction extends AbstractAction {
 public final RectEditorDialog owner;
 
 /*
  * Constructor
  */
 public DeleteAction(RectEditorDialog rectEditorDialog) {
  super("", ResourceLoader.loadIcon("delete_small.gif"));
  owner = rectEditorDialog;
 }


 /*
  * Overridden methods
  */
 public final void actionPerformed(ActionEvent ae) {
  if(RectEditorDialog.getSelectedRect(owner) != null) {
   RectEditorDialog.getLayers(owner).remove(RectEditorDialog.getSelectedRect(owner).anchor);
   RectEditorDialog.getRects(owner).remove(RectEditorDialog.getSelectedRect(owner));
   if(RectEditorDialog.getRects(owner).size() > 0) {
    RectEditorDialog.selectRectFrom(owner, (Placement)RectEditorDialog.getRects(owner).get(RectEditorDialog.getRects(owner).size() - 1), true);
    return;
   } else {
    // With the list empty, selecting null makes the canvas bounds the selection and disables
    // delete and both arrow buttons.
    RectEditorDialog.selectRectFrom(owner, null, false);
    return;
   }
  }
 }

}
