/*
 * Writes session logs and monthly purchase logs to external storage through the Files module,
 * doing the disk writes and cleanup on taskExecutor. initialize must come first: it sets the
 * directory and suffix that checkInitialize demands and schedules opening this month's purchase
 * file. startSession queues endSession's cleanup, then queues a task that opens a new timestamped
 * file. append and appendPurchaseLog format each line, mirror it to crashlyticsInterface and queue
 * a file write. fileHandle, purchaseFileHandle and stringBuilder are shared between calling
 * threads and executor tasks.
 */
package net.renroria.mobile.android.log.session;

import java.io.File;
import java.io.FileFilter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;
import net.renroria.mobile.android.log.crashlytics.CrashlyticsStub;
import net.renroria.mobile.android.util.SystemTimeInterface;
import net.renroria.mobile.android.util.TextUtils;

/**
 * This implementation stores log files in external storage.
 *
 */
public class SessionLoggerImpl implements SessionLogger {

    /**
     * Returned by getFileContentsAsString when the directory listing is null or empty.
     */
    private static final String FILES_NOT_AVAILABLE = "N/A";
    public static final String MONTH_PATTERN = "yyyyMM";

    private Logger log;
    private TaskExecutorInterface taskExecutor;
    private Files fileModule;
    private FileHandle fileHandle;
    private FileHandle purchaseFileHandle;
    private String logPath;
    private String fileNameSuffix;
    private SimpleDateFormat dateFormatter;
    /**
     * This default discards messages, so append tasks can log without a null check until
     * setCrashlyticsInterface replaces it.
     */
    private CrashlyticsInterface crashlyticsInterface = new CrashlyticsStub();
    /**
     * One builder is shared by every append task, and each task passes it to
     * TextUtils.reuseStringBuilder before building its line.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private int maxNumberOfSessionsToKeep = DEFAULT_NUMBER_OF_SESSIONS_TO_KEEP;
    public static final String PURCHASE_LOG_FILE_SUFFIX = "_plog";
    private SystemTimeInterface systemTime;

    public SessionLoggerImpl(final Logger log, TaskExecutorInterface taskExecutor,
            Files fileModule) {
        this.log = log;
        this.taskExecutor = taskExecutor;
        this.fileModule = fileModule;
        // This is the default clock, and setSystemTimeInterface can swap it. Only the purchase-log
        // task reads it.
        this.systemTime = new SystemTimeInterface() {
            @Override
            public long currentTimeMillis() {
                return System.currentTimeMillis();
            }
        };
    }

    @Override
    public void initialize(String logPath, String fileNameSuffix) {
        this.logPath = logPath;
        this.fileNameSuffix = fileNameSuffix;
        // Used only inside append tasks, to stamp each line in the form "yy/MM/dd-HH:mm:ss:SSS".
        this.dateFormatter = new SimpleDateFormat("yy/MM/dd-HH:mm:ss:SSS");
        this.initializePurchaseFileHandle();
    }

    private void initializePurchaseFileHandle() {
        // Storage is checked on the calling thread before the task is scheduled. When storage is
        // missing, purchaseFileHandle keeps its old value, and appendPurchaseLog drops messages
        // while that value is null.
        if (!fileModule.isExternalStorageAvailable()) {
            log.w("External storage is not available.");
            return;
        }
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long now = systemTime.currentTimeMillis();
                String filePath = getPurchaseLogFilePath(now);
                // The handle targets the current month's file. The cleanup that follows removes
                // every purchase file except this month's and last month's.
                purchaseFileHandle = fileModule.external(filePath);
                deleteOldPurchaseLogFiles(now);
            }
        });
    }

    @Override
    public void initialize(String logPath, String fileNameSuffix, int numberOfSessionsToKeep) {
        // Runs the two-argument form first, which schedules the purchase task, then replaces the
        // session limit used by later deleteOldFiles runs.
        initialize(logPath, fileNameSuffix);
        this.maxNumberOfSessionsToKeep = numberOfSessionsToKeep;
    }

    @Override
    public void startSession(final String sessionId) {
        // Throws before anything is queued if initialize was not called. endSession is queued
        // ahead of the new session's task, so, with an in-order executor, old files are pruned and
        // fileHandle is cleared before the new handle is set.
        checkInitialize();
        endSession();
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike the purchase path, storage is checked here on the executor thread; when
                // the check fails, no handle is assigned.
                if (!fileModule.isExternalStorageAvailable()) {
                    log.w("External storage is not available.");
                    return;
                }
                String filePath = createFilePath(sessionId);
                fileHandle = fileModule.external(filePath);
                // append reads fileHandle on the calling thread, so this line lands in the new
                // file because the handle was assigned just above in the same task.
                append("Session started. Session Id : '" + sessionId + "', File : '" + filePath
                        + "'");
            }
        });
    }

    @Override
    public void append(String text) {
        append(text, fileHandle);
    }

    @Override
    public void appendPurchaseLog(String text) {
        append(text, purchaseFileHandle);
    }

    private void append(final String text, final FileHandle file) {
        checkInitialize();
        // The file handle is read when append is called, not when the write runs. A null handle
        // (no session yet, after endSession's task, or no storage) drops the text silently.
        if (file == null) {
            return;
        }
        // The thread is captured here because, inside the task, currentThread would be the
        // executor's thread. Thread.toString also includes the priority and group.
        final String currentThread = Thread.currentThread().toString();
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TextUtils.reuseStringBuilder(stringBuilder);
                stringBuilder.append("[");
                stringBuilder.append(dateFormatter.format(new Date()));
                stringBuilder.append("]");
                stringBuilder.append(" - ");
                stringBuilder.append(currentThread);
                stringBuilder.append(" - ");
                stringBuilder.append(text);
                // Crashlytics receives the line without the separator; only the copy written to
                // the file gets NEW_LINE.
                crashlyticsInterface.log(stringBuilder.toString());
                stringBuilder.append(NEW_LINE);
                try {
                    // The true flag appends to the file. Write failures are logged as a warning
                    // and swallowed.
                    file.writeString(stringBuilder.toString(), true);
                } catch (Exception e) {
                    log.w("Failed to append text", e);
                }
            }
        });
    }

    @Override
    public void endSession() {
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deleteOldFiles();
                // Clearing the handle after pruning makes later append calls drop their text until
                // startSession's task sets a new file.
                fileHandle = null;
                log.d("Session Logger endSession()");
            }
        });
    }

    @Override
    public List<String> getFileContents() {
        // Contents come back in name order, which is oldest first because names begin with a
        // fixed-width timestamp. A null listing yields an empty list.
        FileHandle[] files = getAllFiles();
        if (files == null) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<String>();
        for (FileHandle file : files) {
            result.add(file.readString());
        }

        return result;
    }

    @Override
    public List<String> getPurchaseLogs() {
        FileHandle[] files = getPurchaseLogFiles();
        if (files == null) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<String>(2);
        for (int i = 0; i < files.length; i++) {
            FileHandle file = files[i];
            if (file.name().contains(PURCHASE_LOG_FILE_SUFFIX)) {
                result.add(file.readString());
            }
        }
        return result;
    }

    private void deleteOldFiles() {
        FileHandle[] files = getAllFiles();
        if (files == null) {
            return;
        }
        // Files are sorted oldest first, so deleting the leading indexes keeps the newest. With 7
        // files and a limit of 5, the first 2 are deleted; with 5 or fewer, the difference is not
        // positive and nothing is deleted.
        int numFilesToDelete = files.length - maxNumberOfSessionsToKeep;
        if (files.length > maxNumberOfSessionsToKeep) {
            for (int i = 0; i < numFilesToDelete; i++) {
                FileHandle file = files[i];
                log.d("SessionLogger: deleting file " + file.name());
                file.delete();
            }
        }
    }

    private FileHandle[] getAllFiles() {
        // Lists the log directory with fileNameSuffix as the filter argument. A null result is
        // logged and returned as null, so callers can skip their work.
        FileHandle[] files = fileModule.external(logPath).list(fileNameSuffix);
        if (files == null) {
            log.d("SessionLogger directory listing returned null. Not deleting any file.");
            return null;
        }
        Arrays.sort(files, new Comparator<FileHandle>() {
            @Override
            public int compare(FileHandle f1, FileHandle f2) {
                return f1.name().compareTo(f2.name());
            }
        });
        return files;
    }

    private FileHandle[] getPurchaseLogFiles() {
        FileHandle[] files = fileModule.external(logPath)
                .list(new FileFilter() {

            @Override
            public boolean accept(File file) {
                return file.getName().contains(PURCHASE_LOG_FILE_SUFFIX);
            }
                });
        if (files == null) {
            log.d("SessionLogger directory listing returned null. Not deleting any file.");
            return null;
        }
        Arrays.sort(files, new Comparator<FileHandle>() {
            @Override
            public int compare(FileHandle f1, FileHandle f2) {
                return f1.name().compareTo(f2.name());
            }
        });
        return files;
    }

    /**
     * Sessionld "abc" and suffix "log" give "<yyyyMMddHHmmss-SSS>_abc.log". The zero-padded
     * leading timestamp makes name order match creation order.
     */
    private String createFileName(String sessionId) {
        DateFormat dateFormat = new SimpleDateFormat(LONG_DATE_FORMAT, Locale.getDefault());
        return dateFormat.format(new Date()) + "_" + sessionId + "." + fileNameSuffix;
    }

