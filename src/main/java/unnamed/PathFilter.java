/*
 * Exports a project's pages as HTML or PHP files on a background thread, with the per-page scripts
 * and stylesheets and the shared media those pages use. For each target page, run reads the
 * records, merges template records and sets per-page flags in assignTabIndexes, and writes the
 * page's JavaScript arrays in writeScripts. It then walks the element tree through writeElement
 * and renderElement into the reused body buffer, and wraps that buffer with buildHead and
 * buildBodyOpen. While rendering, the add* and write* helpers fill the shared htmlAttributes and
 * contentLines lists, which writeDivOpen then writes out. Style classes collected per page go into
 * that page's CSS file, and rules in sharedStyles build up over the whole run and end in
 * global.css. In PHP mode the templates the pages use are written once as fragments, and the run
 * finishes with the global, plugin, redirect and file-tree outputs.
 */
package unnamed;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * One instance serves one export run. The fields below carry state between the page loop and the
 * rendering helpers, so the instance is not meant to render two pages at once.
 */
final public class PathFilter extends Thread implements IntConstants, SiteTask {

  /**
   * Static, so the spacer GIF bytes are read from resources once and then shared by every later
   * instance.
   */
  private static byte[] blankGif = null;
  /**
   * Prefix of the second copy of each width and height property that addSizeStyles writes. That
   * copy keeps the full size, while the plain key holds the size less the margins.
   */
  private static String prefix = "_";
  private Project site;
  /**
   * Set up by run under outputDir as media, scripts and files, and created there if missing. Every
   * helper that writes a file relies on them.
   */
  private File outputDir, mediaDir, scriptsDir, filesDir;
  /**
   * indentLevel is the number of tabs writeIndent writes and follows the nesting depth in
   * writeElement. elementCount counts closed elements and drives the per-page detail progress.
   */
  private int indentLevel, elementCount;
  /**
   * hasSearch, hasCounter, hasGuestbook and hasShop are reset once per run and decide which extras
   * run writes at the end. hasMouseEffects and hasShopFrame are reset for each page or template.
   */
  private boolean hasMouseEffects, hasSearch, blankGifWritten, hasCounter, hasGuestbook,
      hasShopFrame, hasShop;
  /**
   * htmlAttributes and contentLines hold the attributes and inner lines of the element being
   * rendered. renderElement clears them, the add* helpers fill them, and writeDivOpen writes them.
   * styleKeys lists the property prefixes matchesStyleKey recognises.
   */
  private ArrayList htmlAttributes, contentLines, styleKeys;
  /**
   * styleClasses maps the class names of the current page or template to rules and is cleared
   * after each style file is written. sharedStyles maps fixed names such as link_div or ILS to
   * rules and is kept for the whole run.
   */
  private Hashtable styleClasses, sharedStyles;
  /**
   * Buffer for the body of the page or template being rendered. It is emptied before each use and
   * read through toString.
   */
  private HtmlWriter body;
  private boolean singlePage, phpMode;
  private ExportListener listener;
  /**
   * Pages to export when singlePage is false. In single-page mode only the editor's current
   * selection is used.
   */
  private SelectionEvent[] pages;
  /**
   * Cleared by cancel. The page, template and child loops and the final steps test it, so a
   * cancelled run stops early and leaves the files it already wrote.
   */
  private boolean running = true;
  /**
   * Line height in pixels from the latest writeRunOpen call. writeSpacer reads it to size tab
   * spacers.
   */
  private double lineHeight = 0.0;

  /**
   * Stores the run parameters and creates empty per-run collections. No file is touched until run
   * is called.
   */
  public PathFilter(Project site, File outputDir, ExportListener listener, SelectionEvent[] pages,
      boolean singlePage, boolean phpMode) {
    this.site = site;
    this.outputDir = outputDir;
    this.singlePage = singlePage;
    this.pages = pages;
    this.listener = listener;
    this.phpMode = phpMode;
    indentLevel = 0;
    blankGifWritten = false;
    styleClasses = new Hashtable();
    sharedStyles = new Hashtable();
    htmlAttributes = new ArrayList();
    contentLines = new ArrayList();
    body = new HtmlWriter();
    // Loaded only by the first instance, because the field is static and stays set after that.
    if (blankGif == null) {
      blankGif = ResourceLoader.readGfxBytes("t1x1.gif");
    }
    // Position, size, z-index and visibility prefixes, plain and with the prefix form. isStyleKey
    // exposes the test on them to StyleRule.
    styleKeys = new ArrayList();
    styleKeys.add("left:");
    styleKeys.add(prefix + "left:");
    styleKeys.add("top:");
    styleKeys.add(prefix + "top:");
    styleKeys.add("width:");
    styleKeys.add(prefix + "width:");
    styleKeys.add("height:");
    styleKeys.add(prefix + "height:");
    styleKeys.add("z-index:");
    styleKeys.add("visibility:");
  }

  /**
   * Asks the running export to stop. run notices at its next test of running; it does not
   * interrupt a write in progress.
   */
  public final void cancel() {
    running = false;
  }

