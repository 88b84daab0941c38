/*
 * Keeps two in-memory text logs, a regular one and a twenty-four-hour one. Each is seeded from the
 * copy SessionManager stored earlier, extended with timestamped lines, and saved back to
 * SessionManager after every append, so it survives restarts. Only the regular log is gated:
 * writeMessage appends only while SessionManager.toUploadLog is true. Either log can be dumped to
 * a new text file in its own folder under the app's files directory. The clear methods empty the
 * string, its stored copy and that folder.
 */
package eu.gartato.android.utils;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class LogHelper {

    /**
     * Used for every SessionManager call and to locate the files directory; the constructor sets
     * it before its first write.
     */
    Context context;
    private String logString = "";
    private String logStringTwentyFour = "";
    /**
     * Shared by all instances; each createFileAndSave call replaces it with the writer for the
     * file it is creating and closes it before returning.
     */
    public static BufferedWriter out;
    public static final String DEBUG_ON = "DEBUG ON";
    public static final String DEBUG_OFF = "DEBUG OFF";
    public static final String SEND_REPORT = "SEND REPORT";
    private String sessionCountString = "";

    public LogHelper(Context contexts) {
        context = contexts;
        // Stored logs are loaded before the marker lines are written, because each write saves the
        // whole string back; writing first would replace the earlier logs with just the marker.
        logString = SessionManager.getPrevLogs(context);
        logStringTwentyFour = SessionManager.getPrevLogsTwentryFour(context);
        writeMessage("*****WRITING LOG ENABLED****");
        writeMessageForTwentyFour("*****WRITING LOG ENABLED FOR 24 HOURS****");
    }

    public void writeMessageForTwentyFour(final String message) {
        try {
            System.out.println(message);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // For message "x" this appends a newline, then "LOG [", the time as yyyy-MM-dd
            // HH:mm:ss, then "] : x"; the whole accumulated string, not just the new line, is
            // stored each time.
            logStringTwentyFour += String.format("\nLOG [%s] : %s", sdf.format(new Date(System.currentTimeMillis())), message);
            SessionManager.setLogsTwentyFour(context, logStringTwentyFour);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeMessage(final String message) {
        try {
            // While uploading is off, nothing is printed, appended or stored.
            if (!SessionManager.toUploadLog(context))
                return;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            System.out.println("message--->"+String.format("\nLOG [%s] : %s", sdf.format(new Date(System.currentTimeMillis())), message));
            logString += String.format("\nLOG [%s] : %s", sdf.format(new Date(System.currentTimeMillis())), message);
            System.out.println("log ---->" + logString);
            SessionManager.setLogs(context, logString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getLogString() {
        return logString;
    }

    public String getLogStringForTwentyFourHours() {
        return logStringTwentyFour;
    }

    public File createFileAndSave(Boolean append) throws IOException {
        File folder = new File(context.getFilesDir(), "logdir");
        if (!folder.exists()) {
            folder.mkdir();

        }
        // The millisecond timestamp in the name gives each call its own file, so append only
        // matters if two calls land in the same millisecond; the log string is written but not
        // cleared.
        File file = new File(folder, "logandroid" + System.currentTimeMillis() + ".txt");
        FileWriter writer = new FileWriter(file, append);
        out = new BufferedWriter(writer);
        out.write(logString);
        out.close();
        return file;
    }


    public File createFileAndSaveForTwentyFourHours(Boolean append) throws IOException {
        File folder = new File(context.getFilesDir(), "logdirtwentyfour");
        if (!folder.exists()) {
            folder.mkdir();

        }
        File file = new File(folder, "logandroidtwentyfour" + System.currentTimeMillis() + ".txt");
        FileWriter writer = new FileWriter(file, append);
        out = new BufferedWriter(writer);
        out.write(logStringTwentyFour);
        out.close();
        return file;
    }

    /**
     * Affects only the regular log; the twenty-four-hour log and its folder are left as they are.
     */
    public void clearLogs() {
        logString = "";
        SessionManager.setLogs(context, logString);
        File folder = new File(context.getFilesDir(), "logdir");
        try {
            if (folder.exists()) {
                FileUtils.deleteDirectory(folder);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void clearLogsForTwentyFour() {
        // As in clearLogs, the stored copy is reset along with the in-memory one.
        logStringTwentyFour = "";
        SessionManager.setLogsTwentyFour(context, logStringTwentyFour);
        File folder = new File(context.getFilesDir(), "logdirtwentyfour");
        try {
            if (folder.exists()) {
                FileUtils.deleteDirectory(folder);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
