/*
 * Static helpers that hand URLs, files and command lines to the operating system. openUrl and
 * openFile choose their route from ResourceLoader's platform checks and then start an external
 * process or make a reflective call. All three print any exception they catch instead of throwing
 * it. showDialog takes the current page from the Controller instead and passes it to a new
 * ComponentPrinter.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public final class ShellUtils {

    /**
     * Cached Class object for String, looked up on the first call that takes the Macintosh branch.
     */
    public static Class stringClass;

    public static void openUrl(String url) {

        final String methodName = "openURL";

        try {
            if (ResourceLoader.isWindows()) {
                // Runtime.exec(String) splits this line on whitespace, so the URL must be free of
                // spaces to reach the handler as one argument.
                String cmdLine = "rundll32 url.dll,FileProtocolHandler " + url;
                Runtime.getRuntime().exec(cmdLine);
            } else if (ResourceLoader.isMacintosh()) {
                final String className = "com.apple.eio.FileManager";
                // Loads the class and calls its openURL(String) method by reflection with a null
                // receiver.
                final Class fmClass = Class.forName(className);
                final Class[] fmClassArgs = new Class[1];
                if (stringClass == null) {
                    try {
                        stringClass = Class.forName("java.lang.String");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                fmClassArgs[0] = stringClass;
                final Method fmMethod = fmClass.getDeclaredMethod(methodName, fmClassArgs);
                fmMethod.invoke(null, url);
            } else { //assume Unix or Linux
                String[] browsers = {
                        "firefox",
                        "mozilla",
                        "opera",
                        "konqueror",
                        "epiphany",
                        "netscape",
                };
                String browser = null;
                // Tries each browser in list order with which and stops at the first whose exit
                // status is 0. Each probe's streams are closed and its process destroyed before
                // the next probe runs, and if no browser is found the URL is not opened.
                for (int count = 0; count < browsers.length && browser == null; count++) {
                    Process which = Runtime.getRuntime().exec(
                            new String[]{"which", browsers[count]});
                    int status = which.waitFor();
                    which.getInputStream().close();
                    which.getErrorStream().close();
                    which.getOutputStream().close();
                    which.destroy();
                    if (status == 0) {
                        browser = browsers[count];
                    }
                }
                if (browser != null) {
                    Runtime.getRuntime().exec(new String[]{browser, url});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openFile(File file) {
        try {
            String filename = file.getAbsolutePath();
            if (ResourceLoader.isWindows()) {
                // Windows file names never contain a double quote; the quoted
                // name keeps the shell from reading anything in it as syntax.
                if (filename.indexOf('"') >= 0) {
                    return;
                }
                String quoted = "\"" + filename + "\"";
                // Windows 9x uses command.com and later Windows uses cmd; both run start to launch
                // acrord32 with the quoted path.
                if (ResourceLoader.isWindows9x()) {
                    Runtime.getRuntime().exec(new String[]{
                            "command.com", "/C", "start", "acrord32", quoted});
                } else {
                    Runtime.getRuntime().exec(new String[]{
                            "cmd", "/c", "start", "acrord32", quoted});
                }
            } else { //assume posix
                // On other systems the absolute path goes to /usr/bin/open as a single argument,
                // so no quoting is needed.
                Runtime.getRuntime().exec(new String[]{"/usr/bin/open", filename});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void runCommand(String command) {
        try {
            // The whole line goes to Runtime.exec(String), which splits it on whitespace; only
            // IOException is caught here.
            Runtime.getRuntime().exec(command);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static void showDialog() {

        // Nothing happens when the Controller has no current page. Otherwise a ComponentPrinter is
        // built for that page and is not kept.
        final SelectionEvent se = Controller.getInstance().currentPage;

        if (se != null) {
            new ComponentPrinter(se);
        }
    }
}
