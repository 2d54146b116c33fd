package unnamed;

import java.io.File;

/**
 * Folders of the help data, relative to the working folder. Both names end with a separator, as
 * callers append file names directly.
 */
public final class AppPaths {

	/** Holds the contents file and glossary.xml. */
	public static final String baseDir = "data" + File.separator + "help" + File.separator;

	/** Holds the help pages and doc.css. */
	public static final String docRoot = baseDir + "doc" + File.separator;
}
