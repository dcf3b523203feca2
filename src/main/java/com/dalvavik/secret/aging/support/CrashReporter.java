/*
 * Writes a throwable's stack trace, followed by AppConfig2.getDebugInfo(), to a text file, either
 * on the caller's thread or on a new one. Files go to the app's external "crashReports" directory,
 * or to the internal files directory when that is unavailable.
 */
package com.dalvavik.secret.aging.support;

import com.dalvavik.secret.aging.App;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashReporter {
    public static void saveCrashReport(Throwable t) {
        String crashDirectory = getCrashDirectory();
        writeToFile(crashDirectory, buildFileName(t) + ".txt", buildReportText(t));
    }

    /**
     * Starts a new thread for each report, so the caller does not wait for the file write.
     */
    public static void saveCrashReportAsync(Throwable t) {
        new Thread(() -> writeReport(t)).start();
    }

    private static void writeReport(Throwable t) {
        String crashDirectory = getCrashDirectory();
        writeToFile(crashDirectory, buildFileName(t) + ".txt", buildReportText(t));
    }

    /**
     * The name is a month-day hour:minute stamp plus the exception's simple class name. Two
     * reports of the same type within one minute share a name, and the later one overwrites the
     * earlier.
     */
    private static String buildFileName(Throwable t) {
        return String.format("%s %s", new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()), t.getClass().getSimpleName());
    }

    private static void writeToFile(String crashDirectory, String fileName, String exceptionDescription) {
        FileUtils.writeBytes(new File(crashDirectory, fileName), exceptionDescription.getBytes());
    }

    private static String buildReportText(Throwable t) {
        StringWriter stackTraceString = new StringWriter();
        PrintWriter out = new PrintWriter(stackTraceString);
        t.printStackTrace(out);
        String exceptionDescription = stackTraceString.toString();
        exceptionDescription = exceptionDescription + "\n" + AppConfig2.getDebugInfo();
        out.close();
        return exceptionDescription;
    }

    /**
     * mkdirs runs every time and does nothing when the directory already exists.
     */
    private static String getCrashDirectory() {
        File documentsDirectory = App.getAppContext().getExternalFilesDir("crashReports");
        if (documentsDirectory == null) {
            documentsDirectory = App.getAppContext().getFilesDir();
        }
        documentsDirectory.mkdirs();
        return documentsDirectory.getPath();
    }
}
