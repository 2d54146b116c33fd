/*
 * Exports a project as a static web site on a background thread. run writes a gzip-compressed
 * binary pub.dat describing pages, link areas, file index, settings and element templates, then
 * page files and per-page _size.html stubs, then copies changed media, then writes index.html,
 * app.html and per-link-area scripts through writeSiteHtml. Everything is assembled under the
 * project's prev directory; a real export then copies that tree into targetDir, while a preview
 * opens it according to App.settings.mode. The needs* flags are shared state raised by
 * scanBehaviors and writeSiteHtml and read afterwards to decide which plugins and shop files to
 * add. The running flag, cleared by cancel, is checked between stages so a cancelled export skips
 * the remaining ones.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;

import javax.swing.JOptionPane;

/**
 * Static site export.
 */
public final class SitePublisher extends Thread
    implements IntConstants, SiteTask
{
    /**
     * Project being exported; it supplies the pages, element templates, settings, link areas and
     * the working directory that holds prev.
     */
    private Project project;
    /**
     * Final destination. Its files subdirectory receives exportTree output in both modes, and in
     * non-preview mode the prev tree is copied here.
     */
    private File targetDir;
    /**
     * When true the result is opened straight from prev; when false it is copied to targetDir and
     * the user or callback is notified.
     */
    private boolean preview;
    /**
     * Raised in writeSiteHtml when a link area's URL equals the counter entry; run then unzips the
     * counter plugin into scripts/counter.
     */
    private boolean needsCounter;
    /**
     * Raised in writeSiteHtml for the guestbook entry; run then unzips the guestbook plugin into
     * scripts/guestbook.
     */
    private boolean needsGuestbook;
    /**
     * Raised by scanBehaviors when an action grid reports both hasKind8 and hasTerminator; adds
     * the shop session iframe to app.html.
     */
    private boolean needsShopSession;
    /**
     * Raised by scanBehaviors for hasKind8 grids or by writeSiteHtml for the basket entry;
     * triggers writeShopConfig and is passed to the callback.
     */
    private boolean needsShop;
    /**
     * Written first into pub.dat and compared with each page id to find the record whose size is
     * used for the index iframes.
     */
    private int homePageId;
    /**
     * May be null, in which case a non-preview export ends with a dialog instead.
     */
    private ExportListener callback;
    /**
     * Cleared from another thread by cancel and checked between stages of run.
     */
    private boolean running = true;

    /**
     * Only stores the arguments; no work happens until the thread runs.
     */
    public SitePublisher(
        Project project,
        File targetDir,
        boolean preview,
        int homePageId,
        ExportListener callback)
    {
        this.project = project;
        this.targetDir = targetDir;
        this.preview = preview;
        this.homePageId = homePageId;
        this.callback = callback;
    }

    /**
     * Stops work only at the next running check in run, so a stage already under way, such as
     * writing pub.dat, still completes. Calling it before run starts has no lasting effect,
     * because run sets the flag back to true.
     */
    public final void cancel()
    {
        this.running = false;
    }

    /**
     * Progress moves through 1, 2, then 2 toward 10 over elements, 10 toward 90 over unexported
     * pages, 90 toward 100 over media files, and reaches 100 before the HTML, plugin and tree
     * steps.
     */
    public final void run()
    {
        this.running = true;

        // The preview flag picks both the progress label and the icon, and this object is handed
        // to the progress window as well.
        AppContext.progress.show(
            this.project.toString(),
            Resources.values[this.preview ? 14 : 13],
            this.preview ? "preview.gif" : "create.gif",
            false, false, this);

        File source = null;

        // Output is assembled under workDir/prev in both modes; the media, scripts and pages
        // directories are created up front because later steps write into them without checking.
        File webDir = new File(project.workDir, "prev");
        if (!webDir.exists()) webDir.mkdirs();

        File mediaDir = new File(webDir, "media");
        if (!mediaDir.exists()) mediaDir.mkdirs();

        File scriptsDir = new File(webDir, "scripts");
        if (!scriptsDir.exists()) scriptsDir.mkdirs();

        File pagesDir = new File(webDir, "pages");
        if (!pagesDir.exists()) pagesDir.mkdirs();

        // Unlike the others this directory lives under targetDir, so exportTree writes straight to
        // the destination.
        File filesDir = new File(targetDir, "files");
        if (!filesDir.exists()) filesDir.mkdirs();

        try
        {
            // These are cleared per run because scanBehaviors and writeSiteHtml only ever set them
            // to true.
            needsCounter = false;
            needsGuestbook = false;
            needsShop = false;

            // rebuild the page currently being edited
            if (project.currentPage != null)
            {
                // The page open in the editor is stored first so its latest edits are exported,
                // and marking it not exported puts it in incompletePages so its page file is
                // rewritten.
                App.pageLoader.storePage(project.currentPage, project);
                project.currentPage.exported = false;
            }

            AppContext.progress.setProgress(1);

            // Pages are split by their exported flag: incomplete ones get a full page file plus a
            // size page, already exported ones only get their size page rewritten.
            ArrayList incompletePages = new ArrayList();
            ArrayList exportedPages = new ArrayList();

            // used for max site size
            Dimension maxSize = new Dimension(0, 0);
            // Stays null if no page id equals homePageId; writeSiteHtml reads this record's width
            // and height for the index iframes.
            Record homePageRecord = null;

            // save favicon.ico if set
            if (project.settings.rawData.length > 0)
            {
                // The favicon bytes are written to media, and writeSiteHtml emits the matching
                // link tag under the same non-empty check.
                source = new File(mediaDir, "favicon.ico");
                FileOutputStream iconStream = new FileOutputStream(source);
                iconStream.write(project.settings.rawData);
                iconStream.flush();
                iconStream.close();
            }

            // save no-java image
            InputStream ips = ResourceLoader.openDataEntry("gfx/nojava.jpg");
            // The bundled nojava.jpg is rewritten on every run; app.html uses it as the body
            // background behind the applet.
            byte[] buff = App.loader.readFully(ips);
            ips.close();

            source = new File(mediaDir, "nojava.jpg");
            FileOutputStream fos = new FileOutputStream(source);
            fos.write(buff);
            fos.flush();
            fos.close();

            // write pub.dat
            source = new File(webDir, "pub.dat");
            // The order of the writes below is the file format: home page id, page table, optional
            // shop record, link areas, file index, settings, then elements. The stream is closed
            // only after the element loop.
            DataOutputStream out = new DataOutputStream(
                new GZIPOutputStream(new FileOutputStream(source, false)));

            // start page
            out.writeInt(homePageId);

            // page ids and file names; track the largest page size
            SelectionEvent[] pages = project.getPages();
            // Page table: a count, then for each page its id and file name.
            int count = pages.length;
            out.writeInt(count);
            for (int n = 0; n < count; n++)
            {
                Record r = pages[n].pageComponent.record;

                // Width and height are maximised separately, so pages of 800x600 and 640x900 give
                // maxSize 800x900, which sizes the applet and the Netscape 4 layer.
                int width = r.getInt(widthProperty);
                int height = r.getInt(heightProperty);
                if (maxSize.width < width) maxSize.width = width;
                if (maxSize.height < height)
                {
                    maxSize.height = height;
                }

                if (r.getRef(ID).index == homePageId)
                {
                    homePageRecord = r;
                }

                // writeUTF throws for strings whose modified UTF-8 form exceeds 65535 bytes, which
                // would end the export through the catch below.
                out.writeInt(r.getRef(ID).index);
                out.writeUTF(pages[n].getFileName());
                if (pages[n].exported)
                {
                    exportedPages.add(pages[n]);
                }
                else
                {
                    incompletePages.add(pages[n]);
                }

                // Each page's records are scanned for shop actions so needsShop and
                // needsShopSession are settled before writeSiteHtml reads them.
                scanBehaviors(App.layoutBuilder.readPageFor(pages[n], project));
            }

            // shop registry origin
            if (ProductInfo.isShopModeEnabled())
            {
                // This record is present only when shop mode is enabled, so the position of
                // everything after it in pub.dat depends on that setting at export time.
                out.writeInt(-1);
                out.writeInt(project.registry.formPageId);
                out.writeInt(project.registry.responsePageId);
            }

            // link areas
            Hashtable links = project.scripts;
            // Link areas are written in Hashtable enumeration order with the count first; each key
            // string is parsed by ImageKey into the dataId and index written before the URL and
            // visibility.
            out.writeInt(links.size());
            Enumeration e = links.keys();
            ImageKey rids;
            LinkArea info;
            Object key;
            while (e.hasMoreElements())
            {
                key = e.nextElement();
                info = (LinkArea)links.get(key);
                rids = new ImageKey((String)key);
                out.writeInt(rids.dataId);
                out.writeInt(rids.index);
                out.writeUTF(info.url);
                out.writeBoolean(info.visible);
            }

            AppContext.progress.setProgress(2);

            // file index
            Hashtable idx = project.getFileIndex();
            // File index: a count, then each Long id followed by the string form of its entry.
            out.writeInt(idx.size());
            e = idx.keys();
            while (e.hasMoreElements())
            {
                Long id = (Long)e.nextElement();
                out.writeLong(id.longValue());
                out.writeUTF(idx.get(id).toString());
            }

            // project settings
            ProjectData psys = project.settings;
            // ProjectData serialises itself into the same stream, between the file index and the
            // element templates.
            psys.writeItems(out, true);

            // elements
            int recordCount = 8;
            Template[] elems = project.elements.getItems();
            double processedAmount, capacity, oPerUnit;
            capacity = elems.length;
            // Elements move progress from 2 toward 10: oPerUnit is 8 divided by the element count,
            // so with 4 elements progress is set to 2, 4, 6 and 8. With no elements the loop body
            // never runs and the ratio is never used.
            oPerUnit = (double)recordCount / capacity;
            processedAmount = 2.0;
            count = elems.length;
            Rectangle elemBounds;
            out.writeInt(count);
            RecordList records;
            for (int n = 0; n < count; n++)
            {
                // Template records are scanned as well, so shop actions placed on element
                // templates also raise needsShop.
                records = elems[n].getRecords().copy();

                scanBehaviors(records);

                // template id
                out.writeShort(elems[n].id);

                // write size
                elemBounds = elems[n].bounds;
                // Fixed bounds are written as a true flag plus four shorts, otherwise just false;
                // writeShort keeps only the low 16 bits, so values must stay within the short
                // range.
                if (elems[n].hasFixedBounds()) // fixed bounds
                {
                    out.writeBoolean(true);
                    out.writeShort(elemBounds.x);
                    out.writeShort(elemBounds.y);
                    out.writeShort(elemBounds.width);
                    out.writeShort(elemBounds.height);
                }
                else
                {
                    out.writeBoolean(false);
                }

                App.exporter.writeRecords(out, records, project, null, scriptsDir, false);
                AppContext.progress.setProgress((int)Math.round(processedAmount + (n * oPerUnit)));
            }

            // Closing the stream finishes the gzip trailer, so pub.dat is complete before any page
            // file is written.
            out.close();

            // save incomplete pages
            if (this.running)
            {
                // A cancel during the pub.dat stage skips all page and size-page output, and
                // progress then jumps to 90.
                AppContext.progress.setProgress(10);

                recordCount = 8 * 10;
                processedAmount = 10.0;
                capacity = incompletePages.size();
                // Unexported pages fill progress from 10 toward 90. With 5 pages, oPerUnit is 16,
                // giving 10, 26, 42, 58, 74.
                oPerUnit = (double)recordCount / capacity;

                StringBuffer sb;
                Record pr;
                // The site title prefixes the title of every size page.
                String ncc = psys.title;
                for (int n = 0; n < capacity; n++)
                {
                    sb = new StringBuffer();

                    // A fresh buffer per page is handed to writeGzipPage and then printed as the
                    // body of this page's size page.
                    App.exporter.writeGzipPage(
                        (SelectionEvent)incompletePages.get(n),
                        pagesDir,
                        scriptsDir,
                        project,
                        sb,
                        false);

                    pr = ((SelectionEvent)incompletePages.get(n)).pageComponent.record;
                    File sizeFile = new File(
                        scriptsDir,
                        pr.getRef(ID).index + "_size.html");
                    // Size pages are named by page id, so page 7 gets scripts/7_size.html; marking
                    // the page exported afterwards means later runs only rewrite its size page.
                    writeSizePage(pr, sizeFile, sb, ncc);

                    AppContext.progress.setProgress(
                        (int)Math.round(processedAmount + (n * oPerUnit)));

                    ((SelectionEvent)incompletePages.get(n)).exported = true;
                }

                // update size for already exported pages
                sb = new StringBuffer();
                // The shared buffer is never filled, so these size pages get an empty body while
                // their title, frame size and showPage call are refreshed.
                for (int n = 0; n < exportedPages.size(); n++)
                {
                    pr = ((SelectionEvent)exportedPages.get(n)).pageComponent.record;
                    File sizeFile = new File(
                        scriptsDir,
                        pr.getRef(ID).index + "_size.html");
                    writeSizePage(pr, sizeFile, sb, ncc);
                }
            }

            // media files

            AppContext.progress.setProgress(90);

            // Media candidates are the text-image files found in workDir plus the project's own
            // file names, deduplicated with contains so each name appears once in first-seen
            // order.
            ArrayList dynList = new ArrayList();
            File[] all = project.workDir.listFiles();
            String fn;
            for (int n = 0; n < all.length; n++)
            {
                fn = all[n].getName();
                if (ProductInfo.isTextImageName(fn) && !dynList.contains(fn))
                {
                    dynList.add(fn);
                }
            }

            // append project media files
            String[] customList = (String[]) project.getFileNames().toArray(new String[0]);
            for (int n = 0; n < customList.length; n++)
            {
                if (!dynList.contains(customList[n]))
                {
                    dynList.add(customList[n]);
                }
            }

            // copy changed media files
            recordCount = dynList.size();
            processedAmount = 90.0;
            capacity = recordCount;
            // Media files fill progress from 90 toward 100. With 5 files, each step adds 2.
            // Progress moves only when a file is actually copied.
            oPerUnit = 10.0 / capacity;

            BufferedOutputStream bos;
            File path;
            for (int n = 0; (n < recordCount) && this.running; n++)
            {
                fn = (String)dynList.get(n);
                source = new File(project.workDir, fn);
                path = new File(mediaDir, fn);

                // Names whose file no longer exists in workDir are skipped without moving the
                // progress bar.
                if (!source.exists()) continue;

                // A file is copied when it is missing from media or when its timestamp or length
                // differ; an unchanged file keeps its earlier copy.
                if (
                    (!path.exists())
                        || (path.lastModified() != source.lastModified())
                        || (path.length() != source.length()))
                {
                    buff = App.fileReader.readBytes(source);
                    bos = new BufferedOutputStream(new FileOutputStream(path, false));
                    bos.write(buff, 0, buff.length);
                    bos.close();

                    AppContext.progress.setProgress((int)Math.round(processedAmount + (n * oPerUnit)));

                    // Copying the source timestamp onto the copy is what lets the check above skip
                    // this file next time; without it every export would copy it again.
                    path.setLastModified(source.lastModified());
                }
            }

            AppContext.progress.setProgress(100);

            // site html
            if (this.running)
                writeSiteHtml(project, links, webDir, scriptsDir, mediaDir, homePageRecord, maxSize);

            // write plugins if used
            if (this.running && needsCounter)
            {
                // needsCounter is only raised while writeSiteHtml walks the link areas, so this
                // step has to come after it. The plugin archive is taken from a plugins directory
                // resolved against the process working directory.
                File pr = new File(scriptsDir, "counter");
                pr.mkdir();

                File ins = new File("plugins", "counter.xpage_plugin");
                SiteExporter.unzipTo(ins, pr);
            }

            if (this.running && needsGuestbook)
            {
                // Same as the counter plugin, unpacked into scripts/guestbook when a link area
                // used the guestbook entry.
                File pr = new File(scriptsDir, "guestbook");
                pr.mkdir();

                File ins = new File("plugins", "guestbook.xpage_plugin");
                SiteExporter.unzipTo(ins, pr);
            }

            if (this.running && needsShop)
            {
                // With shop mode enabled, writeSiteHtml has already called writeShopConfig when
                // needsShop was set; this call does not depend on shop mode.
                App.exporter.writeShopConfig(project, scriptsDir, false);
            }

            // tree files
            if (this.running)
            {
                // exportTree writes into targetDir/files directly, so it runs once even for a
                // preview.
                App.exporter.exportTree(filesDir, project);
            }

            // Preview opens prev/index.html, while a real export points at the copy in targetDir.
            // source is non-null after the try block only when no exception occurred, and the
            // steps below also check running.
            source = preview ? new File(webDir, "index.html") : new File(targetDir, "index.html");
        }
        catch (Exception e)
        {
            // Any exception aborts the remaining stages and clears source, which suppresses
            // opening the preview and copying the site; the progress window is still finished
            // below.
            source = null;
            e.printStackTrace();
        }

        System.gc();

        if (preview)
        {
            AppContext.progress.finish();
            if ((source != null) && (this.running))
            {
                // Mode "0" shows the built-in preview panel, "1" opens the file through
                // ShellUtils.openUrl, and any other value is used as a command with the file URL
                // appended.
                if (App.settings.mode.equals("0"))
                {
                    PreviewPanel pp = PreviewPanel.getInstance();
                    pp.setDocument(project);
                }
                else if (App.settings.mode.equals("1"))
                {
                    ShellUtils.openUrl(source.getAbsolutePath());
                }
                else
                {
                    try
                    {
                        // Spaces are replaced with %20 so the URL stays one argument when appended
                        // to the command; a file under "my site" gives a URL containing my%20site.
                        String pu = source.toURL().toExternalForm().replaceAll(" ", "%20");
                        ShellUtils.runCommand(App.settings.mode + " " + pu);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }
        else
        {
            // copy files
            if ((source != null) && this.running)
            {
                // When targetDir is prev itself nothing is copied. Otherwise files directly in
                // prev, such as index.html, app.html and pub.dat, are copied flat, media and pages
                // flat too, while scripts and files are copied recursively so plugin
                // subdirectories come along.
                if (!targetDir.equals(webDir))
                {
                    if (!targetDir.exists()) targetDir.mkdirs();
                    copyTree(webDir, targetDir, false);

                    File dest = new File(targetDir, "media");
                    if (!dest.exists()) dest.mkdirs();
                    copyTree(mediaDir, dest, false);

                    dest = new File(targetDir, "scripts");
                    if (!dest.exists()) dest.mkdirs();
                    copyTree(scriptsDir, dest, true);

                    dest = new File(targetDir, "pages");
                    if (!dest.exists()) dest.mkdirs();
                    copyTree(pagesDir, dest, false);

                    dest = new File(targetDir, "files");
                    if (!dest.exists()) dest.mkdirs();
                    copyTree(filesDir, dest, true);
                }

                // The callback receives 0 and whether the shop was needed; without a callback a
                // two-button dialog asks the user instead.
                if (this.callback != null)
                {
                    this.callback.finished(0, needsShop);
                }
                else
                {
                    String[] labels = { LabelStrings.values[10], LabelStrings.values[11] };
                    int k = JOptionPane.showOptionDialog(
                        AppContext.progress,
                        DemoMessages.messages[14],
                        DemoMessages.titles[14],
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.INFORMATION_MESSAGE,
                        null,
                        labels,
                        labels[0]);

                    // Index 1 is the second label; choosing it opens the exported index.html, with
                    // modes "0" and "1" both going through openUrl and any other mode run as a
                    // command.
                    if (k == 1)
                    {
                        if (
                            (App.settings.mode.equals("0"))
                                || (App.settings.mode.equals("1")))
                        {
                            ShellUtils.openUrl(source.getAbsolutePath());
                        }
                        else
                        {
                            try
                            {
                                String pu = source.toURL().toExternalForm().replaceAll(" ", "%20");
                                ShellUtils.runCommand(App.settings.mode + " " + pu);
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                AppContext.mainPanel.repaint();
            }

            AppContext.progress.finish();
        }
    }

    /**
     * Sets needsShop when any record's action grid reports hasKind8, and needsShopSession when
     * such a grid also has a terminator. Records without ACTIONS are skipped, and because flags
     * are only raised, repeated calls across pages and templates accumulate.
     */
    private void scanBehaviors(RecordList records)
    {
        for (int n = 0; n < records.size; n++)
        {
            if (records.get(n).has(ACTIONS))
            {
                CellGrid cg = records.get(n).findGrid(ACTIONS);
                if (cg.hasKind8())
                {
                    this.needsShop = true;
                    if (!this.needsShopSession && (cg.hasTerminator()))
                        this.needsShopSession = true;
                }
            }
        }
    }

    /**
     * Copies the files of source into target; subdirectories are copied
     * recursively only when overwriteExisting is set.
     */
    private void copyTree(File source, File target, boolean overwriteExisting)
    {
        java.io.File[] listing = source.listFiles();
        for (int n = 0; n < listing.length; n++)
        {
            if (listing[n].isDirectory())
            {
                if (overwriteExisting)
                {
                    File crt = new File(target, listing[n].getName());
                    if (!crt.exists()) crt.mkdirs();
                    copyTree(listing[n], crt, overwriteExisting);
                }
            }
            else
            {
                // Plain files go through copyIfNewer, so files whose timestamp and length already
                // match are not rewritten.
                copyIfNewer(listing[n], new File(target, listing[n].getName()));
            }
        }
    }

    /**
     * Copies source to dest unless dest already matches in timestamp and length, then stamps dest
     * with the source time so the next call skips it. Errors are printed and swallowed, so one
     * failed file does not stop copyTree.
     */
    private static void copyIfNewer(java.io.File source, java.io.File dest)
    {
        java.io.FileInputStream fis;
        java.io.FileOutputStream fos;

        try
        {
            if (
                dest.exists()
                    && (source.lastModified() == dest.lastModified())
                    && (source.length() == dest.length()))
                return;

            fis = new java.io.FileInputStream(source);
            fos = new java.io.FileOutputStream(dest, false);
            // The whole file is read into a single array sized from its length.
            byte[] buff = new byte[(int)source.length()];
            fis.read(buff, 0, buff.length);
            fos.write(buff, 0, buff.length);
            fis.close();
            fos.close();
            dest.setLastModified(source.lastModified());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes index.html, app.html and the open/close scripts of the link areas.
     */
    private void writeSiteHtml(
            Project ps,
            Hashtable linkDescs,
            File targetDir,
            File scriptsDir,
            File mediaDir,
            Record homePage,
            Dimension maxSize) throws Exception
    {
        // targetDir here is the prev directory passed by run and hides the field of the same name;
        // index.html and app.html go there while the open and close scripts go to scriptsDir.
        File indexFile = new File(targetDir, "index.html");
        File appFile = new File(targetDir, "app.html");
        // The finally block closes index.html even when a later print throws, such as for an
        // out-of-range alignment index.
        java.io.PrintWriter sw =
            new java.io.PrintWriter(new java.io.FileOutputStream(indexFile, false));
        ProjectData psys = ps.settings;
        try
        {

        // site header
        sw.println("<html>");
        sw.println();
        sw.println("<head>");
        sw.println();
        sw.println("<title>" + psys.title + "</title>");
        sw.println();
        sw.println(
            "<meta name=\"generator\" content=\""
                + App.exporter.encodeHtmlEntities(psys.creator)
                + "\">");
        if (psys.author.length() > 0)
        {
            sw.println(
                "<meta name=\"author\" content=\""
                    + App.exporter.encodeHtmlEntities(psys.author)
                    + "\">");
        }
        if (psys.writer.length() > 0)
        {
            sw.println(
                "<meta name=\"publisher\" content=\""
                    + App.exporter.encodeHtmlEntities(psys.writer)
                    + "\">");
        }
        if (psys.copyright.length() > 0)
        {
            sw.println(
                "<meta name=\"copyright\" content=\""
                    + App.exporter.encodeHtmlEntities(psys.copyright)
                    + "\">");
        }
        if (psys.description.length() > 0)
        {
            sw.println(
                "<meta name=\"description\" content=\""
                    + App.exporter.encodeHtmlEntities(psys.description)
                    + "\">");
        }
        if (psys.keywords.length() > 0)
        {
            sw.println(
                "<meta name=\"keywords\" content=\""
                    + App.exporter.encodeHtmlEntities(psys.keywords)
                    + "\">");
        }
        sw.println(
            "<meta http-equiv=\"content-language\" content=\"" + psys.language + "\">");
        // The date is built from five fields of psys.created, with the second field incremented by
        // one and +00:00 appended; fields are not zero-padded, so single-digit values print as one
        // digit.
        sw.println(
            "<meta name=\"date\" content=\""
                + psys.created.get(1)
                + "-"
                + (psys.created.get(2) + 1)
                + "-"
                + psys.created.get(5)
                + "T"
                + psys.created.get(11)
                + ":"
                + psys.created.get(12)
                + "+00:00\">\r\n");

        // A refresh meta is written only when both category and notes are set: category fills the
        // delay slot and notes the URL, as in content="5; URL=next.html".
        if ((psys.category.length() > 0) && (psys.notes.length() > 0))
        {
            sw.println(
                "<meta http-equiv=\"refresh\" content=\""
                    + psys.category
                    + "; URL="
                    + psys.notes
                    + "\">");
        }

        // revisit-after is written only for positive flags, followed by the language value.
        if (psys.flags > 0)
        {
            sw.println(
                "<meta name=\"revisit-after\" content=\""
                    + psys.flags
                    + " "
                    + psys.language
                    + "\">");
        }

        // robots directives
        String ix = psys.showRulers
            ? "index"
            : "noindex";

        // showRulers chooses index or noindex and snapToGrid chooses follow or nofollow; both
        // always appear, for example "noindex,follow".
        String ft = psys.snapToGrid
            ? "follow"
            : "nofollow";

        sw.println(
            "<meta name=\"robots\" content=\"" + ix + "," + ft + "\">");

        // avoid caching
        if (psys.showGrid)
        {
            sw.println("<meta http-equiv=\"pragma\" content=\"no-cache\">");
        }

        // write favicon.ico link
        if (psys.rawData.length > 0)
        {
            sw.println("<link rel=\"shortcut icon\" href=\"media/favicon.ico\">");
        }

        // background sound
        if (psys.extraData.length > 0)
        {
            // When extraData is present the sound is referenced twice, as bgsound here and as an
            // embed in the body, both by dataLabel under media.
            sw.println(
                "<bgsound src=\"media/" + psys.dataLabel + "\" loop=\"infinite\">");
        }

        sw.println();

        // scroll colors
        sw.println("<style type=\"text/css\"><!--body{");
        // Seven settings colours are reused for the scrollbar parts; toHex gives six lowercase hex
        // digits and the # is added here.
        sw.println("scrollbar-face-color:#" + toHex(psys.gridColor) + ";");
        sw.println("scrollbar-highlight-color:#" + toHex(psys.pageColor) + ";");
        sw.println("scrollbar-3dlight-color:#" + toHex(psys.lineColor) + ";");
        sw.println("scrollbar-darkshadow-color:#" + toHex(psys.textColor) + ";");
        sw.println("scrollbar-shadow-color:#" + toHex(psys.shadowColor) + ";");
        sw.println("scrollbar-arrow-color:#" + toHex(psys.linkColor) + ";");
        sw.println(
            "scrollbar-track-color:#" + toHex(psys.highlightColor) + ";");
        sw.println("}--></style>");

        sw.println();
        sw.println("</head>");
        sw.println();

        // start body

        // body bg color
        sw.print("<body bgcolor=\"#" + toHex(psys.backgroundColor));

        // write bg image
        byte[] bgImageData = psys.imageData;
        // The bgcolor value's closing quote is printed by whichever of the two following prints
        // runs, so the quote opening the style print and the one starting the body tag's end must
        // stay paired. The image bytes are saved under imageName in media on every run.
        if (bgImageData.length > 0)
        {
            java.io.FileOutputStream bgImageStream =
                new java.io.FileOutputStream(new File(mediaDir, psys.imageName));

            bgImageStream.write(bgImageData);
            bgImageStream.flush();
            bgImageStream.close();

            sw.print(
                "\" style=\"background-image:url('media/" + psys.imageName);
            sw.print("'); background-repeat:");
            // verticalAlign, scaleMode and horizontalAlign are used as array
            // indexes. A value out of range throws and aborts the export.
            sw.print(MessageStrings3.texts[psys.verticalAlign]);
            sw.print("; background-attachment:");
            sw.print(Attachments.names[psys.scaleMode]);
            sw.print("; background-position:");
            sw.print(StringTables.tooltips[psys.horizontalAlign] + ";");
        }

        sw.println("\" scroll=\"auto\" topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\">");

        sw.println();

        // write sound embed
        if (psys.extraData.length > 0)
        {
            sw.println("<embed src=\"media/"
                    + psys.dataLabel
                    + "\" autostart=\"true\" loop=\"true\" hidden=\"true\" height=\"0\" width=\"0\">");
        }

        sw.println("<iframe name=\"his\" id=\"his\" frameborder=\"0\" border=\"0\" width=\"0px\" height=\"0px\">");
        sw.println("</iframe>");
        sw.println();

        // Only fontSize values 38 to 46 select an alignment; any other value leaves alignChoice
        // empty, so the cell carries no align attributes.
        String alignChoice = "";

        switch (psys.fontSize)
        {
            case 38 : alignChoice = "align=\"center\" valign=\"middle\""; break;
            case 39 : alignChoice = "align=\"left\" valign=\"top\""; break;
            case 40 : alignChoice = "align=\"center\" valign=\"top\""; break;
            case 41 : alignChoice = "align=\"right\" valign=\"top\""; break;
            case 42 : alignChoice = "align=\"right\" valign=\"middle\""; break;
            case 43 : alignChoice = "align=\"right\" valign=\"bottom\""; break;
            case 44 : alignChoice = "align=\"center\" valign=\"bottom\""; break;
            case 45 : alignChoice = "align=\"left\" valign=\"bottom\""; break;
            case 46 : alignChoice = "align=\"left\" valign=\"middle\""; break;
            default : break;
        }

        // start table
        sw.println("<table width=\"100%\" height=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
        sw.println("<tr>");
        sw.println(
            "<td " + alignChoice + ">");
        sw.println();
        sw.println("<script type=\"text/javascript\">");
        sw.println("if(navigator.appName.substring(0,8)==\"Netscape\" && navigator.appVersion.substring(0,1)==\"4\")");
        sw.println("{");
        // Netscape 4 gets an ilayer sized to maxSize; other browsers and the noscript fallback get
        // an iframe sized to the home page, which each page's _size.html later resizes.
        sw.println(
            "document.write(\"<ilayer name='appframe' id='appframe' src='app.html' frameborder='0' border='0' scrolling='no' width='"
                + maxSize.width
                + "px' height='"
                + maxSize.height
                + "px'/></ilayer>\");");
        sw.println("}");
        sw.println("else");
        sw.println("{");
        sw.println(
            "document.write(\"<iframe name='appframe' id='appframe' src='app.html' frameborder='0' border='0' scrolling='no' width='"
                + homePage.getInt(widthProperty) + "px' height='" + homePage.getInt(heightProperty) + "px'/></iframe>\");");
        sw.println("}");
        sw.println("</script>");
        sw.println("<noscript>");
        sw.println(
            "<iframe name=\"appframe\" id=\"appframe\" src=\"app.html\" frameborder=\"0\" border=\"0\" scrolling=\"no\" width=\""
                + homePage.getInt(widthProperty) + "px\" height=\"" + homePage.getInt(heightProperty) + "px\"/></iframe>");
        sw.println("</noscript>");
        sw.println();
        sw.println("</td>");
        sw.println("</tr>");
        sw.println("</table>");
        sw.println();
        sw.println("</body>");
        sw.println();
        sw.println("</html>");

        sw.flush();
        }
        finally
        {
            sw.close();
        }

        // app page with the applet
        java.io.PrintWriter appWriter =
            new java.io.PrintWriter(new java.io.FileOutputStream(appFile, false));
        appWriter.println("<html>");
        appWriter.println();
        appWriter.println("<head>");
        appWriter.println();
        appWriter.println("<title>" + psys.title + "</title>");
        appWriter.println();
        appWriter.println("<style type=\"text/css\"><!-- body{background-image:url(media/nojava.jpg);background-repeat:no-repeat;background-position:top;} --></style>");
        appWriter.println("</head>");
        appWriter.println();
        appWriter.println(
            "<body scroll=\"no\" topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" bgcolor=\"#"
                + toHex(psys.backgroundColor)
                + "\">");
        appWriter.println();

        // The applet is sized to maxSize so every page fits without resizing it, and it loads
        // Start.class from xengine.jar.
        appWriter.println(
            "<applet name=\"app\" id=\"app\" code=\"Start.class\" width=\""
                + maxSize.width
                + "\" height=\""
                + maxSize.height
                + "\" archive=\"xengine.jar\">");
        // In the free edition TID is a random integer from 0 to 99999; otherwise the id comes from
        // TicketSource.
        String ticketId = ProductInfo.isFreeEdition()
            ? new StringBuffer().append((int)(Math.random() * 100000.0)).toString()
            : TicketSource.getInstance().getTicketId();
        appWriter.println("<param name=\"TID\" value=\"" + ticketId + "\">");
        appWriter.println("<script type=\"text/javascript\">");
        appWriter.println("if(navigator.appName.substring(0,8)==\"Netscape\" && navigator.appVersion.substring(0,1)==\"4\")");
        appWriter.println("document.write('<param name=\"EXTERNAL\" value=\"OFF\">');");
        appWriter.println("</script>");
        appWriter.println("</applet>");
        appWriter.println();

        // write link area frames
        LinkArea info;
        String key;
        String path;
        // Each link area becomes an absolutely positioned div with an iframe in app.html, plus an
        // open and a close script in scriptsDir; Hashtable order decides the output order.
        Enumeration e = linkDescs.keys();
        while (e.hasMoreElements())
        {
            key = (String)e.nextElement();
            info = (LinkArea)linkDescs.get(key);
            path = info.url;
            // URLs equal to certain MessageTable entries become plugin or shop paths and raise the
            // matching flag; other URLs naming a project file get a ../ prefix because app.html
            // sits in workDir/prev while the file sits in workDir. Anything else passes through
            // unchanged.
            if (path.equals(MessageTable.messages[124]))
            {
                needsCounter = true;
                path = "counter/index.php";
            }
            else if (path.equals(MessageTable.messages[126]))
            {
                needsGuestbook = true;
                path = "guestbook/index.php";
            }
            else if (path.equals(MessageTable.messages[148]))
            {
                needsShop = true;
                path = "shop/basket.php";
            }
            else if (ps.containsFile(new File(ps.workDir, path)))
            {
                path = "../" + path;
            }
            String vis = info.visible
                ? "visible"
                : "hidden";
            // The same key string used for pub.dat gives dataId and index for the script file
            // names and the toOleKey name shared by the iframe and both scripts.
            ImageKey rids = new ImageKey(key);
            String oleName = rids.toOleKey();

            appWriter.println();

            // Position, size, visibility and z-index are taken directly from the link area.
            appWriter.println(
                "<div style=\"position:absolute; top:"
                    + info.bounds.y
                    + "px; left:"
                    + info.bounds.x
                    + "px; width:"
                    + info.bounds.width
                    + "px; height:"
                    + info.bounds.height
                    + "px; visibility:"
                    + vis
                    + "; z-index:"
                    + info.zIndex
                    + ";\">");

            appWriter.println(
                "<iframe name=\""
                    + oleName
                    + "\" id=\""
                    + oleName
                    + "\" frameborder=\"0\" "
                    + "border=\"0\" scroll=\"auto\" src=\""
                    + path
                    + "\" width=\""
                    + info.bounds.width
                    + "px\" height=\""
                    + info.bounds.height
                    + "px\">");

            appWriter.println("</iframe>");
            appWriter.println("</div>");

            appWriter.println();

            // write open and close file
            File openFile = new File(
                scriptsDir,
                "open_" + rids.dataId + "_" + rids.index + ".htm");

            // The open script, for example open_3_1.htm for dataId 3 and index 1, makes the named
            // iframe visible in the parent document and then loads path in its own window.
            java.io.PrintWriter output = new java.io.PrintWriter(
                new java.io.FileOutputStream(openFile, false));

            output.println("<html>");
            output.println("<head>");
            output.println("<script language=\"JavaScript\">");
            output.println("<!--");
            output.println("function show()");
            output.println("{");
            output.println("parent.window.document.getElementById(\"" + oleName + "\").style.visibility = \"visible\";");
            output.println("location.href = \"" + path + "\";");
            output.println("}");
            output.println("//-->");
            output.println("</script>");
            output.println("<noscript>You must enable JavaScript in your Browser-Settings</noscript>");
            output.println("</head>");
            output.println("<body onload=\"show()\">");
            output.println("</body>");
            output.println("</html>");
            output.close();

            File closeFile = new File(
                scriptsDir,
                "close_" + rids.dataId + "_" + rids.index + ".htm");

            // The close script hides the same iframe and then calls repaint on the element with id
            // app, which is the applet written above.
            output = new java.io.PrintWriter(new java.io.FileOutputStream(closeFile, false));
            output.println("<html>");
            output.println("<head>");
            output.println("<script language=\"JavaScript\">");
            output.println("<!--");
            output.println("function hide()");
            output.println("{");
            output.println("parent.window.document.getElementById(\"" + oleName + "\").style.visibility = \"hidden\";");
            output.println("parent.window.document.getElementById(\"app\").repaint();");
            output.println("}");
            output.println("//-->");
            output.println("</script>");
            output.println("<noscript>You must enable JavaScript in your Browser-Settings</noscript>");
            output.println("</head>");
            output.println("<body onload=\"hide()\">");
            output.println("</body>");
            output.println("</html>");
            output.close();
        }

        // Shop config and the session iframe are added only when shop mode is enabled and a shop
        // action or basket link was found; the session iframe also needs needsShopSession.
        if (ProductInfo.isShopModeEnabled())
        {
            if (needsShop)
            {
                App.exporter.writeShopConfig(ps, scriptsDir, false);

                if (needsShopSession)
                {
                    appWriter.println("<iframe name=\"shop_control\" src=\"scripts/shop/session.php\" frameborder=\"0\" style=\"position:absolute; top:0px; left:0px; border:0px; width:1px; height:1px\"></iframe>\r\n\r\n");
                }
            }
        }

        // write app end
        appWriter.println();
        appWriter.println("</body>");
        appWriter.println();
        appWriter.println("</html>");

        appWriter.flush();
        appWriter.close();
    }

    /**
     * Writes the page's _size.html file, which resizes the app frame and shows the page.
     */
    private static void writeSizePage(
        Record rec,
        File targetFile,
        StringBuffer pb,
        String siteTitle)
        throws IOException
    {
        // The buffer's text is printed unchanged as the page body, and the site title is placed
        // before the page's own TITLE.
        java.io.PrintWriter sw =
            new java.io.PrintWriter(new java.io.FileOutputStream(targetFile, false));

        sw.println("<html>");
        sw.println("<head>");
        sw.println(
            "<title>"
                + siteTitle
                + " - "
                + rec.getString(TITLE)
                + "</title>");
        sw.println("<script language=\"JavaScript\">");
        sw.println("<!--");
        sw.println("function show()");
        sw.println("{");
        sw.println(
            "if(!(navigator.appName.substring(0,8)==\"Netscape\" && navigator.appVersion.substring(0,1)==\"4\"))");
        sw.println("{");
        sw.println("var v = top.window.document.getElementById(\"appframe\");");

        // The page's size is written into the script. On any browser but Netscape 4 the appframe
        // iframe in the top window is resized only where it differs, then the applet is told to
        // show the page by id; a 640x480 page with id 7 sets 480px and 640px and calls
        // showPage(7).
        int ho = rec.getInt(heightProperty);
        int wi = rec.getInt(widthProperty);

        sw.println("if(v.height!=" + ho + ") v.height = \"" + ho + "px\";");
        sw.println("if(v.width!=" + wi + ") v.width = \"" + wi + "px\";");
        sw.println(
            "parent.appframe.window.document.getElementById(\"app\").showPage("
                + rec.getRef(
                    ID).index + ");");
        sw.println("}");
        sw.println("}");
        sw.println("//-->");
        sw.println("</script>");
        sw.println("</head>");
        sw.println("<body onload=\"show()\">");
        sw.println(pb.toString());
        sw.println("</body>");
        sw.println("</html>");
        sw.flush();
        sw.close();
    }

    /**
     * Convert color to hex string.
     * @param color color to convert
     * @return Hex string.
     */
    private static String toHex(java.awt.Color color)
    {
        // Each channel is formatted on its own and left-padded to two digits, so Color(255, 8, 0)
        // gives ff, 08 and 00 and the result ff0800. Alpha is ignored.
        String r = Integer.toHexString(color.getRed());
        if (r.length() == 1)
        {
            r = "0" + r;
        }
        String g = Integer.toHexString(color.getGreen());
        if (g.length() == 1)
        {
            g = "0" + g;
        }
        String b = Integer.toHexString(color.getBlue());
        if (b.length() == 1)
        {
            b = "0" + b;
        }
        return r + g + b;
    }
}
