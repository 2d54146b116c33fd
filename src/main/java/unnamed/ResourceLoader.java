/*
 * Loads the program's localized interface text and its graphics from a zip archive at
 * data/core.dat, detects the host operating system, and offers small helpers for files, images,
 * plugins and strings. The constructor fills static string and icon arrays held by many other
 * classes. For each named section it calls seekSection, which reopens the language entry chosen by
 * ProductInfo.getLanguage() and skips to a marker line, and then it reads a fixed number of lines.
 * Images and icons come from entries under the gfx/ prefix, read either through openDataEntry,
 * which copies a zip entry into memory, or through the jar: URL built in the static initializer.
 * Plugin bookkeeping keeps a gzipped list of plugin file names and sizes in plugins/plugins.dat;
 * refreshPluginList rebuilds it when a marker file exists, and isPluginInstalled checks against
 * it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public final class ResourceLoader {
   /**
    * Used only by getScreenColor to sample pixel colors from the screen.
    */
   private Robot robot;
   /**
    * Maps an image name, given without the gfx/ prefix, to the decoded Image; loadImage adds to it
    * and nothing shown removes entries.
    */
   private Hashtable imageCache;
   /**
    * The platform line separator, read once per instance in the constructor.
    */
   public String lineSeparator;
   private static boolean windows;
   private static boolean windows9x;
   private static boolean macintosh;
   /**
    * Static, so it describes the most recent constructor run: false while sections load, true only
    * after the last one is read.
    */
   private static boolean loaded = false;
   /**
    * Resolved against the working directory at class-load time, so changing directory later does
    * not move the archive.
    */
   private static File dataFile;
   private static String gfxPrefix;
   /**
    * Full jar: URL prefix pointing inside dataFile at gfx/, used by loadIconFromUrl; it stays null
    * if building the URL failed.
    */
   private static String jarUrlPrefix;
   /**
    * Lazily filled by getAllFonts2 and then reused.
    */
   private Font[] fonts = null;

   // Detects the host operating system and locates the bundled resource archive.
   static {
      macintosh = false;
      windows9x = false;
      windows = false;
      String osName;
      // The lowercased os.name is matched by substring; for example "Windows 98" sets both windows
      // and windows9x, while "Windows 10" sets only windows.
      if((osName = System.getProperty("os.name").toLowerCase()).indexOf("windows") >= 0) {
         windows = true;
         if(osName.indexOf("95") >= 0 || osName.indexOf("98") >= 0) {
            windows9x = true;
         }
      } else if(osName.indexOf("macintosh") >= 0) {
         macintosh = true;
      } else if(osName.indexOf("solaris") < 0) {
         osName.indexOf("sun os");
      }
      dataFile = new File("data", "core.dat").getAbsoluteFile();
      gfxPrefix = "gfx/";
      try {
         // Yields something like jar:file:/opt/app/data/core.dat!/gfx/, so appending an entry name
         // gives a URL straight to that entry inside the archive.
         jarUrlPrefix = new StringBuffer("jar:").append(dataFile.toURI().toURL()).append("!/").append(gfxPrefix).toString();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Any failure (a missing section, a short section, a malformed line) propagates out of the
    * constructor and leaves loaded false, so callers can use isLoaded to tell a complete load from
    * a partial one.
    */
   public ResourceLoader() throws Exception {
      loaded = false;
      // Robot's constructor throws in a headless environment, so in that case no section is read
      // at all.
      robot = new Robot();
      imageCache = new Hashtable();
      lineSeparator = System.getProperty("line.separator");
      // names and prefixes are assigned the same array, so every label written to names is also
      // visible through prefixes; the same sharing happens in the later chained assignments.
      IconSet.names = IconSet.prefixes = new String[25];
      IconSet.icons = new ImageIcon[25];
      IconSet.cursors = new Cursor[25];
      IconSet.buttons = new DraggableButtonAction[25];
      // Each seekSection call reopens the language entry and scans from its top, so the sections
      // may appear in any order in the file.
      BufferedReader cpnReader = this.seekSection("#start cpn");

      int index1;
      StringTokenizer tokenizer;
      String label;
      ImageIcon icon;
      for(index1 = 0;  index1 < 25; ++index1) {
         // Each cpn line has the form label|icon path|optional extra; a line without a second
         // token makes nextToken throw, and reading past the end of the entry gives null, which
         // StringTokenizer rejects.
         tokenizer = new StringTokenizer(cpnReader.readLine(), "|");
         label = tokenizer.nextToken();
         icon = loadIcon(tokenizer.nextToken());
         IconSet.names[index1] = label;
         IconSet.icons[index1] = icon;
         // Only lines with a third token get a button action; the other slots of IconSet.buttons
         // stay null.
         if (tokenizer.hasMoreTokens()) {
            IconSet.buttons[index1] = new DraggableButtonAction(label, icon, tokenizer.nextToken(), (byte)index1);
         }
      }

      cpnReader.close();
      // The button-layer section is four label|icon lines, read like the cpn lines but without an
      // optional third field.
      ResourceTable.labels = new String[4];
      ResourceTable.icons = new Icon[4];
      BufferedReader buttonLayerReader = this.seekSection("#start button layer");

      String layerLabel;
      for(index1 = 0; index1 < 4; ++index1) {
         tokenizer = new StringTokenizer(buttonLayerReader.readLine(), "|");
         layerLabel = tokenizer.nextToken();
         icon = loadIcon(tokenizer.nextToken());
         ResourceTable.labels[index1] = layerLabel;
         ResourceTable.icons[index1] = icon;
      }

      buttonLayerReader.close();
      // names, keys and titles share one array of eleven lines.
      Permissions.names = Permissions.keys = Permissions.titles = new String[11];
      BufferedReader toolContainerReader = this.seekSection("#start toolcontainer names");

      for(index1 = 0; index1 < 11; ++index1) {
         Permissions.names[index1] = toolContainerReader.readLine();
      }

      toolContainerReader.close();
      LabelTable.values = new String[10];
      BufferedReader chooserReader = this.seekSection("#start chooser names");

      // Plain sections take one entry per line; if the section ends before the count is reached,
      // readLine returns null once the entry is exhausted and those slots hold null, while lines
      // beyond the count are simply ignored.
      for(index1 = 0; index1 < 10; ++index1) {
         LabelTable.values[index1] = chooserReader.readLine();
      }

      chooserReader.close();
      MessageTable2.values = new String[20];
      BufferedReader colorMixerReader = this.seekSection("#start colormixer");

      for(index1 = 0; index1 < 20; ++index1) {
         MessageTable2.values[index1] = colorMixerReader.readLine();
      }

      colorMixerReader.close();
      ButtonStrings2.strings = ButtonStrings2.labels = new String[32];
      BufferedReader catalogueReader = this.seekSection("#start catalogue");

      for(index1 = 0; index1 < 32; ++index1) {
         ButtonStrings2.strings[index1] = catalogueReader.readLine();
      }

      catalogueReader.close();
      FileFilterNames.names = new String[3];
      BufferedReader fileFilterReader = this.seekSection("#start file catalogue filter");

      for(index1 = 0; index1 < 3; ++index1) {
         FileFilterNames.names[index1] = fileFilterReader.readLine();
      }

      fileFilterReader.close();
      ProjectManagementNames.names = new String[17];
      BufferedReader projectManagementReader = this.seekSection("#start projectmanagement");

      for(index1 = 0; index1 < 17; ++index1) {
         ProjectManagementNames.names[index1] = projectManagementReader.readLine();
      }

      projectManagementReader.close();
      MessageTable.messages = new String[149];
      BufferedReader propertyPanelReader = this.seekSection("#start propertypanel");

      for(index1 = 0; index1 < 149; ++index1) {
         MessageTable.messages[index1] = propertyPanelReader.readLine();
      }

      propertyPanelReader.close();
      FontPanelNames.names = FontPanelNames.labels = new String[16];
      BufferedReader fontPanelReader = this.seekSection("#start fontpanel");

      for(index1 = 0; index1 < 16; ++index1) {
         FontPanelNames.names[index1] = fontPanelReader.readLine();
      }

      fontPanelReader.close();
      StringTableB.entries = new String[20];
      BufferedReader arrangeReader = this.seekSection("#start arrange");

      for(index1 = 0; index1 < 20; ++index1) {
         StringTableB.entries[index1] = arrangeReader.readLine();
      }

      arrangeReader.close();
      // LabelGridPanel's title is the only text of this table: index 3.
      StringTableB.strings = new String[4];
      BufferedReader alignPanelReader = this.seekSection("#start align panel");
      StringTableB.strings[3] = alignPanelReader.readLine();
      alignPanelReader.close();
      ToolTipStrings.labels = ToolTipStrings.strings = new String[4];
      BufferedReader allotReader = this.seekSection("#start allot");

      for(index1 = 0; index1 < 4; ++index1) {
         ToolTipStrings.labels[index1] = allotReader.readLine();
      }

      allotReader.close();
      AlignNames.names = new String[4];
      BufferedReader alignReader = this.seekSection("#start cpn align");

      for(index1 = 0; index1 < 4; ++index1) {
         AlignNames.names[index1] = alignReader.readLine();
      }

      alignReader.close();
      ResourceNames.names = ResourceNames.prefixes = new String[10];
      BufferedReader templateReader = this.seekSection("#start templatepanel");

      for(index1 = 0; index1 < 10; ++index1) {
         ResourceNames.names[index1] = templateReader.readLine();
      }

      templateReader.close();
      Messages3.names = Messages3.labels = Messages3.strings = new String[17];
      BufferedReader pageReader = this.seekSection("#start pagepanel");

      for(index1 = 0; index1 < 17; ++index1) {
         Messages3.names[index1] = pageReader.readLine();
      }

      pageReader.close();
      StringTable2.names = new String[34];
      BufferedReader popupReader = this.seekSection("#start popup cpn");

      for(index1 = 0; index1 < 34; ++index1) {
         StringTable2.names[index1] = popupReader.readLine();
      }

      popupReader.close();
      // Four fields of Resources share one array, so all of them see the same eighteen mode
      // labels.
      Resources.names = Resources.items = Resources.texts = Resources.values = new String[18];
      BufferedReader modeReader = this.seekSection("#start mode");

      for(index1 = 0; index1 < 18; ++index1) {
         Resources.names[index1] = modeReader.readLine();
      }

      modeReader.close();
      DemoMessages.titles = new String[29];
      DemoMessages.messages = new String[29];
      BufferedReader msgReader = this.seekSection("#start msg");

      for(index1 = 0; index1 < 29; ++index1) {
         // Each msg line is title|message; both halves are required or nextToken throws.
         tokenizer = new StringTokenizer(msgReader.readLine(), "|");
         DemoMessages.titles[index1] = tokenizer.nextToken();
         DemoMessages.messages[index1] = tokenizer.nextToken();
      }

      msgReader.close();
      StringTable4.entries = new String[90];
      BufferedReader projectPropsReader = this.seekSection("#start project props");

      for(index1 = 0; index1 < 90; ++index1) {
         StringTable4.entries[index1] = projectPropsReader.readLine();
      }

      projectPropsReader.close();
      // StringTable6.labels and DialogStrings3.labels share one array, while altLabels gets its
      // own.
      StringTable6.labels = DialogStrings3.labels = new String[101];
      StringTable6.altLabels = new String[101];
      BufferedReader propReader = this.seekSection("#start prop");

      for(index1 = 0; index1 < 101; ++index1) {
         tokenizer = new StringTokenizer(propReader.readLine(), "|");
         StringTable6.labels[index1] = tokenizer.nextToken();
         StringTable6.altLabels[index1] = tokenizer.nextToken();
      }

      propReader.close();
      PropertyGroupNames.names = new String[14];
      BufferedReader propGroupReader = this.seekSection("#start prop group");

      for(index1 = 0; index1 < 14; ++index1) {
         PropertyGroupNames.names[index1] = propGroupReader.readLine();
      }

      propGroupReader.close();
      BorderTypeNames.names = new String[5];
      BufferedReader borderTypeReader = this.seekSection("#start border type");

      for(index1 = 0; index1 < 5; ++index1) {
         BorderTypeNames.names[index1] = borderTypeReader.readLine();
      }

      borderTypeReader.close();
      MenuStrings.keys = new String[11];
      MenuStrings.values = new String[11];
      BufferedReader linkTypeReader = this.seekSection("#start link type");

      for(index1 = 0; index1 < 11; ++index1) {
         // Each link type takes two consecutive lines, key first and value second, so this section
         // spans 22 lines in total.
         MenuStrings.keys[index1] = linkTypeReader.readLine();
         MenuStrings.values[index1] = linkTypeReader.readLine();
      }

      linkTypeReader.close();
      AlphaConditionNames.names = new String[7];
      BufferedReader alphaConditionReader = this.seekSection("#start alpha condition");

      for(index1 = 0; index1 < 7; ++index1) {
         AlphaConditionNames.names[index1] = alphaConditionReader.readLine();
      }

      alphaConditionReader.close();
      // The size and the loop bound both come from ModeStrings.mode(), which is called again on
      // every loop test.
      ModeStrings.strings = new String[ModeStrings.mode()];
      BufferedReader backgroundTypeReader = this.seekSection("#start background type");

      for(index1 = 0; index1 < ModeStrings.mode(); ++index1) {
         ModeStrings.strings[index1] = backgroundTypeReader.readLine();
      }

      backgroundTypeReader.close();
      GradientAlignNames.names = new String[6];
      BufferedReader gradientAlignReader = this.seekSection("#start gradientfill align");

      for(index1 = 0; index1 < 6; ++index1) {
         GradientAlignNames.names[index1] = gradientAlignReader.readLine();
      }

      gradientAlignReader.close();
      MessageStrings2.values = new String[2];
      BufferedReader scrollPaneReader = this.seekSection("#start scrollpane design target");

      for(index1 = 0; index1 < 2; ++index1) {
         MessageStrings2.values[index1] = scrollPaneReader.readLine();
      }

      scrollPaneReader.close();
      TextAlignNames.entries = new String[4];
      BufferedReader textAlignReader = this.seekSection("#start text align");

      for(index1 = 0; index1 < 4; ++index1) {
         TextAlignNames.entries[index1] = textAlignReader.readLine();
      }

      textAlignReader.close();
      TextureOptionNames.names = new String[3];
      BufferedReader textureOptionReader = this.seekSection("#start texture option");

      for(index1 = 0; index1 < 3; ++index1) {
         TextureOptionNames.names[index1] = textureOptionReader.readLine();
      }

      textureOptionReader.close();
      LabelTables.labels = new String[9];
      LabelTables.altLabels = new String[9];
      BufferedReader actionTypesReader = this.seekSection("#start cxaction types");

      for(index1 = 0; index1 < 9; ++index1) {
         // Like the link types, each action type uses two consecutive lines, label then alternate
         // label, for 18 lines in total.
         LabelTables.labels[index1] = actionTypesReader.readLine();
         LabelTables.altLabels[index1] = actionTypesReader.readLine();
      }

      actionTypesReader.close();
      VisChangeNames.names = new String[3];
      BufferedReader visChangeReader = this.seekSection("#start vis change");

      for(index1 = 0; index1 < 3; ++index1) {
         VisChangeNames.names[index1] = visChangeReader.readLine();
      }

      visChangeReader.close();
      Names.names = new String[2];
      BufferedReader stepTypeReader = this.seekSection("#start step type");

      for(index1 = 0; index1 < 2; ++index1) {
         Names.names[index1] = stepTypeReader.readLine();
      }

      stepTypeReader.close();
      PropChangeNames.names = new String[8];
      BufferedReader propChangeReader = this.seekSection("#start propchange");

      for(index1 = 0; index1 < 8; ++index1) {
         PropChangeNames.names[index1] = propChangeReader.readLine();
      }

      propChangeReader.close();
      ValueTypes.strings = new String[15];
      BufferedReader actionEventsReader = this.seekSection("#start cxaction events");

      for(index1 = 0; index1 < 15; ++index1) {
         ValueTypes.strings[index1] = actionEventsReader.readLine();
      }

      actionEventsReader.close();
      StringTableA.entries = new String[41];
      BufferedReader actionDialogReader = this.seekSection("#start action dialog");

      for(index1 = 0; index1 < 41; ++index1) {
         StringTableA.entries[index1] = actionDialogReader.readLine();
      }

      actionDialogReader.close();
      LabelStrings.values = new String[34];
      BufferedReader parserReader = this.seekSection("#start parser");

      for(index1 = 0; index1 < 34; ++index1) {
         LabelStrings.values[index1] = parserReader.readLine();
      }

      parserReader.close();
      ServerStrings.strings = new String[2];
      BufferedReader diaSwitcherReader = this.seekSection("#start dia switcher");

      for(index1 = 0; index1 < 2; ++index1) {
         ServerStrings.strings[index1] = diaSwitcherReader.readLine();
      }

      diaSwitcherReader.close();
      LayerSwitcherNames.names = new String[10];
      BufferedReader layerSwitcherReader = this.seekSection("#start layer switcher");

      for(index1 = 0; index1 < 10; ++index1) {
         LayerSwitcherNames.names[index1] = layerSwitcherReader.readLine();
      }

      layerSwitcherReader.close();
      FormAssistNames.names = new String[19];
      BufferedReader formAssistReader = this.seekSection("#start form assist");

      for(index1 = 0; index1 < 19; ++index1) {
         FormAssistNames.names[index1] = formAssistReader.readLine();
      }

      formAssistReader.close();
      LafNames.names = new String[25];
      BufferedReader lafReader = this.seekSection("#start laf");

      for(index1 = 0; index1 < 25; ++index1) {
         LafNames.names[index1] = lafReader.readLine();
      }

      lafReader.close();
      // Four Strings fields share this one array of 57 preference strings.
      Strings.names = Strings.texts = Strings.messages = Strings.strings = new String[57];
      BufferedReader prefsReader = this.seekSection("#start prefs");

      for(index1 = 0; index1 < 57; ++index1) {
         Strings.names[index1] = prefsReader.readLine();
      }

      prefsReader.close();
      ButtonStrings.strings = new String[30];
      BufferedReader helpReader = this.seekSection("#start help");

      for(index1 = 0; index1 < 30; ++index1) {
         ButtonStrings.strings[index1] = helpReader.readLine();
      }

      helpReader.close();
      ScaleStrings.names = ScaleStrings.labels = ScaleStrings.strings = new String[53];
      BufferedReader imageEditorReader = this.seekSection("#start imgeditor");

      for(index1 = 0; index1 < 53; ++index1) {
         ScaleStrings.names[index1] = imageEditorReader.readLine();
      }

      imageEditorReader.close();
      OldRegisterNames.names = OldRegisterNames.strings = new String[32];
      BufferedReader registerOldReader = this.seekSection("#start register old");

      for(index1 = 0; index1 < 32; ++index1) {
         OldRegisterNames.names[index1] = registerOldReader.readLine();
      }

      registerOldReader.close();
      DialogMessages.names = new String[30];
      BufferedReader registerReader = this.seekSection("#start register");

      for(index1 = 0; index1 < 30; ++index1) {
         DialogMessages.names[index1] = registerReader.readLine();
      }

      registerReader.close();
      DialogStrings.names = new String[4];
      BufferedReader patternReader = this.seekSection("#start pattern");

      for(index1 = 0; index1 < 4; ++index1) {
         DialogStrings.names[index1] = patternReader.readLine();
      }

      patternReader.close();
      // DialogStrings.strings is assigned the same array as the two DialogStrings2 fields.
      DialogStrings2.names = DialogStrings2.strings = DialogStrings.strings = new String[57];
      BufferedReader projectAssistReader = this.seekSection("#start project assist");

      for(index1 = 0; index1 < 57; ++index1) {
         DialogStrings2.names[index1] = projectAssistReader.readLine();
      }

      projectAssistReader.close();
      MessageStrings.names = MessageStrings.strings = new String[22];
      BufferedReader vncReader = this.seekSection("#start vnc");

      for(index1 = 0; index1 < 22; ++index1) {
         MessageStrings.names[index1] = vncReader.readLine();
      }

      vncReader.close();
      Messages2.names = Messages2.menuLabels = Messages2.texts = new String[16];
      BufferedReader chatReader = this.seekSection("#start chat");

      for(index1 = 0; index1 < 16; ++index1) {
         Messages2.names[index1] = chatReader.readLine();
      }

      chatReader.close();
      Messages.strings = new String[3];
      BufferedReader stylePanelReader = this.seekSection("#start stylepanel");

      for(index1 = 0; index1 < 3; ++index1) {
         Messages.strings[index1] = stylePanelReader.readLine();
      }

      stylePanelReader.close();
      DockStateResources.names = new String[9];
      DockStateResources.icons = new Icon[9];
      BufferedReader dockStateReader = this.seekSection("#start dock state");

      for(index1 = 0; index1 < 9; ++index1) {
         tokenizer = new StringTokenizer(dockStateReader.readLine(), "|");
         label = tokenizer.nextToken();
         icon = loadIcon(tokenizer.nextToken());
         DockStateResources.names[index1] = label;
         DockStateResources.icons[index1] = icon;
      }

      dockStateReader.close();
      MenuResources.names = MenuResources.strings = new String[11];
      MenuResources.mnemonics = new char[11];
      BufferedReader menuReader = this.seekSection("#start menu");

      for(index1 = 0; index1 < 11; ++index1) {
         tokenizer = new StringTokenizer(menuReader.readLine(), "|");
         MenuResources.names[index1] = tokenizer.nextToken();
         // The mnemonic is only the first character of the second token, so a line such as File|F
         // gives 'F'; an empty second token is impossible with StringTokenizer, but a missing one
         // throws.
         MenuResources.mnemonics[index1] = tokenizer.nextToken().charAt(0);
      }

      menuReader.close();
      Labels.names = Labels.texts = new String[36];
      BufferedReader shopReader = this.seekSection("#start shop");

      for(index1 = 0; index1 < 36; ++index1) {
         Labels.names[index1] = shopReader.readLine();
      }

      shopReader.close();
      ShopActionTypeNames.labels = new String[4];
      BufferedReader shopActionTypeReader = this.seekSection("#start shop action type");

      for(index1 = 0; index1 < 4; ++index1) {
         ShopActionTypeNames.labels[index1] = shopActionTypeReader.readLine();
      }

      shopActionTypeReader.close();
      VerticalTextAlignNames.names = new String[3];
      BufferedReader verticalTextAlignReader = this.seekSection("#start vertical text align");

      for(index1 = 0; index1 < 3; ++index1) {
         VerticalTextAlignNames.names[index1] = verticalTextAlignReader.readLine();
      }

      verticalTextAlignReader.close();
      Attachments.names = new String[2];
      Attachments.labels = new String[2];
      BufferedReader attachmentReader = this.seekSection("#start bgt attachment");

      for(index1 = 0; index1 < 2; ++index1) {
         tokenizer = new StringTokenizer(attachmentReader.readLine(), "|");
         Attachments.names[index1] = tokenizer.nextToken();
         Attachments.labels[index1] = tokenizer.nextToken();
      }

      attachmentReader.close();
      StringTables.labels = new String[5];
      StringTables.tooltips = new String[5];
      BufferedReader positionReader = this.seekSection("#start bgt position");

      for(index1 = 0; index1 < 5; ++index1) {
         tokenizer = new StringTokenizer(positionReader.readLine(), "|");
         StringTables.labels[index1] = tokenizer.nextToken();
         StringTables.tooltips[index1] = tokenizer.nextToken();
      }

      positionReader.close();
      MessageStrings3.titles = new String[4];
      MessageStrings3.texts = new String[4];
      BufferedReader repeatReader = this.seekSection("#start bgt repeat");

      for(index1 = 0; index1 < 4; ++index1) {
         tokenizer = new StringTokenizer(repeatReader.readLine(), "|");
         MessageStrings3.titles[index1] = tokenizer.nextToken();
         MessageStrings3.texts[index1] = tokenizer.nextToken();
      }

      repeatReader.close();
      StringTable.strings = new String[14];
      BufferedReader undoReader = this.seekSection("#start undo");

      for(index1 = 0; index1 < 14; ++index1) {
         StringTable.strings[index1] = undoReader.readLine();
      }

      undoReader.close();
      Choices.names = new String[5];
      // labels and items share one array, while names has a separate one.
      Choices.labels = Choices.items = new String[5];
      BufferedReader htmlLinkTypesReader = this.seekSection("#start html link types");

      for(index1 = 0; index1 < 5; ++index1) {
         tokenizer = new StringTokenizer(htmlLinkTypesReader.readLine(), "|");
         Choices.names[index1] = tokenizer.nextToken();
         Choices.labels[index1] = tokenizer.nextToken();
      }

      htmlLinkTypesReader.close();
      RulerUnitNames.names = new String[4];
      RulerUnitNames.labels = new String[4];
      BufferedReader rulerUnitsReader = this.seekSection("#start ruler units");

      for(index1 = 0; index1 < 4; ++index1) {
         tokenizer = new StringTokenizer(rulerUnitsReader.readLine(), "|");
         RulerUnitNames.names[index1] = tokenizer.nextToken();
         RulerUnitNames.labels[index1] = tokenizer.nextToken();
      }

      rulerUnitsReader.close();
      ScrollingNames.names = new String[2];
      BufferedReader scrollingReader = this.seekSection("#start scrolling");

      for(index1 = 0; index1 < 2; ++index1) {
         ScrollingNames.names[index1] = scrollingReader.readLine();
      }

      scrollingReader.close();
      DialogStrings3.strings = new String[8];
      BufferedReader profileReader = this.seekSection("#start profile");

      for(index1 = 0; index1 < 8; ++index1) {
         DialogStrings3.strings[index1] = profileReader.readLine();
      }

      profileReader.close();
      ProgressTitles.titles = new String[10];
      BufferedReader progressReader = this.seekSection("#start progress");

      for(index1 = 0; index1 < 10; ++index1) {
         ProgressTitles.titles[index1] = progressReader.readLine();
      }

      progressReader.close();
      ProgressStrings.strings = new String[8];
      BufferedReader statusReader = this.seekSection("#start status panel");

      for(index1 = 0; index1 < 8; ++index1) {
         ProgressStrings.strings[index1] = statusReader.readLine();
      }

      statusReader.close();
      // UploadHelpDialog reads the title at 0, its button at 10 and its check box at 11.
      DialogText.values = new String[12];
      BufferedReader uploadHelpReader = this.seekSection("#start upload help");
      // The three section lines are consecutive and go to slots 0, 10 and 11; slots 1 to 9 are
      // left null.
      DialogText.values[0] = uploadHelpReader.readLine();
      DialogText.values[10] = uploadHelpReader.readLine();
      DialogText.values[11] = uploadHelpReader.readLine();
      uploadHelpReader.close();
      // Reached only when every section above was read without an exception.
      loaded = true;
   }

   /**
    * Reports whether the most recent constructor run finished every section.
    */
   public static boolean isLoaded() {
      return loaded;
   }

   public static boolean isWindows() {
      return windows;
   }

   public static boolean isWindows9x() {
      return windows9x;
   }

   public static boolean isMacintosh() {
      return macintosh;
   }

   public static ImageIcon loadIcon(String name) {
      return loadIconFromUrl(name);
   }

   /**
    * Resolves the name inside the archive's gfx folder through jarUrlPrefix; a malformed URL
    * prints a stack trace and yields null, and ImageIcon itself loads the image synchronously from
    * that URL.
    */
   public static ImageIcon loadIconFromUrl(String iconPath) {
      try {
         URL url = new URL(jarUrlPrefix + iconPath);
         return new ImageIcon(url);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Serves repeated names from imageCache; a miss reads the whole entry into memory, decodes it
    * with Toolkit and caches the result. Any exception, including a missing entry, returns null
    * without caching, so a later call tries again.
    */
   public final Image loadImage(String name) {
      try {
         if(this.imageCache.containsKey(name)) {
            Image result = (Image)this.imageCache.get(name);
            return result;
         } else {
            InputStream in = openDataEntry(new StringBuffer(String.valueOf(gfxPrefix)).append(name).toString());
            byte[] bi = readFully(in);
            in.close();

            // Toolkit decodes bytes lazily, so the returned Image may not have its size yet;
            // loadBufferedImage waits for it with a MediaTracker.
            Image image = Toolkit.getDefaultToolkit().createImage(bi);
            this.imageCache.put(name, image);
            return image;
         }
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Copies an archive image into an off-screen image that matches the main window's graphics
    * configuration, which lets it be drawn and edited as a BufferedImage.
    */
   public final BufferedImage loadBufferedImage(String name) {
      try {
         Image image = this.loadImage(name);
         // MediaTracker needs a component to observe loading; AppContext.window serves for that,
         // and waitForID blocks until the image's width and height are known.
         MediaTracker mediaTracker = new MediaTracker(AppContext.window);
         mediaTracker.addImage(image, 0);
         mediaTracker.waitForID(0);
         // The transparency argument 3 is Transparency.TRANSLUCENT, so the copy keeps the source
         // image's alpha channel.
         BufferedImage bi = AppContext.window.graphicsConfig.createCompatibleImage(image.getWidth(null), image.getHeight(null), 3);
         Graphics g = bi.getGraphics();
         g.drawImage(image, 0, 0, null);
         g.dispose();
         return bi;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Reads a gfx entry's raw bytes; any failure prints a stack trace and yields null.
    */
   public static byte[] readGfxBytes(String path) {
      try {
         InputStream in = openDataEntry(new StringBuffer(String.valueOf(gfxPrefix)).append(path).toString());
         byte[] bytes =App.streamReader.readStream(in);
         in.read(bytes);
         in.close();
         return bytes;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * ImageIO is tried first. Only if it yields nothing or a zero-sized image are the bytes handed
    * to IconHeader, using its first frame. A null or zero-sized result from either path gives
    * null.
    */
   public static Image createImage(byte[] bytes) {
      try {
         InputStream in = new ByteArrayInputStream(bytes);
         BufferedImage image = ImageIO.read(in);
         if(image != null && image.getWidth() > 0 && image.getHeight() > 0) {
            return image;
         }
      } catch (Exception e) {
         ;
      }

      try {
         IconHeader decoder = new IconHeader(bytes);
         // Only the first frame is used; if the decoder finds no frames, get(0) throws and the
         // catch below returns null.
         IconDirEntry entry = (IconDirEntry)decoder.frames.get(0);
         Image frameImage = entry.getImage();
         return frameImage == null?null:(frameImage.getWidth(null) <= 0?null:(frameImage.getHeight(null) <= 0?null:frameImage));
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * The platform picks the file type: the name gets ".gif" on Windows and ".png" elsewhere, for
    * example "hand" becomes hand.png on Linux. x and y give the hot spot within the image.
    */
   public final Cursor loadCursor(String name, int x, int y, boolean cursor) {
      try {
         Image image = this.loadImage(new StringBuffer(String.valueOf(name)).append(windows?".gif":".png").toString());
         return Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(x, y), name);
      } catch (Exception e) {
         // On failure the flag selects the fallback: true gives the predefined crosshair cursor
         // (type 1), false the default arrow.
         return cursor?Cursor.getPredefinedCursor(1):Cursor.getDefaultCursor();
      }
   }

   /**
    * Converts p from comp's coordinates to screen coordinates in place, so the caller's Point is
    * changed, then asks the Robot for the pixel color at that spot.
    */
   public final Color getScreenColor(Point p, Component comp) {
      SwingUtilities.convertPointToScreen(p, comp);
      return this.robot.getPixelColor(p.x, p.y);
   }

   // Opens the language file and skips ahead to the line right after the given section marker.
   public final BufferedReader seekSection(String beginTag) throws IOException {
      // A fresh reader is opened each time; the caller owns it and must close it.
      BufferedReader in = openDataReader(ProductInfo.getLanguage());

      // Lines are compared exactly, including spacing and case; if the tag never appears, readLine
      // eventually returns null and the equals call throws a NullPointerException.
      do {
         ;
      } while(!in.readLine().equals(beginTag));

      return in;
   }

   /**
    * Each call opens the archive anew. The entry is copied fully into memory before the finally
    * block closes the ZipFile, so the returned stream stays readable afterwards.
    */
   public static InputStream openDataEntry(String entryName) throws IOException {
      ZipFile zf = new ZipFile(dataFile);
      try {
         InputStream in = zf.getInputStream(new ZipEntry(entryName));
         // A missing entry yields a null InputStream from ZipFile and so a null result; callers
         // that wrap it then fail.
         return in == null ? null : new ByteArrayInputStream(readFully(in));
      } finally {
         zf.close();
      }
   }

   public static BufferedReader openDataReader(String entryName) throws IOException {
      // ISO-8859-1 maps every byte to exactly one char, so the language file is decoded without
      // errors whatever its bytes are.
      return new BufferedReader(new InputStreamReader(openDataEntry(entryName), "ISO-8859-1"));
   }

   /**
    * The whole presentable name must equal the given string; a flavor whose name merely begins
    * with it does not match.
    */
   public static boolean hasFlavorNamed(String startWith, List flavors) {
      for(int i = 0; i < flavors.size(); ++i) {
         DataFlavor df = (DataFlavor)flavors.get(i);
         if(df.getHumanPresentableName().equals(startWith)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Does nothing unless the marker file plugins/_plugins_ exists. When it does, the list of
    * plugins is rebuilt and written back to plugins/plugins.dat, and the marker is deleted only
    * after that write succeeds, so an exception leaves it in place for the next call.
    */
   public static void refreshPluginList() {
      try {
         File marker = new File("plugins", "_plugins_");
         if(!marker.exists()) {
            return;
         } else {
            Vector plugins;
            int i;
            Object entry;
            File listFile;
            int count;
            // listFile is assigned here whichever branch runs, and the rewrite further down always
            // targets plugins/plugins.dat.
            if((listFile = new File("plugins", "plugins.dat")).exists()) {
               // The list format is a gzipped DataInputStream: an int count, then for each plugin
               // a UTF file name followed by a long file size.
               DataInputStream dis = new DataInputStream(new GZIPInputStream(new FileInputStream(listFile)));
               count = dis.readInt();
               Vector installedFiles = new Vector(count);

               for(i = 0; i < count; ++i) {
                  entry = dis.readUTF();
                  installedFiles.add(entry);
                  // The stored size is skipped here because the rewrite below records each file's
                  // current length instead.
                  dis.readLong();
               }

               dis.close();
               plugins = new Vector();

               // Keeps only listed files that still exist in the plugins folder, so deleted
               // plugins drop out of the list.
               for(i = 0; i < installedFiles.size(); ++i) {
                  String installedFile = installedFiles.get(i).toString();
                  File existingFile = new File("plugins", installedFile);
                  if(existingFile.exists()) {
                     plugins.add(installedFile);
                  }
               }
            } else {
               plugins = new Vector();
               // Without an existing list, every file in the plugins folder ending in
               // .xpage_plugin is taken; if the folder is missing, listFiles returns null and the
               // resulting exception is caught and printed.
               File[] pluginFiles = (new File("plugins")).listFiles();

               for(i = 0; i < pluginFiles.length; ++i) {
                  if(pluginFiles[i].getName().endsWith(".xpage_plugin")) {
                     plugins.add(pluginFiles[i].getName());
                  }
               }
            }

            count = plugins.size();
            // Written in the same layout that is read above and in isPluginInstalled, with the
            // sizes measured now.
            DataOutputStream dos = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(listFile)));
            dos.writeInt(count);

            for(i = 0; i < count; ++i) {
               entry = plugins.get(i).toString();
               dos.writeUTF(entry.toString());
               File pluginFile = new File("plugins", entry.toString());
               dos.writeLong(pluginFile.length());
            }

            dos.flush();
            dos.close();
            marker.delete();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * A plugin counts as installed only if its .xpage_plugin file exists and its current length
    * equals the length recorded for it in plugins.dat. For example "chart" becomes
    * chart.xpage_plugin; if the file is 2048 bytes and the list holds ("chart.xpage_plugin",
    * 2048), the result is true, and a file that has since changed size gives false.
    */
   public static boolean isPluginInstalled(String name) {
      boolean ret = false;
      name = new StringBuffer(String.valueOf(name)).append(".xpage_plugin").toString();

      try {
         File pluginFile = new File("plugins", name);
         if(pluginFile.exists()) {
            long len = pluginFile.length();

            // A missing or unreadable plugins.dat throws here, and the empty catch turns every
            // such failure into false.
            DataInputStream dis = new DataInputStream(new GZIPInputStream(new FileInputStream(new File("plugins", "plugins.dat"))));
            int count = dis.readInt();
            // Stops at the first matching record, so any later records are not read.
            for(int i = 0; i < count && !ret; ++i) {
               String fn = dis.readUTF();
               long len2 = dis.readLong();
               if(name.equals(fn) && len == len2) {
                  ret = true;
               }
            }

            dis.close();
         }
      } catch (Exception e) {
         ;
      }

      return ret;
   }

   /**
    * Reads until the stream reports end of input and returns exactly the bytes read; the stream is
    * not closed here.
    */
   public static byte[] readFully(InputStream in) throws IOException {
      // A growable byte buffer whose capacity can exceed the bytes held; offset counts the valid
      // bytes.
      class MutableByteArray {
         private byte[] current = new byte[1024];
         private int offset = 0;

         public final void append(byte[] b, int len) {
            // Grows once the new data would reach capacity, to twice the old capacity plus the new
            // length: starting at 1024, a first full read of 1024 bytes hits 0 + 1024 >= 1024 and
            // grows it to (1024 + 1024) * 2 = 4096.
            if(this.offset + len >= this.current.length) {
               byte[] current2 = new byte[(this.current.length + len) * 2];
               System.arraycopy(this.current, 0, current2, 0, this.offset);
               this.current = current2;
            }

            System.arraycopy(b, 0, this.current, this.offset, len);
            this.offset += len;
         }

         /**
          * Trims to the valid length, so spare capacity never leaks into the result.
          */
         public final byte[] toByteArray() {
            byte[] bytes = new byte[this.offset];
            System.arraycopy(this.current, 0, bytes, 0, this.offset);
            return bytes;
         }
      }

      MutableByteArray result = new MutableByteArray();
      byte[] buf = new byte[1024];

      // A read of zero bytes appends nothing and the loop continues; only -1 ends it.
      for(int len = in.read(buf); len >= 0; len = in.read(buf)) {
         result.append(buf, len);
      }

      return result.toByteArray();
   }

   /**
    * The font list is fetched from the graphics environment once and the same array is returned on
    * later calls.
    */
   public final Font[] getAllFonts2() {
      if(this.fonts == null) {
         GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
         this.fonts = environment.getAllFonts();
      }

      return this.fonts;
   }

   public static boolean isValidEmail(String email) {
      Pattern pattern = Pattern.compile("^[a-zA-Z0-9._%-]+@[a-zA-ZÄÖÜäöü0-9._%-]+\\.[a-zA-Z]{2,4}$");
      return pattern.matcher(email).matches();
   }
   
   /**
    * True as soon as one character is classed special by isSpecialChar, so an empty string gives
    * false.
    */
   public final boolean containsSpecialChar(String name) {

		for (int i = 0; i < name.length(); i++)
			if (isSpecialChar(name.charAt(i)))
				return true;

		return false;
	}
   
   /**
    * Uses the same classes of character as toAsciiSafe: any letter or digit is fine except the
    * seven German letters, a dot is fine, and everything else, including spaces and underscores,
    * is special. Thus "file.txt" gives false, "straße" and "my_file" give true, and "café" gives
    * false because é is a letter not listed.
    */
   private static boolean isSpecialChar(char c) {
	   if (Character.isLetterOrDigit(c)) {
		   switch (c) {
	         case 'ß':
	         case 'ä':
	         case 'ö':
	         case 'ü':
	         case 'Ä':
	         case 'Ö':
	         case 'Ü':
	        	 return true;
		   }
		   return false;
	   }
	   if (c == '.')
		   return false;
	   return true;
   }
   
   /**
    * Rewrites a string to ASCII letters, digits, dots and underscores: German umlauts and ß are
    * spelled out, other letters and digits are kept, dots are kept and anything else becomes an
    * underscore. For example "Größe 2.txt" becomes "Groesse_2.txt".
    */
   public static String toAsciiSafe(String str) {
		StringBuffer buffer = new StringBuffer(str.length());

		char[] chars = str.toCharArray();

		for (int i = 0; i < chars.length; i++)

			if (Character.isLetterOrDigit(chars[i])) {
				// Only the seven listed characters are transliterated; other non-ASCII letters
				// such as é pass through unchanged because isLetterOrDigit accepts them.
				switch (chars[i]) {
				case 'ß':
					buffer.append("ss");
					break;
				case 'ä':
					buffer.append("ae");
					break;
				case 'ö':
					buffer.append("oe");
					break;
				case 'ü':
					buffer.append("ue");
					break;
				case 'Ä':
					buffer.append("Ae");
					break;
				case 'Ö':
					buffer.append("Oe");
					break;
				case 'Ü':
					buffer.append("Ue");
					break;
				default:
					buffer.append(chars[i]);
					break;
				}
			} else if (chars[i] == '.')
				buffer.append('.');
			else
				buffer.append("_");

		// The result can be longer than the input, since each transliterated letter adds one
		// character.
		return buffer.toString();
	}
	
}
