/*
 * Exports a project's pages and assets for a web site. writeGzipPage opens a gzip stream and hands
 * each page's records to writeRecords, which serializes them. On the way, writeRecords registers
 * attachments, renders or deletes generated images, writes PHP form-mail pages for form links and
 * gathers plain text into an optional buffer. Other helpers copy the project's file tree, unzip an
 * archive, write a PHP shop configuration, and escape text for URL-style, HTML-entity and
 * PHP-string use. The entity table is filled per instance by the constructor, while escapeMap is
 * static and shared by every caller of escapeText.
 */
package unnamed;

import java.awt.Color;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public final class SiteExporter implements IntConstants {

	public Hashtable htmlEntities=new Hashtable();

	/**
	 * Single-character replacements applied by escapeText; any character without a key passes
	 * through unchanged.
	 */
	public static Hashtable escapeMap=new Hashtable();
	
	static {
		escapeMap.put("\n", "%0D");
		escapeMap.put("\r", "%0A");
		escapeMap.put(" ", "%20");
		escapeMap.put("'", "\\'");
	}

	public static void startExport(Project project, File file, boolean textOnly, int textFormat, ExportListener el) {
		SitePublisher sp=new SitePublisher(project, file, textOnly, textFormat, el);
		sp.start();
	}

	public static void startSectionExport(Project project, File file, ExportListener el, 
		SelectionEvent[] spa, boolean textOnly, boolean includeStencilCode) 
	{
		// A null selection means every page of the project is exported.
		if (spa==null) spa=project.getPages();
		PathFilter sp2=new PathFilter(project, file, el, spa, textOnly, includeStencilCode);
		sp2.start();
	}
	
	/**
	 * Fills the one-character-to-named-entity table used by encodeHtmlEntities, including the four
	 * markup characters &, <, > and double quote.
	 */
	public SiteExporter() {
		htmlEntities.put("\241", "&iexcl;");
		htmlEntities.put("\242", "&cent;");
		htmlEntities.put("\243", "&pound;");
		htmlEntities.put("\244", "&curren;");
		htmlEntities.put("\245", "&yen;");
		htmlEntities.put("\246", "&brvbar;");
		htmlEntities.put("\247", "&sect;");
		htmlEntities.put("\250", "&uml;");
		htmlEntities.put("\251", "&copy;");
		htmlEntities.put("\252", "&ordf;");
		htmlEntities.put("\253", "&laquo;");
		htmlEntities.put("\254", "&not;");
		htmlEntities.put("\256", "&reg;");
		htmlEntities.put("\257", "&macr;");
		htmlEntities.put("\260", "&deg;");
		htmlEntities.put("\261", "&plusmn;");
		htmlEntities.put("\262", "&sup2;");
		htmlEntities.put("\263", "&sup3;");
		htmlEntities.put("\264", "&acute;");
		htmlEntities.put("\265", "&micro;");
		htmlEntities.put("\266", "&para;");
		htmlEntities.put("\267", "&middot;");
		htmlEntities.put("\270", "&cedil;");
		htmlEntities.put("\271", "&sup1;");
		htmlEntities.put("\272", "&ordm;");
		htmlEntities.put("\273", "&raquo;");
		htmlEntities.put("\274", "&frac14;");
		htmlEntities.put("\275", "&frac12;");
		htmlEntities.put("\276", "&frac34;");
		htmlEntities.put("\277", "&iquest;");
		htmlEntities.put("\300", "&Agrave;");
		htmlEntities.put("\301", "&Aacute;");
		htmlEntities.put("\302", "&Acirc;");
		htmlEntities.put("\303", "&Atilde;");
		htmlEntities.put("\304", "&Auml;");
		htmlEntities.put("\305", "&Aring;");
		htmlEntities.put("\306", "&AElig;");
		htmlEntities.put("\307", "&Ccedil;");
		htmlEntities.put("\310", "&Egrave;");
		htmlEntities.put("\311", "&Eacute;");
		htmlEntities.put("\312", "&Ecirc;");
		htmlEntities.put("\313", "&Euml;");
		htmlEntities.put("\314", "&Igrave;");
		htmlEntities.put("\315", "&Iacute;");
		htmlEntities.put("\316", "&Icirc;");
		htmlEntities.put("\317", "&Iuml;");
		htmlEntities.put("\320", "&ETH;");
		htmlEntities.put("\321", "&Ntilde;");
		htmlEntities.put("\322", "&Ograve;");
		htmlEntities.put("\323", "&Oacute;");
		htmlEntities.put("\324", "&Ocirc;");
		htmlEntities.put("\325", "&Otilde;");
		htmlEntities.put("\326", "&Ouml;");
		htmlEntities.put("\327", "&times;");
		htmlEntities.put("\330", "&Oslash;");
		htmlEntities.put("\331", "&Ugrave;");
		htmlEntities.put("\332", "&Uacute;");
		htmlEntities.put("\333", "&Ucirc;");
		htmlEntities.put("\334", "&Uuml;");
		htmlEntities.put("\335", "&Yacute;");
		htmlEntities.put("\336", "&THORN;");
		htmlEntities.put("\337", "&szlig;");
		htmlEntities.put("\340", "&agrave;");
		htmlEntities.put("\341", "&aacute;");
		htmlEntities.put("\342", "&acirc;");
		htmlEntities.put("\343", "&atilde;");
		htmlEntities.put("\344", "&auml;");
		htmlEntities.put("\345", "&aring;");
		htmlEntities.put("\346", "&aelig;");
		htmlEntities.put("\347", "&ccedil;");
		htmlEntities.put("\350", "&egrave;");
		htmlEntities.put("\351", "&eacute;");
		htmlEntities.put("\352", "&ecirc;");
		htmlEntities.put("\353", "&euml;");
		htmlEntities.put("\354", "&igrave;");
		htmlEntities.put("\355", "&iacute;");
		htmlEntities.put("\356", "&icirc;");
		htmlEntities.put("\357", "&iuml;");
		htmlEntities.put("\360", "&eth;");
		htmlEntities.put("\361", "&ntilde;");
		htmlEntities.put("\362", "&ograve;");
		htmlEntities.put("\363", "&oacute;");
		htmlEntities.put("\364", "&ocirc;");
		htmlEntities.put("\365", "&otilde;");
		htmlEntities.put("\366", "&ouml;");
		htmlEntities.put("\367", "&divide;");
		htmlEntities.put("\370", "&oslash;");
		htmlEntities.put("\371", "&ugrave;");
		htmlEntities.put("\372", "&uacute;");
		htmlEntities.put("\373", "&ucirc;");
		htmlEntities.put("\374", "&uuml;");
		htmlEntities.put("\375", "&yacute;");
		htmlEntities.put("\376", "&thorn;");
		htmlEntities.put("\377", "&yuml;");
		htmlEntities.put("\u0192", "&fnof;");
		htmlEntities.put("\u2022", "&bull;");
		htmlEntities.put("\u2026", "&hellip;");
		htmlEntities.put("\u2122", "&trade;");
		htmlEntities.put("\"", "&quot;");
	    htmlEntities.put("&", "&amp;");
	    htmlEntities.put("<","&lt;");
	    htmlEntities.put(">", "&gt;");
		htmlEntities.put("\u0152", "&OElig;");
		htmlEntities.put("\u0153", "&oelig;");
		htmlEntities.put("\u0160", "&Scaron;");
		htmlEntities.put("\u0161", "&scaron;");
		htmlEntities.put("\u0178", "&Yuml;");
		htmlEntities.put("\u02C6", "&circ;");
		htmlEntities.put("\u02DC", "&tilde;");
		htmlEntities.put("\u2018", "&lsquo;");
		htmlEntities.put("\u2019", "&rsquo;");
		htmlEntities.put("\u201C", "&ldquo;");
		htmlEntities.put("\u201D", "&rdquo;");
		htmlEntities.put("\u201E", "&bdquo;");
		htmlEntities.put("\u2020", "&dagger;");
		htmlEntities.put("\u2021", "&Dagger;");
		htmlEntities.put("\u2030", "&permil;");
		htmlEntities.put("\u2039", "&lsaquo;");
		htmlEntities.put("\u203A", "&rsaquo;");
		htmlEntities.put("\u20AC", "&euro;");
	}

	public final File writeGzipPage(SelectionEvent se, File exportDir,
		File imageDir, Project project, StringBuffer textBuffer, boolean includeStencilCode) 
		throws IOException 
	{
		// create file
		File file=new File(exportDir, se.getFileName());
		// Opening with append set to false replaces any earlier export of the same page.
		FileOutputStream fos=new FileOutputStream(file, false);
		try {
			DataOutputStream dos=new DataOutputStream(
				new GZIPOutputStream(fos));
			RecordList rl=App.recordBuilder.readPageFor(se, project);
			writeRecords(dos, rl, project, textBuffer, imageDir, includeStencilCode);
			// Closing the data stream finishes the gzip stream; the finally block still releases
			// the file if reading or writing throws first.
			dos.close();
		}
		finally {
			fos.close();
		}
		return file;
	}

	/**
	 * Output layout: record count, then for each record its key count followed by one byte key id
	 * and its typed value per key. The list is cleared at the end, so callers cannot reuse it
	 * afterwards.
	 */
	public final void writeRecords(DataOutput dos, RecordList rl, Project project,
		StringBuffer textBuffer, File imageDir,	boolean includeStencilCode) throws IOException 
	{
		int rc=rl.size;
		dos.writeInt(rc);
		for (int n=0; n<rc; n++) {
			// write record
			Record r=rl.get(n);
			ImageKey ik=r.getKey(value1);
			String s=ik.toString();
			// Records of key type 5 carry an attached file name under value84; an empty name
			// registers nothing.
			if (ik.type==5) {
				String fileName=r.getString(value84);
				if(!fileName.equals("")) {
					ExportHelper.registerFile(fileName, project);
					project.addAttachment(s, fileName);
				}
			}
			if(r.contains(value16) && !r.getString(value16).equals("")) {
				String fileName=r.getString(value16);
				ExportHelper.registerFile(fileName, project);
				project.addAttachment(s, fileName);
			}
			// write generated image
			if (r.contains(value86)) {
				FlagState fs=r.getFlags(value86);
				// The generated image lives in the current project's work directory, named by the
				// record key plus an extension chosen from the flags.
				File imageFile=new File(Controller.getProject().workDir, s+
					ProductInfo.getTextImageExtension(fs));
				// When the flag is off, a stale image from an earlier export is deleted so it is
				// not published.
				if (fs.flagA) ExportHelper.exportImage(r, fs, imageFile, project);
				else if (imageFile.exists()) imageFile.delete();
			}
			// get PHP pages
			if (r.contains(value87)) {
				CellGrid cg=r.getGrid(value87);
				// Only slots 0 to 14 are scanned; disabled or empty slots are skipped, and only
				// type 4 entries whose link type is 6 produce a PHP page.
				for (byte b=0; b<15; b++) {
					if (!cg.isSlotEnabled(b)) continue;
					ElementNode en=cg.getSlot(b);
					if (en==null) continue;
					for (int i=0; i<en.size(); i++) {
						TimelineEntry te=en.get(i);
						if (te.type!=4) continue;
						Link lnk=te.action;
						// write php file
						if (lnk.linkType==6) {
							writePhpPage(project, r, rl, lnk, imageDir, includeStencilCode);
						}
					}
				}
			}
			// get text
			if (textBuffer!=null && r.contains(value83)) {
				textBuffer.append(TextLayoutEngine.getText(r.getTextBlock(value83)));
				textBuffer.append("\n");
			}
			// write values
			dos.writeInt(r.getKeyCount());
			// The key count is written before the keys themselves, so the reader knows how many
			// id/value pairs follow.
			Enumeration en=r.getKeys();
			boolean isRoot=false;
			// A kind 0 record whose value11 byte is 0 is treated as the root. On export its
			// value11 is forced to 1 and its value12 is replaced by the project background colour,
			// while the record itself is left unchanged.
			if (r.getKind()==0) {
				byte b=r.getByte(value11);
				if (b==0) isRoot=true;
			}
			while (en.hasMoreElements()) {
				Object key=en.nextElement();
				// Only the key's low byte is written, so key ids must fit in a signed byte to read
				// back unchanged.
				dos.writeByte(((Integer)key).byteValue());
				Object o=r.get(key);
				if (isRoot) {
					if (key.equals(value11)) o=new Byte((byte)1);
					else if (key.equals(value12)) {
						o=project.settings.backgroundColor;
					}
				}
				App.pageLoader.writeValue(dos, o, App.typeLookup.typeOf(key));
			}
		}
		rl.clear();		
	}

	/**
	 * Climbs value2 references from the source record until it reaches a kind 17 record. That
	 * record's children become the form fields and its value3 becomes the title. The link supplies
	 * the mail address, the subject and what the page shows after sending.
	 */
	public final void writePhpPage(Project project, Record source, RecordList rl, Link link,
		File imageDir,	boolean includeStencilCode) throws IOException 
	{
		Record r=source;
		while (r!=null) {
			if (r.getKind()==17) break;
			ImageKey ik=r.getKey(value2);
			r=rl.findRecord(ik);
		}
		ImageKey ik=r.getKey(value1);
		// collect form fields
		RecordList rl2=rl.getChildren(ik);
		rl2.prepare();
		StringBuffer phps=buildFormScript(r, rl2, r.getString(value3), link.extraA, link
			.extraB);
		// create web page
		phps.append("\r\n\r\n<html>\r\n");
		// Mode 0 shows the link name as the body, mode 1 redirects to the raw link, and mode 2
		// redirects to another page one directory up. Any other mode leaves an empty html element.
		switch (link.mode) {
			case 0:
				phps.append("<body>\r\n");
				phps.append(link.name);
				phps.append("\r\n</body>\r\n");
				break;
			case 1:
				phps.append("<head>\r\n<script language=\"javascript\">\r\ndocument"
					+ ".location.href = \"");
				phps.append(link.rawName);
				phps.append("\";\r\n</script>\r\n</head>\r\n");
				break;
			case 2:
				SelectionEvent se=project.getPageById(link.secondaryRef.dataId);
				// If the target page no longer exists, the page gets no head and so no redirect.
				if (se!=null) {
					phps.append("<head>\r\n<script language=\"javascript\">\r\ndocument.location.href = \"");
					phps.append("../"+se.getPath(project, true, includeStencilCode));
					phps.append("\";\r\n</script>\r\n</head>\r\n");
				}
				break;
		}
		phps.append("</html>");

		String fileName=ik.toString()+".php";
		File f=new File(imageDir, fileName);
		FileWriter fw=new FileWriter(f);
		try {
			fw.write(phps.toString());
		}
		finally {
			fw.close();
		}
		project.addAttachment(source.getKey(value1).toString(), fileName);
	}

	/**
	 * Builds a PHP script that adds one table row for each submitted request parameter and mails
	 * the table as HTML. For example, fields named a and b give two isset checks, and their rows
	 * alternate grey shades.
	 */
	public static StringBuffer buildFormScript(Record r0, RecordList fields, String title,
		String mailAddr, String subject) {

		// Matching fields without a name or with a name already used are dropped
		ArrayList nameList=new ArrayList();
		ArrayList fields2=new ArrayList();
		// Kind 12 fields are keyed by GROUP_NAME, so the first field of each group is kept. Every
		// other kind is always kept, even with a duplicate label.
		for (int i=0;i<fields.size;i++) {
			if(fields.get(i).getKind()==12) {
				String varName=fields.get(i).getString(GROUP_NAME);
				if(varName.length()>0) {
					int index=nameList.indexOf(varName);
					if (index<0) {
						nameList.add(varName);
						fields2.add(fields.get(i));
					}
				}
			}
			else {
				fields2.add(fields.get(i));
			}
		}
		StringPairList specMail=null;
		if (r0.contains(value102)) {
			specMail=r0.getPairs(value102);
		}
		StringBuffer sb=new StringBuffer("<?php\r\n\r\n");
		sb.append("$string=\"<html><head></head><body><h3>");
		sb.append(title);
		sb.append("</h3>\\n<table border=\\\"0\\\" cellspacing=\\\"1\\\" cellpadding=\\\"5\\\">\\n\";\r\n");
		// The odd flag carries on into the extra mail pairs, so the colour alternation continues
		// across both loops.
		boolean odd=true;
		for (int i=0; i<fields2.size(); i++) {
			String td=new StringBuffer("<td bgcolor=\\\"#").append(odd?"D7D7D7":"E5E5E5")
				.append("\\\">").toString();
			Record r=(Record)fields2.get(i);
			String fieldLabel=r.getString(value3);
			if (r.contains(FIELD_NAME)) {
				String s=r.getString(FIELD_NAME);
				if (s.length()>0) fieldLabel=s;
			}
			// The request parameter name is the group name for kind 12 fields and otherwise the
			// label; FIELD_NAME replaces the label only when it is non-empty.
			String id=r.getKind()==12?r
				.getString(GROUP_NAME):fieldLabel;
			sb.append("if(isset($_REQUEST[\"");
			sb.append(id);
			sb.append("\"])) $string=$string.\"<tr>");
			sb.append(td);
			if (r.contains(MAIL_LABEL)
				&& r.getString(MAIL_LABEL).length()>0) {
				sb.append(r.getString(MAIL_LABEL));
			}
			else sb.append(id);
			sb.append("</td>");
			sb.append(td);
			// The submitted value passes through htmlspecialchars before it enters the mailed
			// HTML.
			sb.append("\".htmlspecialchars($_REQUEST[\"");
			sb.append(id);
			sb.append("\"], ENT_COMPAT, \"ISO-8859-1\").\"</td></tr>\\n\";\r\n");
			odd=!odd;
		}
		// Extra keys from value102 each add a row whose label and parameter name are the key
		// itself.
		if (specMail!=null) {
			for (int i=0; i<specMail.keys.size(); i++) {
				String td=new StringBuffer("<td bgcolor=\\\"#").append(odd?"D7D7D7"
					:"E5E5E5").append("\\\">").toString();
				String id=specMail.keys.get(i).toString(); 
				sb.append("if(isset($_REQUEST[\"");
				sb.append(id);
				sb.append("\"])) $string=$string.\"<tr>");
				sb.append(td);
				sb.append(id);
				sb.append("</td>");
				sb.append(td);
				sb.append("\".htmlspecialchars($_REQUEST[\"");
				sb.append(id);
				sb.append("\"], ENT_COMPAT, \"ISO-8859-1\").\"</td></tr>\\n\";\r\n");
				odd=!odd;
			}	
		}
		// Mail header lines are separated by a plain newline when the unixNewlines setting is on,
		// and by carriage return plus newline otherwise.
		sb.append(App.appConfig.unixNewlines?"\r\n$string=$string.\"</table></body></html>\";"
			+"\r\n$mime = \"MIME-Version: 1.0\\nContent-type: text/html; charset=iso-8859-1"
			+"\\nFrom:\".$_SERVER['HTTP_HOST'].\"\\n\";\r\n\r\nmail(\"":"\r\n$string=$string.\"</table></body></html>\";"
				+"\r\n$mime = \"MIME-Version: 1.0\\r\\nContent-type: text/html; charset=iso-8859-1"
				+"\\r\\nFrom:\".$_SERVER['HTTP_HOST'].\"\\r\\n\";\r\n\r\nmail(\"");
		sb.append(mailAddr);
		sb.append("\", \"");
		sb.append(subject);
		sb.append("\", $string, $mime);\r\n\r\n?>");
		return sb;
	}

	/**
	 * Breadth-first order visits each directory node before its children, so mkdir on a parent
	 * runs before files are copied into it. File nodes with no backing file produce nothing.
	 */
	public final void exportTree(File exportDir, Project project)
		throws IOException {
		Enumeration en=project.fileRoot.breadthFirstEnumeration();
		while (en.hasMoreElements()) {
			DefaultMutableTreeNode dmt=(DefaultMutableTreeNode)en.nextElement();
			Object o=dmt.getUserObject();
			File destFile=nodeFile(exportDir, dmt);
			if (o instanceof FileNode) {
				FileNode fn=(FileNode)o;
				File f=fn.getFile();
				if (f!=null) {
					FileInputStream fis=new FileInputStream(f);
					try {
						ProjectLoader.copyToFile(fis, destFile);
					}
					finally {
						fis.close();
					}
				}
			}
			else {
				// Every non-file node becomes a directory, including the root, which maps to
				// exportDir itself.
				destFile.mkdir();
			}
		}
	}

	/**
	 * Index 0 of the path is the root, so it is skipped: a path root, img, a.png resolves to
	 * parentDir/img/a.png.
	 */
	private static File nodeFile(File parentDir, DefaultMutableTreeNode dmt) {
		File f=new File(parentDir.getAbsolutePath());
		TreeNode[] ta=dmt.getPath();
		for (int n=1; n<ta.length; n++) {
			DefaultMutableTreeNode dmt2=(DefaultMutableTreeNode)ta[n];
			f=new File(f, dmt2.getUserObject().toString());
		}
		return f;
	}

	/**
	 * First pass puts a carriage return after every newline that lacks one directly after it.
	 * Second pass swaps characters through escapeMap. Tracing "a\nb": the first pass gives
	 * "a\n\rb", and the second gives "a%0D%0Ab".
	 */
	public static String escapeText(String text) {
		StringBuffer sb=new StringBuffer();
		char[] ca=text.toCharArray();
		for (int n=0; n<ca.length; n++) {
			sb.append(ca[n]);
			if (ca[n]=='\n' && (n==ca.length-1 || ca[n+1]!='\r')) sb.append('\r');
		}
		String s=sb.toString();
		sb.setLength(0);
		for (int n=0; n<s.length(); n++) {
			String c=s.substring(n, n+1);
			if (escapeMap.containsKey(c)) sb.append(escapeMap.get(c));
			else sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * Extracts every entry of positive size, which leaves out directories and entries of unknown
	 * size. Missing archives are ignored, and any failure is only printed.
	 */
	public static void unzipTo(File zipFile, File targetDir) {
		if (!zipFile.exists()) return;
		try {
			ZipFile zf=new ZipFile(zipFile);
			try {
				// The trailing separator keeps a sibling such as "target2" from passing the prefix
				// test for "target".
				String basePath=targetDir.getCanonicalPath()+File.separator;
				Enumeration e=zf.entries();
				while(e.hasMoreElements()) {
					ZipEntry ze=(ZipEntry)e.nextElement();
					if (ze.getSize()<=0) continue;
					File f=new File(targetDir, ze.getName().replace('/', File.separatorChar));
					// Entries whose resolved path falls outside the target directory are skipped.
					if (!f.getCanonicalPath().startsWith(basePath)) continue;
					f.getParentFile().mkdirs();
					InputStream in=zf.getInputStream(ze);
					byte[] ba;
					try {
						ba=ResourceLoader.readFully(in);
					}
					finally {
						in.close();
					}
					FileOutputStream fos=new FileOutputStream(f);
					try {
						fos.write(ba);
						fos.flush();
					}
					finally {
						fos.close();
					}
				}
			}
			finally {
				zf.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces each single character found in htmlEntities with its entity; all other characters
	 * are copied as they are.
	 */
	public final String encodeHtmlEntities(String text) {
	    StringBuffer buf=new StringBuffer();
	    for (int i=0; i<text.length(); i++) {
	    	String ch=text.substring(i,i+1);
	    	if (htmlEntities.containsKey(ch)) {
	    		buf.append(htmlEntities.get(ch));
	    	}
	    	else {
	    		buf.append(ch);
	    	}
	    }
	    return buf.toString();
	}	
	
	/**
	 * Backslash, double quote and dollar get a backslash, so the value stays literal inside a
	 * double-quoted PHP string; null becomes the text "null".
	 */
	private static String escapePhpString(Object value) {
		String text=String.valueOf(value);
		StringBuffer sb=new StringBuffer();
		for (int n=0; n<text.length(); n++) {
			char c=text.charAt(n);
			if (c=='\\' || c=='"' || c=='$') sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * Double quotes become single quotes, backslashes become slashes and newlines become br tags,
	 * so the text fits in a double-quoted PHP string as HTML.
	 */
	private static String sanitizeMailText(String text) {
		text=text.replace('"', '\'');
		text=text.replace('\\', '/');
		return text.replaceAll("\n", "<br>");
	}
	
	/**
	 * Unpacks the shop plugin into a "shop" folder and writes shop_config.php as PHP variable
	 * assignments taken from the project's account record.
	 */
	public final void writeShopConfig(Project project, File targetDir, boolean includeStencilCode) 
		throws Exception 
	{
		File shopDir=new File(targetDir, "shop");
		shopDir.mkdir();
		unzipTo(new File("plugins", "shop.xpage_plugin"), shopDir);
			
		AccountRecord a=project.registry;
		PrintWriter pw=new PrintWriter(new FileWriter(new File(shopDir, "shop_config.php")));
		pw.println("<?php");
		pw.println("$host = \""+escapePhpString(a.host)+"\";");
		pw.println("$user = \""+escapePhpString(a.user)+"\";");
		pw.println("$passwd = \""+escapePhpString(a.passwd)+"\";");
		pw.println("$dbname = \""+escapePhpString(a.dbName)+"\";");
		pw.println("$message = \""+escapePhpString(a.message)+"\";");
		pw.println("$subject = \""+escapePhpString(a.subject)+"\";");
		pw.println("$email_owner = \""+escapePhpString(a.emailOwner)+"\";");
		pw.println("$send_mail_to_customer = "+(a.sendMailToCustomer?"true":"false")+";");
		pw.println("$url_owner = \""+project.settings.url+"\";");
		// Currency and number separators are written as HTML entities through the shared
		// exporter's table.
		pw.println("$currency = \""+App.exporter.encodeHtmlEntities(a.currency)+"\";");
		pw.println("$net = "+(a.net?"true":"false")+";");
		pw.println("$tax_factor = array("+a.taxFactor1+","+a.taxFactor2+","
			+a.taxFactor3+","+a.taxFactor4+");");
		pw.println("$thousands_sep = \""+App.exporter.encodeHtmlEntities(a.thousandsSep)+"\";");
		pw.println("$dec_point = \""+App.exporter.encodeHtmlEntities(a.decPoint)+"\";");
		pw.println("$basket_background = \"#"+toHexColor(a.background)+"\";");
		pw.println("$basket_foreground = \"#"+toHexColor(a.foreground)+"\";");
		StringBuffer sb=new StringBuffer();
		for (int n=0; n<a.colors.size(); n++) {
			sb.append("\"#");
			sb.append(toHexColor((Color)a.colors.get(n)));
			sb.append("\"");
			if (n<a.colors.size()-1) sb.append(",");
		}
		pw.println("$basket_colors = array("+sb.toString()+");");
		// form page
		SelectionEvent se=project.getPageById((short)a.formPageId);
		// Page links are made relative two levels up from the shop folder; a missing page leaves
		// just "../../".
		pw.println("$form_url = \"../../"+(se!=null?
			se.getPath(project, true, includeStencilCode):"")+"\";");
		// response page
		se=project.getPageById((short)a.responsePageId);
		pw.println("$response_url = \"../../"+
			(se!=null?se.getPath(project, true, includeStencilCode):"")+"\";");
		pw.println("$applet = false;");
		pw.println("$send_failure_notification = "+(a.sendFailureNotification?"true":"false")+";");
		pw.println("$mail_text_header = \""+sanitizeMailText(a.mailHeader)+"\";");
		pw.println("$mail_text_footer = \""+sanitizeMailText(a.mailFooter)+"\";");
		// The line-break variable follows the same unixNewlines setting used for form mail
		// headers.
		if (App.appConfig.unixNewlines) pw.println("$br = \"\\n\";");
		else pw.println("$br = \"\\r\\n\";");
		pw.println("?>");
		pw.close();
	}
	
	/**
	 * Each channel is padded to two hex digits and alpha is dropped: Color(10, 200, 5) gives
	 * "0ac805".
	 */
	public static String toHexColor(Color c) {
		String r=Integer.toHexString(c.getRed());
		if (r.length()==1) r="0"+r;
		String g=Integer.toHexString(c.getGreen());
		if (g.length()==1) g="0"+g;
		String b=Integer.toHexString(c.getBlue());
		if (b.length()==1) b="0"+b;
		return r+g+b;
	}
}
