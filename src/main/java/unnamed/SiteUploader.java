/*
 * Publishes a local site folder to an FTP server on a background thread that start2 launches. run
 * logs in, moves to the normalised target path and uploads the root files. If the project has
 * protected content, it writes a temporary PHP script, fetches it over HTTP and uses it to build
 * .htaccess and .htpwd01 files. It then uploads media, page directories, scripts, the optional
 * shop install call and the files folder, and finally deletes the script. uploadFiles skips files
 * the server already holds, judged by server date, a cached MD5 or a byte comparison, and records
 * checksums in a per-target table. The volatile running flag, cleared by cancel or on failure,
 * stops every loop, and checkReply turns it into an exception.
 */
package unnamed;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Uploads a site's files over FTP in a background thread.
 */
public final class SiteUploader
    implements
        Runnable {

    //Fields -----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //status
    private volatile boolean running = false;
    /**
     * Makes promptForUrl ask at most once per run; start2 resets it.
     */
    private boolean urlPrompted;//whether the site's URL has been prompted for

    private RemoteSite serverInfo; //upload target
    private UploadLog logger;
    private FtpConnection ftp;

    //target directories
    private RemoteSite remoteFolder;
    /**
     * Local folder whose contents mirror the remote target.
     */
    private File localDir; //source
    /**
     * Normalised by start2 to begin and end with "/", so names can be appended directly.
     */
    private String remotePath; //target

    /**
     * Names of files actually stored this run; cleared when run starts and listed in the log at
     * the end.
     */
    private Vector changedFiles = new Vector();

    //upload options
    private boolean recursive;
    private boolean runShopInstall;
    private Project site;
    /**
     * Remote directory of the files now being stored, used to build the CHMOD path. uploadFilesTo
     * sets it, and uploadSubdirectory extends it and then restores it.
     */
    private String currentPath = "";
    /**
     * Maps a relativePath key to a ChecksumEntry holding the server date, the size and the MD5. It
     * comes from the project's history keyed by the target folder's id, so each target keeps its
     * own table.
     */
    private Hashtable checksumCache;

    /**
     * 64 characters, from which newSalt picks two for each crypt request.
     */
    private static final String SALT_CHARS = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private final SecureRandom saltRandom = new SecureRandom();

    /**
     * Records the options, normalises the path and starts the upload thread, returning at once.
     * For example, "site" becomes "/site/", and "/" stays "/".
     */
    public final void start2(Project proj, //model
                            boolean incSubPages, //upload subpages?
                            boolean executeInstall, //execute the shop setup script?
                            File scanPath, //path to upload
                            RemoteSite remoteFolder, //upload target folder
                            String upload_path, //upload target sub path
                            RemoteSite ftpProfile //upload target
    ) {

        site = proj;
        // The cache is fetched with the id of the folder passed in, before it is narrowed to the
        // subfolder below.
        checksumCache = proj.history.getOrCreateTable(remoteFolder.id);

        this.recursive = incSubPages;
        this.runShopInstall = executeInstall;
        this.localDir = scanPath;
        this.remotePath = new String(upload_path);
        if (!this.remotePath.startsWith("/")) {
            this.remotePath = new StringBuffer()
                    .append("/")
                    .append(this.remotePath)
                    .toString();
        }

        if (!this.remotePath.endsWith("/")) {
            this.remotePath = new StringBuffer()
                    .append(this.remotePath)
                    .append("/")
                    .toString();
        }
        // The stored target becomes the subfolder for the normalised path; run hands it to the
        // connection.
        this.remoteFolder = remoteFolder.getSubfolder(this.remotePath);

        this.serverInfo = ftpProfile;

        urlPrompted = false;
        // Set before the thread starts so that run's loops and checks see an active upload.
        running = true;
        Thread t = new Thread(this);
        t.start();

    }


    public final void run() {
        long startUploadTime = System.currentTimeMillis();
        // Paired with end at the bottom of run, which follows the catch and so is reached after
        // both success and failure.
        UploadContext.getInstance().begin(site, serverInfo);

        changedFiles.clear();

        try {
            this.logger = UploadContext.getInstance();
            ftp = new FtpConnection(logger, false);
            ftp.setTarget(remoteFolder);

            //log in and check the server's reply
            if (ftp.login()) {
                // A failed login or a non-positive reply clears running. The upload block is then
                // skipped, but disconnect and the summary log still run.
                FtpReply loginStatus = ftp.getReply();
                if (!loginStatus.isPositive()) {
                    running = false;
                }
            } else {
                running = false;
            }

            if (running) {

                ftp.changeDirectory(remotePath); //change to the target (sub)folder
                // The first of many checks: after each FTP command, checkReply aborts the whole
                // run through the outer catch on cancel or on any error reply other than 550.
                checkReply(ftp);

                //List the files in that folder (used to decide whether to create folders)
                FileEntry[] ftpFiles = ftp.listFiles();
                boolean needHtaccess = false;
                if (site.hasContent()) { //we might need the password check script for .htpasswd
                    // Written into the local root so that it goes up with the root files. Called
                    // with pass and salt it echoes crypt(pass, salt); called without them it
                    // echoes the server's absolute path of its own folder.
                    File tmpHtaccess = new File(localDir, "cx_htaccess.php");
                    PrintWriter pwl = new PrintWriter(new FileWriter(tmpHtaccess));
                    pwl.println("<?php");
                    pwl.println("if(isset($_REQUEST[\"pass\"]) && isset($_REQUEST[\"salt\"])){");
                    pwl.println("\techo crypt($_REQUEST[\"pass\"],$_REQUEST[\"salt\"]).\"\\n\";");
                    pwl.println("}else{");
                    pwl.println("\techo realpath(\"./\").\"\\n\";}");
                    pwl.println("?>");
                    pwl.flush();
                    pwl.close();
                    needHtaccess = true;
                }

                //upload root files
                File[] rootUploadFiles = localDir.listFiles();

                // A null listing returns early in uploadFiles, and directories are skipped there;
                // subfolders are handled separately below.
                uploadFiles(rootUploadFiles, false);

                checkReply(ftp);
                // Runs after the root upload because the script must already be on the server. It
                // runs before the page directories are uploaded, so the .htaccess and .htpwd01
                // files written into them go up with those directories.
                if (needHtaccess) {

                    try {
                        //cx_htaccess.php
                        promptForUrl(UploadContext.getInstance());
                        String base_url = site.settings.url;
                        if (!base_url.endsWith("/")) {
                            base_url = new StringBuffer()
                                    .append(base_url)
                                    .append("/")
                                    .toString();
                        }
                        String htDir = new StringBuffer()
                                .append(base_url)
                                .append("cx_htaccess.php")
                                .toString();
                        String htaccessUrl = htDir;
                        URL url = new URL(htaccessUrl);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
                        // The first line is the server's absolute directory path. If it contains
                        // any "/", that is the separator used; otherwise a backslash is used. The
                        // separator is then appended if missing.
                        String htaccess = reader.readLine();
                        reader.close();
                        String systemSlash = "\\";
                        if (htaccess.indexOf("/") >= 0) {
                            systemSlash = "/";
                        }
                        if (!htaccess.endsWith(systemSlash)) {
                            htaccess = new StringBuffer()
                                    .append(htaccess)
                                    .append(systemSlash)
                                    .toString();
                        }
                        //for every password-protected page directory write .htaccess and .htpwd01,
                        //the password hashes are computed by cx_htaccess.php on the server

                        SelectionEvent[] filepages = site.getPages();
                        Vector usedPasswDirs = new Vector();
                        for (int i = 0; i < filepages.length; i++) {
                            // Pages without protection are skipped.
                            KeyValueEntry htpasswd = filepages[i].getProtection();
                            if (htpasswd != null && !usedPasswDirs.contains(htpasswd)) {
                                File localPageDir = filepages[i].getDirectory(localDir);
                                File file  = new File(localPageDir, ".htaccess");
                                File file2 = new File(localPageDir, ".htpwd01");

                                // A protection with users produces both files. One with no users
                                // instead deletes any earlier local copies, so stale files are not
                                // uploaded with the directory.
                                if (htpasswd.keys.size() > 0) {
                                    StringBuffer relPath = new StringBuffer(htaccess);
                                    TreeNode[] path = filepages[i].treeNode.getPath();
                                    // The path runs from the root to the page node, and only the
                                    // nodes between them are appended. For a tree path root, A, B,
                                    // this gives "<server dir>/A/.htpwd01".
                                    for (int j = 1; j < path.length - 1; j++) { //skip root
                                        relPath.append(((DefaultMutableTreeNode)path[j]).getUserObject().toString());
                                        relPath.append(systemSlash);
                                    }
                                    relPath.append(".htpwd01");
                                    PrintWriter pwl = new PrintWriter(new FileWriter(file));
                                    pwl.println("AuthType Basic");
                                    pwl.println(new StringBuffer()
                                            .append("AuthName \"")
                                            .append(htpasswd.name)
                                            .append("\"")
                                            .toString());
                                    pwl.println(new StringBuffer()
                                            .append("AuthUserFile ")
                                            .append(relPath.toString())
                                            .toString());
                                    pwl.println("require valid-user");
                                    pwl.flush();
                                    pwl.close();
                                    //.htpwd01
                                    pwl = new PrintWriter(new FileWriter(file2));
                                    try {
                                    for (int j = 0; j < htpasswd.keys.size(); j++) {
                                        String pass = new String(htpasswd.values.get(j).toString());
                                        // Pads short passwords with spaces to two characters; for
                                        // example, "x" is sent as "x ".
                                        while (pass.length() < 2) {
                                            pass = new StringBuffer()
                                                    .append(pass)
                                                    .append(" ")
                                                    .toString();
                                        }
                                        // Each user's password is posted with a fresh
                                        // two-character salt. The script's one-line reply is the
                                        // hash, written as "user:hash".
                                        String userpass = new StringBuffer()
                                                .append("pass=")
                                                .append(URLEncoder.encode(pass, "UTF-8"))
                                                .append("&salt=")
                                                .append(URLEncoder.encode(newSalt(), "UTF-8"))
                                                .toString();
                                        url = new URL(htaccessUrl);
                                        URLConnection conn = url.openConnection();
                                        conn.setDoOutput(true);
                                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                        OutputStream postOut = conn.getOutputStream();
                                        postOut.write(userpass.getBytes("UTF-8"));
                                        postOut.flush();
                                        postOut.close();
                                        reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        String digest = reader.readLine();
                                        reader.close();
                                        pwl.println(new StringBuffer()
                                                .append(htpasswd.keys.get(j).toString())
                                                .append(":")
                                                .append(digest)
                                                .toString());
                                    }
                                    pwl.flush();
                                    } finally {
                                    pwl.close();
                                    }
                                } else {
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    if (file2.exists()) {
                                        file2.delete();
                                    }
                                }

                            }
                        }






                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrown after printing, so the outer catch aborts the run.
                        throw e;
                    }
                }

                File mediaDir = new File(localDir, "media");
                // Only files that pass listUploadableFiles are considered; a missing media folder
                // yields an empty array and skips the block.
                File[] mediaFiles = listUploadableFiles(mediaDir);

                if (mediaFiles.length > 0) {
                    if (!containsDirectory(ftpFiles, "media")) {
                        // Returns to the target root first, since earlier uploads may have left
                        // the connection elsewhere.
                        ftp.changeDirectory(remotePath); //change to the target (sub)folder
                        checkReply(ftp);
                        ftp.makeDirectory("media");
                        checkReply(ftp);
                    }
                    ftp.changeDirectory(new StringBuffer()
                            .append(remotePath)
                            .append("media")
                            .toString());
                    checkReply(ftp);
                    uploadFiles(mediaFiles, false);
                    checkReply(ftp);
                }

                //upload web pages, preserving structure on the server
                Vector remoteFolders = site.listItems(recursive);
                // Each listed page directory is created if absent, entered and uploaded with its
                // subfolders; cancelling stops the loop between directories.
                for (int i = 0; i < remoteFolders.size() && running; i++) {
                    KeyValueEntry dir = (KeyValueEntry) remoteFolders.get(i);

                    if (!containsDirectory(ftpFiles, dir.name)) {
                        ftp.changeDirectory(remotePath);
                        checkReply(ftp);
                        ftp.makeDirectory(dir.name);
                        checkReply(ftp);
                    }

                    String dst = new StringBuffer() //of the directory containing the dir
                            .append(remotePath)
                            .append(dir)
                            .toString();

                    ftp.changeDirectory(dst);
                    checkReply(ftp);

                    // Page directories upload every file, with extract set to true.
                    uploadFilesTo(new File(localDir, dir.name).listFiles(),
                            dst, false, true); //store all web page dir contents
                    checkReply(ftp);
                }

                File scriptsDir = new File(localDir, "scripts");
                File[] scriptFiles = scriptsDir.listFiles();

                if (scriptFiles != null && scriptFiles.length > 0) {
                    if (!containsDirectory(ftpFiles, "scripts")) {
                        ftp.changeDirectory(remotePath);
                        checkReply(ftp);
                        ftp.makeDirectory("scripts");
                        checkReply(ftp);
                    }

                    String dst = new StringBuffer()
                            .append(remotePath)
                            .append("scripts")
                            .toString();
                    ftp.changeDirectory(dst);
                    checkReply(ftp);

                    // Scripts go up before the shop install call below, so that install2.php is
                    // present when it is requested.
                    uploadFilesTo(scriptFiles, dst, false, false);
                    checkReply(ftp);
                }

                // Every line the install script returns is logged. Failures here are only printed
                // and do not stop the upload.
                if (runShopInstall) {
                    try {
                        //install2.php
                        promptForUrl(UploadContext.getInstance());
                        String base_url = site.settings.url;
                        if (!base_url.endsWith("/")) {
                            base_url = new StringBuffer()
                                    .append(base_url)
                                    .append("/")
                                    .toString();
                        }
                        String installDir = new StringBuffer()
                                .append(base_url)
                                .append("scripts/shop/install2.php")
                                .toString();
                        URL url = new URL(installDir);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
                        String reply = reader.readLine();
                        while (reply != null) {
                            logger.log(reply);
                            reply = reader.readLine();
                        }
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                File filesDir = new File(localDir, "files");
                File[] filesToUpload = filesDir.listFiles();

                if (filesToUpload != null && filesToUpload.length > 0) {
                    if (!containsDirectory(ftpFiles, "files")) {
                        ftp.changeDirectory(remotePath);
                        checkReply(ftp);
                        ftp.makeDirectory("files");
                        checkReply(ftp);
                    }

                    String dst = new StringBuffer()
                            .append(remotePath)
                            .append("files")
                            .toString();

                    ftp.changeDirectory(dst);
                    checkReply(ftp);

                    // revertCase true limits this folder to files whose names appear in the
                    // controller's file names.
                    uploadFilesTo(filesToUpload, dst, true, false);
                    checkReply(ftp);
                }

                if (needHtaccess){

                    ftp.changeDirectory(remotePath);
                    checkReply(ftp);
                    String remoteTmpFile = new StringBuffer()
                            .append(remotePath)
                            .append("cx_htaccess.php")
                            .toString();
                    // The temporary script is removed again; the reply to this delete is not
                    // checked.
                    ftp.deleteFile(remoteTmpFile);
                }
            }

            //(explicitly) disconnect from the server
            ftp.disconnect();

            logger.log(" ------------------------- ");
            logger.log(new StringBuffer()
                    .append("Upload in ")
                    .append(System.currentTimeMillis() - startUploadTime)
                    .append(" ms")
                    .toString());

            logger.log("Changed files:");
            for (int i = 0; i < changedFiles.size(); i++) {
                logger.log(new StringBuffer()
                        .append("     ")
                        .append(changedFiles.get(i).toString())
                        .toString());
            }
        } catch (Exception e) {
            // Cleared so that end reports failure; the disconnect is attempted and its own error
            // only printed.
            running = false;
        	e.printStackTrace();
            if (ftp != null) {
                try {
                    ftp.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // end receives true only when the run was neither cancelled nor failed.
        UploadContext.getInstance().end(running);
    }

    //Private methods --------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Checks the last reply received from the server. Throws an exception if the upload was cancelled
     * or the reply reports an error other than 550.
     * @throws Exception
     */
    private void checkReply(FtpConnection ftp)
            throws
                Exception {
        //cancelled
        if (!running) {
            // A plain exception with no message signals cancellation to the outer catch.
            throw new Exception();
        } else {
            // 550 is the standard FTP "file unavailable" reply, so, for example, a makeDirectory
            // answered with 550 lets the run go on.
            FtpReply reply = ftp.getReply();
            if (!reply.isPositive()) {
                if (reply.code != 550) { //550 replies are ignored
                    throw new Exception(ftp.getReply().message);
                }
            }
        }
    }

    //whether the listing contains a directory with the given name
    private static boolean containsDirectory(FileEntry[] ftpFiles, String name) {
        // A missing listing counts as "not present", so callers then try to create the directory.
        if (ftpFiles == null) {
            return false;
        }
        for (int i = 0; i < ftpFiles.length; i++) {
            if ((ftpFiles[i].isDirectory()) && (ftpFiles[i].name.equals(name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps files whose name is among the controller's used file names, t1x1.gif, a name
     * ProductInfo accepts as a text image, favicon.ico, or a name of the form gf_*.jpg. A missing
     * folder gives an empty array.
     */
    private static File[] listUploadableFiles(File dir) {
        String PRODUCT_IMG_PREFIX = "gf_";
        String PRODUCT_IMG_SUFFIX = ".jpg";

        ArrayList dirListing = new ArrayList();
        ArrayList imagesUsed = Controller.getInstance().getFileNames();
        File[] canidates = dir.listFiles();
        for (int i = 0; canidates != null && i < canidates.length; i++) {
            String fname = canidates[i].getName();
            boolean include = !dirListing.contains(canidates[i]) && ((imagesUsed.contains(fname)) ||
                    (fname.equals("t1x1.gif")) ||
                    ((ProductInfo.isTextImageName(fname)))) ||
                    (fname.equals("favicon.ico")) ||
                    (fname.startsWith(PRODUCT_IMG_PREFIX) && fname.endsWith(PRODUCT_IMG_SUFFIX));
            if (include) {
                dirListing.add(canidates[i]);
            }
        }

        File[] files = new File[dirListing.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = (File) dirListing.get(i);
        }
        return files;
    }

    /**
     * Upload a list of files. Method assumes <code>ftp</code> is in the desired directory and blocks the caller until uploading
     * is complete.
     * @param	files the files to be uploaded
     * @param	onlyIfUsed if <code>true</code> uploads files only if they are in use
     * @throws	Exception
     */
    private void uploadFiles(File[] files, boolean onlyIfUsed) throws Exception {
        if (files == null) {
            return;
        }

        // The current remote directory's listing; local files are matched against it by name.
        FileEntry[] ftpFiles = ftp.listFiles();

        for (int i = 0; i < files.length && running; i++) {
            // Directories are never stored here; uploadFilesTo and uploadSubdirectory recurse into
            // them.
            boolean upload = !files[i].isDirectory();
            if (upload && onlyIfUsed && !Controller.getInstance().getFileNames().contains(files[i].getName())) {
                upload = false;
            }
            if (upload && ftpFiles != null) {
                for (int j = 0; j < ftpFiles.length && running; j++) {
                    String fname = files[i].getName();
                    if (ftpFiles[j].name.equals(fname)) {
                        // Only applies when the server already has the file; a missing config file
                        // is still uploaded.
                        if (isConfigFile(fname)) { //never overwrite these on the server
                            upload = false;
                            break;
                        }
                        // A server copy at least as new as the local file is kept as is.
                        if (ftpFiles[j].getDate().getTime() >= files[i].lastModified()) {
                            upload = false;
                            logger.log(new StringBuffer()
                                    .append("'")
                                    .append(ftpFiles[j].name)
                                    .append("' is already present")
                                    .toString());
                            logger.log(new StringBuffer()
                                    .append("   ")
                                    .append(ftpFiles[j].getDate())
                                    .toString());
                            logger.log(new StringBuffer()
                                    .append("   ")
                                    .append(Actions.formatter.format(ftpFiles[j]))
                                    .toString());
                            break;
                        } else if (ftpFiles[j].size == files[i].length()) {
                            String checkKey = relativePath(files[i]);
                            if (checksumCache.containsKey(checkKey)) {
                                //compare checksums
                                ChecksumEntry ce = (ChecksumEntry) checksumCache.get(checkKey);
                                if (ce.date == ftpFiles[j].getDate().getTime() &&
                                        ce.size == ftpFiles[j].size) {
                                    //check if md5 signatures are the same
                                    byte[] localChecksum = md5(App.fileUtils.readFile(files[i]));
                                    if (sameBytes(localChecksum, ce.md5)) {
                                        upload = false;
                                        logger.log(new StringBuffer()
                                                .append("'")
                                                .append(ftpFiles[j].name)
                                                .append("' is already present")
                                                .toString());
                                        logger.log(new StringBuffer()
                                                .append("   ")
                                                .append(ftpFiles[j].getDate())
                                                .toString());
                                        logger.log(new StringBuffer()
                                                .append("   ")
                                                .append(Actions.formatter.format(ftpFiles[j]))
                                                .toString());
                                        break;
                                    }
                                }
                            } else {
                                // Without a cache entry, the server copy is downloaded in binary
                                // mode and compared byte for byte; equal content is cached so the
                                // next run can use the cheaper MD5 path.
                                if (!ftp.binary) {
                                    ftp.setBinary();
                                }
                                InputStream fromServer = ftp.retrieve(ftpFiles[j].name);
                                InputStream fromDisk = new FileInputStream(files[i]);
                                boolean differ;
                                try {
                                    differ = !App.fileUtils.streamsEqual(fromServer, fromDisk);
                                } finally {
                                    try {
                                        ftp.finishRetrieve(fromServer);//finish the download
                                    } finally {
                                        fromDisk.close();
                                    }
                                }
                                if (!differ) {//files are identical
                                    upload = false;
                                    //cache md5 to speed up uploads next time
                                    byte[] localData = App.fileUtils.readFile(files[i]);
                                    byte[] md5 = md5(localData);
                                    checksumCache.put(relativePath(files[i]),
                                            new ChecksumEntry(ftpFiles[j].getDate().getTime(),
                                            files[i].length(), md5));
                                    logger.log(new StringBuffer()
                                            .append("'")
                                            .append(ftpFiles[j].name)
                                            .append("' is already present")
                                            .toString());
                                    logger.log(new StringBuffer()
                                            .append("   ")
                                            .append(ftpFiles[j].getDate())
                                            .toString());
                                    logger.log(new StringBuffer()
                                            .append("   ")
                                            .append(Actions.formatter.format(ftpFiles[j]))
                                            .toString());
                                    break;
                                } //else send normally
                            }
                        }
                    }
                }
            }
            if (upload) {

                if (!ftp.binary) {
                    ftp.setBinary();
                }

                String fname = files[i].getName();
                UploadContext.getInstance().setCurrentFile(fname);
                // The whole file is read into memory and sent in 1 KB chunks. Progress is a
                // percentage; for example, 512 of 2048 bytes gives 25. An empty file never enters
                // the loop, so a length of zero is never divided by.
                BufferedOutputStream fout = new BufferedOutputStream(ftp.store(fname));
                byte[] localData = App.fileUtils.readFile(files[i]);
                InputStream fin = new ByteArrayInputStream(localData);
                int count = 0;
                long bytesSent = 0L;
                long length = files[i].length();
                byte[] buf = new byte[1024];
                while ((running) && ((count = fin.read(buf)) != -1)) {
                    fout.write(buf, 0, count);
                    fout.flush();
                    bytesSent = bytesSent + count;
                    int p = (int) Math.round(bytesSent * 100.0 / length);
                    UploadContext.getInstance().setProgress(p);
                }
                fin.close();
                ftp.finishStore(fout);
                // a cancelled transfer left the file cut short: it is removed, so that the next
                // upload does not take it for present, and is not remembered as sent
                if (!running) {
                    ftp.deleteFile(fname);
                    return;
                }

                //storing checksum helps to speed up further uploads
                FileEntry[] entries = ftp.list(fname);
                if (entries != null && entries.length > 0) {
                    FileEntry e = entries[0];
                    byte[] md5 = md5(localData);
                    long fileSize = length;
                    ChecksumEntry ce = new ChecksumEntry(e.getDate().getTime(), fileSize, md5);
                    checksumCache.put(relativePath(files[i]), ce);
                }

                if (isConfigFile(fname)) {
                    //make the file writable on the server
                    if (!currentPath.endsWith("/")) {
                        currentPath = new StringBuffer()
                                .append(currentPath)
                                .append("/")
                                .toString();
                    }
                    String cmd = new StringBuffer()
                            .append("CHMOD 777 ")
                            .append(currentPath)
                            .append(fname)
                            .toString();
                    ftp.sendCommand(cmd);
                }


                UploadContext.getInstance().fileDone();
                changedFiles.add(fname);

            }
        }
    }

    /**
     * Returns an empty array if MD5 is unavailable; sameBytes then sees a length mismatch against
     * a 16-byte cached digest.
     */
    private static byte[] md5(byte[] in) {
        byte[] digest = {};
        try {
            MessageDigest d = null;
            d = MessageDigest.getInstance("MD5");
            d.update(in);
            digest = d.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digest;
    }

    /**
     * Each of the two characters is drawn independently and uniformly from SALT_CHARS.
     */
    private String newSalt() {
        char[] salt = new char[2];
        for (int i = 0; i < salt.length; i++) {
            salt[i] = SALT_CHARS.charAt(saltRandom.nextInt(SALT_CHARS.length()));
        }
        return new String(salt);
    }

    /**
     * Arrays of different lengths are unequal; otherwise the bytes are compared in order.
     */
    private static boolean sameBytes(byte[] a, byte[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a relative, Web-server compatible, path to a file being uploaded
     */
    private String relativePath(File path) {
        // Strips the local root prefix and turns backslashes into slashes. For example, with root
        // C:\site the file C:\site\media\a.jpg gives "/media/a.jpg". The file must lie under
        // localDir.
        return path.
                getAbsolutePath().
                substring(localDir.getAbsolutePath().length()).
                replace('\\', '/');
    }

    //Files that are never overwritten on the server
    private static boolean isConfigFile(String fileName) {
        // These names are neither overwritten when present on the server nor, after upload, left
        // without the CHMOD 777 in uploadFiles.
        if (fileName.equals("counter.data") || fileName.equals("text.txt") || fileName.equals("config.php")) {
            return true;
        }
        return false;
    }

    /**
     * Uploads files to the remote directory the connection is in, then their subdirectories recursively.
     * Method blocks until all transfers are completed.
     *
     * @param	files files to be uploaded
     * @param 	newDir the remote directory the files are uploaded to
     * @param 	revertCase if true, only files in use are uploaded
     * @param 	extract passed on to the subdirectory uploads
     * @throws 	Exception
     */
    private void uploadFilesTo(File[] files, String newDir, boolean revertCase, boolean extract)
            throws
            Exception {
        // The connection must already be in newDir, since uploadFiles stores into the current
        // remote directory.
        if (files == null) {
            return;
        }
        if (!running) { //cancelled
            return;
        }

        currentPath = newDir;
        uploadFiles(files, revertCase);

        //upload subdirectories?
        for (int i = 0; running && i < files.length; i++) {
            if (!files[i].isDirectory()) { //continue
            } else {
                uploadSubdirectory(files[i], revertCase, extract);
            }
        }
    }

    /**
     * Creates the remote directory if the current listing lacks it, without checking that reply.
     * It then enters it by absolute path built from currentPath, uploads its files and subfolders,
     * and returns to the parent while restoring currentPath. Failing to enter the directory throws
     * an IOException that aborts the run.
     */
    private synchronized void uploadSubdirectory(File file, boolean revertCase, boolean extract)
            throws
            Exception {

        FileEntry[] files = ftp.listFiles();
        if (!containsDirectory(files, file.getName())) { //create a directory if not already present
            ftp.makeDirectory(file.getName());
        }

        String oldPath = currentPath;

        if (!currentPath.endsWith("/")) {
            currentPath = new StringBuffer()
                    .append(currentPath)
                    .append("/")
                    .toString();
        }
        currentPath = new StringBuffer()
                .append(currentPath)
                .append(file.getName())
                .toString();

        ftp.changeDirectory(currentPath);
        FtpReply reply = ftp.getReply();
        if (reply.isPositive()) {


            File[] listing = file.listFiles();
            uploadFiles(listing, revertCase);
            for (int i = 0; running && i < listing.length; i++) {
                if (!listing[i].isDirectory()) {
                    continue;
                }
                uploadSubdirectory(listing[i], revertCase, extract);
            }
            // Going back up keeps the connection in the directory the caller's loop expects for
            // the next sibling.
            ftp.changeToParentDirectory();

            currentPath = oldPath;
        } else {
            throw new IOException(new StringBuffer()
                    .append("could not change to directory ")
                    .append(file.getName())
                    .toString());
        }
    }

    //Public methods
    public final void cancel() {
        // Called from another thread; running is volatile, so loops and checkReply see the change
        // and stop.
        running = false;
    }

    private void promptForUrl(Component parent) {
        if (!urlPrompted) {
            String url = site.settings.url;
            if (url.length() == 0 || url.equals("http://")) {
                url = (String) JOptionPane.showInputDialog(parent,
                        DemoMessages.messages[26],
                        DemoMessages.titles[26],
                        JOptionPane.PLAIN_MESSAGE,
                        null,
                        null,
                        "http://");
                if (url == null) {//cancelled
                    cancel();
                } else {
                    site.settings.url = url;
                }
            }
            urlPrompted = true;
        }
    }
}
