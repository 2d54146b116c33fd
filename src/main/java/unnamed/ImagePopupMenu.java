package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

// The popup menu shown for an edit target.
public final class ImagePopupMenu extends JPopupMenu implements
  ActionListener, ItemListener, NumberConstants {

  // The one and only instance of this menu.
  private static ImagePopupMenu instance;

  // The menu items.
  private JMenuItem commitAdvanceItem;
  private JMenuItem commitSelectionItem;
  private JMenuItem pasteStylesItem;
  private JMenuItem moveRightItem;
  private JMenuItem selectAllItem;
  private JMenuItem actionItem;
  private JMenuItem editorItem;
  private JMenuItem imagesItem;
  private JCheckBoxMenuItem toggleItem;

  // Current target.
  private EditTarget target;

  // Flag to disable loops between setters and the event handler.
  private boolean listening = true;

  // Create the menu and all item handlers.
  private ImagePopupMenu() {
    // The menu is built once: showAt creates it on first use, and later calls reuse it with a new
    // target.
    imagesItem = new JMenuItem(StringTable2.names[30], ResourceLoader.loadIcon("images.gif"));
    editorItem = new JMenuItem(StringTable2.names[15], ResourceLoader.loadIcon("editor.gif"));
    commitAdvanceItem = new JMenuItem(StringTable2.names[0], ResourceLoader.loadIcon("empty.gif"));
    commitSelectionItem = new JMenuItem(StringTable2.names[1], ResourceLoader.loadIcon("empty.gif"));
    pasteStylesItem = new JMenuItem(StringTable2.names[2], ResourceLoader.loadIcon("empty.gif"));
    moveRightItem = new JMenuItem(StringTable2.names[3], ResourceLoader.loadIcon("empty.gif"));
    selectAllItem = new JMenuItem(StringTable2.names[4], ResourceLoader.loadIcon("empty.gif"));
    actionItem = new JMenuItem(StringTable2.names[7], ResourceLoader.loadIcon("action.gif"));
    toggleItem = new JCheckBoxMenuItem(StringTable2.names[5], ResourceLoader.loadIcon("empty.gif"), false);
    toggleItem.addItemListener(this);

    // The checkbox item comes first.
    add(toggleItem);

    // Add the remaining items.
    if (ProductInfo.allowsSaving()) {
      // The editor and images items are added only when the product allows them, but the fields
      // always exist, so showAt can set their visibility either way.
      add(editorItem).addActionListener(this);
    }
    if (ProductInfo.allowsFrames()) {
      add(imagesItem).addActionListener(this);
    }
    addSeparator();
    add(commitAdvanceItem).addActionListener(this);
    add(commitSelectionItem).addActionListener(this);
    add(pasteStylesItem).addActionListener(this);
    add(moveRightItem).addActionListener(this);
    add(selectAllItem).addActionListener(this);
    addSeparator();
    add(actionItem).addActionListener(this);
    addSeparator();

    // Add in the tools.
    add(App.tools.providerA.createItem());
    // Tool items come after the last separator; the edit and advanced tool groups are attached
    // only when the product allows them.
    add(App.tools.providerB.createItem());
    add(App.tools.providerC.createItem());
    add(App.tools.providerD.createItem());
    add(App.tools.providerE.createItem());
    if (ProductInfo.allowsEditing()) {
      addSeparator();
      App.tools.attach(this);
    }
    if (ProductInfo.allowsAdvancedTools()) {
      App.tools.attach(this, null);
    }
  }

  // The checkbox item changed its state.
  public final void itemStateChanged( ItemEvent e ) {
    // listening is false while showAt sets the checkbox, so that change is not passed on to the
    // target as a mode switch.
    if (listening) {
      if (toggleItem.getState()) {
        target.setMode((byte) 1);
      } else {
        target.setMode((byte) 0);
      }
    }
  }

  // One of the other items was selected.
  public final void actionPerformed( ActionEvent e ) {
    // Every branch acts on the target set by the latest showAt call.
    if (e.getSource().equals(imagesItem)) {
      App.commands.showImages(((TextPanel) target).document);
    } else if (e.getSource().equals(editorItem)) {
      // Reset the mode before exporting.
      target.setMode((byte) 0);
      AppContext.textStyleDialog.showNear(target);
    } else if (e.getSource().equals(commitAdvanceItem)) {
      target.commitAndAdvance();
    } else if (e.getSource().equals(commitSelectionItem)) {
      target.commitSelection();
    } else if (e.getSource().equals(pasteStylesItem)) {
      target.pasteStyles();
    } else if (e.getSource().equals(moveRightItem)) {
      App.commands.undoAction.actionPerformed(e);
    } else if (e.getSource().equals(selectAllItem)) {
      App.commands.redoAction.actionPerformed(e);
    } else if( e.getSource().equals(actionItem) ) {
      TextDocument doc = ((TextPanel) target).document;
      // The dialog edits a copy, so the document's style is left unchanged unless the dialog is
      // accepted.
      Link link = doc.currentStyle().copy();

      ChooserDialog dialog = ChooserDialog.create(doc, link, false, true, AppContext.frame);
      dialog.setVisible(true);

      // Only an accepted dialog result is applied; closing it any other way leaves the style as it
      // was.
      if( dialog.accepted ) {
        doc.applyStyle(dialog.result);
      }
    }
  }

  // Display the popup menu at the given location.
  public static void showAt( Component from, EditTarget target, int x, int y, boolean panel ) {
    // Create the menu if this has not been done yet.
    if (instance == null) {
      instance = new ImagePopupMenu();
    } else {
      // The menu is reused, so on later calls its components are brought up to the current look
      // and feel.
      SwingUtilities.updateComponentTreeUI(instance);
    }

    // Accept the new target.
    instance.target = target;
    instance.target.add(instance);

    // Hide the editor and images items if the target is not a text panel.
    boolean doAssign = target instanceof TextPanel;
    // The editor and images items are shown only for a TextPanel target.
    instance.editorItem.setVisible(doAssign);
    instance.imagesItem.setVisible(doAssign);

    // Update the checkbox and enable the command items to match it.
    instance.listening = false;
    // Setting the checkbox here fires itemStateChanged, which is ignored because listening is
    // false.
    instance.toggleItem.setState(panel);
    // The command items are enabled only when the checkbox is on.
    instance.actionItem.setEnabled(panel);
    instance.commitAdvanceItem.setEnabled(panel);
    instance.commitSelectionItem.setEnabled(panel);
    instance.pasteStylesItem.setEnabled(panel);
    instance.selectAllItem.setEnabled(panel);
    instance.moveRightItem.setEnabled(panel);
    instance.listening = true;

    instance.show(from, x, y);
  }
}
