/*
 * Keeps a history of application sessions as start and end timestamps in data/usp.dat. When the
 * product is trial locked, it posts finished sessions to the registration server. The constructor
 * loads past sessions and appends a row for the current one, and it registers the tracker with App
 * as a Refreshable. save stamps the current row's end time and rewrites the file. refresh uploads
 * on a background thread and, on an OK reply, trims the history back to the current session.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

public final class UsageTracker implements Refreshable {
    /**
     * One row per session: index 0 holds the start in millis and index 1 the end; the last row is
     * the running session.
     */
    private long[][] records;

    public UsageTracker() {
        long time = System.currentTimeMillis();
        try {
            DataInputStream dataInput = new DataInputStream(new FileInputStream(new File("data", "usp.dat")));
            int count = dataInput.readInt();
            // The file holds an int count, then count pairs of longs; one extra row is reserved
            // for this session, so three stored sessions give four rows.
            records = new long[count + 1][2];
            for (int i = 0; i < count; ++i) {
                records[i][0] = dataInput.readLong();
                records[i][1] = dataInput.readLong();
            }
            dataInput.close();
            records[count][0] = time;
        } catch(final Exception e) {
            // A missing, truncated or unreadable file discards any partly read history and starts
            // over with only this session.
            records = new long[1][2];
            records[0][0] = time;
        }

        App.addRefreshable(this);
    }

    public final void save() {
        try {
            // The end time is restamped on every save, so the current row reflects the latest
            // save.
            records[records.length-1][1] = System.currentTimeMillis();
            DataOutputStream dataOutput = new DataOutputStream(new FileOutputStream(new File("data", "usp.dat")));
            final int count = records.length;
            dataOutput.writeInt(count);
            for (int i = 0; i < count; ++i) {
                dataOutput.writeLong(records[i][0]);
                dataOutput.writeLong(records[i][1]);
            }
            dataOutput.close();
        } catch(final Exception e) {
        }
    }

    public final void refresh() {
        // Only upload when there are recorded sessions besides the current one
        if (!(ProductInfo.isTrialLocked() && records != null && records.length > 1)) {
            return;
        }

        new Thread() {
            public final void run() {
                try {
                    URL url = new URL(ServerSettings.getRegistrationUrl() + "/xpage_reg/usp.php");
                    URLConnection con = url.openConnection();
                    con.setDoOutput(true);
                    PrintWriter out = new PrintWriter(con.getOutputStream());
                    out.println(AppDebug.getInstance().getId());
                    // The last row is the still-running session and is not sent; the body is the
                    // id, the count, then each start/end pair followed by a dash line.
                    final int count = records.length-1;
                    out.println(count);
                    for (int i = 0; i < count; ++i) {
                        out.println(records[i][0]);
                        out.println(records[i][1]);
                        out.println("-");
                    }
                    out.close();

                    // Only the first line of the response is checked
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String response = in.readLine();
                    String status = null;
                    while (response != null){
                        if (status == null) {
                            status = new String(response);
                        }
                        response = in.readLine();
                    }
                    in.close();
                    if (status != null && status.equals("OK")) {
                        // Uploaded records are dropped; only the current session is kept
                        long startTime = records[records.length-1][0];
                        records = new long[1][2];
                        records[0][0] = startTime;
                        save();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
