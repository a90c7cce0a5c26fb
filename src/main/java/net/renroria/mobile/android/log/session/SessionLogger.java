package net.renroria.mobile.android.log.session;

import java.util.List;

import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;

public interface SessionLogger {

    /**
     * Fields run from year down to milliseconds and are zero-padded, so session file names sort by
     * creation time. Old-file deletion relies on that order.
     */
    String LONG_DATE_FORMAT = "yyyyMMddHHmmss-SSS";
    /**
     * Retention count used when initialize is called without an explicit limit.
     */
    int DEFAULT_NUMBER_OF_SESSIONS_TO_KEEP = 5;
    /**
     * Platform line separator written after each entry in the file.
     */
    String NEW_LINE = System.getProperty("line.separator");

    void initialize(String logPath, String fileNameSuffix);

    void initialize(String logPath, String fileNameSuffix, int numberOfSessionsToKeep);

    void startSession(String sessionId);

    void endSession();
    
    void append(String text);
    
    void appendPurchaseLog(String text);
    
    /**
     * Reads local session log files from disk.
     *
     * @return List of strings containing all local log files
     */
    List<String> getFileContents();

    /**
     * Reads local purchase log files from disk.
     *
     * @return List of strings containing current and previous months purchase log files
     */
    List<String> getPurchaseLogs();

    /**
     * Returns the contents of up to fileCount session log files as a single string.
     */
    String getFileContentsAsString(int fileCount);

    /**
     * Set the {@link net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface CrashlyticsInterface} implementation to be used for logging
     */
    void setCrashlyticsInterface(CrashlyticsInterface crashlyticsInterface);

}
