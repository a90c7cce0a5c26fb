/*
 * Base class for level-filtered logging. Each public short method (d, i, w, e) compares its level
 * with logLevel, builds a prefix of time, level, tag and thread name, and passes the prefix plus
 * the message to the abstract sink that a subclass implements. The sinks are package-private, so
 * subclasses must live in this package.
 */
package net.renroria.mobile.android.log;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class Logger {

    public static enum LogLevel {
        DEBUG, INFO, WARN, ERROR
    }

    protected LogLevel logLevel = LogLevel.DEBUG;
    protected String tag = "PeakMobile";
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance through the
     * ThreadLocal.
     */
    private static final ThreadLocal<SimpleDateFormat> formatter = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        }
    };

    /**
     * Produces a prefix such as "[<dd-MM-yyyy HH:mm:ss>] WARN-PeakMobile-main - ", and the caller
     * appends the message after the trailing separator.
     */
    private String buildLogData(LogLevel logLevelLocal) {
        StringBuilder sb = new StringBuilder();

        String formattedDate = formatter.get().format(new Date());

        sb.append("[");
        sb.append(formattedDate);
        sb.append("] ");
        sb.append(logLevelLocal.toString());
        sb.append("-");
        sb.append(tag);
        sb.append("-");
        sb.append(Thread.currentThread().getName());
        sb.append(" - ");

        return sb.toString();
    }

    abstract void debug(String s);

    abstract void info(String s);

    abstract void warn(String s);

    abstract void warn(String s, Throwable throwable);

    abstract void error(String s);

    abstract void error(String s, Throwable throwable);

    public void d(String s) {
        // A message passes when its level's ordinal is at least the configured one. With logLevel
        // WARN, DEBUG gives 0 - 2 < 0 and is dropped, while ERROR gives 3 - 2 > 0 and is logged.
        if (LogLevel.DEBUG.compareTo(logLevel) >= 0) {
            debug(buildLogData(LogLevel.DEBUG) + s);
        }
    }

    public void i(String s) {
        if (LogLevel.INFO.compareTo(logLevel) >= 0) {
            info(buildLogData(LogLevel.INFO) + s);
        }
    }

    public void w(String s) {
        if (LogLevel.WARN.compareTo(logLevel) >= 0) {
            warn(buildLogData(LogLevel.WARN) + s);
        }
    }

    public void w(String s, Throwable throwable) {
        if (LogLevel.WARN.compareTo(logLevel) >= 0) {
            warn(buildLogData(LogLevel.WARN) + s, throwable);
        }
    }

    public void e(String s) {
        if (LogLevel.ERROR.compareTo(logLevel) >= 0) {
            error(buildLogData(LogLevel.ERROR) + s);
        }
    }

    public void e(String s, Throwable throwable) {
        if (LogLevel.ERROR.compareTo(logLevel) >= 0) {
            error(buildLogData(LogLevel.ERROR) + s, throwable);
        }
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        // This calls the warn sink directly, so the notice has no prefix and is emitted whatever
        // the new level is.
        warn("Log level is set to " + logLevel);
    }

}