  /**
   * Runs the whole export under the progress dialog. Progress runs 0 to 10 for setup, up to 90 for
   * pages (80 in PHP mode), then up to 100 for templates and the final steps. Any exception closes
   * the dialog and is printed.
   */
  public final void run() {
    running = true;
    // The dialog is given this object, so its cancel control can reach cancel().
    AppContext.progressDialog.show(site.toString(), Resources.values[13],
        phpMode ? "html_php.gif" : "html.gif", false, true, this);
    try {
      // All three output folders exist before any page is written, because every helper writes
      // into them without checking.
      mediaDir = new File(outputDir, "media");
      if (!mediaDir.exists()) {
        mediaDir.mkdirs();
      }
      scriptsDir = new File(outputDir, "scripts");
      if (!scriptsDir.exists()) {
        scriptsDir.mkdirs();
      }
      filesDir = new File(outputDir, "files");
      if (!filesDir.exists()) {
        filesDir.mkdirs();
      }
      ProjectData data = site.settings;
      // The favicon is written only when its bytes exist. buildHead links it under the same test,
      // so the link never points to a missing file.
      if (data.rawData.length > 0) {
        FileOutputStream out = new FileOutputStream(new File(mediaDir, "favicon.ico"));
        out.write(data.rawData);
        out.flush();
        out.close();
      }
      // The extra file is stored under its own dataLabel name. buildHead and buildBodyOpen add a
      // looping bgsound tag for it under the same test.
      if (data.extraData.length > 0) {
        FileOutputStream out = new FileOutputStream(new File(mediaDir, data.dataLabel));
        out.write(data.extraData);
        out.flush();
        out.close();
      }
      AppContext.progressDialog.setProgress(10);

      // The current editor page is stored through the page loader before any page is read from it
      // below.
      SelectionEvent selection = Controller.getInstance().currentPage;
      if (selection != null) {
        App.pageLoader.storePage(selection, site);
      }

      SelectionEvent[] targets = null;
      // Single-page mode exports only the selection read above, whatever the pages array holds.
      if (singlePage) {
        targets = new SelectionEvent[] {selection};
      } else {
        targets = pages;
      }
      ArrayList phpTemplates = new ArrayList();
      hasSearch = false;
      hasCounter = false;
      hasGuestbook = false;
      hasShop = false;

      StringBuffer b = null;

      int length = targets.length;
      // Progress per page. With 4 pages in HTML mode each step is 90 / 4 = 22.5, so after pages 0
      // to 3 the bar shows 10, 33, 55 and 78. PHP mode keeps 10 points for the template pass.
      double step = (phpMode ? 80.0 : 90.0) / length;

      for (int i = 0; i < length && running; i++) {
        AppContext.progressDialog.setString((i + 1) + " / " + length);
        AppContext.progressDialog.setDetailProgress(1);
        // Reset so the detail bar counts from zero for each page; writeElement divides it by the
        // record count.
        elementCount = 0;
        AppContext.progressDialog.setDetailText(targets[i].getPath(site, false, phpMode));

        // These flags belong to one page. assignTabIndexes sets them and buildBodyOpen and
        // addEventStyles read them.
        hasMouseEffects = false;
        hasShopFrame = false;
        // A fresh record list for the page. It is changed in place below and cleared once the page
        // is written.
        RecordList records = App.recordBuilder.readPageFor(targets[i], site);
        // Must run before styles are applied and scripts written. It appends template children in
        // HTML mode and generated link-area records, fills the tab index map and sets the page
        // flags.
        Hashtable tabIndexes = assignTabIndexes(records, site, targets[i]);
        // Each record whose style name resolves in the project settings gets that style applied
        // before anything reads its fields.
        for (int j = 0; j < records.size; j++) {
          NamedProperties styles = null;
          if ((styles = data.findItem(records.get(j).getStyle())) != null) {
            ObjectUpdater.apply(records.get(j), styles);
          }
        }
        // Must come before writeElement, because it sets isLast on slide children that
        // renderElement reads for type 14. buildBodyOpen then tests the size of the script file it
        // wrote. It also adds template ids to phpTemplates.
        writeScripts(targets[i], records, site, tabIndexes, phpTemplates);
        // The buffer is reused from the previous page and must be emptied first.
        body.getBuffer().setLength(0);
        // Rendering starts at the page's root record with z-index base 0 and no parent, so no
        // parent margins are subtracted.
        writeElement(body, records, targets[i], targets[i].pageComponent.record, 0, null, tabIndexes,
            site);
        // The page file is written whole at this point, because the body is complete and the head
        // and body opening still need the flags set while rendering.
        File f = targets[i].fileFor(site, outputDir, phpMode);
        PrintWriter out = new PrintWriter(fileWriter(f));
        // In PHP mode each page starts by setting $path to the text formatText gives for a null
        // argument.
        if (phpMode) {
          out.print("<?php $path=\"");
          out.print(targets[i].formatText((String) null));
          out.print("\"; ?>\r\n\r\n");
        }
        // The head comes first; buildBodyOpen adds the head's script and link tags and closes it.
        out.print(buildHead(data, targets[i]));
        out.print(buildBodyOpen(data, targets[i], site, records));
        out.print(body.toString());
        // Closes the cell, row and full-page table that buildBodyOpen opened.
        out.print("\r\n\r\n</td>\r\n</tr>\r\n</table>\r\n\r\n");
        PageStyle record = data.getRecord(targets[i].getKey().dataId);
        // The page's own footer is used when its record overrides texts, otherwise the project
        // footer. It is trimmed and left out when empty.
        String footerHtml = (record.overrideTexts ? record.footerText : data.footer).trim();
        if (footerHtml.length() > 0) {
          out.print(footerHtml);
          out.print("\r\n\r\n");
        }
        out.print("</body>\r\n\r\n</html>");
        out.flush();
        out.close();
        // The page's records are no longer needed once the body is written.
        records.clear();
        // The style file is written only after rendering, because getStyleClass fills styleClasses
        // while elements are rendered. It is cleared afterwards, so each page numbers its classes
        // from S0.
        PrintWriter stylePW = new PrintWriter(fileWriter(
            new File(scriptsDir, targets[i].formatStyle(site, false))));
        writeStyles(stylePW, data, targets[i]);
        stylePW.flush();
        stylePW.close();
        styleClasses.clear();
        // Uses the page index i, so the last page reports one step less than its end; the final
        // steps then take the bar to 100.
        AppContext.progressDialog.setProgress((int) Math.round(10.0 + i * step));
        targets[i].dirty = false;
        System.gc();
      }
      // Each template id gathered by writeScripts is rendered once as a PHP fragment named
      // fileName(true) in the scripts folder. renderElement links type 16 elements to it by a
      // require line.
      if (phpMode) {
        int length2 = phpTemplates.size();
        // Example: with 2 templates each step is 5, so progress reads 90 then 95. With none the
        // loop body never runs.
        double step2 = 10.0 / length2;
        for (int i = 0; i < length2 && running; i++) {
          Short templateId = (Short) phpTemplates.get(i);
          Template t = site.elements.findItemById(templateId.shortValue());
          AppContext.progressDialog.setString((i + 1) + " / " + length2);
          AppContext.progressDialog.setDetailProgress(1);
          elementCount = 0;
          AppContext.progressDialog.setDetailText(t.fileName(phpMode));
          hasMouseEffects = false;
          hasShopFrame = false;
          // A copy, so applying styles and clearing the list below do not change the template's
          // own records.
          RecordList records = t.getRecords().copy();
          // With a Template codec this skips the template merge and the link areas, and only sets
          // indexes and flags.
          Hashtable tabIndexes = assignTabIndexes(records, site, t);
          for (int j = 0; j < records.size; j++) {
            NamedProperties styles = null;
            if ((styles = data.findItem(records.get(j).getStyle())) != null) {
              ObjectUpdater.apply(records.get(j), styles);
            }
          }
          // null stops template records from adding further template ids.
          writeScripts(t, records, site, tabIndexes, null);
          body.getBuffer().setLength(0);
          // A template has several root records, each rendered as its own tree into the same
          // buffer.
          RecordList roots = t.getLinkRecords();
          for (int j = 0; j < roots.size; j++) {
            writeElement(body, records, t, roots.get(j), 0, null, tabIndexes, site);
          }
          roots.clear();

          AppContext.progressDialog.setDetailProgress(100);
          // Written into scripts with the PHP file name, which is where case 16 of renderElement
          // requires it from.
          File f = new File(scriptsDir, t.fileName(true));
          PrintWriter out = new PrintWriter(fileWriter(f));
          out.print("\r\n<!-- START TEMPLATE '" + t.name + "' //-->\r\n\r\n");
          out.print(body.toString());
          out.print("\r\n\r\n<!-- END TEMPLATE '" + t.name + "' //-->\r\n\r\n");
          out.flush();
          out.close();
          records.clear();

          // The template's CSS file. Its classes are named S<id>_<n> by getStyleClass, so they do
          // not clash with page classes once both stylesheets are linked.
          PrintWriter stylePW = new PrintWriter(fileWriter(new File(scriptsDir, t
              .scriptFileName())));
          // Passing the template leaves out the body scrollbar rule that only pages get.
          writeStyles(stylePW, data, t);
          stylePW.flush();
          stylePW.close();
          styleClasses.clear();

          AppContext.progressDialog.setProgress((int) Math.round(90.0 + i * step2));
        }
        System.gc();
      }

      // global.js is the js_global section of the bundled js resource, copied without
      // substitutions.
      writeTemplateScript("js_global", null, new File(scriptsDir, "global.js"));
      // global.css holds the link reset, the optional default link rules, and every shared rule
      // registered during the run.
      PrintWriter globalCss = new PrintWriter(fileWriter(new File(scriptsDir, "global.css")));
      globalCss
          .println("a:link, a:visited, a:hover, a:active, a:focus { text-decoration:none; }");
      // One rule per state for the first five entries of Choices.names and data.styles.
      // writeRunOpen relies on these tl rules when it leaves colour and decoration out of popup
      // link runs.
      if (data.useDefaultStyles) {
        for (int i = 0; i < 5; i++) {
          globalCss.print(".tl:");
          globalCss.print(Choices.names[i]);
          globalCss.print(" { color:#");
          globalCss.print(SiteExporter.toHexColor(data.styles[i].textColor));
          globalCss.print("; text-decoration: ");
          globalCss.print(data.styles[i].underline ? "underline" : "none");
          if (data.styles[i].hasBackground) {
            globalCss.print("; background-color:#");
            globalCss.print(SiteExporter.toHexColor(data.styles[i].backgroundColor));
          }
          globalCss.println("; }");
        }
      }
      // Keys are sorted so the CSS order does not depend on Hashtable order.
      ArrayList keys = new ArrayList();
      Enumeration sharedKeys = sharedStyles.keys();
      while (sharedKeys.hasMoreElements()) {
        keys.add(sharedKeys.nextElement());
      }
      Collections.sort(keys);
      for (int i = 0; i < keys.size(); i++) {
        String key = keys.get(i).toString();
        StyleRule r = (StyleRule) sharedStyles.get(key);
        globalCss.print(".");
        globalCss.print(key);
        globalCss.print(" { ");
        globalCss.print(r.join());
        globalCss.print(" }\r\n");
      }
      globalCss.flush();
      globalCss.close();

      // The buffer is emptied after the last page or template.
      body.getBuffer().setLength(0);
      // search.php is written only when writeScripts met a search action. #FILES# becomes each
      // page path in quotes prefixed with ../ and separated by ", ", e.g. "../a.html",
      // "../b.html".
      if (running && hasSearch) {
        b = new StringBuffer();
        SelectionEvent[] psl = site.getPages();
        for (int i = 0; i < psl.length; i++) {
          b.append("\"../");
          b.append(psl[i].getPath(site, true, phpMode));
          b.append("\"");
          if (i < psl.length - 1) {
            b.append(",");
            b.append(" ");
          }
        }
        Hashtable subs = new Hashtable();
        // writeTemplateScript applies this key with String.replaceAll, so the key is read as a
        // regular expression; #FILES# has no special characters.
        subs.put("#FILES#", b.toString());
        writeTemplateScript("search", subs, new File(scriptsDir, "search.php"));
      }
      // The plugin archive is looked up in a plugins folder relative to the process working
      // directory and unpacked into scripts/counter.
      if (running && hasCounter) {
        File dir = new File(scriptsDir, "counter");
        dir.mkdir();
        File pluginFile = new File("plugins", "counter.xpage_plugin");
        SiteExporter.unzipTo(pluginFile, dir);
      }
      if (running && hasGuestbook) {
        File dir = new File(scriptsDir, "guestbook");
        dir.mkdir();
        File pluginFile = new File("plugins", "guestbook.xpage_plugin");
        SiteExporter.unzipTo(pluginFile, dir);
      }
      // hasShop may come from a shop action in assignTabIndexes or from a shop frame URL in
      // renderElement.
      if (running && hasShop) {
        App.siteExporter.writeShopConfig(site, scriptsDir, phpMode);
      }
      SelectionEvent rootPage;
      // When the project's current page is not the root page, an index file is written that
      // redirects to that page's path after one second.
      if (running && !(rootPage = site.getCurrentPage()).isRootPage()) {
        File rf = new File(outputDir, "index." + (phpMode ? "php" : "html"));
        PrintWriter rout = new PrintWriter(fileWriter(rf));
        rout.print("<html><head><meta http-equiv=\"refresh\" content=\"1; url=");
        rout.print(rootPage.getPath(site, true, phpMode));
        rout.print("\">" + "</head></html>");
        rout.flush();
        rout.close();
      }
      // Copies the project's file tree into the files folder; iframe URLs starting with files/ are
      // rewritten to point there.
      if (running) {
        App.siteExporter.exportTree(filesDir, site);
        AppContext.progressDialog.setProgress(100);
        // Keeps the dialog at 100 percent for half a second before it closes.
        Thread.sleep(500);
      }
      // Closed whether the run finished or was cancelled; the catch below also closes it on
      // failure.
      AppContext.progressDialog.close();
      if (running) {
        // A caller-supplied listener gets the result; without one the user is asked whether to
        // open the page.
        if (listener != null) {
          listener.finished(1, hasShop);
        } else {
          // the PHP export asks as the HTML one does
          {
            String[] buttons = {LabelStrings.values[10], LabelStrings.values[11]};
            int mode = JOptionPane.showOptionDialog(AppContext.mainFrame, LabelStrings.values[8],
                LabelStrings.values[9], JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                null, buttons, buttons[0]);
            // the second button opens the exported page in the browser
            if (mode == 1) {
              // Opens the exported selection in single-page mode, otherwise the project's current
              // page.
              File f = singlePage ? selection.fileFor(site, outputDir, phpMode) : site
                  .getCurrentPage().fileFor(site, outputDir, phpMode);
              // Config mode "0" or "1" opens the file through ShellUtils. Any other mode is taken
              // as a command, and the file URL is appended to it after a space.
              if (App.config.mode.equals("1") || App.config.mode.equals("0")) {
                ShellUtils.openUrl(f.getAbsolutePath());
              } else {
                try {
                  // Spaces in the URL become %20, so the command line keeps it as one argument:
                  // for mode viewer and file /a b.html it runs "viewer file:/a%20b.html".
                  String fn = f.toURL().toExternalForm();
                  fn = fn.replaceAll(" ", "%20");
                  b = new StringBuffer();
                  b.append(App.config.mode);
                  b.append(" ");
                  b.append(fn);
                  ShellUtils.runCommand(b.toString());
                } catch (Exception ex) {
                  ex.printStackTrace();
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      // Files written before the failure stay on disk; only the dialog is closed and the trace
      // printed.
      AppContext.progressDialog.close();
      e.printStackTrace();
    }
  }

  /**
   * Writes the style file of a page or template. Pages first get a body rule with seven scrollbar
   * colours, then the rules collected in styleClasses follow.
   */
  private void writeStyles(PrintWriter pw, ProjectData data, Codec e) throws IOException {
    // Only pages get the body rule; each colour comes from the page record when it overrides
    // colours, otherwise from the project field paired with it here.
    if (e instanceof SelectionEvent) {
      SelectionEvent selection = (SelectionEvent) e;
      PageStyle record = data.getRecord(selection.getKey().dataId);
      pw.print("body { ");
      pw.print("scrollbar-face-color:#");
      pw.print(SiteExporter
          .toHexColor(record.overrideColors ? record.scrollbarFaceColor : data.gridColor));
      pw.print("; ");
      pw.print("scrollbar-highlight-color:#");
      pw.print(SiteExporter.toHexColor(record.overrideColors ? record.scrollbarHighlightColor
          : data.pageColor));
      pw.print("; ");
      pw.print("scrollbar-3dlight-color:#");
      pw.print(SiteExporter.toHexColor(record.overrideColors ? record.light3d : data.lineColor));
      pw.print("; ");
      pw.print("scrollbar-darkshadow-color:#");
      pw.print(SiteExporter.toHexColor(record.overrideColors ? record.darkShadow : data.textColor));
      pw.print("; ");
      pw.print("scrollbar-shadow-color:#");
      pw.print(SiteExporter
          .toHexColor(record.overrideColors ? record.shadowColor : data.shadowColor));
      pw.print("; ");
      pw.print("scrollbar-arrow-color:#");
      pw.print(SiteExporter.toHexColor(record.overrideColors ? record.linkColor : data.linkColor));
      pw.print("; ");
      pw.print("scrollbar-track-color:#");
      pw.print(SiteExporter.toHexColor(record.overrideColors ? record.highlightColor
          : data.highlightColor));
      pw.print(" }\r\n");
    }
    // Sorted by class name so the file order is stable, e.g. S0, S1, S10, S2 in string order.
    ArrayList keys = new ArrayList();
    Enumeration classKeys = styleClasses.keys();
    while (classKeys.hasMoreElements()) {
      keys.add(classKeys.nextElement());
    }
    // Collections.sort orders the keys as strings, not by their numeric suffix.
    Collections.sort(keys);
    for (int i = 0; i < keys.size(); i++) {
      String key = keys.get(i).toString();
      StyleRule r = (StyleRule) styleClasses.get(key);
      pw.print(".");
      pw.print(key);
      pw.print(" { ");
      pw.print(r.join());
      pw.print(" }\r\n");
    }
  }

  /**
   * Builds the page head from html up to the last meta or link tag and leaves head open.
   * buildBodyOpen adds the script and style links and closes it, so the two must be written
   * together in this order.
   */
  private static String buildHead(ProjectData data, SelectionEvent selection) {
    PageStyle record = data.getRecord(selection.getKey().dataId);
    StringBuffer b = new StringBuffer();
    b.append("<html>");
    b.append("\r\n\r\n");
    b.append("<head>");
    b.append("\r\n\r\n");

    // Title, author, description, keywords and language come from the page record when it
    // overrides meta data, otherwise from the project. The remaining meta values are project-wide.
    String title = record.overrideMeta ? record.title : data.title;
    b.append("<title>");
    b.append(App.siteExporter.encodeHtmlEntities(title));
    b.append("</title>");
    b.append("\r\n\r\n");

    // Declares ISO-8859-1, the charset fileWriter encodes with, so the declared and written
    // charsets match.
    b.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=iso-8859-1\">");
    b.append("\r\n");
    // Each optional meta tag is written only when its value is non-empty, and values are
    // entity-encoded first.
    if (data.creator.length() > 0) {
      b.append("<meta name=\"generator\" content=\"");
      b.append(App.siteExporter.encodeHtmlEntities(data.creator));
      b.append("\">");
      b.append("\r\n");
    }
    String subject = record.overrideMeta ? record.subject : data.subject;
    if (subject.length() > 0) {
      b.append("<meta name=\"author\" content=\"");
      b.append(App.siteExporter.encodeHtmlEntities(subject));
      b.append("\">\r\n");
    }
    if (data.writer.length() > 0) {
      b.append("<meta name=\"publisher\" content=\"");
      b.append(App.siteExporter.encodeHtmlEntities(data.writer));
      b.append("\">\r\n");
    }
    if (data.keywordList.length() > 0) {
      b.append("<meta name=\"copyright\" content=\"");
      b.append(App.siteExporter.encodeHtmlEntities(data.keywordList));
      b.append("\">\r\n");
    }
    String description = record.overrideMeta ? record.description : data.description;
    if (description.length() > 0) {
      b.append("<meta name=\"description\" content=\"");
      b.append(App.siteExporter.encodeHtmlEntities(description));
      b.append("\">\r\n");
    }
    String keywords = record.overrideMeta ? record.keywords : data.keywords;
    if (keywords.length() > 0) {
      b.append("<meta name=\"keywords\" content=\"");
      b.append(App.siteExporter.encodeHtmlEntities(keywords));
      b.append("\">\r\n");
    }
    // The language value is written without entity encoding.
    b.append("<meta http-equiv=\"content-language\" content=\"");
    b.append(record.overrideMeta ? record.language : data.key);
    b.append("\">\r\n");
    b.append("<meta name=\"date\" content=\"");
    // Calendar.MONTH is zero-based, hence the + 1. HOUR_OF_DAY is the 24-hour field. No part is
    // zero-padded.
    b.append(data.created.get(Calendar.YEAR));
    b.append("-");
    b.append(data.created.get(Calendar.MONTH) + 1);
    b.append("-");
    b.append(data.created.get(Calendar.DAY_OF_MONTH));
    b.append("T");
    b.append(data.created.get(Calendar.HOUR_OF_DAY));
    b.append(":");
    b.append(data.created.get(Calendar.MINUTE));
    // The offset is fixed text; the fields above are read in the Calendar's own time zone.
    b.append("+00:00\">\r\n");
    // A refresh tag needs both values: category supplies the delay and notes the target URL.
    if (data.category.length() > 0 && data.notes.length() > 0) {
      b.append("<meta http-equiv=\"refresh\" content=\"");
      b.append(data.category);
      b.append("; URL=");
      b.append(data.notes);
      b.append("\">\r\n");
    }
    // Written only for a positive count, with data.language as the unit text after it.
    if (data.flags > 0) {
      b.append("<meta name=\"revisit-after\" content=\"");
      b.append(data.flags);
      b.append(" ");
      b.append(data.language);
      b.append("\">\r\n");
    }
    // showRulers picks index or noindex and snapToGrid picks follow or nofollow for the robots
    // tag.
    String index = data.showRulers ? "index" : "noindex";
    String follow = data.snapToGrid ? "follow" : "nofollow";
    b.append("<meta name=\"robots\" content=\"");
    b.append(index);
    b.append(",");
    b.append(follow);
    b.append("\">\r\n");
    if (data.showGrid) {
      b.append("<meta http-equiv=\"pragma\" content=\"no-cache\">\r\n");
    }

    b.append("<meta http-equiv=\"imagetoolbar\" content=\"no\">\r\n");
    // formatText gives the relative prefix of the media folder for this page, so nested pages
    // still find the favicon that run wrote.
    if (data.rawData.length > 0) {
      b.append("<link rel=\"shortcut icon\" href=\"");
      b.append(selection.formatText("media"));
      b.append("favicon.ico\">\r\n");
    }
    // Same test and path as the bgsound tag buildBodyOpen writes, so pages with extra data carry
    // the tag twice.
    if (data.extraData.length > 0) {
      b.append("<bgsound src=\"");
      b.append(selection.formatText("media") + data.dataLabel);
      b.append("\" loop=\"infinite\">\r\n");
    }
    return b.toString();
  }

  private String buildBodyOpen(ProjectData data, SelectionEvent selection, Project site,
      RecordList records) {
    short[] ids = null;
    // Only PHP pages link template scripts and styles, one pair per id that collectIds returns.
    if (phpMode) {
      ids = records.collectIds();
    }

    PageStyle record = data.getRecord(selection.getKey().dataId);
    StringBuffer b = new StringBuffer();
    b.append("<script type=\"text/javascript\" src=\"");
    b.append(selection.formatText("scripts"));
    b.append("global.js\"></script>\r\n");
    // The page script file written by writeScripts. It is linked only when non-empty and otherwise
    // deleted, so buildBodyOpen must run after writeScripts for the same page.
    File f = new File(scriptsDir, selection.formatValue(site, false));
    if (f.exists() && f.length() > 0) {
      b.append("<script type=\"text/javascript\" src=\"");
      b.append(selection.formatText("scripts") + selection.formatValue(site, false));
      b.append("\"></script>\r\n");
    } else {
      f.delete();
    }
    // Each template id adds scripts/template<id>.js here and template<id>.css further down, after
    // the page and global stylesheets.
    if (phpMode) {
      for (int i = 0; i < ids.length; i++) {
        b.append("<script type=\"text/javascript\" src=\"");
        b.append(selection.formatText("scripts"));
        b.append("template");
        b.append(ids[i]);
        b.append(".js\"></script>\r\n");
      }
    }
    b.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
    b.append(selection.formatText("scripts") + selection.formatStyle(site, false));
    b.append("\">\r\n");
    b.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
    b.append(selection.formatText("scripts"));
    b.append("global.css\">\r\n");
    if (phpMode) {
      for (int i = 0; i < ids.length; i++) {
        b.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
        b.append(selection.formatText("scripts"));
        b.append("template");
        b.append(ids[i]);
        b.append(".css\">\r\n");
      }
    }
    // Author and header texts are inserted as raw HTML in the head; they are trimmed and left out
    // when empty.
    String author = (record.overrideTexts ? record.author : data.author).trim();
    if (author.length() > 0) {
      b.append(author);
      b.append("\r\n");
    }
    b.append("\r\n");
    // The page's header script when it overrides texts, otherwise the project's license field.
    String headerScript = (record.overrideTexts ? record.headerScript : data.license).trim();
    if (headerScript.length() > 0) {
      b.append(headerScript);
      b.append("\r\n\r\n");
    }
    b.append("</head>");
    b.append("\r\n\r\n");
    // The attribute opened here is closed by the quote written further down, either right after
    // the colour or after the background style.
    b.append("<body bgcolor=\"#");
    b.append(SiteExporter.toHexColor(record.overrideColors ? record.backgroundColor
        : data.backgroundColor));
    // Background image settings come from the page record when it overrides colours, otherwise
    // from the project; both are read as BaseRecord2.
    BaseRecord2 context = record.overrideColors ? (BaseRecord2) record : data;
    if (context.imageData.length > 0) {
      try {
        FileOutputStream out = new FileOutputStream(new File(mediaDir, context.imageName));
        out.write(context.imageData);
        out.flush();
        out.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // The image bytes are written to media, and repeat, attachment and position are looked up in
      // three string tables by the context's verticalAlign, scaleMode and horizontalAlign.
      b.append("\" style=\"background-image:url('");
      b.append(selection.formatText("media") + context.imageName);
      b.append("'); background-repeat:");
      b.append(MessageStrings3.texts[context.verticalAlign]);
      b.append("; background-attachment:");
      b.append(Attachments.names[context.scaleMode]);
      b.append("; background-position:");
      b.append(StringTables.tooltips[context.horizontalAlign]);
      b.append(";");
    }
    // The leading quote closes either bgcolor or the style attribute, and zero margins let the
    // layout table start at the window corner.
    b.append("\" scroll=\"auto\" topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\">\r\n\r\n");
    String copyright = (record.overrideTexts ? record.copyright : data.copyright).trim();
    if (copyright.length() > 0) {
      b.append(copyright);
      b.append("\r\n\r\n");
    }
    // Pages with a shop action that has a terminator get a 1x1 frame loading the shop session
    // script, named shop_control.
    if (hasShopFrame) {
      b.append("<iframe name=\"shop_control\" src=\"");
      b.append(selection.formatText("scripts/shop") + "session.php");
      b.append("\" frameborder=\"0\" ");
      b
          .append("style=\"position:absolute; top:0px; left:0px; border:0px; width:1px; height:1px\"></iframe>\r\n\r\n");
    }
    // The content cell's alignment code comes from the page record when it overrides colours,
    // otherwise from data.fontSize. Codes 38 to 46 map to the pairs below, and any other value
    // leaves the cell unaligned.
    byte align = record.overrideColors ? record.contentAlign : data.fontSize;
    String contentAlign = "";
    switch (align) {
      case 38:
        contentAlign = "align=\"center\" valign=\"middle\"";
        break;
      case 39:
        contentAlign = "align=\"left\" valign=\"top\"";
        break;
      case 40:
        contentAlign = "align=\"center\" valign=\"top\"";
        break;
      case 41:
        contentAlign = "align=\"right\" valign=\"top\"";
        break;
      case 42:
        contentAlign = "align=\"right\" valign=\"middle\"";
        break;
      case 43:
        contentAlign = "align=\"right\" valign=\"bottom\"";
        break;
      case 44:
        contentAlign = "align=\"center\" valign=\"bottom\"";
        break;
      case 45:
        contentAlign = "align=\"left\" valign=\"bottom\"";
        break;
      case 46:
        contentAlign = "align=\"left\" valign=\"middle\"";
        break;
    }
    // Repeats the bgsound tag of buildHead inside the body under the same test.
    if (data.extraData.length > 0) {
      b.append("<bgsound src=\"");
      b.append(selection.formatText("media") + data.dataLabel);
      b.append("\" loop=\"infinite\">\r\n");
    }
    // The full-page table whose single cell holds every element; run writes its closing tags.
    b.append("<table width=\"100%\" height=\"100%\" border=\"0\" ");
    b.append("cellspacing=\"0\" cellpadding=\"0\">\r\n");
    b.append("<tr>\r\n");
    b.append("<td ");
    b.append(contentAlign);
    b.append(">");
    b.append("\r\n\r\n");
    return b.toString();
  }

  /**
   * Prepares one page or template for rendering and returns a map from form-control records to tab
   * indexes. It also appends template children in HTML mode, resets and sets link offsets, sets
   * the shop and mouse-effect flags, and for pages adds generated records for enabled link areas.
   */
  private Hashtable assignTabIndexes(RecordList records, Project site, Codec codec) {
    Hashtable indexes = new Hashtable();
    int nextIndex = 1;
    // Template merging and link areas apply to pages only; templates get only the index and flag
    // passes.
    if (codec instanceof SelectionEvent) {
      RecordList tempList = new RecordList(0);
      for (int i = 0; i < records.size; i++) {
        short templateId;
        Template template;
        // A non-negative subId names a template. Its children set hasMouseEffects in both modes,
        // but are copied into the page only in HTML mode, since PHP pages include the template
        // file instead.
        if ((templateId = records.get(i).getRef(ID).subId) >= 0
            && (template = site.elements.findItemById(templateId)) != null) {
          RecordList children = template.getRecords();
          for (int j = 0; j < children.size; j++) {
            if (children.get(j).hasField(MOUSE_EFFECTS) && children.get(j).getBoolean(MOUSE_EFFECTS)) {
              hasMouseEffects = true;
            }
          }
          // Gathered in a separate list and appended after the scan, so the scan does not visit
          // the copies it adds.
          if (!phpMode) {
            tempList.addAll(children.copy().toArray());
          }
        }
      }
      // Appended as copies, so later changes to offsets and styles do not reach the template's own
      // records.
      records.addAll(tempList.copy().toArray());
      tempList.clear();
    }

    // Index pass over page and merged template records together.
    for (int i = 0; i < records.size; i++) {
      // Cleared here so the link scan below is the only place that sets them during this run.
      records.get(i).sizeFromParent = false;
      records.get(i).offsetX = 0;
      records.get(i).offsetY = 0;
      // Children of type 17 records are numbered. When there are two or more children, the first
      // has a TAB_INDEX and all children share that value, they are numbered in order. Otherwise
      // each child keeps its own TAB_INDEX and children without one are numbered in order.
      if (records.get(i).getType() == 17) {
        RecordList children = records.getChildren(records.get(i).getRef(ID));
        boolean isUniform = true;
        // Example: three children all with TAB_INDEX 3 count as uniform and get 1, 2, 3 when the
        // counter starts at 1. Children with 5 and 2 plus one without the field get 5, 2 and the
        // next counter value.
        if (children.size > 1 && children.get(0).hasField(TAB_INDEX)) {
          int tabIndex = children.get(0).getInt(TAB_INDEX);
          for (int j = 1; j < children.size && isUniform; j++) {
            if (children.get(j).getInt(TAB_INDEX) != tabIndex) {
              isUniform = false;
            }
          }
        }
        // nextIndex is shared by all groups on the page, so a second group continues after the
        // first one's last number.
        for (int j = 0; j < children.size; j++) {
          Record r = children.get(j);
          if (r.hasField(TAB_INDEX) && !isUniform) {
            indexes.put(r, new Integer(r.getInt(TAB_INDEX)));
          } else {
            indexes.put(r, new Integer(nextIndex++));
          }
        }
      }
      CellGrid grid;
      // hasKind8 marks the page as using the shop; hasTerminator also asks buildBodyOpen for the
      // shop frame, at most once per page.
      if (records.get(i).hasField(ACTIONS) && (grid = records.get(i).getGrid(ACTIONS)).hasKind8()) {
        hasShop = true;
        if (!hasShopFrame && grid.hasTerminator()) {
          hasShopFrame = true;
        }
      }
    }
    // Second pass, after the index pass has cleared every record's offsets, so a target found here
    // keeps the sizes set now.
    for (int i = 0; i < records.size; i++) {
      if (records.get(i).hasField(MOUSE_EFFECTS) && records.get(i).getBoolean(MOUSE_EFFECTS)) {
        hasMouseEffects = true;
      }
      ImageKey target = null;
      // LINK_TARGET wins over ALT_LINK_TARGET when a record has both.
      if (records.get(i).hasField(LINK_TARGET)) {
        target = records.get(i).getRef(LINK_TARGET);
      } else if (records.get(i).hasField(ALT_LINK_TARGET)) {
        target = records.get(i).getRef(ALT_LINK_TARGET);
      }
      Record r;
      // The target's GRID_COLUMNS and GRID_ROWS become the source's offsets, which writeScripts
      // writes into the buttons array. The target is marked sizeFromParent, so renderElement gives
      // it zero width and height.
      if (target != null && (r = records.findRecord(target)) != null) {
        records.get(i).offsetX = r.getInt(GRID_COLUMNS);
        records.get(i).offsetY = r.getInt(GRID_ROWS);
        r.sizeFromParent = true;
      }
    }
    // Each enabled link area of the project becomes a type 19 record on this page unless one with
    // the same bounds and URL is already there.
    if (codec instanceof SelectionEvent) {
      SelectionEvent selection = (SelectionEvent) codec;
      Enumeration clickAreas = site.scripts.elements();
      while (clickAreas.hasMoreElements()) {
        LinkArea a = (LinkArea) clickAreas.nextElement();
        if (a.enabled) {
          boolean found = false;
          // Stops at the first match; matching compares bounds with equals and URL strings
          // exactly.
          for (int j = 0; j < records.size && !found; j++) {
            Record r = records.get(j);
            if (r.getType() == 19 && r.getBounds().equals(a.bounds)
                && r.getString(URL).equals(a.url)) {
              found = true;
            }
          }
          // The generated record carries the area's ref as its ZOrder0 value and as part of its
          // key, is flagged GENERATED, and stores the area's visible flag and code as its
          // FRAME_CODE.
          if (!found) {
            Record r = ElementFactory.create((byte) 19, new ImageKey((byte) 19, a.ref,
                selection.getKey().dataId, (short) -1), selection.getKey(), "",
                a.bounds);
            r.set(URL, a.url);
            r.put(GENERATED, true);
            r.put(ZOrder0, a.ref);
            r.set(FRAME_CODE, new LabeledText(a.visible, a.code));
            records.add(r);
          }
        }
      }
      // Both paths return the same map; templates simply get no link-area records.
      return indexes;
    }
    return indexes;
  }

  /**
   * Writes one element and, depth first, all its children. The element is opened by renderElement,
   * its children follow one indent level deeper, and writeElementClose closes it. Each child's
   * z-index base is its position plus the number of content lines the parent wrote, so children
   * stack above those lines.
   */
  private void writeElement(HtmlWriter out, RecordList records, Codec codec, Record element,
      int contentIndex, Record parent, Hashtable tabIndexes, Project site) throws IOException {
    // Returns how many content lines the element wrote, e.g. 2 for a background image and a text
    // layout, so the first child gets z-index 2.
    int htmlLength = renderElement(out, codec, element, contentIndex, parent, records, tabIndexes,
        site);
    // Children are written one tab deeper; the level is restored before the closing tag so it
    // lines up with the opening one.
    indentLevel++;
    ImageKey id = element.getRef(ID);
    RecordList children = records.getChildren(id, false);
    // Children of type 17 elements are written in position order, so their source order follows
    // the layout; other children keep list order.
    if (id.type == 17) {
      children.sortByPosition();
    }
    // Cancelling stops the walk between siblings; the close tags of the open elements are still
    // written.
    for (int i = 0; i < children.size && running; i++) {
      writeElement(out, records, codec, children.get(i), i + htmlLength, element, tabIndexes, site);
    }
    children.clear();
    indentLevel--;
    writeElementClose(out, element);
    elementCount++;
    // Integer percent of records done, e.g. 3 of 12 gives 25.
    AppContext.progressDialog.setDetailProgress(elementCount * 100 / records.size);
  }

  /**
   * Writes the opening markup of one element and returns the number of its own content lines. Most
   * types build a list of CSS properties and an absolutely placed div through writeDivOpen. Form
   * controls 8 to 11 are written directly and return 0.
   */
  private int renderElement(HtmlWriter out, Codec codec, Record element, int contentIndex,
      Record parent, RecordList records, Hashtable tabIndexes, Project site) {
    ArrayList styles = new ArrayList();
    int htmlLength = 0;
    ImageKey id = element.getRef(ID);
    byte type = id.type;
    String key = id.toKey();
    Rectangle rect = element.getBounds();
    int left = rect.x;
    int top = rect.y;
    // Coordinates are made relative to the parent's content box by subtracting its top and left
    // margins; an element at x 50 in a parent with a left margin of 5 gets left:45px.
    if (parent != null) {
      int[] insets = parent.getMargins();
      left -= insets[1];
      top -= insets[0];
    }
    // Both shared lists are cleared first so nothing from the previous element leaks in; id and
    // name are always the first two attributes.
    htmlAttributes.clear();
    contentLines.clear();
    htmlAttributes.add("id=\"" + key + "\"");
    htmlAttributes.add("name=\"" + key + "\"");
    // Fills htmlAttributes with event handlers and contentLines with load scripts or a spacer
    // image, before any type-specific content is added.
    addEventStyles(codec, element, records, styles);
    // Type 0 is placed relative and every other type absolute.
    styles.add("position:" + (type == 0 ? "relative" : "absolute"));
    boolean hidden = false;
    // An element is hidden when flagged HIDDEN or when checkFirstSlot on its action grid fails for
    // its own id.
    if (element.hasField(HIDDEN) && element.getBoolean(HIDDEN)) {
      hidden = true;
    } else if (element.hasField(ACTIONS)
        && !element.getGrid(ACTIONS).checkFirstSlot(element.getRef(ID))) {
      hidden = true;
    }
    if (hidden) {
      styles.add("visibility:hidden");
    }
    // Link targets marked in assignTabIndexes start at zero size here; the radio and checkbox
    // cases use the full bounds instead.
    int width = element.sizeFromParent ? 0 : rect.width;
    int height = element.sizeFromParent ? 0 : rect.height;
    // Each case below adds its own placement, size, z-index and background properties before
    // writeDivOpen, because writeDivOpen writes contentLines as they stand at that moment.
    switch (type) {
      case 0:
      case 1:
      case 3:
      case 22:
      case 23:
        styles.add("overflow:hidden");
        styles.add("left:" + left + "px");
        styles.add("top:" + top + "px");
        addSizeStyles(element, styles, width, height);
        styles.add("z-index:" + contentIndex);
        addBackgroundStyles(codec, element, records, type, rect, styles, site);
        writeDivOpen(codec, out, styles);
        writeLinkWrapper(element, records, codec);
        htmlLength = contentLines.size();
        break;
      // Type 2 writes two nested divs: an outer one that scrolls with the element's scrollbar
      // colours, and an inner one sized to the inner content. writeElementClose closes both.
      case 2: {
        styles.add("overflow:auto");
        styles.add("left:" + left + "px");
        styles.add("top:" + top + "px");
        addSizeStyles(element, styles, width, height);
        styles.add("z-index:" + contentIndex);
        styles.add("scrollbar-face-color:#"
            + SiteExporter.toHexColor(element.getColor(SCROLLBAR_FACE)));
        styles.add("scrollbar-highlight-color:#"
            + SiteExporter.toHexColor(element.getColor(SCROLLBAR_HIGHLIGHT)));
        styles.add("scrollbar-3dlight-color:#"
            + SiteExporter.toHexColor(element.getColor(SCROLLBAR_3DLIGHT)));
        styles.add("scrollbar-darkshadow-color:#"
            + SiteExporter.toHexColor(element.getColor(SCROLLBAR_DARK_SHADOW)));
        styles.add("scrollbar-shadow-color:#"
            + SiteExporter.toHexColor(element.getColor(SCROLLBAR_SHADOW)));
        styles.add("scrollbar-arrow-color:#"
            + SiteExporter.toHexColor(element.getColor(SCROLLBAR_ARROW)));
        styles.add("scrollbar-track-color:#"
            + SiteExporter.toHexColor(element.getColor(SCROLLBAR_TRACK)));
        writeDivOpen(codec, out, styles);
        // Clearing the lists gives the inner div no id, name or handlers; those stay on the outer
        // div, which also received any load scripts.
        styles.clear();
        htmlAttributes.clear();
        contentLines.clear();
        styles.add("position:absolute");
        styles.add("overflow:hidden");
        styles.add("left:0px");
        styles.add("top:0px");
        // When the inner width is exactly 16 less than the outer width it is cut by 2 more, e.g.
        // outer 200 and inner 184 give 182.
        int realWidth = element.getInt(INNER_WIDTH);
        // The inner size goes through addSizeStyles, so margins are subtracted from it as for any
        // other size.
        if ((realWidth + 16) == width) {
          realWidth -= 2;
        }
        addSizeStyles(element, styles, realWidth, element.getInt(INNER_HEIGHT));
        styles.add("z-index:" + contentIndex);
        addBackgroundStyles(codec, element, records, type, rect, styles, site);
        writeDivOpen(codec, out, styles);
        htmlLength = contentLines.size();
        break;
      }
      // Type 4 has no background step and keeps htmlLength at 0, so its children start at z-index
      // 0.
      case 4:
        styles.add("overflow:hidden");
        styles.add("left:" + left + "px");
        styles.add("top:" + top + "px");
        addSizeStyles(element, styles, width, height);
        styles.add("z-index:" + contentIndex);
        writeDivOpen(codec, out, styles);
        writeLinkWrapper(element, records, codec);
        break;
      // Type 5 gets its image from addBackgroundStyles through writeIlsImage and has no link
      // overlay.
      case 5:
        styles.add("overflow:hidden");
        styles.add("left:" + left + "px");
        styles.add("top:" + top + "px");
        addSizeStyles(element, styles, width, height);
        styles.add("z-index:" + contentIndex);
        addBackgroundStyles(codec, element, records, type, rect, styles, site);
        writeDivOpen(codec, out, styles);
        htmlLength = contentLines.size();
        break;
      case 6:
        styles.add("overflow:hidden");
        styles.add("left:" + left + "px");
        styles.add("top:" + top + "px");
        addSizeStyles(element, styles, width, height);
        styles.add("z-index:" + contentIndex);
        addBackgroundStyles(codec, element, records, type, rect, styles, site);
        writeDivOpen(codec, out, styles);
        writeLinkWrapper(element, records, codec);
        htmlLength = contentLines.size();
        break;
      // Type 7 has no background of its own and keeps htmlLength at 0; addEventStyles gave it the
      // button handlers.
      case 7:
        styles.add("overflow:hidden");
        styles.add("left:" + left + "px");
        styles.add("top:" + top + "px");
        addSizeStyles(element, styles, width, height);
        styles.add("z-index:" + contentIndex);
        writeDivOpen(codec, out, styles);
        writeLinkWrapper(element, records, codec);
        break;
      // Type 8 writes a single input tag with inline styles and no closing div; writeElementClose
      // writes nothing for it.
      case 8: {
        writeIndent(out);
        Font font = element.getFont();
        out.write("<input type=\"");
        out.write(element.getBoolean(PASSWORD) ? "password" : "text");
        out.write("\" id=\"");
        out.write(key);
        out.write("\" name=\"");
        // A non-empty FIELD_NAME replaces NAME as the submitted field name; the same rule is used
        // for textareas, selects and checkboxes.
        String name = element.getString(NAME);
        String guiName;
        if (element.hasField(FIELD_NAME)
            && (guiName = element.getString(FIELD_NAME)).length() > 0) {
          name = guiName;
        }
        out.write(name);
        out.write("\" value=\"");
        out.write(element.getString(TEXT_VALUE));
        // The index comes from the map assignTabIndexes filled for children of type 17 records.
        Integer tabIndex = (Integer) tabIndexes.get(element);
        out.write("\" tabindex=\"");
        out.write(tabIndex.intValue());
        out.write("\" maxlength=\"");
        out.write(element.getInt(MAX_LENGTH));
        // A hidden control gets visibility:hidden in front of its position so the rest of the
        // style stays the same.
        out.write(hidden ? "\" style=\"visibility:hidden; position:absolute; top:"
            : "\" style=\"position:absolute; top:");
        out.write(top);
        out.write("px; left:");
        out.write(left);
        out.write("px; width:");
        out.write(rect.width);
        out.write("px; background-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(BACKGROUND_COLOR)));
        out.write("; font-family:");
        out.write(font.getName());
        out.write("; font-size:");
        out.write(font.getSize());
        out.write("; color:#");
        out.write(SiteExporter.toHexColor(element.getColor(TEXT_COLOR)));
        out.write("; font-weight:");
        out.write(font.isBold() ? "bold" : "normal");
        out.write("; font-style:");
        out.write(font.isItalic() ? "italic" : "normal");
        out.write("; z-index: ");
        out.write(contentIndex);
        // The writer form of addBorderStyles starts with "; ", so it extends this style attribute,
        // and writes nothing for border style 0.
        addBorderStyles(element, out);
        out.write("\"");
        // Only event handlers are added here; id and name are already written above.
        out.write(eventAttributes());
        out.write(">\r\n");
        break;
      }
      case 9: {
        writeIndent(out);
        Font font = element.getFont();
        out.write("<textarea rows =\"");
        out.write(element.getInt(VISIBLE_ROWS));
        out.write("\" name=\"");
        String name = element.getString(NAME);
        String guiName;
        if (element.hasField(FIELD_NAME)
            && (guiName = element.getString(FIELD_NAME)).length() > 0) {
          name = guiName;
        }
        out.write(name);
        out.write("\" id=\"");
        out.write(key);
        Integer tabIndex = (Integer) tabIndexes.get(element);
        out.write("\" tabindex=\"");
        out.write(tabIndex.intValue());
        out.write(hidden ? "\" style=\"visibility:hidden; position:absolute; top:"
            : "\" style=\"position:absolute; top:");
        out.write(top);
        out.write("px; left:");
        out.write(left);
        out.write("px; width:");
        out.write(rect.width);
        out.write("px; height:");
        out.write(rect.height);
        out.write("px; background-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(BACKGROUND_COLOR)));
        out.write("; font-family:");
        out.write(font.getName());
        out.write("; font-size:");
        out.write(font.getSize());
        out.write("; color:#");
        out.write(SiteExporter.toHexColor(element.getColor(TEXT_COLOR)));
        out.write("; font-weight:");
        out.write(font.isBold() ? "bold" : "normal");
        out.write("; font-style:");
        out.write(font.isItalic() ? "italic" : "normal");
        out.write("; scrollbar-face-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(SCROLLBAR_FACE)));
        out.write("; scrollbar-highlight-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(SCROLLBAR_HIGHLIGHT)));
        out.write("; scrollbar-3dlight-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(SCROLLBAR_3DLIGHT)));
        out.write("; scrollbar-darkshadow-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(SCROLLBAR_DARK_SHADOW)));
        out.write("; scrollbar-shadow-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(SCROLLBAR_SHADOW)));
        out.write("; scrollbar-arrow-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(SCROLLBAR_ARROW)));
        out.write("; scrollbar-track-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(SCROLLBAR_TRACK)));
        out.write(";z-index:");
        out.write(contentIndex);
        addBorderStyles(element, out);
        out.write("\"");
        out.write(eventAttributes());
        out.write(">");
        out.write(element.getString(TEXT_VALUE));
        out.write("</textarea>\r\n");
        break;
      }
      // Types 10 and 11 share one select writer; 11 always gets size 1 while 10 uses VISIBLE_ROWS.
      // writeElementClose writes the closing select tag.
      case 10:
      case 11: {
        writeIndent(out);
        Font font = element.getFont();
        ListBox listModel = element.getListBox(LIST_ITEMS);
        Object[][] items = listModel.getRows();
        // The multiple attribute follows the list model's multiSelect flag.
        out.write(listModel.multiSelect ? "<select multiple size =\"" : "<select size =\"");
        out.write(type == 11 ? 1 : element.getInt(VISIBLE_ROWS));
        out.write("\" name=\"");
        String name = element.getString(NAME);
        String guiName;
        if (element.hasField(FIELD_NAME)
            && (guiName = element.getString(FIELD_NAME)).length() > 0) {
          name = guiName;
        }
        out.write(name);
        out.write("\" id=\"");
        out.write(key);
        Integer tabIndex = (Integer) tabIndexes.get(element);
        out.write("\" tabindex=\"");
        out.write(tabIndex.intValue());
        out.write(hidden ? "\" style=\"visibility:hidden; position:absolute; top:"
            : "\" style=\"position:absolute; top:");
        out.write(top);
        out.write("px; left:");
        out.write(left);
        out.write("px; width:");
        out.write(rect.width);
        out.write("px; background-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(BACKGROUND_COLOR)));
        out.write("; font-family:");
        out.write(font.getName());
        out.write("; font-size:");
        out.write(font.getSize());
        out.write("; color:#");
        out.write(SiteExporter.toHexColor(element.getColor(TEXT_COLOR)));
        out.write("; font-weight:");
        out.write(font.isBold() ? "bold" : "normal");
        out.write("; font-style:");
        out.write(font.isItalic() ? "italic" : "normal");
        out.write("; scrollbar-face-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(SCROLLBAR_FACE)));
        out.write("; scrollbar-highlight-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(SCROLLBAR_HIGHLIGHT)));
        out.write("; scrollbar-3dlight-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(SCROLLBAR_3DLIGHT)));
        out.write("; scrollbar-darkshadow-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(SCROLLBAR_DARK_SHADOW)));
        out.write("; scrollbar-shadow-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(SCROLLBAR_SHADOW)));
        out.write("; scrollbar-arrow-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(SCROLLBAR_ARROW)));
        out.write("; scrollbar-track-color:#");
        out.write(SiteExporter.toHexColor(element.getColor(SCROLLBAR_TRACK)));
        out.write(";z-index:");
        out.write(contentIndex);
        addBorderStyles(element, out);
        out.write("\"");
        // In link mode a change runs performLink on listlinks['<key>_<index>'], which writeScripts
        // fills under the same key form.
        if (listModel.linkMode) {
          out.write(" onchange=\"performLink(listlinks['" + key + "'+'_'+selectedIndex])\"");
        }
        out.write(eventAttributes());
        out.write(">\r\n");
        // items[0] holds the option labels and items[1] the values; in link mode the value is left
        // empty because the link is found by index.
        for (int i = 0; i < listModel.getSize(); i++) {
          writeIndent(out);
          out.write(listModel.isSelected(i) ? "<option selected value=\"" : "<option value=\"");
          if (!listModel.linkMode) {
            out.write(items[1][i].toString());
          }
          out.write("\">");
          out.write(items[0][i].toString());
          out.write("</option>\r\n");
        }
        break;
      }
      // Radio buttons sit in a small offset div inside the element's own div, and only onChange
      // handlers are copied onto the input through changeAttributes.
      case 12:
        styles.add("overflow:hidden");
        styles.add("left:" + left + "px");
        styles.add("top:" + top + "px");
        addSizeStyles(element, styles, rect.width, rect.height);
        styles.add("z-index:" + contentIndex);
        // The name is GROUP_NAME, so radios sharing it form one browser group.
        contentLines
            .add("<div style=\"position:absolute; left:-4px; top:-2px; width:18px; height:18px;\">"
                + "<input type=\"radio\" name=\""
                + element.getString(GROUP_NAME)
                + "\" value=\""
                + element.getString(CHECK_VALUE)
                + "\" tabindex=\""
                + ((Integer) tabIndexes.get(element)).intValue()
                + "\""
                + (element.getBoolean(checkedKey) ? " checked" : "")
                + changeAttributes() + "></div>");
        addBackgroundStyles(codec, element, records, type, rect, styles, site);
        writeDivOpen(codec, out, styles);
        htmlLength = contentLines.size();
        break;
      // Checkboxes follow the radio layout, but the input gets the id chk_<key> and a name chosen
      // as for other form fields.
      case 13: {
        styles.add("overflow:hidden");
        styles.add("left:" + left + "px");
        styles.add("top:" + top + "px");
        addSizeStyles(element, styles, rect.width, rect.height);
        styles.add("z-index:" + contentIndex);
        String name = element.getString(NAME);
        String guiName;
        if (element.hasField(FIELD_NAME)
            && (guiName = element.getString(FIELD_NAME)).length() > 0) {
          name = guiName;
        }
        contentLines
            .add("<div style=\"position:absolute; left:-4px; top:-2px; width:18px; height:18px;\">"
                + "<input type=\"checkbox\" name=\""
                + name
                + "\" id=\"chk_"
                + element.getRef(ID).toKey()
                + "\" value=\""
                + element.getString(CHECK_VALUE)
                + "\" tabindex=\""
                + ((Integer) tabIndexes.get(element)).intValue()
                + "\""
                + (element.getBoolean(checkedKey) ? " checked" : "")
                + changeAttributes() + "></div>");
        addBackgroundStyles(codec, element, records, type, rect, styles, site);
        writeDivOpen(codec, out, styles);
        htmlLength = contentLines.size();
        break;
      }
      // Type 14 is one slide of a slide show: the first slide (index 0) fills its parent and every
      // other slide starts at 0px, to be shown by script.
      case 14: {
        styles.add("overflow:hidden");
        styles.add("left:0px");
        styles.add("top:0px");
        // The slide index, not the element's bounds, decides the size.
        String size = element.getInt(SLIDE_INDEX) == 0 ? "100%" : "0px";
        styles.add("width:" + size);
        styles.add("height:" + size);
        addBackgroundStyles(codec, element, records, type, rect, styles, site);
        // The last slide of a show with more than one slide schedules rundp for the parent. The
        // delay is dps[parent][8][0], the first slide's delay, which is index 8 of the array
        // writeScripts writes.
        if (element.isLast && element.getInt(SLIDE_INDEX) > 0) {
          htmlLength = -1;
          String parentKey = parent.getRef(ID).toKey();
          contentLines
              .add("<script language=\"javascript\">setTimeout(\"rundp('"
                  + parentKey + "')\",dps['" + parentKey + "'][8][0]);</script>");
        }
        writeDivOpen(codec, out, styles);
        // Starting from -1 keeps the scheduling script out of the count: a background image plus
        // the script gives 2 lines and htmlLength 1.
        htmlLength += contentLines.size();
        break;
      }
      // Type 15 is shown at full size only in state 0; in any other state it is zero size and
      // hidden. Both calls pass ignoreOffsets, so the margins are always subtracted.
      case 15:
        styles.add("overflow:hidden");
        styles.add("left:0px");
        styles.add("top:0px");
        if (element.getByte(STATE) == 0) {
          addSizeStyles(element, styles, width, height, true);
        } else {
          addSizeStyles(element, styles, 0, 0, true);
          styles.add("visibility:hidden");
        }
        addBackgroundStyles(codec, element, records, type, rect, styles, site);
        writeDivOpen(codec, out, styles);
        htmlLength = contentLines.size();
        break;
      // Type 16 renders like a plain box and, in PHP mode, also requires
      // scripts/template<subId>.php, which the template pass of run writes.
      case 16:
        styles.add("overflow:hidden");
        styles.add("left:" + left + "px");
        styles.add("top:" + top + "px");
        addSizeStyles(element, styles, width, height);
        styles.add("z-index:" + contentIndex);
        addBackgroundStyles(codec, element, records, type, rect, styles, site);
        writeDivOpen(codec, out, styles);
        writeIndent(out);
        writeLinkWrapper(element, records, codec);
        htmlLength = contentLines.size();
        // The codec is cast to SelectionEvent here, because only pages require template files.
        if (phpMode) {
          writeIndent(out);
          out.write("<?php require(\"" + ((SelectionEvent) codec).formatText("scripts")
              + "template" + id.subId + ".php\"); ?>");
        }
        break;
      // Type 17 writes a div holding a post form; writeElementClose closes the form before the
      // div.
      case 17: {
        styles.add("overflow:hidden");
        styles.add("left:" + left + "px");
        styles.add("top:" + top + "px");
        addSizeStyles(element, styles, width, height);
        styles.add("z-index:" + contentIndex);
        addBackgroundStyles(codec, element, records, type, rect, styles, site);
        writeDivOpen(codec, out, styles);
        htmlLength = contentLines.size();
        writeIndent(out);
        String formAction = null;
        String formTarget = "";
        String actionKey = null;
        // The action is taken from the first child with an ACTIONS grid that yields one; later
        // children are not examined once formAction is set.
        RecordList children = records.getChildren(id, false, true);
        // The loop test stops at the first child that produced an action.
        for (int i = 0; i < children.size && formAction == null; i++) {
          if (children.get(i).hasField(ACTIONS)) {
            CellGrid grid = children.get(i).getGrid(ACTIONS);
            ArrayList links = grid.collectAll();
            for (int j = 0; j < links.size(); j++) {
              TimelineEntry entry = (TimelineEntry) links.get(j);
              ImageKey iref = entry.startRef;
              ImageKey eref = entry.endRef;
              // Any entry whose start and end refs both have values makes the form post to the
              // search script, aimed at the end ref's OLE key. The last such entry in the grid
              // sets the target.
              if (iref.hasValue() && eref.hasValue()) {
                formAction = "scripts/search.php";
                formTarget = eref.toOleKey();
              }
            }
            // Otherwise the first link of type 4 in the filtered lists gives the URL and target.
            // Its slot kind builds the key for the onSubmit startAction call.
            if (formAction == null) {
              boolean found = false;
              Hashtable lists = grid.collectListsFiltered(true, this.site, codec, phpMode);
              Enumeration listKeys = lists.keys();
              while (listKeys.hasMoreElements() && !found) {
                Byte slotIndex = (Byte) listKeys.nextElement();
                ArrayList slotLinks = (ArrayList) lists.get(slotIndex);
                for (int k = 0; k < slotLinks.size() && !found; k++) {
                  Link link = (Link) slotLinks.get(k);
                  // Hashtable order decides which slot is met first when several hold a type 4
                  // link.
                  if (link.linkType == 4) {
                    ElementNode slot = grid.getSlot(slotIndex.byteValue());
                    actionKey = children.get(i).getRef(ID).toKey() + "_" + slot.kind;
                    formAction = link.fullUrl;
                    formTarget = link.fullTarget;
                    found = true;
                  }
                }
              }
            }
          }
        }
        // The form id is form_<key>; without an action the form has neither action nor target
        // attributes.
        out.write("<form method=\"post\" id=\"form_" + key);
        if (formAction != null) {
          out.write("\" action=\"" + formAction);
          out.write("\" target=\"" + formTarget);
        }
        out.write("\"");
        if (actionKey != null) {
          out.write(" onSubmit=\"JavaScript:return startAction('" + actionKey + "');\"");
        }
        out.write(">");
        out.write("\r\n");
        // Each hidden field pair becomes a hidden input, written one tab inside the form.
        if (element.hasField(HIDDEN_FIELDS)) {
          StringPairList pl = element.getStringPairs(HIDDEN_FIELDS);
          for (int i = 0; i < pl.keys.size(); i++) {
            writeIndent(out);
            out.write("\t<input type=\"hidden\" name=\"" + pl.keys.get(i).toString() + "\" value=\""
                + pl.values.get(i).toString() + "\">\r\n");
          }
        }
        // The link overlay, if any, is kept in linkHtml and written after the form by
        // writeElementClose.
        writeLinkWrapper(element, records, codec);
        break;
      }
      // Type 19 is a frame. If any record's action grid targets it, it is parked at 1x1 pixel at
      // -1,-1 so that actions can place it later.
      case 19: {
        boolean targeted = false;
        // A single matching grid is enough; the loop stops at the first.
        for (int i = 0; i < records.size && !targeted; i++) {
          if (records.get(i).hasField(ACTIONS) && records.get(i).getGrid(ACTIONS).containsTarget(id)) {
            targeted = true;
          }
        }
        // Only untargeted frames get their real position and size.
        if (targeted) {
          styles.add("left:-1px");
          styles.add("top:-1px");
          styles.add("width:1px");
          styles.add("height:1px");
        } else {
          styles.add("left:" + left + "px");
          styles.add("top:" + top + "px");
          styles.add("width:" + rect.width + "px");
          styles.add("height:" + rect.height + "px");
        }
        styles.add("z-index:" + contentIndex);
        // A checked FRAME_CODE writes its code text line by line inside a scrolling div instead of
        // an iframe, one indent deeper.
        boolean scroll = element.hasField(FRAME_CODE)
            && element.getLabeledText(FRAME_CODE).checked;
        styles.add(scroll ? "overflow:auto" : "overflow:hidden");
        writeDivOpen(codec, out, styles);
        // The break here skips the iframe part below entirely.
        if (scroll) {
          indentLevel++;
          StringTokenizer tokenizer = new StringTokenizer(element
              .getLabeledText(FRAME_CODE).text, "\n");
          while (tokenizer.hasMoreTokens()) {
            writeIndent(out);
            out.write(tokenizer.nextToken());
            out.write("\r\n");
          }
          indentLevel--;
          break;
        }
        // Three fixed message texts stand for the counter, guestbook and shop pages. Each is
        // replaced by the path of that script and sets the flag that makes run install it.
        String link = new String(element.getString(URL));
        if (link.equals(MessageTable.messages[124])) {
          hasCounter = true;
          link = codec.formatText("scripts/counter") + "index.php";
        } else if (link.equals(MessageTable.messages[126])) {
          hasGuestbook = true;
          link = codec.formatText("scripts/guestbook") + "index.php";
        } else if (link.equals(MessageTable.messages[148])) {
          hasShop = true;
          link = codec.formatText("scripts/shop") + "basket.php";
        } else if (link.startsWith("files/")) {
          link = codec.formatText("files") + link.substring(6);
        }
        writeIndent(out);
        // Name and id are the OLE key, the same form that search actions and form targets aim at.
        String frameName = id.toOleKey();
        out.write("<iframe name=\"" + frameName + "\" id=\"" + frameName + "\" src=\"" + link
            + "\" frameborder=\"0\" border=\"0\" scrolling=\"");
        byte frameScroll = 0;
        if (element.hasField(SCROLLING)) {
          frameScroll = element.getByte(SCROLLING);
        }
        // SCROLLING 0 or a missing field gives auto and 1 gives no; any other value leaves the
        // attribute empty.
        switch (frameScroll) {
          case 0:
            out.write("auto");
            break;
          case 1:
            out.write("no");
            break;
        }
        out.write("\" width=\"100%\" height=\"100%\">\r\n");
        writeIndent(out);
        out.write("</iframe>\r\n");
        break;
      }
      // Type 21 is a named anchor in a 1x1 div, so in-page links can jump to the element's
      // position.
      case 21:
        styles.add("overflow:hidden");
        styles.add("left:" + left + "px");
        styles.add("top:" + top + "px");
        styles.add("width:1px");
        styles.add("height:1px");
        styles.add("z-index:" + contentIndex);
        contentLines.add("<a name=\"" + element.getString(NAME) + "\">"
            + "&nbsp;" + "</a>");
        writeDivOpen(codec, out, styles);
        htmlLength = contentLines.size();
        break;
      // Type 24 is a button filling its div. It submits when its action grid has any entry,
      // otherwise it is a plain button.
      case 24: {
        styles.add("overflow:hidden");
        styles.add("left:" + left + "px");
        styles.add("top:" + top + "px");
        addSizeStyles(element, styles, width, height);
        styles.add("z-index:" + contentIndex);
        CellGrid grid = element.getGrid(ACTIONS);
        // collectAll counts every entry of every slot, so any action at all makes it a submit
        // button.
        boolean isSubmit = grid.collectAll().size() > 0;
        contentLines.add((isSubmit ? "<input type=\"submit\" style=\"" : "<input type=\"button\" style=\"")
                + "width:100%; height:100%;" + "\" value=\""
                + element.getString(CAPTION) + "\">");
        writeDivOpen(codec, out, styles);
        writeLinkWrapper(element, records, codec);
        htmlLength = contentLines.size();
        break;
      }
    }
    return htmlLength;
  }

  /**
   * Returns the event handler attributes of the current element with a leading space each, leaving
   * out the id and name attributes that the directly written controls put in themselves.
   */
  private String eventAttributes() {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < htmlAttributes.size(); i++) {
      String attr = htmlAttributes.get(i).toString();
      // The prefixes match the event names addEventStyles uses, so every handler it adds passes.
      if (attr.startsWith("onChange") || attr.startsWith("onClick") || attr.startsWith("onFocus")
          || attr.startsWith("onMousedown") || attr.startsWith("onMousemove")
          || attr.startsWith("onMouseout") || attr.startsWith("onMouseover")
          || attr.startsWith("onMouseup") || attr.startsWith("onKeyDown")) {
        b.append(" ");
        b.append(attr);
      }
    }
    return b.toString();
  }

  /**
   * Only onChange handlers pass, which is all the radio and checkbox inputs receive.
   */
  private String changeAttributes() {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < htmlAttributes.size(); i++) {
      String attr = htmlAttributes.get(i).toString();
      if (attr.startsWith("onChange")) {
        b.append(" ");
        b.append(attr);
      }
    }
    return b.toString();
  }

  /**
   * Returns the grid's first item only when the grid holds exactly one, so elements with several
   * actions get no overlay link.
   */
  private static Link getLinkAction(Record record) {
    CellGrid grid;
    if (record.hasField(ACTIONS) && (grid = record.getGrid(ACTIONS)).hasSingleItem()) {
      return grid.firstItem();
    }
    return null;
  }

  /**
   * Builds a transparent full-size link over the element: an anchor around the spacer image inside
   * a link_div. It is kept in linkHtml for writeElementClose, so it is written after the children
   * and above them at z-index 1000.
   */
  private void writeLinkWrapper(Record record, RecordList records, Codec codec) {
    Link link = null;
    if ((link = getLinkAction(record)) != null) {
      StringBuffer b = new StringBuffer("<div class=\"link_div\">");
      b.append(link.toHtmlAnchor(site, codec, null, phpMode));
      b.append("<img src=\"");
      b.append(codec.formatText("media"));
      b.append("t1x1.gif\" class=\"link_img\">");
      b.append("</a></div>");
      // writeElementClose writes this and resets it to null, so a record used again does not carry
      // a stale link.
      record.linkHtml = b.toString();
      ensureBlankGif();
      ensureLinkStyles();
    }
  }

  /**
   * Registers the link_div and link_img rules once per run. Both are added together, so testing
   * one key covers both.
   */
  private void ensureLinkStyles() {
    if (!sharedStyles.containsKey("link_div")) {
      ArrayList props = new ArrayList();
      props.add("position:absolute");
      props.add("top:0px");
      props.add("left:0px");
      props.add("width:100%");
      props.add("height:100%");
      props.add("z-index:1000");
      StyleRule rule = new StyleRule(this, props, false);
      sharedStyles.put("link_div", rule);
      props = new ArrayList();
      props.add("width:100%");
      props.add("height:100%");
      props.add("border:none");
      rule = new StyleRule(this, props, false);
      sharedStyles.put("link_img", rule);
    }
  }

  /**
   * The SILS rule stretches an image over its whole box at z-index 0; it is registered once per
   * run and written to global.css.
   */
  private void ensureSilsStyle() {
    if (!sharedStyles.containsKey("SILS")) {
      ArrayList props = new ArrayList();
      props.add("position:absolute");
      props.add("top:0px");
      props.add("left:0px");
      props.add("width:100%");
      props.add("height:100%");
      props.add("z-index:0");
      StyleRule rule = new StyleRule(this, props, false);
      sharedStyles.put("SILS", rule);
    }
  }

  /**
   * The usual form, which subtracts margins only when the record has some and its RENDER_MODE flag
   * is off.
   */
  private void addSizeStyles(Record record, ArrayList styles, int width, int height) {
    addSizeStyles(record, styles, width, height, false);
  }

  /**
   * Writes width and height properties. When margins count, the plain keys get the size minus the
   * margins, never below 0, and the prefixed keys keep the full size. Example: width 100 with left
   * and right margins of 5 gives width:90px and _width:100px.
   */
  private static void addSizeStyles(Record record, ArrayList styles, int width, int height,
      boolean ignoreOffsets) {
    boolean isListBox = false;
    if (record.hasField(RENDER_MODE)) {
      isListBox = record.getFlagState(RENDER_MODE).flagA;
    }
    int[] insets = record.getMargins();
    int adjX = insets[1] + insets[3];
    int adjY = insets[0] + insets[2];
    // ignoreOffsets forces the pair of keys even with zero margins; a set RENDER_MODE flag, or no
    // margins, gives plain sizes only.
    if (ignoreOffsets || !isListBox && (adjX > 0 || adjY > 0)) {
      styles.add("width:" + Math.max(0, width - adjX) + "px");
      styles.add(prefix + "width:" + width + "px");
      styles.add("height:" + Math.max(0, height - adjY) + "px");
      styles.add(prefix + "height:" + height + "px");
    } else {
      styles.add("width:" + width + "px");
      styles.add("height:" + height + "px");
    }
  }

  /**
   * Collects the handlers of one element into htmlAttributes and any load-time scripts or spacer
   * image into contentLines. Action slots 2 to 14 become events that call
   * startAction('<key>_<slot>'), the keys writeScripts gives the cxactions entries.
   */
  private void addEventStyles(Codec codec, Record record, RecordList records, ArrayList styles) {
    byte type = record.getType();
    Hashtable events = new Hashtable();
    events.put("onClick", new ArrayList());
    events.put("onMousedown", new ArrayList());
    events.put("onMouseup", new ArrayList());
    events.put("onMousemove", new ArrayList());
    events.put("onMouseover", new ArrayList());
    events.put("onMouseout", new ArrayList());
    events.put("onFocus", new ArrayList());
    events.put("onChange", new ArrayList());
    events.put("onKeyDown", new ArrayList());

    // Only enabled slots with at least one action are written; slots past 14 are never read.
    if (record.hasField(ACTIONS)) {
      CellGrid g = record.getGrid(ACTIONS);
      // The slot index doubles as the number in the action key, so it has to match the loop in
      // writeScripts.
      for (byte slotIndex = 0; slotIndex < 15; slotIndex++) {
        ElementNode n;
        if (g.isSlotEnabled(slotIndex) && (n = g.getSlot(slotIndex)) != null && n.size() > 0) {
          // Slots 0 and 1 do not wait for an event: each becomes an inline script that starts the
          // action when the page loads.
          if (slotIndex != 0 && slotIndex != 1) {
            String event = null;
            switch (slotIndex) {
              case 2:
              case 3:
                event = "onClick";
                break;
              case 4:
                event = "onMousedown";
                break;
              case 5:
                event = "onMouseup";
                break;
              case 6:
                event = "onMousemove";
                break;
              case 7:
                event = "onMouseover";
                break;
              case 8:
                event = "onMouseout";
                break;
              case 9:
                event = "onFocus";
                break;
              case 10:
              case 12:
              case 13:
              case 14:
                event = "onChange";
                break;
              case 11:
                event = "onKeyDown";
                break;
            }
            // Several actions on one event are joined later with "; ", e.g.
            // onMousedown="startAction('k_4'); buttonMouseDown('k')" for a type 7 button.
            StringBuffer b = new StringBuffer();
            b.append("startAction('");
            b.append(record.getRef(ID).toKey());
            b.append("_");
            b.append(slotIndex);
            b.append("')");
            ((ArrayList) events.get(event)).add(b);
            // Added once per event slot, so an element with several slots repeats this property in
            // its style.
            styles.add("cursor:pointer; cursor:hand");
          } else {
            // The script line sits inside the element's div and counts toward the z-index base of
            // its children.
            contentLines.add("<script language=\"javascript\">startAction('"
                + record.getRef(ID).toKey() + "_" + slotIndex + "');</script>");
          }
        }
      }
    }
    // Type 7 buttons always get their four state handlers; the pointer cursor is added only when
    // the button has both a link target and a caption and the cursor is not already set.
    if (type == 7) {
      StringBuffer down = new StringBuffer("buttonMouseDown('");
      down.append(record.getRef(ID).toKey());
      down.append("')");
      ((ArrayList) events.get("onMousedown")).add(down);
      StringBuffer up = new StringBuffer("buttonMouseUp('");
      up.append(record.getRef(ID).toKey());
      up.append("')");
      ((ArrayList) events.get("onMouseup")).add(up);
      StringBuffer over = new StringBuffer("buttonMouseOver('");
      over.append(record.getRef(ID).toKey());
      over.append("')");
      ((ArrayList) events.get("onMouseover")).add(over);
      StringBuffer out = new StringBuffer("buttonMouseOut('");
      out.append(record.getRef(ID).toKey());
      out.append("')");
      ((ArrayList) events.get("onMouseout")).add(out);
      // Buttons without a link target get no extra cursor from this block.
      ImageKey link = record.getRef(LINK_TARGET);
      if (link != null && !link.isEmpty() && record.getString(CAPTION).length() > 0
          && !styles.contains("cursor:pointer; cursor:hand")) {
        styles.add("cursor:pointer; cursor:hand");
      }
    }
    // Unfilled elements other than type 5, with at most one glyph and no children, get a spacer
    // image filling the box.
    if (type != 5 && record.hasField(FILL_TYPE) && record.getByte(FILL_TYPE) == 0
        && (!record.hasField(DOCUMENT) || record.getTextDocument(DOCUMENT).glyphs.size <= 1)
        && !records.hasChildren(record.getRef(ID))) {
      ensureBlankGif();
      contentLines.add("<img src=\"" + codec.formatText("media")
          + "t1x1.gif\" width=\"100%\" height=\"100%\">");
    }
    // With mouse effects on the page, every element except type 16 reports mouse-over and release
    // through the lw handlers.
    if (hasMouseEffects && record.getType() != 16) {
      ((ArrayList) events.get("onMouseup")).add(new StringBuffer("lwMouseReleased()"));
      ((ArrayList) events.get("onMouseover")).add(new StringBuffer("lwMouseEntered(this)"));
    }
    // Hashtable order decides the order of the handler attributes, so it can differ between runs.
    Enumeration keys = events.keys();
    while (keys.hasMoreElements()) {
      String event = (String) keys.nextElement();
      ArrayList actions = (ArrayList) events.get(event);
      int size = actions.size();
      if (actions.size() > 0) {
        StringBuffer b = new StringBuffer(event);
        b.append("=\"");
        for (int i = 0; i < size; i++) {
          StringBuffer action = (StringBuffer) actions.get(i);
          b.append(action);
          if (i < size - 1) {
            b.append("; ");
          }
        }
        b.append("\"");
        htmlAttributes.add(b.toString());
      }
    }
  }

  /**
   * Adds the fill, opacity, image, border and text of an element as CSS properties or content
   * lines. When the RENDER_MODE flag is set, only the text part runs.
   */
  private void addBackgroundStyles(Codec codec, Record record, RecordList records, byte type,
      Rectangle rect, ArrayList styles, Project site) {
    boolean alpha = false;
    String alphaStyle = "";
    String backStyle = "";
    boolean isListBox = false;
    if (record.hasField(RENDER_MODE)) {
      isListBox = record.getFlagState(RENDER_MODE).flagA;
    }
    // The opacity, fill, image and border steps run only when the RENDER_MODE flag is unset or
    // missing.
    if (!isListBox) {
      double opacity;
      // Opacity applies when OPACITY_MODE is 0 and OPACITY is below 255, never to type 0.
      if (type != 0 && record.hasField(OPACITY_MODE) && record.getByte(OPACITY_MODE) == 0
          && (opacity = record.getInt(OPACITY)) < 255.0) {
        alpha = true;
        // Example: opacity 128 gives round(128 / 2.55) = 50 for the filter and 0.50196 cut to
        // "0.50" for -moz-opacity.
        int ieAlpha = (int) Math.round(opacity / 2.55);
        double mozAlpha = opacity / 255.0;
        // The cut keeps the first four characters of the number's text.
        String moz = ("" + mozAlpha).substring(0, Math.min(4, ("" + mozAlpha).length()));
        alphaStyle = "filter:alpha(opacity=" + ieAlpha + "); -moz-opacity: " + moz;
        backStyle = " style=\"" + alphaStyle + "\"";
      }
      byte fillType = record.getByte(FILL_TYPE);
      // Fill type 1 is a solid colour; with opacity it becomes a separate layer div carrying the
      // alpha style, so no background-color is set on the element.
      if (fillType == 1) {
        // Only the layer gets the alpha style, not the element itself.
        if (alpha) {
          writeBackgroundLayer(record, alphaStyle);
        } else {
          styles.add("background-color:#"
              + SiteExporter.toHexColor(record.getColor(BACKGROUND_COLOR)));
        }
      } else if (fillType == 2) {
        // Fill type 2 writes a gradient JPEG sized to the element and stretched over it.
        writeImageBackground(codec, record, rect.width, rect.height, record.getRef(ID)
            .toString(), backStyle);
      }
      // An image path adds a background image in one of three modes, see addImageBackground.
      if (record.hasField(IMAGE_PATH)
          && record.getString(IMAGE_PATH).length() > 0) {
        addImageBackground(codec, record, styles);
      }
      // Types 5 and 6 get their image or webcam content after the fill, so it stacks above the
      // fill layer.
      if (type == 5) {
        writeIlsImage(codec, record, backStyle, records, site);
      } else if (type == 6) {
        writeWebcam(record, backStyle);
      }
      // The list form of addBorderStyles adds nothing for border style 0.
      if (record.hasField(borderField)) {
        addBorderStyles(record, styles);
      }
    }
    // Text is written as HTML when RENDER_MODE is missing or its flag is off. With the flag set, a
    // prepared text image is copied from the work folder instead.
    if (record.hasField(DOCUMENT)) {
      FlagState fs;
      if (record.hasField(RENDER_MODE)) {
        // The return skips the image copy; nothing in this method follows the text step.
        if (!(fs = record.getFlagState(RENDER_MODE)).flagA) {
          writeTextLayout(codec, record, records, alphaStyle, false);
          return;
        }
        try {
          // The image's name is the record id plus the extension ProductInfo gives for the flag
          // state, read from the project work folder.
          String ilsName = record.getRef(ID).toString()
              + ProductInfo.getTextImageExtension(fs);
          byte[] ba = App.fileReader.readBytes(new File(this.site.workDir, ilsName));
          BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(
              mediaDir, ilsName), false));
          out.write(ba);
          out.close();
          contentLines.add("<img src=\"" + codec.formatText("media") + ilsName
              + "\" class=\"SILS\">");
          ensureSilsStyle();
        } catch (Exception e) {
          e.printStackTrace();
        }
        // With autoSave on, the text is also written as a hidden HTML copy behind the image.
        if (this.site.settings.autoSave) {
          writeTextLayout(codec, record, records, alphaStyle, true);
          return;
        }
      } else {
        // With no RENDER_MODE field, text is always plain HTML.
        writeTextLayout(codec, record, records, alphaStyle, false);
      }
    }
  }

  /**
   * Writes the opening div with the element's attributes, an optional shared class and the full
   * inline style, then one line per content entry. The inline style repeats every property even
   * when a class is set.
   */
  private void writeDivOpen(Codec codec, HtmlWriter out, ArrayList styles) {
    writeIndent(out);
    out.write("<div ");
    for (int i = 0; i < htmlAttributes.size(); i++) {
      out.write((String) htmlAttributes.get(i));
      if (i < htmlAttributes.size() - 1) {
        out.write(" ");
      }
    }
    // Without properties the div gets neither class nor style attribute.
    if (styles.size() > 0) {
      // The class name is looked up or created from the same property list.
      String styleClass = getStyleClass(codec, styles);
      if (styleClass != null) {
        out.write(" class=\"");
        out.write(styleClass);
        out.write("\"");
      }
      // Properties are joined with "; " and the last one ends with ";".
      out.write(" style=\"");
      for (int i = 0; i < styles.size(); i++) {
        out.write((String) styles.get(i));
        out.write(i < styles.size() - 1 ? "; " : ";");
      }
      out.write("\"");
    }
    out.write(">\r\n");
    // Content lines are indented at the element's own level, one line each.
    for (int i = 0; i < contentLines.size(); i++) {
      writeIndent(out);
      out.write((String) contentLines.get(i));
      out.write("\r\n");
    }
  }

  /**
   * Writes the closing markup that matches renderElement, including a link overlay kept in
   * linkHtml.
   */
  private void writeElementClose(HtmlWriter out, Record element) {
    byte type = element.getType();
    // Inputs and textareas are complete after renderElement and need nothing more.
    if (type == 8 || type == 9) {
      return;
    }
    writeIndent(out);
    if (type == 10 || type == 11) {
      out.write("</select>\r\n");
      return;
    } else if (type == 17) {
      out.write("</form>\r\n");
      writeIndent(out);
    }
    // The overlay comes after all children, so it sits last in the div and above them.
    if (element.linkHtml != null) {
      out.write("\t");
      out.write(element.linkHtml);
      out.write("\r\n");
      element.linkHtml = null;
      writeIndent(out);
    }
    out.write("</div>\r\n");
    // Type 2 opened an outer and an inner div, so it closes twice.
    if (type == 2) {
      writeIndent(out);
      out.write("</div>\r\n");
    }
  }

  /**
   * One tab per nesting level; this affects only the layout of the source text, not the page.
   */
  private void writeIndent(HtmlWriter out) {
    for (int i = 0; i < indentLevel; i++) {
      out.write("\t");
    }
  }

  /**
   * Adds a full-size coloured layer with the given style, used when a solid fill has to carry
   * opacity.
   */
  private void writeBackgroundLayer(Record record, String style) {
    StringBuffer b = new StringBuffer();
    b.append("<div style=\"position:absolute; top:0px; left:0px; width:100%; height:100%; z-index:");
    // The z-index is the number of content lines so far, so layers stack in the order added: the
    // first line gets 0, the next 1.
    b.append(contentLines.size());
    b.append("; background:#");
    b.append(SiteExporter.toHexColor(record.getColor(BACKGROUND_COLOR)));
    b.append("; ");
    b.append(style);
    b.append("\"></div>");
    contentLines.add(b.toString());
    b.setLength(0);
  }

  /**
   * Renders a gradient to a JPEG in the media folder named gf_<key>.jpg and adds an image
   * stretched over the element. A width or height of 0 makes BufferedImage throw, and the
   * exception is caught and printed.
   */
  private void writeImageBackground(Codec codec, Record record, int width, int height, String key,
      String style) {
    try {
      byte gradient = record.getByte(GRADIENT_TYPE);
      String type = "gf_";
      BufferedImage image = null;
      // Gradient 0 is one row as wide as the element, gradient 1 one column as tall; the browser
      // stretches either over the box.
      if (gradient == 0) {
        image = new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB);
        Color start = record.getColor(GRADIENT_START);
        Color end = record.getColor(GRADIENT_END);
        int startRed = start.getRed();
        int startGreen = start.getGreen();
        int startBlue = start.getBlue();
        // The step is the colour difference over the width, so the last pixel stops one step short
        // of the end colour. Width 4 from red 0 to red 200 gives steps of 50 and values 0, 50,
        // 100, 150.
        float redStep = (float) (end.getRed() - startRed) / width;
        float greenStep = (float) (end.getGreen() - startGreen) / width;
        float blueStep = (float) (end.getBlue() - startBlue) / width;
        for (int i = 0; i < width; i++) {
          // & 0xFF keeps each channel to 8 bits before it is packed into the ARGB integer.
          int red = Math.round(startRed + i * redStep) & 0xFF;
          int green = Math.round(startGreen + i * greenStep) & 0xFF;
          int blue = Math.round(startBlue + i * blueStep) & 0xFF;
          image.setRGB(i, 0, (0xFF << 24 | red << 16 | green << 8 | blue));
        }
      } else if (gradient == 1) {
        // The same ramp as above, run down one column.
        image = new BufferedImage(1, height, BufferedImage.TYPE_INT_RGB);
        Color start = record.getColor(GRADIENT_START);
        Color end = record.getColor(GRADIENT_END);
        int startRed = start.getRed();
        int startGreen = start.getGreen();
        int startBlue = start.getBlue();
        float redStep = (float) (end.getRed() - startRed) / height;
        float greenStep = (float) (end.getGreen() - startGreen) / height;
        float blueStep = (float) (end.getBlue() - startBlue) / height;
        for (int i = 0; i < height; i++) {
          int red = Math.round(startRed + i * redStep) & 0xFF;
          int green = Math.round(startGreen + i * greenStep) & 0xFF;
          int blue = Math.round(startBlue + i * blueStep) & 0xFF;
          image.setRGB(0, i, (0xFF << 24 | red << 16 | green << 8 | blue));
        }
      } else {
        // Other gradient types are painted at full size by AdvancedGradientPainter.
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color start = record.getColor(GRADIENT_START);
        Color end = record.getColor(GRADIENT_END);
        AdvancedGradientPainter pt = new AdvancedGradientPainter(record
            .getByte(GRADIENT_TYPE), start, end, width, height);
        Graphics2D g2 = image.createGraphics();
        pt.paint(g2, new Rectangle(0, 0, width, height));
        g2.dispose();
      }
      // The name depends only on the record key, so an export run again writes over the same file.
      String imageName = type + key + ".jpg";
      File file = new File(mediaDir, imageName);
      BufferedOutputStream o = new BufferedOutputStream(new FileOutputStream(file, false));
      JPEGImageEncoder enc = JPEGCodec.createJPEGEncoder(o);
      JPEGEncodeParam p = enc.getDefaultJPEGEncodeParam(image);
      // JPEG quality 0.75 through the com.sun.image.codec encoder, applied to this image alone.
      p.setQuality(0.75f, true);
      enc.setJPEGEncodeParam(p);
      enc.encode(image);
      o.close();
      // The style argument carries any opacity, so the gradient fades like the element.
      contentLines.add("<img src=\"" + codec.formatText("media") + imageName
          + "\" width=\"100%\" height=\"100%\"" + style + ">");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies an element's image to media, registers it as an attachment, and shows it according to
   * BACKGROUND_IMAGE_MODE. Failures are caught and printed, and the element is written without the
   * image.
   */
  private void addImageBackground(Codec codec, Record record, ArrayList styles) {
    try {
      File f = new File(record.getString(IMAGE_PATH));
      // A path that is gone is looked up by file name in the project work folder.
      if (!f.exists()) {
        f = new File(site.workDir, f.getName());
      }
      // The MediaTracker wait blocks until the image has loaded; the bytes are then copied from
      // the file directly.
      Image i = Toolkit.getDefaultToolkit().createImage(f.getPath());
      MediaTracker m = new MediaTracker(AppContext.mainFrame);
      int id = 0;
      m.addImage(i, id);
      m.waitForID(id);
      m.removeImage(i, id);
      byte[] ba = App.fileReader.readBytes(f);
      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(
          new File(mediaDir, f.getName()), false));
      out.write(ba, 0, ba.length);
      out.flush();
      out.close();
      // registered as the player export does, so that the upload carries the file
      site.addAttachment(record.getRef(ID).toString(), f.getName());
      // Mode 0 centres the image once, mode 1 stretches it with the SILS class, mode 2 tiles it as
      // a CSS background.
      byte type = record.getByte(BACKGROUND_IMAGE_MODE);
      if (type == 0) {
        // The URL uses a fixed ../media/ prefix rather than formatText.
        styles.add("background-image:url(../media/" + f.getName() + ")");
        styles.add("background-position:center");
        styles.add("background-repeat:no-repeat");
      } else if (type == 1) {
        // Stretched images are a content line, so they count toward the children's z-index base.
        contentLines.add("<img src=\"" + codec.formatText("media") + f.getName()
            + "\" class=\"SILS\">");
        ensureSilsStyle();
      } else if (type == 2) {
        // With no repeat property the browser's default tiling applies.
        styles.add("background-image:url(../media/" + f.getName() + ")");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the image of a type 5 element to media, registers it, and adds it inside an ILS div,
   * wrapped in the element's single link when it has one.
   */
  private void writeIlsImage(Codec codec, Record record, String style, RecordList records,
      Project site) {
    try {
      File f = new File(record.getString(IMAGE_FILE));
      if (!f.exists()) {
        f = new File(this.site.workDir, f.getName());
      }
      byte[] ba = App.fileReader.readBytes(f);
      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(
          new File(mediaDir, f.getName()), false));
      out.write(ba, 0, ba.length);
      out.flush();
      out.close();
      // registered as the player export does, so that the upload carries the file
      site.addAttachment(record.getRef(ID).toString(), f.getName());
      // ILS and IL are registered together once per run, so one key test covers both.
      if (!sharedStyles.containsKey("ILS")) {
        ArrayList props = new ArrayList();
        props.add("position:absolute");
        props.add("top:0px");
        props.add("left:0px");
        props.add("width:100%");
        props.add("height:100%");
        props.add("border:none");
        StyleRule r = new StyleRule(this, props, false);
        sharedStyles.put("ILS", r);
        props.clear();
        props.add("width:100%");
        props.add("height:100%");
        props.add("border:none");
        r = new StyleRule(this, props, false);
        sharedStyles.put("IL", r);
      }
      // The wrapper's z-index is the number of earlier content lines, so it stacks above any fill
      // layer.
      StringBuffer b = new StringBuffer();
      b.append("<div class=\"");
      b.append("ILS");
      b.append("\" style=\"z-index:");
      b.append(contentLines.size());
      b.append("\">");
      Link link = null;
      // The anchor uses the same single-link rule as writeLinkWrapper and also makes sure the link
      // styles exist.
      if ((link = getLinkAction(record)) != null) {
        ensureLinkStyles();
        b.append(link.toHtmlAnchor(site, codec, null, phpMode));
      }
      b.append("<img src=\"");
      b.append(codec.formatText("media") + f.getName());
      b.append("\" class=\"IL\"");
      b.append(style);
      b.append(" alt=\"");
      // An element without ALT_TEXT gets an empty alt attribute.
      b.append(record.hasField(ALT_TEXT) ? record.getString(ALT_TEXT) : "");
      b.append("\">");
      if (link != null) {
        b.append("</a>");
      }
      b.append("</div>");
      contentLines.add(b.toString());
      b.setLength(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds an image that reloads itself: its onLoad handler schedules runWebcam with the image key,
   * the URL and REFRESH_INTERVAL, waiting REFRESH_INTERVAL first.
   */
  private void writeWebcam(Record record, String style) {
    try {
      String key = "W_" + record.getRef(ID).toKey();
      StringBuffer b = new StringBuffer();
      b.append("<div style=\"position:absolute; top:0px; left:0px; width:100%; height:100%; z-index:");
      b.append(contentLines.size());
      b.append("\">");
      b.append("<img name=\"");
      b.append(key);
      b.append("\" id=\"");
      b.append(key);
      b.append("\" src=\"");
      b.append(record.getString(WEBCAM_URL));
      // The quotes are escaped, so the handler reads
      // setTimeout('runWebcam(\'W_k\',\'u\',5000)',5000) for key W_k, URL u and interval 5000.
      b
          .append("\" width=\"100%\" height=\"100%\" onLoad=\"setTimeout('runWebcam(\\'");
      b.append(key);
      b.append("\\',\\'");
      b.append(record.getString(WEBCAM_URL));
      b.append("\\',");
      // The same interval value is both the argument to runWebcam and the setTimeout delay.
      b.append(record.getInt(REFRESH_INTERVAL));
      b.append(")',");
      b.append(record.getInt(REFRESH_INTERVAL));
      b.append(")\"");
      b.append(style);
      b.append(">");
      b.append("</div>");
      contentLines.add(b.toString());
      b.setLength(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Turns the record's border style into CSS properties: styles 1 to 3 are 2-pixel outset, inset
   * and groove borders in their own colours, style 4 is solid with per-side widths. Any other
   * style adds nothing.
   */
  private static void addBorderStyles(Record record, ArrayList styles) {
    BorderStyle b = record.getBorderStyle(borderField);
    // Each case sets all four widths, the colour and the style, so no property from another case
    // can be left over.
    switch (b.style) {
      case 1:
        styles.add("border-top-width:2px");
        styles.add("border-left-width:2px");
        styles.add("border-bottom-width:2px");
        styles.add("border-right-width:2px");
        styles.add("border-color:#" + SiteExporter.toHexColor(b.innerHighlight));
        styles.add("border-style:outset");
        break;
      case 2:
        styles.add("border-top-width:2px");
        styles.add("border-left-width:2px");
        styles.add("border-bottom-width:2px");
        styles.add("border-right-width:2px");
        styles.add("border-color:#" + SiteExporter.toHexColor(b.innerHighlight2));
        styles.add("border-style:inset");
        break;
      case 3:
        styles.add("border-top-width:2px");
        styles.add("border-left-width:2px");
        styles.add("border-bottom-width:2px");
        styles.add("border-right-width:2px");
        styles.add("border-color:#" + SiteExporter.toHexColor(b.outerColor));
        styles.add("border-style:groove");
        break;
      // Only style 4 uses the record's per-side widths, e.g. top 1, left 2, bottom 1, right 2.
      case 4:
        styles.add("border-top-width:" + b.top + "px");
        styles.add("border-left-width:" + b.left + "px");
        styles.add("border-bottom-width:" + b.bottom + "px");
        styles.add("border-right-width:" + b.right + "px");
        styles.add("border-color:#" + SiteExporter.toHexColor(b.color));
        styles.add("border-style:solid");
        break;
    }
  }

  /**
   * The same border rules written straight into an open style attribute. Each case starts with ";
   * " to follow the previous property and leaves a trailing "; ".
   */
  private static void addBorderStyles(Record record, HtmlWriter out) {
    BorderStyle b = record.getBorderStyle(borderField);
    switch (b.style) {
      // Cases 1 to 3 match the list form above, width for width and colour for colour.
      case 1:
        out.write("; ");
        out.write("border-top-width:2px; ");
        out.write("border-left-width:2px; ");
        out.write("border-bottom-width:2px; ");
        out.write("border-right-width:2px; ");
        out.write("border-color:#" + SiteExporter.toHexColor(b.innerHighlight) + "; ");
        out.write("border-style:outset; ");
        break;
      case 2:
        out.write("; ");
        out.write("border-top-width:2px; ");
        out.write("border-left-width:2px; ");
        out.write("border-bottom-width:2px; ");
        out.write("border-right-width:2px; ");
        out.write("border-color:#" + SiteExporter.toHexColor(b.innerHighlight2) + "; ");
        out.write("border-style:inset; ");
        break;
      case 3:
        out.write("; ");
        out.write("border-top-width:2px; ");
        out.write("border-left-width:2px; ");
        out.write("border-bottom-width:2px; ");
        out.write("border-right-width:2px; ");
        out.write("border-color:#" + SiteExporter.toHexColor(b.outerColor) + "; ");
        out.write("border-style:groove; ");
        break;
      case 4:
        out.write("; ");
        out.write("border-top-width:" + b.top + "px; ");
        out.write("border-left-width:" + b.left + "px; ");
        out.write("border-bottom-width:" + b.bottom + "px; ");
        out.write("border-right-width:" + b.right + "px; ");
        out.write("border-color:#" + SiteExporter.toHexColor(b.color) + "; ");
        out.write("border-style:solid; ");
        break;
    }
  }

  /**
   * Writes the script file of a page or template: button, slide-show, action and list-link arrays
   * built from the records. renderElement and addEventStyles produce keys that refer into these
   * arrays, so both sides must use the same key forms.
   */
  private void writeScripts(Codec codec, RecordList records, Project project,
      Hashtable tabIndexes, ArrayList phpTemplates) throws IOException {
    PrintWriter out = new PrintWriter(fileWriter(new File(scriptsDir, codec
        .formatValue(project, false))));
    // Only pages get the "var ... = new Array()" declarations; template files only add entries to
    // arrays a page has declared.
    boolean isSite = codec instanceof SelectionEvent;
    boolean hasButtons = false;
    boolean hasDps = false;
    boolean hasActions = false;
    boolean hasLinks = false;
    // Four buffers are filled in one pass and written at the end, each only when needed.
    StringBuffer buttons = new StringBuffer(isSite ? "var buttons = new Array();\r\n" : "");
    StringBuffer dps = new StringBuffer(isSite ? "var dps = new Array();\r\n" : "");
    StringBuffer cxActions = new StringBuffer(isSite ? "var cxactions = new Array();\r\n"
        : "");
    StringBuffer listLinks = new StringBuffer(isSite ? "var listlinks = new Array();\r\n" : "");
    // One pass over every record, page and merged template records alike.
    for (int i = 0; i < records.size; i++) {
      ImageKey id = records.get(i).getRef(ID);
      // For type 7 buttons, the children in states 0 to 3 supply one name and one size array each.
      // A state with no child keeps the empty string.
      if (id.type == 7) {
        hasButtons = true;
        String objName = "";
        String overName = "";
        String downName = "";
        String disableName = "";
        StringBuffer objArr = new StringBuffer("''");
        StringBuffer overArr = new StringBuffer("''");
        StringBuffer downArr = new StringBuffer("''");
        StringBuffer disableArr = new StringBuffer("''");
        // A later child in the same state replaces the earlier one's name and sizes.
        RecordList children = records.getChildren(id, false);
        for (int j = 0; j < children.size; j++) {
          ImageKey childId = children.get(j).getRef(ID);
          byte buttonState = children.get(j).getByte(STATE);
          StringBuffer sb = null;
          // The state byte picks which name and size slot this child fills.
          switch (buttonState) {
            case 0:
              objName = childId.toKey();
              sb = objArr;
              break;
            case 1:
              overName = childId.toKey();
              sb = overArr;
              break;
            case 2:
              downName = childId.toKey();
              sb = downArr;
              break;
            case 3:
              disableName = childId.toKey();
              sb = disableArr;
              break;
          }
          // Sizes are written as inner width, full width, inner height, full height: a 100x40
          // child with margins of 5 on every side gives '90','100','30','40'.
          Dimension size = children.get(j).getBounds().getSize();
          int[] insets = children.get(j).getMargins();
          int adjX = insets[1] + insets[3];
          int adjY = insets[0] + insets[2];
          // The buffer starts as '' and is replaced by a full size array once a child in that
          // state is found.
          sb.setLength(0);
          sb.append("new Array(");
          sb.append("'");
          sb.append(Math.max(0, size.width - adjX));
          sb.append("','");
          sb.append(size.width);
          sb.append("','");
          sb.append(Math.max(0, size.height - adjY));
          sb.append("','");
          sb.append(size.height);
          sb.append("')");
        }
        // Fields in order: caption, the four state names, false, link target key, mouse effects,
        // an empty string, the two offsets, then the four size arrays.
        buttons.append("buttons['");
        buttons.append(id.toKey());
        buttons.append("'] = new Array('");
        buttons.append(records.get(i).getString(CAPTION).trim());
        buttons.append("','");
        buttons.append(objName);
        buttons.append("','");
        buttons.append(overName);
        buttons.append("','");
        buttons.append(downName);
        buttons.append("','");
        buttons.append(disableName);
        buttons.append("',false,'");
        // offsetX and offsetY come from the link target's grid size, set in assignTabIndexes. They
        // stay 0 when the button links to nothing found; a button without a target gets ''.
        ImageKey linkTarget = records.get(i).getRef(LINK_TARGET);
        buttons.append(linkTarget == null ? "" : linkTarget.toKey());
        buttons.append("',");
        buttons.append(records.get(i).getBoolean(MOUSE_EFFECTS));
        buttons.append(",\"\",");
        buttons.append(records.get(i).offsetX);
        buttons.append(",");
        buttons.append(records.get(i).offsetY);
        buttons.append(",new Array(");
        buttons.append(objArr);
        buttons.append(",");
        buttons.append(overArr);
        buttons.append(",");
        buttons.append(downArr);
        buttons.append(",");
        buttons.append(disableArr);
        buttons.append("));\r\n");
      } else if (id.type == 4) {
        // For type 4 slide shows, children are sorted by index and their keys and SLIDE_DURATION
        // delays become two parallel arrays.
        hasDps = true;
        RecordList children = records.getChildren(id, false);
        // Sorting first makes the order of the key and delay arrays, and so isLast, follow the
        // slide index.
        children.sortByIndex();
        StringBuffer zArr = new StringBuffer("new Array(");
        StringBuffer dArr = new StringBuffer("new Array(");
        for (int j = 0; j < children.size; j++) {
          ImageKey childId = children.get(j).getRef(ID);
          int delay = children.get(j).getInt(SLIDE_DURATION);
          zArr.append("'" + childId.toKey() + "'");
          dArr.append(delay);
          if (j < children.size - 1) {
            zArr.append(",");
            dArr.append(",");
            // Only the last slide keeps isLast true; renderElement reads it to add the rundp
            // scheduling script.
            children.get(j).isLast = false;
          } else {
            children.get(j).isLast = true;
          }
        }
        // Fields in order: effect, true, 0, 0, loop flag, first slide key, show duration, slide
        // keys, delays; index 8 is the delay array that renderElement's script reads.
        dps.append("dps['");
        dps.append(id.toKey());
        dps.append("'] = new Array(");
        dps.append(records.get(i).getInt(SLIDESHOW_EFFECT));
        dps.append(",true,0,0,");
        dps.append(records.get(i).getBoolean(SLIDESHOW_LOOP));
        dps.append(",'");
        dps.append(children.get(0).getRef(ID).toKey());
        dps.append("',");
        dps.append(records.get(i).getInt(SLIDESHOW_DURATION));
        dps.append(",");
        dps.append(zArr.toString());
        dps.append("),");
        dps.append(dArr.toString());
        dps.append("));\r\n");
      }
      // Distinct template ids are collected for the PHP pass; template files pass null and add
      // nothing.
      if (phpTemplates != null && id.subId >= 0) {
        Short si = new Short(id.subId);
        if (!phpTemplates.contains(si)) {
          phpTemplates.add(si);
        }
      }
      // Each enabled non-empty slot becomes cxactions['<key>_<slot>'], with a type array and a
      // parameter array of the same length.
      if (records.get(i).hasField(ACTIONS)) {
        CellGrid grid = records.get(i).getGrid(ACTIONS);
        // singleLink is handed to link scripts for type 4 actions, and is true when the whole grid
        // holds exactly one item.
        boolean singleLink = grid.hasSingleItem();
        // The same 0 to 14 slot range that addEventStyles uses for the handler keys.
        for (byte slotIndex = 0; slotIndex < 15; slotIndex++) {
          if (grid.isSlotEnabled(slotIndex)) {
            ElementNode slot = grid.getSlot(slotIndex);
            if (slot != null) {
              int size2 = slot.size();
              if (size2 > 0) {
                hasActions = true;
                // Each action writes its type plus a comma, and its parameter plus a comma. The
                // closing -1 and "" end both arrays, so no trailing comma is left dangling.
                StringBuffer typeArr = new StringBuffer("new Array(");
                StringBuffer paramArr = new StringBuffer("new Array(");
                for (int j = 0; j < size2; j++) {
                  TimelineEntry action = slot.get(j);
                  typeArr.append(action.type);
                  typeArr.append(",");
                  // Parameter forms: 0 an empty string, 1 a CXTransform, 2 the delay, 3 a CXGoto,
                  // 4 and 8 a link script, 5 a CXVis, 6 a CXStartPos, 7 a CXSearch.
                  switch (action.type) {
                    case 0:
                      paramArr.append("\"\"");
                      break;
                    case 1:
                      paramArr.append("new CXTransform('");
                      ImageKey ref = null;
                      // An unset ref means the action applies to the element that owns the grid;
                      // the same fallback is used for visibility and start-position actions.
                      if (!(ref = action.ref).isUnset()) {
                        paramArr.append(ref.toKey());
                      } else {
                        ref = records.get(i).getRef(ID);
                        paramArr.append(ref.toKey());
                      }
                      paramArr.append("',");
                      paramArr.append(action.delayMs);
                      paramArr.append(",new CXRect(");
                      Rectangle rect = action.bounds;
                      paramArr.append(rect.x);
                      paramArr.append(",");
                      paramArr.append(rect.y);
                      paramArr.append(",");
                      paramArr.append(rect.width);
                      paramArr.append(",");
                      paramArr.append(rect.height);
                      paramArr.append("),");
                      StringBuffer rectArray = new StringBuffer("new Array(");
                      StringBuffer xArray = new StringBuffer("new Array(");
                      StringBuffer yArray = new StringBuffer("new Array(");
                      // Each placement adds a CXRect and its grid x and y. A single placement also
                      // gets -1 after its grid values, e.g. gridX 3 gives new Array(3,-1).
                      Placement[] pl = action.getRects();
                      for (int k = 0; k < pl.length; k++) {
                        Rectangle r = pl[k].rect;
                        rectArray.append("new CXRect(");
                        rectArray.append(r.x);
                        rectArray.append(",");
                        rectArray.append(r.y);
                        rectArray.append(",");
                        rectArray.append(r.width);
                        rectArray.append(",");
                        rectArray.append(r.height);
                        rectArray.append(")");
                        xArray.append(pl[k].gridX);
                        yArray.append(pl[k].gridY);
                        if (k < pl.length - 1) {
                          rectArray.append(",");
                          xArray.append(",");
                          yArray.append(",");
                        } else if (pl.length == 1) {
                          // Only a one-placement list gets the -1 padding; longer lists are
                          // written unpadded.
                          xArray.append(",-1");
                          yArray.append(",-1");
                        }
                      }
                      paramArr.append(rectArray);
                      paramArr.append("),");
                      paramArr.append(xArray);
                      paramArr.append("),");
                      paramArr.append(yArray);
                      paramArr.append("))");
                      break;
                    case 2:
                      paramArr.append(action.delayMs);
                      break;
                    case 3:
                      paramArr.append("new CXGoto(");
                      // Category 0 is written as true, any other category as false.
                      paramArr.append(action.category == 0);
                      paramArr.append(",");
                      // stepCount is written one lower, so 1 becomes 0.
                      paramArr.append(action.stepCount - 1);
                      paramArr.append(",");
                      // A stepOffset of 0 is written as -1; any other value is written as it is,
                      // e.g. 2 stays 2.
                      int repeat = action.stepOffset;
                      if (repeat == 0) {
                        repeat = -1;
                      }
                      paramArr.append(repeat);
                      paramArr.append(")");
                      break;
                    case 4:
                      // The link script is resolved relative to the nearest type 17 ancestor, or
                      // the parent, that findRootId returns.
                      Link link = action.action;
                      paramArr.append(link.toCxLinkScript(project, records, findRootId(records,
                          records.get(i)), codec, singleLink, phpMode));
                      // Links of type 6 also get a PHP page written into the scripts folder; an
                      // IOException there is printed and the array entry stays.
                      if (link.linkType == 6) {
                        try {
                          App.siteExporter.writePhpPage(project, records.get(i), records, link,
                              scriptsDir, phpMode);
                        } catch (IOException e) {
                          e.printStackTrace();
                        }
                      }
                      break;
                    case 5:
                      paramArr.append("new CXVis('");
                      ImageKey ref2 = null;
                      if (!(ref2 = action.ref).isUnset()) {
                        paramArr.append(ref2.toKey());
                      } else {
                        ref2 = records.get(i).getRef(ID);
                        paramArr.append(ref2.toKey());
                      }
                      paramArr.append("',");
                      paramArr.append(action.mode);
                      paramArr.append(")");
                      break;
                    case 6:
                      paramArr.append("new CXStartPos('");
                      ImageKey ref3 = null;
                      if (!(ref3 = action.ref).isUnset()) {
                        paramArr.append(ref3.toKey());
                      } else {
                        ref3 = records.get(i).getRef(ID);
                        paramArr.append(ref3.toKey());
                      }
                      paramArr.append("',");
                      Rectangle rect2 = records.get(i).getBounds();
                      paramArr.append(rect2.x);
                      paramArr.append(",");
                      paramArr.append(rect2.y);
                      paramArr.append(",");
                      paramArr.append(rect2.width);
                      paramArr.append(",");
                      paramArr.append(rect2.height);
                      paramArr.append(")");
                      break;
                    case 7:
                      // Any search action makes run write search.php at the end.
                      hasSearch = true;
                      ImageKey rootElement = action.endRef;
                      Record gr = records.findRecord(rootElement);
                      paramArr.append("new CXSearch('");
                      paramArr.append(rootElement.toOleKey());
                      paramArr.append("','");
                      paramArr.append(rootElement.toKey());
                      paramArr.append("','");
                      paramArr.append(action.startRef.toKey());
                      paramArr.append("','");
                      // When the root record is found, its grid x, y, columns and rows are used;
                      // otherwise -1, -1, 1, 1. All eight values are written as quoted strings.
                      if (gr != null) {
                        paramArr.append(gr.getInt(GRID_X));
                        paramArr.append("','");
                        paramArr.append(gr.getInt(GRID_Y));
                        paramArr.append("','");
                        paramArr.append(gr.getInt(GRID_COLUMNS));
                        paramArr.append("','");
                        paramArr.append(gr.getInt(GRID_ROWS));
                      } else {
                        paramArr.append(-1);
                        paramArr.append("','");
                        paramArr.append(-1);
                        paramArr.append("','");
                        paramArr.append(1);
                        paramArr.append("','");
                        paramArr.append(1);
                      }
                      paramArr.append("')");
                      break;
                    case 8:
                      Link link2 = null;
                      // A request link is built first; its script is written with singleLink
                      // false.
                      if ((link2 = action.buildRequest(project, codec, phpMode)) != null) {
                        paramArr.append(link2.toCxLinkScript(project, records, findRootId(
                            records, records.get(i)), codec, false, phpMode));
                      }
                      break;
                  }
                  // Every parameter is followed by a comma, even when a case appended nothing.
                  paramArr.append(",");
                }
                // Example: a 500 ms delay followed by a goto gives new Array(2,3,-1) and new
                // Array(500,new CXGoto(...),"").
                typeArr.append("-1)");
                paramArr.append("\"\")");
                // The trailing 0 and false complete each action entry.
                cxActions.append("cxactions['");
                cxActions.append(records.get(i).getRef(ID).toKey());
                cxActions.append("_");
                cxActions.append(slotIndex);
                cxActions.append("'] = new Array(");
                cxActions.append(typeArr);
                cxActions.append(",");
                cxActions.append(paramArr);
                cxActions.append(",0,false);\r\n");
              }
            }
          }
        }
      }
      Link[] links;
      // Links inside a text document become cxactions['<key>__<n>'], double underscore and link
      // index, the key writeTextLayout puts on its active runs. Each entry holds a single type 4
      // action.
      if (records.get(i).hasField(DOCUMENT)
          && (links = records.get(i).getTextDocument(DOCUMENT).getStyles()).length > 0) {
        hasActions = true;
        for (int j = 0; j < links.length; j++) {
          // The index j is the link's place in getStyles, which has to match its place in
          // collectStyles that writeTextLayout uses.
          cxActions.append("cxactions['");
          cxActions.append(records.get(i).getRef(ID).toKey());
          cxActions.append("__");
          cxActions.append(j);
          cxActions.append("'] = new Array(new Array(");
          cxActions.append(4);
          cxActions.append(",-1),new Array(");
          cxActions.append(links[j].toCxLinkScript(project, records, findRootId(records, records
              .get(i)), codec, false, phpMode));
          cxActions.append(",\"\"),0,false);\r\n");
        }
      }
      ListBox listModel;
      // Lists in link mode get one listlinks['<key>_<n>'] entry per item, read by the onchange
      // handler renderElement writes.
      if (records.get(i).hasField(LIST_ITEMS)
          && (listModel = records.get(i).getListBox(LIST_ITEMS)).linkMode) {
        hasLinks = true;
        // Items are cast to Link, so in link mode every item of the list is a link.
        for (int j = 0; j < listModel.getSize(); j++) {
          Link link = (Link) listModel.getItem(j);
          listLinks.append("listlinks['");
          listLinks.append(records.get(i).getRef(ID).toKey());
          listLinks.append("_");
          listLinks.append(j);
          listLinks.append("'] = ");
          listLinks.append(link.toCxLinkScript(project, records, findRootId(records, records
              .get(i)), codec, false, phpMode));
          listLinks.append(";\r\n");
        }
      }
    }
    // PHP pages always get all four declarations, even with no entries of their own. Otherwise a
    // block is written only when it has entries, and template files only ever get entries.
    boolean forcePhp = phpMode && codec instanceof SelectionEvent;
    if (forcePhp || hasButtons) {
      out.write(buttons.toString());
    }
    if (forcePhp || hasDps) {
      out.write(dps.toString());
    }
    if (forcePhp || hasActions) {
      out.write(cxActions.toString());
    }
    if (forcePhp || hasLinks) {
      out.write(listLinks.toString());
    }
    out.flush();
    out.close();
  }

  /**
   * Returns the id of the nearest type 17 ancestor of a record, or the record's own parent id when
   * there is none. Links are resolved against this root.
   */
  private static ImageKey findRootId(RecordList records, Record child) {
    ImageKey id = null;
    // The walk ends when a PARENT ref finds no record in the list, which is the top of the tree.
    Record parent = records.findRecord(child.getRef(PARENT));
    while (parent != null) {
      if (parent.getType() == 17) {
        id = parent.getRef(ID);
        break;
      }
      parent = records.findRecord(parent.getRef(PARENT));
    }
    // With no type 17 ancestor the direct parent id is returned, even when that parent is not in
    // the list.
    if (id == null) {
      id = child.getRef(PARENT);
    }
    return id;
  }

  /** A writer of the file in the charset the pages declare. */
  private static Writer fileWriter(File f) throws IOException {
    return new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1");
  }

  /**
   * Copies the lines between "#start <key>" and "#end <key>" of the bundled js resource into a
   * file, applying each substitution to every line. Without a start line the file is still
   * created, empty.
   */
  private static void writeTemplateScript(String key, Hashtable subs, File f) throws IOException {
    String begin = "#start " + key;
    String end = "#end " + key;
    BufferedReader in = ResourceLoader.openDataReader("js");
    PrintWriter out = new PrintWriter(fileWriter(f));
    String s = null;
    // Skips to the start marker; the marker line itself is not copied.
    while ((s = in.readLine()) != null && !s.equals(begin))
      ;
    // s is null only when the marker was never found.
    if (s != null) {
      s = in.readLine();
      while (!s.equals(end)) {
        String line = s;
        // Substitutions run in Hashtable order, so the keys should not overlap each other.
        if (subs != null) {
          Enumeration replaceKeys = subs.keys();
          while (replaceKeys.hasMoreElements()) {
            String template = replaceKeys.nextElement().toString();
            String value = subs.get(template).toString();
            // replaceAll reads the key as a regular expression and the value as a replacement,
            // where $ and \ have special meaning.
            line = line.replaceAll(template, value);
          }
        }
        out.println(line);
        s = in.readLine();
      }
    }
    in.close();
    out.flush();
    out.close();
  }

  /**
   * Returns the name of a class for a property list, reusing an equal rule already on the page or
   * template, or null when the rule built from the list has no items.
   */
  private String getStyleClass(Codec codec, ArrayList props) {
    boolean hasBorders = false;
    Enumeration keys = Collections.enumeration(props);
    // Any property starting with border sets the third StyleRule argument to false.
    while (keys.hasMoreElements() && !hasBorders) {
      String s = keys.nextElement().toString();
      if (s.toLowerCase().startsWith("border")) {
        hasBorders = true;
      }
    }
    // Whether the rule keeps an item is up to StyleRule, which also asks isStyleKey about
    // properties.
    StyleRule r = new StyleRule(this, props, hasBorders == false);
    // A rule with no items gets no class, and writeDivOpen then writes only the inline style.
    if (StyleRule.getItems(r).size() > 0) {
      keys = styleClasses.keys();
      // Rules are compared with equals, so identical property sets share one class on the same
      // page.
      while (keys.hasMoreElements()) {
        String s = keys.nextElement().toString();
        if (styleClasses.get(s).equals(r)) {
          return s;
        }
      }
      // New names are S<n>, or S<id>_<n> in a template, where n is the number of classes already
      // on the page: the third distinct rule on a page becomes S2, in template 5 S5_2.
      String key = "S";
      if (codec instanceof Template) {
        Template t = (Template) codec;
        key += t.id + "_";
      }
      // Numbering by count works because classes are only added, never removed, until styleClasses
      // is cleared after the style file is written.
      key += styleClasses.size();
      styleClasses.put(key, r);
      return key;
    }
    return null;
  }

  /**
   * True when the property starts with any key in styleKeys, e.g. "top:10px" and "_top:10px" but
   * not "overflow:hidden".
   */
  private boolean matchesStyleKey(String s) {
    for (int i = 0; i < styleKeys.size(); i++) {
      if (s.startsWith(styleKeys.get(i).toString())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Writes a text document as positioned HTML, one absolute div per layout region with alignment
   * divs and styled runs inside, all as one content line. With asImage the region and alignment
   * divs are left out and the whole text goes into one hidden div.
   */
  private void writeTextLayout(Codec codec, Record record, RecordList records, String style,
      boolean asImage) {
    // The export lays out a copy, so the editor's glyphs stay where the editor put them.
    TextDocument document = record.getTextDocument(DOCUMENT).copyTo(record);
    // One glyph or none writes nothing, so the element keeps only its other content.
    if (document.glyphs.size <= 1) {
      return;
    }

    // computeHotRects replaces columnRects with the rows' covered parts, so it must come after
    // computeColumnRects and before the layout call.
    TextLayoutEngine.computeColumnRects(document, true);
    computeHotRects(document, records);
    // Regions that accept the document are removed below and not written.
    ArrayList regionList = App.textEngine
        .layoutParagraphs(document, null, true, false, true, true);
    int i = 0;
    // The index only moves on when nothing is removed, so neighbouring regions that both accept
    // are all removed.
    while (i < regionList.size()) {
      RegionFilter r = (RegionFilter) regionList.get(i);
      if (r.accepts(document)) {
        regionList.remove(i);
      } else {
        i++;
      }
    }
    RegionFilter regions[] = new RegionFilter[regionList.size()];
    for (i = 0; i < regions.length; i++) {
      regions[i] = (RegionFilter) regionList.get(i);
    }
    // LINE_SPACING is passed to writeRunOpen for every run; a missing field means 0.
    int spacing = 0;
    if (record.hasField(LINE_SPACING)) {
      spacing = record.getInt(LINE_SPACING);
    }
    // Active link runs call startAction('<key>__<n>'), matching the cxactions entries writeScripts
    // makes for document links.
    String actionPrefix = " onMousedown=\"startAction('" + record.getRef(ID).toKey()
        + "__";
    String actionSuffix = "')\"";
    // A run's link index in this list decides both the action key and whether two characters share
    // a run.
    ArrayList links = document.collectStyles();
    // Holds a hyphen; a hyphen at a row end is followed by a space so the browser can break there.
    String space = "-";
    StringBuffer b = new StringBuffer();

    // The hidden copy holds the text without its layout; the image written before it shows the
    // text.
    if (asImage) {
      b.append("<div style=\"visibility:hidden\">");
    }

    // Each region's div is placed by its bounds, and its z-index is the number of content lines so
    // far, the same for every region of this text.
    for (i = 0; i < regions.length; i++) {
      if (!asImage) {
        b.append("<div style=\"");
        b.append("position:absolute; left:");
        b.append(regions[i].bounds.x);
        b.append("px; top:");
        b.append(regions[i].bounds.y);
        b.append("px; width:");
        b.append(regions[i].bounds.width);
        b.append("px; height:");
        b.append(regions[i].bounds.height);
        b.append("px; z-index:");
        b.append(contentLines.size());
        b.append("; ");
        b.append(style);
        b.append("\">");
      }

      // The first character sets the font, colour, underline, link and alignment of the first run.
      StyledCharacter st = regions[i].items.get(0);
      Font f = st.font;
      Color c = st.color;
      boolean u = st.underline;
      Link a = st.charStyle;
      // layoutDirection holds the paragraph alignment code, which writeAlignDiv turns into an
      // align value.
      byte alignCache = st.changeListener.layoutDirection;
      Link lastA;

      // Alignment divs are left out for the hidden copy.
      if (!asImage) {
        writeAlignDiv(b, alignCache);
      }
      lastA = a;
      // writeRunOpen returns the closing tag of the element it opened, which is kept until the run
      // ends.
      String closeTag = writeRunOpen(b, f, c, u, spacing, a, links, actionPrefix, actionSuffix,
          records, codec);

      // Item 0 is read twice, first to open the run and again here as text.
      for (int j = 0; j < regions[i].items.size; j++) {
        st = regions[i].items.get(j);
        if (j > 0) {
          boolean reopen = false;
          // A change of alignment closes the run and its alignment div and opens new ones; the run
          // is then reopened below even if its style is unchanged.
          if (st.changeListener.layoutDirection != alignCache) {
            alignCache = st.changeListener.layoutDirection;
            b.append(closeTag);
            b.append("</div>");
            writeAlignDiv(b, alignCache);
            reopen = true;
          }
          // Links are compared by their index in the collected list, so two equal links at one
          // position count as the same.
          if (reopen || !st.font.equals(f) || st.color.getRGB() != c.getRGB()
              || st.underline != u || (links.indexOf(st.charStyle) != links.indexOf(a))) {
            f = st.font;
            c = st.color;
            u = st.underline;
            a = st.charStyle;
            // After an alignment change the run tag was already closed above and must not be
            // closed twice.
            if (!reopen) {
              b.append(closeTag);
            }
            // Named and popup runs opened an anchor in writeRunOpen, which has to be closed with
            // the run.
            if (lastA != null && (lastA.isNone() || lastA.isPopup())) {
              b.append("</a>");
            }
            lastA = a;
            closeTag = writeRunOpen(b, f, c, u, spacing, a, links, actionPrefix, actionSuffix,
                records, codec);
          }
        }
        // Every newline writes <br>, with the extra cases handled just above it.
        if (st.newline) {
          if (j > 0) {
            StyledCharacter prev = regions[i].items.get(j - 1);
            // Two newlines in a row write &nbsp; before the break so the empty line is not
            // collapsed. A newline that follows a wrapped row gets an extra <br>.
            if (prev.newline) {
              b.append("&nbsp;");
            } else if (prev.row < st.row) {
              b.append("<br>");
            }
          }
          b.append("<br>");
        } else if (st.tab) {
          // Tabs use the spacer GIF, so it is written to media first.
          ensureBlankGif();
          // tab stops every 30 pixels
          int step = 30;
          // The spacer runs to the next multiple of 30 pixels from the character's absolute x: x
          // 47 gives a width of 13, ending at 60.
          int xPos = st.boundsCache.x + st.x;
          writeSpacer(codec, b, step - (xPos % step));
        } else {
          // A space is dropped when the next character is on a later row and the space reaches the
          // region's right edge, so the wrap point adds no blank.
          if (st.text.equals(" ")) {
            boolean spaceok = true;
            if (j < regions[i].items.size - 1) {
              StyledCharacter next = regions[i].items.get(j + 1);
              // Dropped example: region width 200, a space at x 196 with width 4 and the next
              // character on the next row.
              if (next.row > st.row && regions[i].bounds.width <= (st.x + st.width)) {
                spaceok = false;
              }
            }
            if (spaceok) {
              boolean subSpace = false;
              if (j > 0) {
                StyledCharacter prev = regions[i].items.get(j - 1);
                if (prev.row == st.row) {
                  // A space after another space on the same row becomes &nbsp;, because HTML
                  // collapses runs of plain spaces.
                  if (prev.text.equals(" ")) {
                    subSpace = true;
                  }
                }
              }
              b.append(subSpace ? "&nbsp;" : " ");
            }
          } else if (App.siteExporter.htmlEntities.containsKey(st.text)) {
            // Characters with an entity in the exporter's table are written as that entity.
            b.append(App.siteExporter.htmlEntities.get(st.text).toString());
          } else {
            b.append(st.text);
            // A hyphen gets a following space when it does not start a line, the next character is
            // on a later row, and room is left on this row.
            if (st.text.equals(space)) {
              boolean replace = true;
              if (j > 0) {
                StyledCharacter prev = regions[i].items.get(j - 1);
                if (prev.newline) {
                  replace = false;
                }
              }
              if (replace && j < regions[i].items.size - 1) {
                StyledCharacter next = regions[i].items.get(j + 1);
                // Example: region width 200, hyphen ending at 180, next character on the next row:
                // a space follows so the browser can break there.
                if (next.row > st.row && regions[i].bounds.width > (st.x + st.width)) {
                  b.append(" ");
                }
              }
            }
          }
          // A space is added when the next visible character sits on the next row and would not
          // fit after this one, so the browser wraps at the same point as the layout.
          if (j < regions[i].items.size - 1) {
            StyledCharacter next = regions[i].items.get(j + 1);
            // Example: character at x 190 with width 6, next width 8, region 200: 190 + 6 + 8 =
            // 204 exceeds 200, so a space follows.
            if (!next.isWhitespace() && next.row == st.row + 1) {
              if (st.x + st.width + next.width > regions[i].bounds.width) {
                b.append(" ");
              }
            }
          }
        }
      }
      // Closes the last run and any anchor it opened before the region's divs close.
      b.append(closeTag);
      if (lastA != null && (lastA.isNone() || lastA.isPopup())) {
        b.append("</a>");
      }

      if (!asImage) {
        b.append("</div>");
        b.append("</div>");
      }
    }
    // The hidden wrapper opened before the regions closes once after all of them.
    if (asImage) {
      b.append("</div>");
    }
    // The whole text becomes a single content line, so it raises the children's z-index base by
    // one.
    contentLines.add(b.toString());
    b.setLength(0);
  }

  /**
   * Codes 0 to 3 map to left, right, center and justify; any other value leaves align empty.
   */
  private static void writeAlignDiv(StringBuffer b, byte align) {
    b.append("<div align=\"");
    switch (align) {
      case 0:
        b.append("left");
        break;
      case 1:
        b.append("right");
        break;
      case 2:
        b.append("center");
        break;
      case 3:
        b.append("justify");
        break;
    }
    b.append("\">");
  }

  /**
   * Opens one text run: computes line height and font properties, opens any anchor for the run's
   * link, chooses the tag, and returns the matching end tag. It also stores lineHeight for tab
   * spacers.
   */
  private String writeRunOpen(StringBuffer b, Font font, Color color, boolean underline,
      int spacing, Link charStyle, ArrayList links, String actionPrefix, String actionSuffix,
      RecordList records, Codec codec) {
    // Metrics come from the main frame; the Graphics it returns may be null, which is why it is
    // disposed only when present.
    FontMetrics fm = AppContext.mainFrame.getFontMetrics(font);
    Graphics g = AppContext.mainFrame.getGraphics();
    LineMetrics lm = fm.getLineMetrics("", g);
    if (g != null) {
      g.dispose();
    }
    // lineHeight adds the extra spacing to the font's own line height; writeSpacer reads it.
    lineHeight = (double) lm.getHeight() + spacing;
    ArrayList backStyle = new ArrayList();

    // Without spacing, line-height is 99 percent of the font height in pixels, and -line-height is
    // the full height rounded: height 15 gives 14.85px and 15px.
    if (spacing == 0) {
      double height = Math.round(lm.getHeight() * 9900.0f) / 10000.0;
      backStyle.add("line-height:" + height + "px");
      backStyle.add("-line-height:" + Math.round(lm.getHeight()) + "px");
    } else {
      // With spacing, the values are in em of the font size: height 15 plus spacing 3 at size 12
      // gives 18 * 0.99 / 12 = 1.485em and 18 / 12 = 1.5em.
      double height = Math.round(lineHeight * 0.99 / font.getSize2D() * 10000.0) / 10000.0;
      double reserve = Math.round(lineHeight / font.getSize2D() * 10000.0) / 10000.0;
      backStyle.add("line-height:"
          + ("" + height).replace(',', '.') + "em");
      backStyle.add("-line-height:"
          + ("" + reserve).replace(',', '.') + "em");
    }
    int fontSize = font.getSize();
    backStyle.add("font-family:" + font.getName());
    backStyle.add("font-size:" + fontSize + "px");
    backStyle.add("font-style:" + (font.isItalic() ? "italic" : "normal"));
    backStyle.add("font-weight:" + (font.isBold() ? "bold" : "normal"));
    // Popup links leave out colour and decoration when default styles are on, so the tl rules in
    // global.css decide them.
    if (!charStyle.isPopup() || !site.settings.useDefaultStyles) {
      backStyle.add("color:#" + SiteExporter.toHexColor(color));
      backStyle.add("text-decoration:" + (underline ? "underline" : "none"));
    }
    // Runs with a named link write a named anchor, and popup links write an anchor with class tl
    // under default styles. writeTextLayout closes both with </a>.
    if (charStyle.isNone()) {
      b.append("<a name=\"");
      b.append(charStyle.label);
      b.append("\">");
    } else if (charStyle.isPopup()) {
      // The tl class is passed only when default styles are on, otherwise no class.
      b.append(charStyle.toHtmlAnchor(site, codec, site.settings.useDefaultStyles ? "tl" : null,
          phpMode));
    }
    String beginTag, endTag;
    ProjectData data = site.settings;
    // autoSave switches to structural tags; without it every run is a span.
    if (data.autoSave) {
      // Below the default size, bold runs become strong when allowExport is set and underlined
      // runs when allowPrint is set; all others are spans.
      if (fontSize < data.defaultFontSize) {
        if ((data.allowExport && font.isBold()) ||
            (data.allowPrint && underline)) {
          beginTag = "<strong";
          endTag = "</strong>";
        } else {
          beginTag = "<span";
          endTag = "</span>";
        }
      } else {
        // The heading level drops by one per pixel above the default size: default 12 and size 14
        // give h5. Sizes above default + 5 give h1, and the lowest level used is h6.
        int tagIndex = fontSize > data.defaultFontSize + 5 ? 1 : Math.min(6, 7 - (fontSize - data.defaultFontSize));
        beginTag = "<h" + tagIndex;
        endTag = "</h" + tagIndex + '>';
        backStyle.add(" display:inline");
      }
    } else {
      // Plain span runs carry all their look through the class and inline properties.
      beginTag = "<span";
      endTag = "</span>";
    }
    // The run's properties go into a page class; runs with equal properties share it.
    String styleClass = getStyleClass(codec, backStyle);
    b.append(beginTag);
    if (styleClass != null) {
      b.append(" class=\"");
      b.append(styleClass);
      b.append("\"");
    }
    // Active links that are not popups become clickable runs that start the document link action
    // with the link's index.
    if (charStyle.isActive() && !charStyle.isPopup()) {
      b.append(" style=\"cursor:pointer; cursor:hand;\"");
      b.append(actionPrefix);
      b.append(links.indexOf(charStyle));
      b.append(actionSuffix);
    }
    b.append(">");

    return endTag;
  }

  /**
   * Writes the spacer GIF to media at most once per instance; the flag is set even when the write
   * fails, so it is not tried again.
   */
  private void ensureBlankGif() {
    if (!blankGifWritten) {
      try {
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(
            mediaDir, "t1x1.gif"), false));
        out.write(blankGif);
        out.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // A later call does nothing, even for a page in another folder, because all pages share one
      // media folder.
      blankGifWritten = true;
    }
  }

  /**
   * Writes a spacer image of the given width whose height is 0.8 of the last run's line height: 18
   * gives round(14.4) = 14 pixels.
   */
  private void writeSpacer(Codec codec, StringBuffer b, int width) {
    b
        .append("<img src=\"" + codec.formatText("media") + "t1x1.gif\" width=\"");
    b.append(width);
    b.append("px\" height=\"");
    // Depends on writeRunOpen having run for this text first, since lineHeight is only set there.
    b.append(Math.round(lineHeight * .8));
    b.append("px\">");
  }

  /**
   * Collects the parts of each row that are covered by flowing siblings. For a type 23 owner the
   * owner is the parent and the offset is zero. Otherwise only siblings with a lower layer count.
   * Example: row (0,20,200,15) with the owner at (10,10) becomes (10,30,200,15). Intersected with
   * a sibling at (100,25,50,50) that gives (100,30,50,15), then (90,20,50,15) back in owner
   * coordinates, and (90,16,50,19) with a top margin of 4.
   */
  private static void computeHotRects(TextDocument document, RecordList records) {
    // Any exception is printed and leaves columnRects as computeColumnRects set it.
    try {
      // A type 23 owner takes its own children as the covering siblings; any other owner takes its
      // parent's children.
      boolean isSite = document.owner.getType() == 23;
      ArrayList coveringRects = new ArrayList();
      ImageKey parentId;
      Record parentRecord;
      if ((parentRecord = records.findRecord(parentId = document.owner.getRef(isSite ? ID
          : PARENT))) == null) {
        return;
      }
      RecordList children = records.getChildren(parentId, true);
      // The last row rect is not checked; with no rows or one row nothing is collected.
      int length = Math.max(0, document.rowRects.length - 1);
      // For a type 23 owner the rows are already in its children's coordinates; otherwise the
      // owner's location moves them into the parent's coordinates.
      Point offsetPt = isSite ? new Point() : document.owner.getBounds().getLocation();

      for (int row = 0; row < length; row++) {
        for (int i = 0; i < children.size; i++) {
          // Only children with Warp7 set cover text, never the owner itself; outside type 23
          // owners only those whose ZOrder0 is lower than the owner's count.
          if (!children.get(i).equals(document.owner)
              && children.get(i).hasField(Warp7)
              && children.get(i).getBoolean(Warp7)
              && (isSite || children.get(i).getInt(ZOrder0) < document.owner
                  .getInt(ZOrder0))) {
            Rectangle br = new Rectangle(document.rowRects[row]);
            br.x += offsetPt.x;
            br.y += offsetPt.y;
            // One rect is collected per covered row and sibling, so a sibling spanning three rows
            // adds three rects.
            Rectangle rect = br.intersection(children.get(i).getBounds());
            if (!rect.isEmpty()) {
              // Moved back into owner coordinates before the margins are added.
              rect.x -= offsetPt.x;
              rect.y -= offsetPt.y;
              int extra = 0;
              // Each positive margin widens the rect on its side; top and left also move its
              // origin.
              if ((extra = children.get(i).getInt(TopWarp8)) > 0) {
                rect.y -= extra;
                rect.height += extra;
              }
              if ((extra = children.get(i).getInt(LeftWarp8)) > 0) {
                rect.x -= extra;
                rect.width += extra;
              }
              if ((extra = children.get(i).getInt(BottomWarp8)) > 0) {
                rect.height += extra;
              }
              if ((extra = children.get(i).getInt(RightWarp8)) > 0) {
                rect.width += extra;
              }
              coveringRects.add(rect);
            }
          }
        }
      }

      // The covered rects replace columnRects whole, even when none were found and the array is
      // empty.
      length = coveringRects.size();
      document.columnRects = new Rectangle[length];
      for (int i = 0; i < length; i++) {
        document.columnRects[i] = (Rectangle) coveringRects.get(i);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // used by StyleRule to test whether a property is a position or size key
  public static boolean isStyleKey(PathFilter filter, String key) {
    return filter.matchesStyleKey(key);
  }

}