    private String createFilePath(String sessionId) {
        String fileName = createFileName(sessionId);
        // An empty logPath puts the file at the external root, so no "/" is prefixed.
        if ("".equals(logPath)) {
            return fileName;
        } else {
            return logPath + "/" + fileName;
        }
    }

    private void checkInitialize() {
        if (logPath == null) {
            throw new RuntimeException("logPath parameter is not set. Did you call initialize(...) ?");
        }
        if (fileNameSuffix == null) {
            throw new RuntimeException("fileNamePrefix parameter is not set. Did you call initialize(...) ?");
        }
    }

    @Override
    public String getFileContentsAsString(int fileCount) {
        FileHandle[] files = getAllFiles();
        if (files == null || files.length == 0) {
            return FILES_NOT_AVAILABLE;
        }
        String result = "";
        // fileCount is clamped to the number of files, and reading starts at index 0. With 7 files
        // and fileCount 3, the three oldest are joined; a negative count returns an empty string.
        fileCount = Math.min(fileCount, files.length);
        for (int i = 0; i < fileCount; i++) {
            result += files[i].readString();
        }
        return result;
    }

    @Override
    public void setCrashlyticsInterface(CrashlyticsInterface crashlyticsInterface) {
        this.crashlyticsInterface = crashlyticsInterface;
    }

    /**
     * Returns the path of the purchase log file for the month of the given time
     */
    public String getPurchaseLogFilePath(long time) {
        // For logPath "logs" and suffix "log", this gives "logs/log_plog" followed by the yyyyMM
        // month of time.
        StringBuilder sb = new StringBuilder(logPath).append("/");
        sb.append(getPurchaseLogFileName(time));

        return sb.toString();
    }

    private String getPurchaseLogFileName(long time) {
        DateFormat formatter = new SimpleDateFormat(MONTH_PATTERN);
        StringBuilder sb = new StringBuilder(fileNameSuffix);
        sb.append(PURCHASE_LOG_FILE_SUFFIX);
        sb.append(formatter.format(new Date(time)));

        return sb.toString();
    }

    /**
     * Deletes old purchase log files except current and previous month.
     */
    private void deleteOldPurchaseLogFiles(long now) {
        FileHandle[] files = getPurchaseLogFiles();
        if (files == null) {
            return;
        }
        // Calendar.add rolls across years, so in January the previous name uses December of the
        // prior year.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        String currentFileName = getPurchaseLogFileName(now);
        cal.add(Calendar.MONTH, -1);
        String previousFileName = getPurchaseLogFileName(cal.getTimeInMillis());

        for (int i = 0; i < files.length; i++) {
            FileHandle file = files[i];
            String fileName = file.name();
            // Names must match exactly, so any other purchase file is deleted, for example one
            // from two months back.
            if (!fileName.equals(currentFileName) && !fileName.equals(previousFileName)) {
                log.d("SessionLogger: deleting file " + fileName);
                file.delete();
            }
        }

    }

    /**
     * Allows the users to set a custom system time interface.
     * @param systemTime
     */
    public void setSystemTimeInterface(SystemTimeInterface systemTime) {
        // systemTime is read only when the purchase initialization task runs, so a replacement set
        // before that task executes decides which months are kept. Session names and line stamps
        // use new Date() instead.
        this.systemTime = systemTime;
    }
}
